/*
 * Shows the user's exercise progress as a chart inside a WebView, built from an HTML template in
 * the app assets. onCreateView wires the views and resolves the current user, then waits for the
 * first layout pass to measure the chart container before starting the first weekly load. The two
 * radio buttons later restart the same task in monthly or weekly mode. The task turns per-week
 * exercise amounts into capped percentage points and labels, writes them and the measured height
 * into the template, and hands the result to the WebView, which runs the page's grafico() once
 * loaded. Tapping a chart point opens DetalhesGraficoActivity with that point's URL.
 */
package br.com.melraren.medidacerta.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import br.com.melraren.medidacerta.MedidaCertaApplication;
import br.com.melraren.medidacerta.R;
import br.com.melraren.medidacerta.activity.BaseActivity;
import br.com.melraren.medidacerta.activity.DetalhesGraficoActivity;
import br.com.melraren.medidacerta.domain.MedidaCertaService;
import br.com.melraren.medidacerta.domain.User;
import br.com.melraren.medidacerta.utils.Utils;
import br.veltaren.task.BaseTask;
import br.veltaren.task.Task;
import br.veltaren.utils.AndroidUtils;
import br.veltaren.utils.StringUtils;

import com.comscore.analytics.comScore;

public class MinhaEvolucaoFragment extends BaseFragment {
    private static final String TAG = MinhaEvolucaoFragment.class.getSimpleName();
    private WebView wvMinhaEvolucao;
    private LinearLayout lWebView;
    private RadioButton rBtnMeses;
    private RadioButton rBtnSemanas;
    private View btnAtualizarMedidas;
    /**
     * Height of the chart container in pixels, measured once at the first layout and reused by
     * every later reload; it stays 0 until that layout has happened.
     */
    private int heightLWebView;
    private BaseActivity baseActivity;
    private User mUser;
    private TextView tDataInicio;
    private TextView tDataUltimaAt;
    /**
     * Scratch values overwritten for each chart point inside execute; after a load they hold only
     * the last point's figures.
     */
    private double percentAerobic;
    private double percentAnaerobic;
    private int percent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_minha_evolucao, null);
        wvMinhaEvolucao = (WebView) root.findViewById(R.id.wvMinhaEvolucao);
        wvMinhaEvolucao.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wvMinhaEvolucao.getSettings().setJavaScriptEnabled(true);
        wvMinhaEvolucao.getSettings().setUseWideViewPort(true);
        wvMinhaEvolucao.getSettings().setLoadWithOverviewMode(true);
        lWebView = (LinearLayout) root.findViewById(R.id.lWebView);
        rBtnMeses = (RadioButton) root.findViewById(R.id.rBtnMeses);
        rBtnMeses.setOnCheckedChangeListener(onCheckChangedRBtn());
        rBtnSemanas = (RadioButton) root.findViewById(R.id.rBtnSemanas);
        rBtnSemanas.setOnCheckedChangeListener(onCheckChangedRBtn());
        // The cast expects the host activity to be a BaseActivity; tracking is skipped when the
        // fragment has no activity yet.
        baseActivity = (BaseActivity) getActivity();
        if (baseActivity != null) {
            baseActivity.tracker(TAG);
        }

        tDataInicio = (TextView) root.findViewById(R.id.tDataInicio);
        tDataUltimaAt = (TextView) root.findViewById(R.id.tDataUltimaAt);

        // Prefers the user cached in the application; when none is cached it is loaded through
        // MedidaCertaService and stored back so later reads find it.
        mUser = MedidaCertaApplication.getInstance().getCurrentUser();
        if (mUser == null) {
            mUser = MedidaCertaService.getUser(getContext());
            MedidaCertaApplication.getInstance().setUser(mUser);
        }

        tDataInicio.setText(mUser.getStartDate());

        String lastUpdate = MedidaCertaService.getLastUpdate(getContext());
        tDataUltimaAt.setText(lastUpdate);

        ViewTreeObserver vto = lWebView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself, so the height is captured and the initial weekly
                // chart is started only once, after the container has been measured.
                lWebView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                heightLWebView = lWebView.getHeight();
                startTaskOffline(loadHtmlMinhaEv(false), R.id.progressBarMinhaEv);
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen to comScore as foreground under the app name and this fragment's TAG;
        // onPause reports the matching exit.
        comScore.onEnterForeground();
        comScore.setLabel(getString(R.string.medida_certa_app), TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        comScore.onExitForeground();
    }

    private CompoundButton.OnCheckedChangeListener onCheckChangedRBtn() {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The checked button gets white text and the unchecked one placeholder grey; only
                // the button that becomes checked starts a reload, while an unchecked event only
                // recolours.
                if (isChecked) {
                    compoundButton.setTextColor(getResources().getColor(R.color.branco));
                } else {
                    compoundButton.setTextColor(getResources().getColor(R.color.cinza_placeholder));
                }

                if (compoundButton.getId() == R.id.rBtnMeses && isChecked) {
                    goneView(R.id.wvMinhaEvolucao);
                    startTaskOffline(loadHtmlMinhaEv(true), R.id.progressBarMinhaEv);
                } else if (compoundButton.getId() == R.id.rBtnSemanas && isChecked) {
                    goneView(R.id.wvMinhaEvolucao);
                    startTaskOffline(loadHtmlMinhaEv(false), R.id.progressBarMinhaEv);
                }
            }
        };
    }

    /**
     * meses selects months (true) or weeks (false); execute builds the page into htmlReplace and
     * updateView loads it, the two being linked only through that field.
     */
    private Task loadHtmlMinhaEv(final boolean meses) {
        return new BaseTask() {
            String htmlTemp;
            String htmlReplace;

            @Override
            public void preExecute() throws Exception {
                // Hides the old chart and shows the progress bar while the new page is being
                // built.
                goneView(wvMinhaEvolucao);
                showView(R.id.progressBarMinhaEv);
                super.preExecute();
            }

            @Override
            public void execute() throws Exception {
                // The template must contain the exact placeholder texts replaced below: "var names
                // = [];", "data: [],", and "height: 300".
                htmlTemp = Utils.getFileAssetsString(getContext(), "graficos/minha_ev.html", "UTF-8");

                AndroidUtils.getHeightPixels(getContext());
                // The measured container height, passed through AndroidUtils.toDip, becomes the
                // chart height written into the template at the end.
                String height = "" + AndroidUtils.toDip(getContext(), heightLWebView);

                Context context = getContext();

                // These are per-week goals, and each user amount is divided by them to get a
                // percentage.
                double totalAerobic = MedidaCertaService.getTotalAerobicExercise(context, mUser);
                double totalAnaerobic = MedidaCertaService.getTotalAnaerobicExercise(context, mUser);
                int maxWeek = MedidaCertaService.getMaxWeek(getContext());
                // Labels start with an empty entry that lines up with the leading zero point in
                // data; each branch appends one label per point and closes the array on the last
                // one.
                String namesToShow = "['', ";

                if (meses) {
                    // a month groups four weeks, so the goals scale by four
                    totalAerobic = totalAerobic * 4;
                    totalAnaerobic = totalAnaerobic * 4;
                    String data = "data: [{y: 0,url: 'medidacerta://mes0'}, ";

                    // Partial months round up, for example maxWeek 6 gives ceil(1.5) = 2 months
                    // covering weeks 1 to 4 and 5 to 8.
                    double totalMeses = Math.ceil(maxWeek / 4d);
                    for (int i = 0; i < (int) totalMeses; i++) {
                        double totalUserAerobic = 0;
                        double totalUserAnaerobic = 0;
                        // Month i covers weeks 4i+1 to 4i+4, so i = 0 covers weeks 1 to 4.
                        int maxWeekMes = (i + 1) * 4;
                        int minWeekMes = maxWeekMes - 3;

                        for (int week = minWeekMes; week <= maxWeekMes; week++) {
                            double userAerobic = MedidaCertaService.getUserExerciseAmount(context, week, true);
                            double userAnaerobic = MedidaCertaService.getUserExerciseAmount(context, week, false);
                            totalUserAerobic = totalUserAerobic + userAerobic;
                            totalUserAnaerobic = totalUserAnaerobic + userAnaerobic;
                            // The running sums are capped at the monthly goal after each week, so
                            // a surplus never lifts a month above 100%: with a goal of 40 and four
                            // weeks of 15, the total runs 15, 30, 40, 40.
                            totalUserAerobic = (totalUserAerobic > totalAerobic) ? totalAerobic : totalUserAerobic;
                            totalUserAnaerobic = (totalUserAnaerobic > totalAnaerobic) ? totalAnaerobic : totalUserAnaerobic;
                        }
                        percentAerobic = (totalUserAerobic / totalAerobic) * 100;
                        percentAnaerobic = (totalUserAnaerobic / totalAnaerobic) * 100;
                        // The cast binds before the division, so the sum is truncated and then
                        // integer-divided: 75.0 and 50.0 give 125 / 2 = 62.
                        percent = (int) (percentAerobic + percentAnaerobic) / 2;
                        percent = (percent > 100) ? 100 : percent;

                        // The last month closes the array and adds a null point carrying the mes0
                        // URL, which the click handler ignores.
                        if (i == (totalMeses - 1)) {
                            data = data + "{y: " + percent + ",url: 'medidacerta://mes" + (i + 1) + "'} ," + " {y: null ,url: 'medidacerta://mes0'}],";
                            namesToShow += " 'mes " + (i + 1) + "']";
                        } else {
                            data = data + "{y: " + percent + ",url: 'medidacerta://mes" + (i + 1) + "'}, ";
                            namesToShow += " 'mes " + (i + 1) + "', ";
                        }
                    }

                    // With no weeks, as in the weekly branch: a single zero point and one label.
                    if (maxWeek == 0) {
                        data = "data: [{y: 0,url: 'medidacerta://mes0'}], ";
                        namesToShow = "['mes 1']";
                    }

                    // Wraps the label list in the same JavaScript statement the template uses, so
                    // the placeholder is swapped for a complete declaration.
                    namesToShow = "var names = " + namesToShow + ";";
                    htmlReplace = StringUtils.replace(htmlTemp, "var names = [];", namesToShow);
                    htmlReplace = StringUtils.replace(htmlReplace, "data: [],", data);

                } else {
                    // Same layout as the monthly branch, but with one point per week and no
                    // summing; for maxWeek 2 the labels become ['', 'sem 1', 'sem 2'].
                    String data = "data: [{y: 0,url: 'medidacerta://sem0'}, ";
                    for (int i = 0; i < maxWeek; i++) {
                        double userAerobic = MedidaCertaService.getUserExerciseAmount(context, (i + 1), true);
                        double userAnaerobic = MedidaCertaService.getUserExerciseAmount(context, (i + 1), false);

                        // Each week's amount is capped at its weekly goal before the percentage,
                        // so neither half of the average exceeds 100.
                        userAerobic = (userAerobic > totalAerobic) ? totalAerobic : userAerobic;
                        userAnaerobic = (userAnaerobic > totalAnaerobic) ? totalAnaerobic : userAnaerobic;

                        percentAerobic = (userAerobic / totalAerobic) * 100;
                        percentAnaerobic = (userAnaerobic / totalAnaerobic) * 100;
                        percent = (int) (percentAerobic + percentAnaerobic) / 2;
                        percent = (percent > 100) ? 100 : percent;

                        if (i == (maxWeek - 1)) {
                            data = data + "{y: " + percent + ",url: 'medidacerta://sem" + (i + 1) + "'} ," + " {y: null ,url: 'medidacerta://sem0'}],";
                            namesToShow += " 'sem " + (i + 1) + "']";
                        } else {
                            data = data + "{y: " + percent + ",url: 'medidacerta://sem" + (i + 1) + "'}, ";
                            namesToShow += " 'sem " + (i + 1) + "', ";
                        }
                    }

                    // With maxWeek 0 the loop never runs and both strings stay unterminated, so
                    // they are replaced by a complete single-point array and one label.
                    if (maxWeek == 0) {
                        data = "data: [{y: 0,url: 'medidacerta://sem0'}], ";
                        namesToShow = "['sem 1']";
                    }

                    namesToShow = "var names = " + namesToShow + ";";
                    htmlReplace = StringUtils.replace(htmlTemp, "var names = [];", namesToShow);
                    htmlReplace = StringUtils.replace(htmlReplace, "data: [],", data);
                }

                htmlReplace = StringUtils.replace(htmlReplace, "height: 300", "height: " + height);
            }

            @Override
            public void updateView() {
                showView(R.id.progressBarMinhaEv);
                wvMinhaEvolucao.loadDataWithBaseURL("file:///android_asset", htmlReplace, "text/html", "UTF-8", null);
                wvMinhaEvolucao.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // Once the page has loaded, the WebView is shown and, 2000 ms later,
                        // grafico() is called and the progress bar hidden.
                        showView(view);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                wvMinhaEvolucao.loadUrl("javascript:grafico()");
                                goneView(R.id.progressBarMinhaEv);
                            }
                        }, 2000);
                    }

                    // Chart points other than the initial zero point open the detail screen
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {

                        // Skips sem0 and mes0, which mark the leading zero point and the trailing
                        // null point, so only real week or month points open the detail screen.
                        if ( ((url.contains("medidacerta://sem") && !url.contains("medidacerta://sem0"))
                                || (url.contains("medidacerta://mes") && !url.contains("medidacerta://mes0")))
                                ) {


                            Bundle bundle = new Bundle();
                            bundle.putString("url", url);
                            Intent intent = new Intent(getContext(), DetalhesGraficoActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                        // Returning true for every URL keeps the WebView from navigating on its
                        // own, including for the ignored points.
                        return true;
                    }
                });
            }
        };
    }
}
