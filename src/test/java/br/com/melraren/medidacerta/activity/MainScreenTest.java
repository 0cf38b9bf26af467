/*
 * Robolectric tests of MainActivity's four tabs, the Resumo summary, the Mais settings and the
 * banner, each asserting on views, stored prefs, alerts, toasts and started intents. Most tests
 * call offline() first. The online ones check the banner config held by the MedidaCertaApplication
 * instance, which outlives a single activity, and wait past the banner's delay with idleFor(2).
 * The helpers at the end find the banner of the visible tab and a ViewPager page by its fragment
 * tag.
 */
package br.com.melraren.medidacerta.activity;

import android.app.TimePickerDialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import br.com.melraren.medidacerta.AppTest;
import br.com.melraren.medidacerta.MedidaCertaApplication;
import br.com.melraren.medidacerta.R;
import br.com.melraren.medidacerta.domain.CadastroExercicio;
import br.com.melraren.medidacerta.domain.MedidaCertaService;
import br.com.melraren.medidacerta.domain.Treinamento;
import br.com.melraren.medidacerta.fragment.BannerFragment;
import br.com.melraren.medidacerta.fragment.CalcGCFragment;
import br.com.melraren.medidacerta.fragment.CalcGCaloricoFragment;
import br.com.melraren.medidacerta.fragment.CalcImcFragment;
import br.com.melraren.medidacerta.fragment.MeuFisicoFragment;
import br.com.melraren.medidacerta.utils.Pref;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The main screen: its four tabs, the Resumo with and without a user, the Mais tab and the banner.
 */
public class MainScreenTest extends AppTest {

    @Test
    public void fourTabsInOrderEachShowsItsScreenAndCalculadoraThePager() {
        offline();
        MainActivity main = start(MainActivity.class);
        ActionBar bar = main.getSupportActionBar();
        // Expected tab titles in index order, from 0 to 3.
        int[] nomes = {R.string.resumo, R.string.alertas, R.string.calculadora, R.string.mais};
        assertEquals(4, bar.getTabCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(app.getString(nomes[i]), bar.getTabAt(i).getText().toString());
        }
        assertTrue(main.findViewById(R.id.btnPedometro).isShown());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(MeuFisicoFragment.TAG_FRAG).isVisible());

        tab(main, 1);
        // On the Alertas tab the pedometer button is not found at all, which differs from a view
        // that is only hidden.
        assertNull(main.findViewById(R.id.btnPedometro));
        assertTrue(main.findViewById(R.id.lComer).isShown());

        tab(main, 2);
        // The Calculadora tab hides both fragment containers and shows the pager in their place.
        assertFalse(main.findViewById(R.id.fMainActivity).isShown());
        assertFalse(main.findViewById(R.id.fBMainActivity).isShown());
        assertTrue(main.findViewById(R.id.pageview).isShown());
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
        assertTrue(pager.isShown());
        assertEquals(3, pager.getAdapter().getCount());
        // pagina selects each page before the lookup, so the fragment of page 2 has been created
        // when it is searched for.
        assertTrue(pagina(main, pager, 0) instanceof CalcImcFragment);
        assertTrue(pagina(main, pager, 1) instanceof CalcGCFragment);
        assertTrue(pagina(main, pager, 2) instanceof CalcGCaloricoFragment);

