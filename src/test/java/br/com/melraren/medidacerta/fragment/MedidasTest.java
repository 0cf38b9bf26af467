/*
 * Tests the weight and evolution screens end to end under Robolectric. Each test seeds measure or
 * exercise rows through MedidaCertaService, starts MinhasMedidasActivity or MinhaEvolucaoActivity,
 * and reads the chart HTML that the fragment last loaded into its WebView. It then feeds a chart
 * point's url to the fragment's WebViewClient and opens the screen that the url starts. The start,
 * click, type, text, idle and nextStarted helpers come from AppTest. Per the inline comments,
 * registeredUser(n) puts today at training day n + 1.
 */
package br.com.melraren.medidacerta.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;

import br.com.melraren.medidacerta.AppTest;
import br.com.melraren.medidacerta.R;
import br.com.melraren.medidacerta.activity.AtualizarMedidasActivity;
import br.com.melraren.medidacerta.activity.DetalhesGraficoActivity;
import br.com.melraren.medidacerta.activity.MinhaEvolucaoActivity;
import br.com.melraren.medidacerta.activity.MinhasMedidasActivity;
import br.com.melraren.medidacerta.domain.MedidaCertaService;
import br.com.melraren.medidacerta.domain.Pesos;
import br.com.melraren.medidacerta.domain.Treinamento;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My measures (update screen and weight chart) and my evolution (goal-share chart and its details).
 * The registered user weighs 70 kg; her profile (F, 30, iniciante, emagrecer) has weekly goals of
 * 200 aerobic minutes and 2 anaerobic exercises.
 */
public class MedidasTest extends AppTest {

    /**
     * Only day and weight vary between calls. Arm 30, abdomen 90 and forearm 25 cm are fixed, and
     * they are the values the update screen must show prefilled as "30 cm", "90 cm" and "25 cm".
     */
    private void medidas(int dia, int peso) {
        Pesos p = new Pesos();
        p.setPeso(peso);
        p.setBraco_direito(30);
        p.setAbdomen(90);
        p.setAntebraco_direito(25);
        MedidaCertaService.salvarMinhasMedidas(app, p, dia);
    }

    /**
     * Dated today but filed under the given week. The aerobic flag is stored as 1 or 0. Against
     * the profile goals, amount counts minutes for aerobic rows and exercises for anaerobic ones.
     */
    private void exercicio(int semana, boolean aerobico, int quantidade) {
        Treinamento t = new Treinamento();
        t.setDate(MedidaCertaService.getDataAtual());
        t.setWeek(semana);
        t.setIsAerobic(aerobico ? 1 : 0);
        t.setAmount(quantidade);
        MedidaCertaService.addExercicioSemana(app, t);
    }

    private static WebView webView(Activity activity) {
        return (WebView) activity.findViewById(R.id.wvMinhaEvolucao);
    }

    /**
     * Takes the data of the most recent loadDataWithBaseURL, so after mostraMeses it holds the
     * month chart rather than the week chart.
     */
    private static String page(Activity activity) {
        return shadowOf(webView(activity)).getLastLoadDataWithBaseURL().data;
    }

