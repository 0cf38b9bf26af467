/*
 * Each test starts from the same state: a registered user's Resumo (MainActivity) opens
 * AtividadesFisicasActivity, an expandable list with aerobic, anaerobic and domestic groups.
 * Registering goes through abre, which taps a row and checks the CadastrarExercicioActivity
 * intent, then sets the picker, saves, and passes the result back to the list with receiveResult,
 * since Robolectric does not deliver it by itself. Removing works the same way, through a
 * confirmation dialog and a back press. Resumo stays stopped behind the list, and noResumo briefly
 * brings it back to read its state. Anaerobic checks are tested within one day and again after the
 * stored compare date is moved back a day.
 */
package br.com.melraren.medidacerta.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.melraren.medidacerta.AppTest;
import br.com.melraren.medidacerta.R;
import br.com.melraren.medidacerta.activity.AtividadesFisicasActivity;
import br.com.melraren.medidacerta.activity.CadastrarExercicioActivity;
import br.com.melraren.medidacerta.activity.MainActivity;
import br.com.melraren.medidacerta.domain.Exercicio;
import br.com.melraren.medidacerta.domain.MedidaCertaService;
import br.com.melraren.medidacerta.utils.Pref;

import net.simonvt.numberpicker.NumberPicker;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Physical activities of a registered user, opened from Resumo: the three groups, minutes and
 * stair steps registered in CadastrarExercicioActivity, their removal and the anaerobic checks.
 * A tall screen keeps every row of an expanded group on it.
 */
@Config(qualifiers = "h1200dp")
public class AtividadesFisicasTest extends AppTest {

    /**
     * The controller is kept so Resumo can be restarted later, after it is stopped behind the
     * activities screen.
     */
    private ActivityController<MainActivity> resumo;
    private AtividadesFisicasActivity atividades;

    @Before
    public void openAtividadesFromResumo() {
        registeredUser();
        resumo = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        click(resumo.get(), R.id.btnAtividadesFisicas);
        Intent it = nextStarted(resumo.get());
        assertEquals(AtividadesFisicasActivity.class.getName(), it.getComponent().getClassName());
        // Resumo is paused and stopped as the system would do when another screen covers it;
        // noResumo later restarts it from here.
        resumo.pause().stop();
        atividades = start(AtividadesFisicasActivity.class, it);
    }

    @Test
    public void minutesAndStairStepsShowInTheListAndResumoAndRemovingTakesThemBack() {
        // All three groups are present and in a fixed order: aerobic, anaerobic, then domestic.
        assertEquals(3, lista().getExpandableListAdapter().getGroupCount());
        assertEquals(app.getString(R.string.aerobicos), text(lista().getChildAt(0), R.id.tHeader));
        assertEquals(app.getString(R.string.anaerobicos), text(lista().getChildAt(1), R.id.tHeader));
        assertEquals(app.getString(R.string.domesticos), text(lista().getChildAt(2), R.id.tHeader));
        assertEquals("0", totalAerobico());
        // Tapping the aerobic header expands that group, so its exercise rows become children that
        // linha can find.
        toca(lista().getChildAt(0));

        // A picker value of 6 at 5 minutes per step gives 30 minutes.
        cadastra("Caminhada", 6);
        assertEquals("30", text(linha("Caminhada"), R.id.tPercorrido));
        assertEquals("30", totalAerobico());
        assertEquals(app.getString(R.string.ativo), noResumo(R.id.tEstadoCorporal));

        // 200 + 200 steps: 200 steps count 30 minutes.
        cadastra("Subir escadas", 40);
        cadastra("Subir escadas", 40);
        // Each registration is 40 × 5 = 200 steps, so two of them give 400.
        assertEquals("400", text(linha("Subir escadas"), R.id.tPercorrido));
        assertEquals(" degrau(s)", text(linha("Subir escadas"), R.id.tDuracao));
        // Walking's 30 minutes plus 400 steps counted as 60 minutes gives 90.
        assertEquals("90", totalAerobico());
        assertEquals(app.getString(R.string.muito_ativo), noResumo(R.id.tEstadoCorporal));
        // The expected values fit the average of the aerobic and anaerobic percentages: (45 + 0) /
        // 2 = 22.5, shown as 22.
        assertEquals("22", noResumo(R.id.tPercent)); // 90 of the week's 200 minutes, no anaerobic

        // Removing the first entry takes off 200 steps, leaving 200 steps, which count as 30
        // minutes.
        remove("Subir escadas", "400", "200");
        assertEquals("200", text(linha("Subir escadas"), R.id.tPercorrido));
        assertEquals("60", totalAerobico());
        // The true flag selects the aerobic total, which is now 30 + 30 = 60 minutes.
        assertEquals(60, MedidaCertaService.getTreinamento(app, MedidaCertaService.getDataAtual(), true).getAmount());
        // 60 of 200 minutes is 30%, and averaged with 0% anaerobic this gives 15.
        assertEquals("15", noResumo(R.id.tPercent));

        remove("Caminhada", "30", "0");
        assertEquals("0", text(linha("Caminhada"), R.id.tPercorrido));
        // Only the 200 steps are left, counting as 30 minutes.
        assertEquals("30", totalAerobico());
    }

