/*
 * Tests open MainActivity once, switch to its Calculadora tab and move the ViewPager to a page.
 * They find that page's fragment by class and use its view. Typing sets text, and clicking
 * continuar returns the next started intent, or null if the input was rejected.
 * ResultadoCalculadoraActivity is then started with that intent and checked by its tipo extra (0
 * for IMC, 1 for body fat). The tests cover input checks and their messages, prefilling from the
 * stored user and the latest weight, and the three info screens.
 */
package br.com.melraren.medidacerta.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.melraren.medidacerta.AppTest;
import br.com.melraren.medidacerta.R;
import br.com.melraren.medidacerta.activity.InfoGastoCalActivity;
import br.com.melraren.medidacerta.activity.InfoGcActivity;
import br.com.melraren.medidacerta.activity.InfoImcActivity;
import br.com.melraren.medidacerta.activity.MainActivity;
import br.com.melraren.medidacerta.activity.ResultadoCalculadoraActivity;
import br.com.melraren.medidacerta.domain.MedidaCertaService;
import br.com.melraren.medidacerta.domain.Pesos;
import br.com.melraren.medidacerta.domain.User;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The calculators of MainActivity's Calculadora tab (IMC, body fat, caloric expenditure), used
 * through the tab's pager as a user would, with their result and info screens.
 */
public class CalculatorsTest extends AppTest {

    /**
     * Created on first use by page; setting it to null makes the next page call build a new
     * MainActivity.
     */
    private MainActivity main;

    @Test
    public void imcShowsValueGradeAndAdviceAndRejectsAHeightOutOfRange() {
        View imc = page(0, CalcImcFragment.class);
        keys(imc.findViewById(R.id.tPeso), "58,5");
        // The button stays disabled until both fields have text.
        assertFalse("continuar stays off while a field is empty", imc.findViewById(R.id.btnContinuar).isEnabled());
        keys(imc.findViewById(R.id.tEstatura), "1,62");
        assertTrue(imc.findViewById(R.id.btnContinuar).isEnabled());

        View r = resultado(continuar(imc), 0);
        // 58.5 / 1.62² = 58.5 / 2.6244 = 22.29.
        assertEquals("22.29", text(r, R.id.tMassa));
        assertEquals("Peso normal", text(r, R.id.tGrau));
        assertTrue(text(r, R.id.tSuaDieta).startsWith("Parabéns"));

        type(imc, R.id.tPeso, "95");
        // A height given in centimetres is accepted: 95 / 1.75² = 95 / 3.0625 = 31.02.
        type(imc, R.id.tEstatura, "175");
        r = resultado(continuar(imc), 0);
        assertEquals("31.02", text(r, R.id.tMassa));
        assertEquals("Obesidade grau I", text(r, R.id.tGrau));

        type(imc, R.id.tEstatura, "80");
        // A height of 80 is rejected, so no screen is started and an alert is shown instead.
        assertNull(continuar(imc));
        assertEquals(app.getString(R.string.alerta_altura), latestAlert());
    }

    @Test
    public void bodyFatFromTheCircumferencesOfSexAndAge() {
        View gc = page(1, CalcGCFragment.class);
        sexo("Masculino");
        type(gc, R.id.tIdade, "21");
        assertEquals("Braço direito", text(gc, R.id.tOpcao1Const));
        assertEquals("Abdômen", text(gc, R.id.tOpcao2Const));
        assertEquals("Antebraço direito", text(gc, R.id.tOpcao3Const));
        // McArdle's young man: arm 11.5 in, abdomen 31 in, forearm 10.75 in -> 42.56 + 40.68 - 58.37 - 10.2
        medidas(gc, "29.21", "78.74", "27.305");
        // The fields take centimetres, which is the inch figures times 2.54, for example 11.5 ×
        // 2.54 = 29.21. The sum 42.56 + 40.68 − 58.37 − 10.2 = 14.67, which lies within 0.1 of
        // 14.7.
        Intent it = continuar(gc);
        assertEquals(14.7, it.getDoubleExtra("percent", 0), 0.1);
        View r = resultado(it, 1);
        assertEquals("14.65", text(r, R.id.tPercentualGordura));
        assertEquals("Apropriado", text(r, R.id.tIsAppropriate));
        // The explanation block stays hidden when the result is appropriate.
        assertFalse(r.findViewById(R.id.lTxtIsntAppropriate).isShown());

        // Older woman: abdomen 38 in, thigh 24 in, calf 14 in -> 45.22 + 29.76 - 20.30 - 18.4
        sexo("Feminino");
        type(gc, R.id.tIdade, "35");
        // A woman of 35 gets a different set of three circumferences from the young man above.
        assertEquals("Abdômen", text(gc, R.id.tOpcao1Const));
        assertEquals("Coxa direita", text(gc, R.id.tOpcao2Const));
        assertEquals("Panturrilha direita", text(gc, R.id.tOpcao3Const));
        // 38, 24 and 14 inches times 2.54; the sum 45.22 + 29.76 − 20.30 − 18.4 = 36.28.
        medidas(gc, "96.52", "60.96", "35.56");
        r = resultado(continuar(gc), 1);
        assertEquals("36.28", text(r, R.id.tPercentualGordura));
        assertEquals("Inapropriado", text(r, R.id.tIsAppropriate));
        assertTrue(r.findViewById(R.id.lTxtIsntAppropriate).isShown());
    }