    /** Taps a chart point: the page follows its url through the fragment's WebViewClient. */
    private static Intent tap(Activity activity, String url) {
        WebView wv = webView(activity);
        // A true result means the client handled the url itself instead of letting the WebView
        // load it. The intent returned is null when the url starts no screen.
        assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, url));
        return nextStarted(activity);
    }

    /** The screen that the intent opens, after checking that it is cls. */
    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // Compares component class names, so an intent aimed at the wrong screen fails here rather
        // than inside start.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    private static void mostraMeses(Activity activity) {
        ((RadioButton) activity.findViewById(R.id.rBtnMeses)).setChecked(true);
        // Checking the months button rebuilds the chart; idling runs that posted work before
        // page() reads it.
        idle();
    }

    @Test
    public void updateScreenPrefilledFromLastRowStoresTodaysMeasures() {
        registeredUser(8); // today is training day 9, week 2
        // The day 3 row of 72 kg is the last row, so it supplies the prefilled values below.
        medidas(3, 72);
        MinhasMedidasActivity minhas = start(MinhasMedidasActivity.class);
        click(minhas, R.id.btnAtualizarMedidas);
        AtualizarMedidasActivity atualizar = open(AtualizarMedidasActivity.class, nextStarted(minhas));
        assertEquals("72 kg", text(atualizar, R.id.tMeuPesoKg));
        assertEquals("30 cm", text(atualizar, R.id.tBracoDirCm));
        assertEquals("90 cm", text(atualizar, R.id.tAbdomenCm));
        assertEquals("25 cm", text(atualizar, R.id.tAnteBracoCm));

        click(atualizar, R.id.lMeuPeso); // the label turns back into its box
        type(atualizar, R.id.tMeuPeso, "70");
        click(atualizar, R.id.btnSalvarMinhasMedidas);

        assertEquals(app.getString(R.string.minhas_medidas_salvas), ShadowToast.getTextOfLatestToast());
        assertTrue(atualizar.isFinishing());
        // The save goes under today's day 9 with week 2. Day 3 still reads 72 at the end, so
        // saving adds a row and does not overwrite the last one.
        Pesos hoje = MedidaCertaService.getPesosByDia(app, 9);
        assertEquals(70, hoje.getPeso());
        assertEquals(30, hoje.getBraco_direito());
        assertEquals(90, hoje.getAbdomen());
        assertEquals(25, hoje.getAntebraco_direito());
        assertEquals(2, hoje.getSemana());
        assertEquals(72, MedidaCertaService.getPesosByDia(app, 3).getPeso());
    }

    @Test
    public void withoutRowsOnlyTheWeightIsPrefilledAndEmptyOrUnreadableValuesAreNotStored() {
        registeredUser();
        MinhasMedidasActivity minhas = start(MinhasMedidasActivity.class);
        click(minhas, R.id.btnAtualizarMedidas);
        AtualizarMedidasActivity atualizar = open(AtualizarMedidasActivity.class, nextStarted(minhas));
        View salvar = atualizar.findViewById(R.id.btnSalvarMinhasMedidas);
        // With no rows, the weight comes from the registered 70 kg. The three measure boxes show
        // empty, so save stays disabled until each one holds text.
        assertEquals("70 kg", text(atualizar, R.id.tMeuPesoKg));
        assertTrue(atualizar.findViewById(R.id.tBracoDir).isShown());
        assertFalse("three boxes are empty", salvar.isEnabled());

        type(atualizar, R.id.tBracoDir, "30");
        type(atualizar, R.id.tAbdomen, "90");
        assertFalse("one box is empty", salvar.isEnabled());
        // Eleven digits exceed int range. The box is non-empty, so save enables, but the value
        // can't be read: the save shows the error alert, no toast, keeps the screen open and
        // stores nothing.
        type(atualizar, R.id.tAnteBraco, "99999999999");
        assertTrue(salvar.isEnabled());

        click(atualizar, R.id.btnSalvarMinhasMedidas);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.erro_ao_gravar_minhas_medidas), latestAlert());
        assertFalse(atualizar.isFinishing());
        assertNull(MedidaCertaService.getLastUpdatePeso(app));
    }

    @Test
    public void weeklyWeightChartCarriesTheMeasuresAndAPointOpensItsWeek() {
        registeredUser(8);
        medidas(3, 72);
        medidas(9, 70);
        MinhasMedidasActivity minhas = start(MinhasMedidasActivity.class);
        // The last update date shown is today, the date of the day 9 row.
        assertEquals(MedidaCertaService.getDataAtual(), text(minhas, R.id.tDataUltimaAt));
        String semanas = page(minhas);
        // The first category is empty and pairs with the registered-weight point. Each week after
        // it gets a label.
        assertTrue(semanas, semanas.contains("var names = ['', '1 sem ', '2 sem '];"));
        // The 70.0 point is the registered weight and opens nothing. The week urls index from 0,
        // so goAtualizarMedidas0 is week 1 at 72 kg. The chart ends with a null placeholder.
        assertTrue(semanas, semanas.contains("data: [{y: 70.0,url: 'medidacerta://donothing'}, "
                + "{y: 72,url: 'medidacerta://goAtualizarMedidas0'} ,{y: 70,url: 'medidacerta://goAtualizarMedidas1'}, "
                + "{y: null ,url: 'medidacerta://donothing'}],"));
        assertTrue(semanas, semanas.contains("function grafico()"));

        Intent semana1 = tap(minhas, "medidacerta://goAtualizarMedidas0");
        AtualizarMedidasActivity leitura = open(AtualizarMedidasActivity.class, semana1);
        assertEquals("72 kg", text(leitura, R.id.tMeuPesoKg));
        // Opened from the chart, the update screen is read-only: the weight box and the save
        // button are hidden.
        assertFalse(leitura.findViewById(R.id.tMeuPeso).isShown());
        assertFalse(leitura.findViewById(R.id.btnSalvarMinhasMedidas).isShown());
        // donothing is handled but starts no screen, so tap returns null.
        assertNull(tap(minhas, "medidacerta://donothing"));
    }

    @Test
    public void monthlyWeightChartListsMonthsInOrderAndEachPointOpensItsOwnWeek() {
        // Day 36 sits in week 6. Month 1 ends with week 4, per the inline comments.
        registeredUser(35); // day 36, week 6: months 1 and 2
        medidas(22, 71); // week 4, the last one of month 1
        medidas(30, 73); // week 5
        medidas(36, 69); // week 6
        MinhasMedidasActivity minhas = start(MinhasMedidasActivity.class);
        mostraMeses(minhas);
        String meses = page(minhas);
        assertTrue(meses, meses.contains("var names = ['', '1 mes', '2 mes'];"));
        // Each month point takes the weight of that month's last week with a row: index 3 (week 4,
        // 71 kg) for month 1 and index 5 (week 6, 69 kg) for month 2. Week 5's 73 kg appears in
        // neither point.
        assertTrue(meses, meses.contains("{y: 71,url: 'medidacerta://goAtualizarMedidas3'} , {y: 69,url: 'medidacerta://goAtualizarMedidas5'}"));

        AtualizarMedidasActivity mes1 = open(AtualizarMedidasActivity.class, tap(minhas, "medidacerta://goAtualizarMedidas3"));
        assertEquals("71 kg", text(mes1, R.id.tMeuPesoKg));
    }

    @Test
    public void evolutionChartCarriesTheWeeksGoalShareAndAPointOpensItsDetails() {
        registeredUser(8);
        exercicio(1, true, 150);
        exercicio(1, false, 1);
        // Week 1 worked through: aerobic 150 of 200 is 75% and anaerobic 1 of 2 is 50%, giving a
        // training share of 62 (62.5 cut down). Week 2: 300 minutes caps at 100% aerobic, no
        // anaerobic, so 50.
        exercicio(2, true, 300); // over the goal: counts as 100%
        MinhaEvolucaoActivity evolucao = start(MinhaEvolucaoActivity.class);
        String semanas = page(evolucao);
        assertTrue(semanas, semanas.contains("var names = ['',  'sem 1',  'sem 2'];"));
        // The leading 0 point and the trailing null point both carry sem0, which opens nothing
        // (checked at the end).
        assertTrue(semanas, semanas.contains("data: [{y: 0,url: 'medidacerta://sem0'}, {y: 62,url: 'medidacerta://sem1'}, "
                + "{y: 50,url: 'medidacerta://sem2'} , {y: null ,url: 'medidacerta://sem0'}],"));

        DetalhesGraficoActivity detalhes = open(DetalhesGraficoActivity.class, tap(evolucao, "medidacerta://sem1"));
        assertEquals("Semana 1", detalhes.getSupportActionBar().getTitle());
        assertTrue(detalhes.findViewById(R.id.lDetalhesGeral).isShown());
        // The progress view is gone once the details have loaded, and the breakdown shows the same
        // 62/75/50 split as the chart point.
        assertEquals(View.GONE, detalhes.findViewById(R.id.progress).getVisibility());
        assertEquals("62", text(detalhes, R.id.tPercentTreino));
        assertEquals("75", text(detalhes, R.id.tPercentAerobicos));
        assertEquals("150", text(detalhes, R.id.tMinutosAerobicos));
        assertEquals("de 200", text(detalhes, R.id.tMinutosTotais));
        assertEquals("50", text(detalhes, R.id.tPercentAnaerobicos));
        assertEquals("1", text(detalhes, R.id.tQtdAnaerobicos));
        assertEquals("de 2", text(detalhes, R.id.tQtdTotal));
        assertNull(tap(evolucao, "medidacerta://sem0"));
    }

    @Test
    public void monthlyEvolutionCountsEachMonthsOwnWeeksAsItsDetailsDo() {
        registeredUser(35); // week 6: months 1 and 2
        // Week 4, the last week of month 1, meets both weekly goals, so month 2, with no rows,
        // must read 0 both on the chart and in its own details.
        exercicio(4, true, 200);
        exercicio(4, false, 2);
        MinhaEvolucaoActivity evolucao = start(MinhaEvolucaoActivity.class);
        mostraMeses(evolucao);
        String meses = page(evolucao);
        assertTrue(meses, meses.contains("{y: 25,url: 'medidacerta://mes1'}, {y: 0,url: 'medidacerta://mes2'} ,"));

        DetalhesGraficoActivity mes1 = open(DetalhesGraficoActivity.class, tap(evolucao, "medidacerta://mes1"));
        assertEquals("Mes 1", mes1.getSupportActionBar().getTitle());
        assertEquals("200", text(mes1, R.id.tMinutosAerobicos));
        assertEquals("de 857", text(mes1, R.id.tMinutosTotais));
        assertEquals("2", text(mes1, R.id.tQtdAnaerobicos));
        assertEquals("de 8", text(mes1, R.id.tQtdTotal));
        DetalhesGraficoActivity mes2 = open(DetalhesGraficoActivity.class, tap(evolucao, "medidacerta://mes2"));
        assertEquals("0", text(mes2, R.id.tPercentTreino));
    }
}