    @Test
    public void aDomesticRowShowsTheMinutesRegisteredOnIt() {
        toca(lista().getChildAt(2));
        cadastra("Varrer a casa", 4);
        // The tDuracao field carries the " min" unit, so the two texts joined read "20 min" (4 × 5
        // = 20). An exercise with nothing registered shows "0 min".
        assertEquals("20 min", text(linha("Varrer a casa"), R.id.tPercorrido) + text(linha("Varrer a casa"), R.id.tDuracao));
        assertEquals("0 min", text(linha("Lavar o carro"), R.id.tPercorrido) + text(linha("Lavar o carro"), R.id.tDuracao));
        assertEquals("20", totalAerobico());
    }

    @Test
    public void twoConfirmationsOnOneRowRemoveThatEntryOnly() {
        toca(lista().getChildAt(0));
        cadastra("Caminhada", 6);
        // The two entries are 30 and 10 minutes, 40 minutes in total.
        cadastra("Caminhada", 2);
        CadastrarExercicioActivity cad = start(CadastrarExercicioActivity.class, abre("Caminhada"));
        View remover = ((ListView) cad.findViewById(R.id.listCadastrarEx)).getChildAt(0).findViewById(R.id.btnRemover);
        // Two clicks on the same row's button open two confirmation dialogs for the same entry.
        remover.performClick();
        remover.performClick();
        idle();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Only the two newest shown dialogs are confirmed, which are the ones opened by these
        // clicks.
        for (Dialog d : dialogs.subList(dialogs.size() - 2, dialogs.size())) {
            ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        idle();
        // Only the 30-minute entry is gone, even though two confirmations were given: 40 − 30 =
        // 10.
        assertEquals("10", text(cad, R.id.tTempoTotal));
        assertEquals(10, MedidaCertaService.getTreinamento(app, MedidaCertaService.getDataAtual(), true).getAmount());
    }

    @Test
    public void anAnaerobicCheckIsKeptForTheDay() {
        toca(lista().getChildAt(1));
        toca(linha("Musculação"));
        // An anaerobic row only toggles its check and starts no screen.
        assertNull(nextStarted(atividades));
        toca(linha("Abdominais"));
        // The false flag selects the anaerobic count; two rows are now checked.
        assertEquals(2, MedidaCertaService.getTreinamento(app, MedidaCertaService.getDataAtual(), false).getAmount());
        toca(linha("Abdominais"));
        // Tapping a checked row again unchecks it, so the count drops back to 1.
        assertEquals(1, MedidaCertaService.getTreinamento(app, MedidaCertaService.getDataAtual(), false).getAmount());
        assertEquals("25", noResumo(R.id.tPercent)); // one of the week's two anaerobic, no aerobic

        // A fresh activity has to restore the checks from storage, which proves they were saved.
        atividades = start(AtividadesFisicasActivity.class, new Intent(app, AtividadesFisicasActivity.class));
        toca(lista().getChildAt(1));
        assertTrue(marcado(linha("Musculação")));
        assertFalse(marcado(linha("Abdominais")));

        // On another day the checks start over.
        Calendar ontem = Calendar.getInstance();
        ontem.add(Calendar.DAY_OF_MONTH, -1);
        // Moving the stored compare date to yesterday makes the screen treat today as a new day.
        Pref.setCompareDate(app, ontem.getTime());
        atividades = start(AtividadesFisicasActivity.class, new Intent(app, AtividadesFisicasActivity.class));
        toca(lista().getChildAt(1));
        assertFalse(marcado(linha("Musculação")));
    }

    private ExpandableListView lista() {
        return (ExpandableListView) atividades.findViewById(R.id.listAtividadesFisicas);
    }

    private String totalAerobico() {
        return text(lista().getChildAt(0), R.id.tTotalMin);
    }

    /** The shown row of that exercise. */
    private View linha(String exercicio) {
        ExpandableListView lista = lista();
        // Only rows on screen are searched. Headers have no tExercicio view, so the null check
        // skips them.
        for (int i = 0; i < lista.getChildCount(); i++) {
            TextView nome = (TextView) lista.getChildAt(i).findViewById(R.id.tExercicio);
            if (nome != null && nome.getText().toString().equals(exercicio)) {
                return lista.getChildAt(i);
            }
        }
        throw new AssertionError(exercicio + " is not shown");
    }

    /** A tap on a header or row of the list. */
    private void toca(View linha) {
        ExpandableListView lista = lista();
        // The position is the view's place in the flattened list of headers and rows;
        // performItemClick sends it through the list's click handling, as a real tap would.
        int pos = lista.getPositionForView(linha);
        lista.performItemClick(linha, pos, lista.getItemIdAtPosition(pos));
        idle();
    }

    private static boolean marcado(View linha) {
        // A row counts as checked only when its background is a ColorDrawable in cinza_escuro; any
        // other background counts as unchecked.
        return linha.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) linha.getBackground()).getColor() == linha.getResources().getColor(R.color.cinza_escuro);
    }

    /** Taps the exercise; the CadastrarExercicioActivity intent it started, with the list's extras. */
    private Intent abre(String exercicio) {
        toca(linha(exercicio));
        Intent it = nextStarted(atividades);
        assertEquals(CadastrarExercicioActivity.class.getName(), it.getComponent().getClassName());
        // The exercise travels as a Serializable inside the "bundle" extra, together with
        // diaMeuTreino, which is 1 in these tests.
        assertEquals(exercicio, ((Exercicio) it.getBundleExtra("bundle").getSerializable("exercicio")).getExercicio());
        assertEquals(1, it.getBundleExtra("bundle").getInt("diaMeuTreino"));
        return it;
    }

    /** Registers the picker's value (value x 5 minutes or steps) and hands the result back to the list. */
    private void cadastra(String exercicio, int valor) {
        Intent it = abre(exercicio);
        CadastrarExercicioActivity cad = start(CadastrarExercicioActivity.class, it);
        ((NumberPicker) cad.findViewById(R.id.numberPicker)).setValue(valor);
        click(cad, R.id.btnCadastrar);
        assertEquals(app.getString(R.string.tempo_cad), ShadowToast.getTextOfLatestToast());
        assertTrue(cad.isFinishing());
        // The list expects result code 1 together with a true "result" extra.
        assertEquals(1, shadowOf(cad).getResultCode());
        assertTrue(shadowOf(cad).getResultIntent().getBooleanExtra("result", false));
        // Robolectric does not pass a finished activity's result back, so the test hands it to the
        // list itself.
        shadowOf(atividades).receiveResult(it, 1, shadowOf(cad).getResultIntent());
        idle();
    }

    /** Removes the exercise's first entry (confirming) and goes back to the list. */
    private void remove(String exercicio, String totalAntes, String totalDepois) {
        Intent it = abre(exercicio);
        CadastrarExercicioActivity cad = start(CadastrarExercicioActivity.class, it);
        assertEquals(totalAntes, text(cad, R.id.tTempoTotal));
        ((ListView) cad.findViewById(R.id.listCadastrarEx)).getChildAt(0).findViewById(R.id.btnRemover).performClick();
        idle();
        assertEquals(app.getString(R.string.deseja_excluir), latestAlert());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(totalDepois, text(cad, R.id.tTempoTotal));
        // Leaving by back press returns RESULT_CANCELED with no data, and that is what the list is
        // given.
        cad.onBackPressed();
        shadowOf(atividades).receiveResult(it, Activity.RESULT_CANCELED, null);
        idle();
    }

    /** Comes back to Resumo, reads a text there and leaves again. */
    private String noResumo(int id) {
        // A stopped activity comes back through restart, start and resume, so Resumo rebuilds its
        // texts from storage.
        resumo.restart().start().resume();
        idle();
        String s = text(resumo.get(), id);
        // Stopping Resumo again leaves it in the same state that openAtividadesFromResumo set up.
        resumo.pause().stop();
        return s;
    }
}
