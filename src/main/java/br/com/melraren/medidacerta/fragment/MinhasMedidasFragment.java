/*
 * Shows the current user's weight evolution as a chart drawn by JavaScript in a WebView, with a
 * weekly or monthly view chosen by two radio buttons. A task reads the HTML template
 * graficos/peso.html from assets. It builds a JavaScript point series and label array from the
 * user's start weight and the weights stored per week, and puts them into the template's
 * placeholders along with the measured container height. The field mostrarMeses holds the chosen
 * mode and is read by every reload. The chart first loads after the container's first layout, and
 * again on each resume or mode change, and tapping a point opens the measurement update screen
 * with that point's link.
 */
package br.com.melraren.medidacerta.fragment;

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
import br.com.melraren.medidacerta.activity.AtualizarMedidasActivity;
import br.com.melraren.medidacerta.activity.BaseActivity;
import br.com.melraren.medidacerta.domain.MedidaCertaService;
import br.com.melraren.medidacerta.domain.Pesos;
import br.com.melraren.medidacerta.domain.User;
import br.com.melraren.medidacerta.utils.Pref;
import br.com.melraren.medidacerta.utils.Utils;
import br.veltaren.task.BaseTask;
import br.veltaren.task.Task;
import br.veltaren.utils.AndroidUtils;
import br.veltaren.utils.StringUtils;

import com.comscore.analytics.comScore;

import java.util.List;

public class MinhasMedidasFragment extends BaseFragment {
    private static final String TAG = MinhasMedidasFragment.class.getSimpleName();

    private TextView tDataInicio;
    private TextView tDataUltimaAt;

    private View btnAtualizarMedidas;

    private LinearLayout lWebView;
    private WebView wvMinhaEvolucao;
    /**
     * Pixel height of the chart container, captured by the layout listener and passed to the
     * template in dip; until that listener runs it holds 0.
     */
    private int heightLWebView;

    private RadioButton rBtnMeses;
    private RadioButton rBtnSemanas;

    private User mUser;
    private String lastUpdate;

    private BaseActivity baseActivity;

    /**
     * Scratch state written by the loading task and the setGrafico helpers; data and sem
     * accumulate the JavaScript series and label strings across calls.
     */
    private int dayTreinamento;
    private int maxMonth;
    private int maxWeek;
    private String data;
    private String sem;
    private int lastPeso;
    /**
     * Chart mode: true for months, false for weeks (the default); set by the radio listener and
     * again inside the task.
     */
    private boolean mostrarMeses = false;

    /**
     * Week numbers that end the first and second months; the third month ends at week 12.
     */
    private static final int OITO = 8;
    private static final int QUATRO = 4;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Infla o layout
        View view = inflater.inflate(R.layout.fragment_minhas_medidas, null);

        btnAtualizarMedidas = view.findViewById(R.id.btnAtualizarMedidas);
        btnAtualizarMedidas.setOnClickListener(atualizaMinhasMedidas());

        wvMinhaEvolucao = (WebView) view.findViewById(R.id.wvMinhaEvolucao);
        wvMinhaEvolucao.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // JavaScript must stay enabled because the chart is drawn by calling grafico() in the
        // page.
        wvMinhaEvolucao.getSettings().setJavaScriptEnabled(true);
        wvMinhaEvolucao.getSettings().setUseWideViewPort(true);
        wvMinhaEvolucao.getSettings().setLoadWithOverviewMode(true);

        lWebView = (LinearLayout) view.findViewById(R.id.lWebView);

        rBtnMeses = (RadioButton) view.findViewById(R.id.rBtnMeses);
        rBtnMeses.setOnCheckedChangeListener(onCheckChangedRBtn());

        rBtnSemanas = (RadioButton) view.findViewById(R.id.rBtnSemanas);
        rBtnSemanas.setOnCheckedChangeListener(onCheckChangedRBtn());

        baseActivity = (BaseActivity) getActivity();
        // Reports this screen to the activity's tracker under the class's simple name.
        if(baseActivity != null) baseActivity.tracker(TAG);