    @Test
    public void bodyFatMistakesGiveTheirMessages() {
        // The calculation runs off the main thread, as on a device.
        ShadowPausedAsyncTask.overrideExecutor(r -> {
            // The task runs on a new thread, but join makes the test wait for it, so the
            // assertions still run after it has finished.
            Thread t = new Thread(r);
            t.start();
            try {
                t.join();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        View gc = page(1, CalcGCFragment.class);
        sexo("Masculino");
        type(gc, R.id.tIdade, "21");
        medidas(gc, "29.21", "78.74", "");
        // An empty third measure keeps continuar disabled.
        assertFalse(gc.findViewById(R.id.btnContinuar).isEnabled());

        // The test expects a comma decimal in this field to be refused with a toast.
        keys(gc.findViewById(R.id.tOpcao3), "30,5");
        assertNull(continuar(gc));
        assertEquals("Por favor preencha os dados corretamente.", ShadowToast.getTextOfLatestToast());

        // A zero measure gets the invalid-data toast instead.
        type(gc, R.id.tOpcao3, "0");
        assertNull(continuar(gc));
        assertEquals("Dados inválidos! Verifique-os e tente novamente.", ShadowToast.getTextOfLatestToast());

        type(gc, R.id.tOpcao3, "27.305");
        // An age of 9 gets an alert, while 70 below gets a toast giving the 18 to 60 range.
        type(gc, R.id.tIdade, "9");
        assertNull(continuar(gc));
        assertEquals(app.getString(R.string.alerta_idade), latestAlert());

        type(gc, R.id.tIdade, "70");
        assertNull(continuar(gc));
        assertEquals("A idade deve estar entre 18 e 60 anos!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void caloricExpenditureShowsTheChosenActivitysExpense() {
        View gcal = page(2, CalcGCaloricoFragment.class);
        Spinner atividades = (Spinner) gcal.findViewById(R.id.sGastoCalorico);
        // Before any choice the first activity is selected, with a range of expenditure.
        assertEquals("Andando de bicicleta", atividades.getSelectedItem().toString());
        assertEquals("180 a 300", text(gcal, R.id.tGastoCalorico));

        // The item is picked by its label, and idle lets the selection listener update the text.
        for (int i = 0; i < atividades.getCount(); i++) {
            if (atividades.getItemAtPosition(i).toString().equals("Natação")) {
                atividades.setSelection(i);
            }
        }
        idle();
        assertEquals("540", text(gcal, R.id.tGastoCalorico));
    }

    @Test
    public void storedUserPrefillsTheFormsWithTheLastWeight() {
        // The Brazilian locale makes numbers print with a decimal comma, as in "70,5 kg".
        Locale.setDefault(new Locale("pt", "BR"));
        User user = registeredUser();
        user.setWeight(70.5);
        MedidaCertaService.salvarUsuario(app, user);

        View imc = page(0, CalcImcFragment.class);
        assertEquals("70,5 kg", text(imc, R.id.tKg));
        assertEquals("1,65 m", text(imc, R.id.tCm));
        View r = resultado(continuar(imc), 0);
        // 70.5 / 1.65² = 70.5 / 2.7225 = 25.89, shown as 25,9.
        assertEquals("25,9", text(r, R.id.tMassa));
        assertEquals("Sobrepeso", text(r, R.id.tGrau));

        View gc = page(1, CalcGCFragment.class);
        // The body-fat page takes its sex and age from the stored user.
        assertEquals("Feminino", text(gc, R.id.tSexo));
        assertEquals("30", text(gc, R.id.tIdade));
        assertEquals("Panturrilha direita", text(gc, R.id.tOpcao3Const));

        Pesos pesos = new Pesos();
        pesos.setPeso(68);
        // A newer weight saved for day 1 becomes the one the form shows.
        MedidaCertaService.salvarMinhasMedidas(app, pesos, 1);
        // A new MainActivity is needed so the form reads storage again.
        main = null;
        imc = page(0, CalcImcFragment.class);
        assertEquals("68 kg", text(imc, R.id.tKg));
    }

    @Test
    public void eachInfoScreenOpensFromItsIconOrTitleAndShowsItsText() {
        click(page(0, CalcImcFragment.class), R.id.infoImc);
        InfoImcActivity imc = start(InfoImcActivity.class, nextStarted(main));
        // Opened from the calculator's icon, the info screen hides its calculation part.
        assertFalse(imc.findViewById(R.id.lImcCalc).isShown());
        assertTrue(info(imc.findViewById(R.id.lImcInfo)).contains("peso em quilos dividido pelo quadrado da altura"));
        // The same icon inside the info screen closes it.
        click(imc, R.id.infoImc);
        assertTrue(imc.isFinishing());

        // The body-fat info opens from the page's title, not from an icon.
        click(page(1, CalcGCFragment.class), R.id.tGCorporal);
        InfoGcActivity gc = start(InfoGcActivity.class, nextStarted(main));
        assertFalse(gc.findViewById(R.id.btnContinuar).isShown());
        assertTrue(info(gc.findViewById(R.id.lGCinfo)).contains("três circunferências"));

        click(page(2, CalcGCaloricoFragment.class), R.id.infoGCalorico);
        InfoGastoCalActivity gcal = start(InfoGastoCalActivity.class, nextStarted(main));
        assertFalse(gcal.findViewById(R.id.lSecondGCal).isShown());
        assertTrue(info(gcal.findViewById(R.id.lGCalInfo)).contains("calorias (kcal)"));
    }

    /** MainActivity on its Calculadora tab, with the pager on position; the view of that page. */
    private View page(int position, Class<? extends Fragment> cls) {
        // The first call starts MainActivity and selects the Calculadora tab; later calls reuse
        // it.
        if (main == null) {
            main = start(MainActivity.class);
            tab(main, 2);
        }
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(position);
        idle();
        // The fragment is found by its class among the manager's fragments, not by its position in
        // the pager.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(cls.getSimpleName() + " is not in the pager");
    }

    /** The sex chosen in the body-fat page's context menu. */
    private void sexo(String titulo) {
        // The context menu choice is made by calling the activity directly with an item whose id
        // is tSexo and whose title is the chosen sex.
        main.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(R.id.tSexo).setTitle(titulo));
        idle();
    }

    private static void medidas(View gc, String m1, String m2, String m3) {
        type(gc, R.id.tOpcao1, m1);
        type(gc, R.id.tOpcao2, m2);
        type(gc, R.id.tOpcao3, m3);
    }

    /** Clicks continuar; the screen it started, or null. */
    private Intent continuar(View page) {
        click(page, R.id.btnContinuar);
        // The result is null when the click was rejected and nothing was started.
        return nextStarted(main);
    }

    /** The result screen started with that intent, which must carry tipo. */
    private static View resultado(Intent it, int tipo) {
        assertEquals(ResultadoCalculadoraActivity.class.getName(), it.getComponent().getClassName());
        // The default of −1 makes a missing extra fail the check.
        assertEquals(tipo, it.getIntExtra("tipo", -1));
        return start(ResultadoCalculadoraActivity.class, it).findViewById(R.id.container);
    }

    private static String info(View bloco) {
        assertTrue(bloco.isShown());
        // The second child of an info block holds its text.
        return ((TextView) ((ViewGroup) bloco).getChildAt(1)).getText().toString();
    }

    /**
     * Unlike the AppTest helpers, this and click take a View root, which suits fragment pages;
     * idling lets the listeners react.
     */
    private static void type(View root, int id, String s) {
        ((TextView) root.findViewById(id)).setText(s);
        idle();
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }
}
