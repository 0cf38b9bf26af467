/*
 * Shows the details of one week or one month of training progress. onCreate reads the period
 * number from the "url" extra, sets the action bar title, binds the text views and starts a
 * background task. The task loads the user's aerobic and anaerobic targets and logged amounts
 * through MedidaCertaService and turns them into capped percentages. It then fills the views,
 * coloured by calculateColor. The task keeps its results in its own fields: execute writes them
 * and updateView reads them, so updateView must run after execute.
 */
package br.com.melraren.medidacerta.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.widget.TextView;

import br.com.melraren.medidacerta.MedidaCertaApplication;
import br.com.melraren.medidacerta.R;
import br.com.melraren.medidacerta.domain.MedidaCertaService;
import br.com.melraren.medidacerta.domain.User;
import br.veltaren.task.BaseTask;
import br.veltaren.task.Task;

import com.comscore.analytics.comScore;

public class DetalhesGraficoActivity extends BaseActivity {
    private static final String TAG = DetalhesGraficoActivity.class.getSimpleName();
    /**
     * These are the value views that updateView fills. The second list holds the symbol views that
     * calculateColor tints in the same colour as their value.
     */
    private TextView tPercentTreino, tPercentAerobicos, tMinutosAerobicos, tMinutosTotais, tPercentAnaerobicos, tQtdAnaerobicos, tQtdTotal;
    private TextView tPercentSimboloTotal, tPercentSimbolo, tMinutosSimbolo, tQtdAnaerobicosSimbolo,tPercentSimboloAna;
    /**
     * Chosen in onCreate from the url and passed to getPercentages, where the parameter of the
     * same name is what the task reads.
     */
    private boolean isMonth = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalhes_grafico);
        // Without extras no view is bound and no task starts, so the screen keeps its layout as
        // inflated.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            String url = b.getString("url");

            String title = "";
            int numSemanaMes = 0;
            if (url.contains("sem")) {
                title = "Semana ";
                isMonth = false;
                numSemanaMes = Integer.parseInt(url.replace("medidacerta://sem", ""));
            } else if (url.contains("mes")) {
                title = "Mes ";
                isMonth = true;
                numSemanaMes = Integer.parseInt(url.replace("medidacerta://mes", ""));
            }

            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle((title + numSemanaMes));
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            tracker(TAG);

            // Views must be bound before the task starts, because updateView writes through these
            // fields.
            this.tPercentTreino = (TextView) findViewById(R.id.tPercentTreino);
            this.tPercentAerobicos = (TextView) findViewById(R.id.tPercentAerobicos);
            this.tMinutosAerobicos = (TextView) findViewById(R.id.tMinutosAerobicos);
            this.tMinutosTotais = (TextView) findViewById(R.id.tMinutosTotais);
            this.tPercentAnaerobicos = (TextView) findViewById(R.id.tPercentAnaerobicos);
            this.tQtdAnaerobicos = (TextView) findViewById(R.id.tQtdAnaerobicos);
            this.tQtdTotal = (TextView) findViewById(R.id.tQtdTotal);

            this.tPercentSimboloTotal = (TextView) findViewById(R.id.tPercentSimboloTotal);
            this.tPercentSimbolo = (TextView) findViewById(R.id.tPercentSimbolo);
            this.tMinutosSimbolo = (TextView) findViewById(R.id.tMinutosSimbolo);
            this.tQtdAnaerobicosSimbolo = (TextView) findViewById(R.id.tQtdAnaerobicosSimbolo);
            this.tPercentSimboloAna = (TextView) findViewById(R.id.tPercentSimboloAna);

            startTaskOffline(getPercentages(numSemanaMes, isMonth), false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        comScore.onEnterForeground();
        comScore.setLabel(getString(R.string.medida_certa_app), TAG);
    }

    @Override
    protected void onPause() {
        super.onPause();
        comScore.onExitForeground();
    }

    private Task getPercentages(final int numSemanaMonth, final boolean isMonth) {
        return new BaseTask() {

            // Results passed from execute to updateView. They start at zero, and the month branch
            // adds into the two user fields.
            int percent = 0;
            double totalAerobic = 0;
            double totalAnaerobic = 0;
            double userAerobic = 0;
            double userAnaerobic = 0;
            double percentAerobic = 0;
            double percentAnaerobic = 0;

            @Override
            public void preExecute() throws Exception {
                // Hides the details layout and shows the progress view until updateView swaps them
                // back.
                goneView(R.id.lDetalhesGeral);
                showView(R.id.progress);
            }

            @Override
            public void execute() throws Exception {
                Context context = getContext();

                // Prefers the user held by the application and falls back to loading it through
                // the service.
                User mUser = MedidaCertaApplication.getInstance().getCurrentUser();
                if (mUser == null) {
                    mUser = MedidaCertaService.getUser(context);
                }

                // Valores totais de acordo com o Objetivo calculado
                this.totalAerobic = MedidaCertaService.getTotalAerobicExercise(context, mUser);
                this.totalAnaerobic = MedidaCertaService.getTotalAnaerobicExercise(context, mUser);

                // Valor do Usuario
                if (isMonth) {
                    // The weekly targets are scaled to a month: aerobic times 30/7 (140 becomes
                    // 600) and anaerobic times 4 (2 becomes 8).
                    this.totalAerobic = (this.totalAerobic * 30 / 7);
                    this.totalAnaerobic = (this.totalAnaerobic * 4);

                    // Identificar as semanas do mes (1-4, 5-8, 9-12)
                    int maxWeekMes = numSemanaMonth * 4;
                    // Month n covers weeks 4n-3 through 4n, so month 2 sums weeks 5 to 8.
                    int minWeekMes = maxWeekMes - 3;
                    if (minWeekMes == 0) minWeekMes = 1;

                    for (int week = minWeekMes; week <= maxWeekMes; week++) {
                        // These locals shadow the task fields of the same name; the this. fields
                        // hold the running sums.
                        double userAerobic = MedidaCertaService.getUserExerciseAmount(context, week, true);
                        double userAnaerobic = MedidaCertaService.getUserExerciseAmount(context, week, false);
                        this.userAerobic += userAerobic;
                        this.userAnaerobic += userAnaerobic;
                    }

                    // Pecentual dos valores do usuario
                    this.percentAerobic = ((this.userAerobic / this.totalAerobic) * 100);
                    // Example: 300 of 600 aerobic minutes gives 50, and 10 of 8 anaerobic gives
                    // 125.
                    this.percentAnaerobic = ((this.userAnaerobic / this.totalAnaerobic) * 100);
                    // Percentual geral
                    this.percent = (int) (this.percentAerobic + this.percentAnaerobic) / 2;

                    // The average above casts the sum before halving, so 50 and 125 give 175 / 2 =
                    // 87 in integer division. The average and both parts are then capped at 100
                    // separately.
                    if (this.percent > 100) this.percent = 100;
                    if (this.percentAerobic > 100) this.percentAerobic = 100;
                    if (this.percentAnaerobic > 100) this.percentAnaerobic = 100;

                } else {
                    // A single week compares that week's logged amounts with the unscaled weekly
                    // targets.
                    this.userAerobic = MedidaCertaService.getUserExerciseAmount(context, numSemanaMonth, true);
                    this.userAnaerobic = MedidaCertaService.getUserExerciseAmount(context, numSemanaMonth, false);

                    // Pecentual dos valores do usuario
                    this.percentAerobic = ((this.userAerobic / this.totalAerobic) * 100);
                    this.percentAnaerobic = ((this.userAnaerobic / this.totalAnaerobic) * 100);
                    // Percentual geral
                    this.percent = (int) (this.percentAerobic + this.percentAnaerobic) / 2;

                    // Same capping as in the month branch.
                    if (this.percent > 100) this.percent = 100;
                    if (this.percentAerobic > 100) this.percentAerobic = 100;
                    if (this.percentAnaerobic > 100) this.percentAnaerobic = 100;
                }
            }

            @Override
            public void updateView() {
                // percent is already an int; the other values are truncated by the cast only for
                // display.
                tPercentTreino.setText("" + this.percent);
                // The overall figure has no second value, so null is passed for both second views.
                calculateColor(tPercentTreino, null, percent, tPercentSimboloTotal, null);

                tPercentAerobicos.setText("" + (int) this.percentAerobic);
                tMinutosAerobicos.setText("" + (int) this.userAerobic);
                calculateColor(tPercentAerobicos, tMinutosAerobicos, (int) this.percentAerobic, tPercentSimbolo, tMinutosSimbolo);

                tPercentAnaerobicos.setText("" + (int) this.percentAnaerobic);
                tQtdAnaerobicos.setText("" + (int) this.userAnaerobic);
                calculateColor(tPercentAnaerobicos, tQtdAnaerobicos, (int) this.percentAnaerobic, tPercentSimboloAna, tQtdAnaerobicosSimbolo);

                // Writes the targets into the layout text by replacing the literals "150" and "3"
                // in what the views currently show. replace changes every occurrence, and text
                // without the literal stays as it is.
                String minutosTotais = tMinutosTotais.getText().toString();
                minutosTotais = minutosTotais.replace("150", "" + (int) this.totalAerobic);

                String qtdTotal = tQtdTotal.getText().toString();
                qtdTotal = qtdTotal.replace("3", "" + (int) this.totalAnaerobic);

                tMinutosTotais.setText(minutosTotais);
                tQtdTotal.setText(qtdTotal);

                // Reverses the swap made in preExecute.
                goneView(R.id.progress);
                showView(R.id.lDetalhesGeral);
            }
        };
    }

    // Calcular a cor do texto de acordo com o resultado do usuario
    private void calculateColor(TextView txt1, TextView txt2, int percent, TextView txtSimbolo1, TextView txtSimbolo2) {
        // Bands: 50 or less gives amarelo, 51 to 99 gives azul, and 100 or more gives verde_claro.
        // For example, 87 is azul and a capped 100 is verde_claro. A null view argument is
        // skipped.
        int color = 0;
        if (percent <= 50) {
            color = getContext().getResources().getColor(R.color.amarelo);

        } else if (percent > 50 && percent < 100) {
            color = getContext().getResources().getColor(R.color.azul);

        } else if (percent >= 100) {
            color = getContext().getResources().getColor(R.color.verde_claro);
        }

        if (txt1 != null) txt1.setTextColor(color);
        if (txt2 != null) txt2.setTextColor(color);
        if (txtSimbolo1 != null) txtSimbolo1.setTextColor(color);
        if (txtSimbolo2 != null) txtSimbolo2.setTextColor(color);
    }

    @Override
    protected void onActionBarHomePressed() {
        super.onActionBarHomePressed();
        // Up closes this screen after the base handling runs.
        finish();
    }
}