        tDataInicio = (TextView) view.findViewById(R.id.tDataInicio);
        tDataUltimaAt = (TextView) view.findViewById(R.id.tDataUltimaAt);

        // The application's cached user is used when present; otherwise the user is loaded through
        // the service and stored back in the application.
        mUser = MedidaCertaApplication.getInstance().getCurrentUser();
        if (mUser == null) {
            mUser = MedidaCertaService.getUser(getContext());
            MedidaCertaApplication.getInstance().setUser(mUser);
        }
        // early data set VIEW
        tDataInicio.setText(mUser.getStartDate());
        ultimaData();

        // The container has no height until laid out, so the first chart load waits for the first
        // global layout; removing the listener makes it run once.
        ViewTreeObserver vto = lWebView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                lWebView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                heightLWebView = lWebView.getHeight();
                // Height get more late
                startTaskOffline(loadHtmlMinhasMed(mostrarMeses),R.id.progress);
            }
        });

        return view;
    }

    /**
     * Opens the update screen with no extras, unlike chart points, which pass their link as id.
     */
    private View.OnClickListener atualizaMinhasMedidas() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                show(getActivity(), AtualizarMedidasActivity.class, null);
            }
        };
    }

    private CompoundButton.OnCheckedChangeListener onCheckChangedRBtn() {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                // Only a call with isCheck true reloads the chart, so a button losing its check is
                // just recolored gray.
                if (isCheck) {
                    compoundButton.setTextColor(getResources().getColor(R.color.branco));
                } else {
                    compoundButton.setTextColor(getResources().getColor(R.color.cinza_placeholder));
                }
                if (compoundButton.getId() == R.id.rBtnMeses && isCheck) {
                    //Carrega grafico para exibir os meses
                    goneView(R.id.wvMinhaEvolucao);
                    mostrarMeses = true;
                    startTaskOffline(loadHtmlMinhasMed(mostrarMeses),R.id.progress);
                } else  if (compoundButton.getId() == R.id.rBtnSemanas && isCheck) {
                    //Carrega grafico para exibir as semanas
                    goneView(R.id.wvMinhaEvolucao);
                    mostrarMeses = false;
                    startTaskOffline(loadHtmlMinhasMed(mostrarMeses),R.id.progress);
                }
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // comScore's foreground state follows resume and pause, with the screen labelled by app
        // name and TAG.
        comScore.onEnterForeground();
        comScore.setLabel(this.getString(R.string.medida_certa_app), TAG);

        // Carrega a data da ultima atualizacao das medidas
        ultimaData();

        // Each resume rereads the last update date and rebuilds the chart in the current mode;
        // this call passes no progress view id.
        goneView(R.id.wvMinhaEvolucao);
        startTaskOffline(loadHtmlMinhasMed(mostrarMeses));
    }

    @Override
    public void onPause() {
        super.onPause();
        comScore.onExitForeground();
    }

    /**
     * Reads the last weight update date saved in preferences and shows it; used at creation and on
     * each resume.
     */
    private void ultimaData() {
        lastUpdate = Pref.getLastDatePeso(getContext());
        tDataUltimaAt.setText(lastUpdate);
    }

    /**
     * preExecute hides the WebView and shows the spinner, execute builds htmlReplace from the
     * template, and updateView loads it and wires the link handling.
     */
    private Task loadHtmlMinhasMed(final boolean meses) {
        return new BaseTask() {
            String htmlTemp;
            String htmlReplace;

            @Override
            public void preExecute() throws Exception {
                goneView(wvMinhaEvolucao);
                showView(R.id.progress);
                super.preExecute();
            }

            @Override
            public void execute() throws Exception {
                htmlTemp = Utils.getFileAssetsString(getContext(), "graficos/peso.html", "UTF-8");

                AndroidUtils.getHeightPixels(getContext());
                // The container height converted to dip later replaces the template's fixed
                // height: 300.
                String scrollHeight = (AndroidUtils.toDip(getContext(), heightLWebView)) + "";

                // maxMonth 3 or 2 gives that many month points; any other value, including 0,
                // shows one month.
                if(meses) {// true == month
                    mostrarMeses = true;
                    dayTreinamento = MedidaCertaService.getDayTreinamento(mUser.getStartDate());
                    maxMonth = MedidaCertaService.getMaxMonthPesos(getContext(), dayTreinamento);
                    if (maxMonth == 3) {
                        showMonth(3);
                    } else if (maxMonth == 2) {
                        showMonth(2);
                    } else {
                        showMonth(1);
                    }
                } else { // semanas
                    mostrarMeses = false;
                    dayTreinamento = MedidaCertaService.getDayTreinamento(mUser.getStartDate());
                    maxWeek = MedidaCertaService.getMaxWeekPesos(getContext(), dayTreinamento);
                    // The weekly series starts with the user's registered weight as a point whose
                    // link does nothing, under an empty label.
                    data = "data: [{y: " + mUser.getWeight() + ",url: 'medidacerta://donothing'}, ";
                    sem = "names = [''";
                    lastPeso = (int) mUser.getWeight();
                    // Each week's point is the last nonzero weight recorded that week; a week with
                    // only zeros or no records repeats the previous value. Example: start weight
                    // 80, week 1 weights [79, 0], week 2 [0] give points 80, 79, 79 labelled '',
                    // '1 sem ', '2 sem '.
                    for (int i = 0; i < maxWeek; i++) {
                        int validaPeso;
                        List<Pesos> pesos = MedidaCertaService.getPesosByWeek(getContext(), i + 1);

                        for (Pesos peso : pesos) {
                            validaPeso = peso.getPeso();
                            if (validaPeso == 0) {
                                validaPeso = lastPeso;
                            } else if (validaPeso != lastPeso) {
                                lastPeso = validaPeso;
                            }

                        }
                        // Only the final week closes both arrays, adding an extra null point to
                        // the data; each point links to goAtualizarMedidas followed by the 0-based
                        // week index.
                        if (i == maxWeek - 1) {
                            data += "{y: " + lastPeso + ",url: 'medidacerta://goAtualizarMedidas" + i + "'}, " + "{y: null ,url: 'medidacerta://donothing'}],";
                            sem += ", '" + (i + 1) + " sem '];";
                        } else {
                            data += "{y: " + lastPeso + ",url: 'medidacerta://goAtualizarMedidas" + i + "'} ,";
                            sem += ", '" + (i + 1) + " sem '";
                        }
                    }
                    // These literal placeholders are where the template receives the series and
                    // the labels.
                    htmlReplace = StringUtils.replace(htmlTemp, "data: [],", data);
                    htmlReplace = StringUtils.replace(htmlReplace, "names = [];", sem);
                }
                // Runs for both modes, after either branch has set htmlReplace.
                htmlReplace = StringUtils.replace(htmlReplace, "height: 300", "height: " + scrollHeight);
            }

            // Months are sampled at weeks 4, 8 and 12: earlier month ends go through setGrafico,
            // which leaves the array open, and the last through setGraficoFim, which closes it.
            // With qtdeMeses 2 the series is start weight, week-4 point, week-8 point, null.
            private void showMonth(int qtdeMeses) {
                sem = "names = ['',";

                data = "data: [{y: " + mUser.getWeight() + ",url: 'medidacerta://donothing'}";
                if (qtdeMeses == 3) {
                    sem += " '1 mes', '2 mes', '3 mes'];";
                    setGrafico(QUATRO);
                    setGrafico(OITO);
                    setGraficoFim(12);
                } else if (qtdeMeses == 2) {
                    sem += " '1 mes', '2 mes'];";
                    setGrafico(QUATRO);
                    setGraficoFim(OITO);
                } else {
                    sem += " '1 mes'];";
                    setGraficoFim(QUATRO);
                }
                htmlReplace = StringUtils.replace(htmlTemp, "names = [];", sem);
                htmlReplace = StringUtils.replace(htmlReplace, "data: [],", data);
            }

            @Override
            public void updateView() {
                showView(R.id.progress);
                // The asset base URL lets the template refer to other files under assets by
                // relative path.
                wvMinhaEvolucao.loadDataWithBaseURL("file:///android_asset", htmlReplace, "text/html", "UTF-8", null);
                wvMinhaEvolucao.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // The page is shown at once; grafico() is called two seconds later and
                        // only then is the spinner hidden.
                        showView(view);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                wvMinhaEvolucao.loadUrl("javascript:grafico()");
                                goneView(R.id.progress);
                            }
                        }, 2000);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Only goAtualizarMedidas links open the update screen, passing the full
                        // URL as extra id; returning true for every URL keeps the WebView from
                        // navigating itself.
                        if (url.contains("medidacerta://goAtualizarMedidas") && !url.contains("medidacerta://donothing")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("id", url);
                            Intent intent = new Intent(getContext(), AtualizarMedidasActivity.class);
                            // Inserir url
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                        return true;
                    }
                });

            }
        };
    }

    /**
     * Walks back from week count to the first week whose last weight is nonzero and appends it as
     * the final point, followed by a null point and the closing bracket. If it reaches week 0 with
     * no nonzero weight, the current user's registered weight is used instead.
     */
    private void setGraficoFim(int count) {
        dayTreinamento = MedidaCertaService.getDayTreinamento(mUser.getStartDate());
        maxWeek = MedidaCertaService.getMaxWeekPesos(getContext(), dayTreinamento);
        Pesos pesosFim = new Pesos();
        do {
            // count drops only when the week returned a list.
            List<Pesos> pesos = MedidaCertaService.getPesosByWeek(getContext(), count);
            if (pesos != null) {
                pesosFim = MedidaCertaService.getLastValueOfWeek(getContext(), pesos);
                count--;
            }
        } while (pesosFim.getPeso() == 0 && count > 0 && pesosFim != null);

        if (count == 0 && pesosFim.getPeso() == 0) {
            mUser = MedidaCertaApplication.getInstance().getCurrentUser();
            pesosFim.setPeso((int) mUser.getWeight());
        }
        // After the decrement, count is the 0-based index of the week whose value was used, as in
        // the weekly links. For example, starting at 4 with week 4 empty and week 3 at 79, count
        // ends at 2 and the URL suffix is 2.
        data += ", {y: " + pesosFim.getPeso() + ",url: 'medidacerta://goAtualizarMedidas" + count + "'}, " + "{y: null ,url: 'medidacerta://donothing'}],";
    }

    /**
     * Same backward search as setGraficoFim, for a month that is not the last, appending the point
     * without closing the array; here count drops on every pass. Example: count 8 with week 8's
     * last weight 78 appends y 78 linked to goAtualizarMedidas7.
     */
    private void setGrafico(int count) {
        dayTreinamento = MedidaCertaService.getDayTreinamento(mUser.getStartDate());
        maxWeek = MedidaCertaService.getMaxWeekPesos(getContext(), dayTreinamento);
        Pesos pesosMes = new Pesos();
        do {

            List<Pesos> pesos = MedidaCertaService.getPesosByWeek(getContext(), count);
            pesosMes = MedidaCertaService.getLastValueOfWeek(getContext(), pesos);
            count--;
        } while (pesosMes.getPeso() == 0 && count > 0 && pesosMes != null);

        // Reaching week 0 with only zero weights falls back to the current user's registered
        // weight.
        if (count == 0 && pesosMes.getPeso() == 0) {
            mUser = MedidaCertaApplication.getInstance().getCurrentUser();
            pesosMes.setPeso((int) mUser.getWeight());
        }
        data += ", {y: " + pesosMes.getPeso() + ",url: 'medidacerta://goAtualizarMedidas" + count + "'} ";
    }
}