        tab(main, 3);
        assertFalse(main.findViewById(R.id.lMainActivity).isShown());
        assertTrue(main.findViewById(R.id.fMainActivity).isShown());
        assertTrue(main.findViewById(R.id.btnReiniciarTreino).isShown());
        // Going back to Resumo shows its pedometer button again.
        tab(main, 0);
        assertTrue(main.findViewById(R.id.btnPedometro).isShown());
    }

    @Test
    public void resumoWithoutUserWelcomesAndAtividadesAsksForData() {
        offline();
        MainActivity main = start(MainActivity.class);
        // With no user stored, the state line shows a fixed welcome, the register prompt is
        // visible and the percent block is hidden.
        assertEquals("bem-vindo!", text(main, R.id.tEstado));
        assertTrue(main.findViewById(R.id.tCadastreSeusDados).isShown());
        assertFalse(main.findViewById(R.id.lPorcentagem).isShown());

        click(main, R.id.btnAtividadesFisicas);
        assertEquals(app.getString(R.string.cadastre_seus_dados), latestAlert());
        // With no user, Atividades físicas only raises the alert and starts nothing.
        assertNull(nextStarted(main));
    }

    @Test
    public void resumoShowsTheUsersDayPercentStepsAndState() {
        offline();
        // The user started 10 days ago, so today is day 11 of the training, which tDias shows
        // below.
        registeredUser(10);
        String hoje = MedidaCertaService.getDataAtual();
        // 8000 steps stored for today, which tContadorDePassos shows below.
        MedidaCertaService.addPassos(app, hoje, 9, 8000);
        CadastroExercicio caminhada = new CadastroExercicio();
        caminhada.setIdEx(458);
        caminhada.setNumDia(11);
        caminhada.setQtdeEx(20);
        MedidaCertaService.salvarExercicio(app, caminhada);
        Treinamento semana = new Treinamento();
        semana.setDate(hoje);
        semana.setIsAerobic(1);
        semana.setWeek(2);
        semana.setAmount(1000);
        MedidaCertaService.addExercicioSemana(app, semana);

        MainActivity main = start(MainActivity.class);
        // The user's name is shown with the seu_complemento string appended.
        assertEquals("Ana" + app.getString(R.string.seu_complemento), text(main, R.id.tNomeUsuario));
        assertFalse(main.findViewById(R.id.tCadastreSeusDados).isShown());
        assertEquals("11", text(main, R.id.tDias));
        // 79 is 90 minus day 11, the days left of the 90-day training.
        assertEquals("79", text(main, R.id.tTotaisDeDias));
        // the aerobic goal of the week is met, no anaerobic exercise: half of the week
        assertEquals("50", text(main, R.id.tPercent));
        // A percent of 50 is drawn in the amarelo colour.
        assertEquals(app.getColor(R.color.amarelo), ((TextView) main.findViewById(R.id.tPercent)).getCurrentTextColor());
        assertEquals("8000", text(main, R.id.tContadorDePassos));
        // 5.48 km for 8000 steps works out to 0.685 m per step for this user.
        assertEquals("5.48", text(main, R.id.tKmPercorridos));
        // 20 minutes and 8000 steps
        assertEquals(app.getString(R.string.ativo), text(main, R.id.tEstadoCorporal));
        assertEquals(app.getString(R.string.mensagem_ativo), text(main, R.id.tEstadoComplemento));
        assertEquals(R.drawable.emoticon_ativo, drawableId(main, R.id.imgFantasticom));
    }

    @Test
    public void maisPedometerCheckboxStoresThePrefAndMainActsOnIt() {
        offline();
        MainActivity main = start(MainActivity.class);
        tab(main, 3);
        CheckBox pedometro = (CheckBox) main.findViewById(R.id.checkboxPedometro);
        // With no stored pref the pedometer checkbox starts checked.
        assertTrue(pedometro.isChecked());

        pedometro.performClick();
        idle();
        assertFalse(Pref.getBoolean(app, "PREFS_PEDOMETRO_ON"));
        assertEquals(app.getString(R.string.pedometro_desligado), ShadowToast.getTextOfLatestToast());

        pedometro.performClick();
        idle();
        assertTrue(Pref.getBoolean(app, "PREFS_PEDOMETRO_ON"));
        // Turning it back on while offline stores the pref as on and also raises an alert asking
        // for a connection.
        assertTrue(latestAlert().startsWith("Você precisa estar conectado"));
    }

    @Test
    public void maisDailyAlertStoresItsTimeAndKeepsItWhenComingBack() {
        offline();
        MainActivity main = start(MainActivity.class);
        tab(main, 3);
        CheckBox alerta = (CheckBox) main.findViewById(R.id.cbAlertaMais);
        assertFalse(alerta.isChecked());
        assertFalse(main.findViewById(R.id.tHoraAlertaMais).isEnabled());

        alerta.performClick();
        idle();
        ((TimePickerDialog) ShadowAlertDialog.getLatestAlertDialog()).cancel();
        idle();
        assertFalse(alerta.isChecked());
        assertFalse(Pref.getServiceAlarmTreino(app));

        alerta.performClick();
        idle();
        assertTrue(Pref.getServiceAlarmTreino(app));
        // Hour 7 and minute 5 are stored apart and shown as "7:05": the minute is padded to two
        // digits and the hour is not.
        pickTime(7, 5);
        assertEquals(7, Pref.getHorasMais(app));
        assertEquals(5, Pref.getMinMais(app));
        assertEquals("7:05", text(main, R.id.tHoraAlertaMais));

        // the next time the app opens
        main = start(MainActivity.class);
        tab(main, 3);
        assertTrue(((CheckBox) main.findViewById(R.id.cbAlertaMais)).isChecked());
        assertTrue(main.findViewById(R.id.tHoraAlertaMais).isEnabled());
        assertEquals("7:05", text(main, R.id.tHoraAlertaMais));

        // Unchecking turns the alarm pref off and disables the time field.
        main.findViewById(R.id.cbAlertaMais).performClick();
        idle();
        assertFalse(Pref.getServiceAlarmTreino(app));
        assertFalse(main.findViewById(R.id.tHoraAlertaMais).isEnabled());
    }

    @Test
    public void maisButtonsNeedAUserThenOpenTheirScreens() {
        offline();
        MainActivity main = start(MainActivity.class);
        tab(main, 3);
        click(main, R.id.btnMeusDados);
        // Meus dados uses its own message, voce_precisa_dados, while the other two buttons share
        // voce_precisa.
        assertEquals(app.getString(R.string.voce_precisa_dados), latestAlert());
        click(main, R.id.btnMinhaEvolucao);
        assertEquals(app.getString(R.string.voce_precisa), latestAlert());
        click(main, R.id.btnMinhasMedidas);
        assertEquals(app.getString(R.string.voce_precisa), latestAlert());
        assertNull(nextStarted(main));

        // The user is registered after MainActivity has started, so the buttons check for a user
        // when clicked, not when the screen starts.
        registeredUser();
        click(main, R.id.btnMinhaEvolucao);
        assertEquals(MinhaEvolucaoActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        click(main, R.id.btnMinhasMedidas);
        assertEquals(MinhasMedidasActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void offlineTheBannerOfResumoAndMaisStaysHidden() {
        offline();
        MainActivity main = start(MainActivity.class);
        bannerEscondido(main);
        tab(main, 3);
        bannerEscondido(main);
        assertFalse(MedidaCertaApplication.getInstance().getBannerConfig().isBannerAtivo());
    }

    @Test
    public void onlineTheBannerOfResumoShowsAfterItsSecond() {
        // No offline() call here, so the banner may load.
        MainActivity main = start(MainActivity.class);
        // Hidden right after start, it shows only once the delay has passed.
        assertFalse(banner(main).isShown());
        idleFor(2);
        assertTrue(banner(main).isShown());
        assertTrue(MedidaCertaApplication.getInstance().getBannerConfig().isBannerAtivo());
    }

    @Test
    public void leavingMainAndMaisWithinTheSecondLeavesNoBannerDue() {
        // setup() takes the activity through create, start and resume, so the controller can later
        // pause, stop and destroy it before the delay expires.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        tab(main.get(), 3);
        main.get().onBackPressed();
        main.pause().stop().destroy();
        idleFor(2);
        // No banner became active after the activity was destroyed, so the pending one was dropped
        // along with it.
        assertFalse(MedidaCertaApplication.getInstance().getBannerConfig().isBannerAtivo());
    }

    @Test
    public void closingMainWhileItsBannerIsUpLetsMaisShowItsOwn() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        idleFor(2);
        assertTrue(banner(first.get()).isShown());
        // The first activity is destroyed while its banner is up, and the Mais tab of the next
        // activity must still be able to show its own.
        first.pause().stop().destroy();

        MainActivity main = start(MainActivity.class);
        tab(main, 3);
        idleFor(2);
        assertTrue(banner(main).isShown());
    }

    /** The BannerFragment in containerBanner of the tab shown, still gone after its 1 s delay. */
    private static void bannerEscondido(MainActivity main) {
        // Two seconds covers the one-second delay, so a banner that was going to show would be
        // shown by now.
        idleFor(2);
        assertFalse(banner(main).isShown());
    }

    /** The view of the BannerFragment in containerBanner of the tab shown. */
    private static View banner(MainActivity main) {
        // Entries of getFragments() may be null, hence the check, and the first visible fragment
        // is taken as the tab shown.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab != null && tab.isVisible()) {
                Fragment banner = tab.getChildFragmentManager().findFragmentById(R.id.containerBanner);
                // Asserting the type here makes a wrong fragment fail at this point rather than
                // through its view.
                assertTrue(banner instanceof BannerFragment);
                return banner.getView();
            }
        }
        throw new AssertionError("no tab shown");
    }

    /**
     * Selects the page, then finds its fragment by the "android:switcher:" + pager id + ":" +
     * index tag that FragmentPagerAdapter gives it; for index 2 the tag ends in ":2", and the
     * result is null when no such fragment exists.
     */
    private static Fragment pagina(MainActivity main, ViewPager pager, int index) {
        pager.setCurrentItem(index);
        idle();
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + index);
    }
}
