/*
 * Shows today's step count, distance, activity level and a progress bar, plus a WebView chart of
 * steps per hour. onCreate registers a local broadcast receiver whose updates rewrite only the
 * step and distance texts, and onDestroy unregisters it. onCreateView loads today's steps, calls
 * calcEstadoSte at once to set the level text and the shared color, then waits for layout before
 * sizing the bar and building the chart. That wait matters because calcBarra needs the bar's pixel
 * width and the chart task needs lWebView's pixel height, and calcBarra also reads the color set
 * earlier.
 */
package br.com.melraren.medidacerta.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.melraren.medidacerta.R;
import br.com.melraren.medidacerta.activity.BaseActivity;
import br.com.melraren.medidacerta.domain.MedidaCertaService;
import br.com.melraren.medidacerta.domain.Pedometro;
import br.com.melraren.medidacerta.domain.SingletonGoogle;
import br.com.melraren.medidacerta.utils.Utils;
import br.veltaren.task.BaseTask;
import br.veltaren.task.Task;
import br.veltaren.utils.AndroidUtils;
import br.veltaren.utils.StringUtils;

import com.comscore.analytics.comScore;

import java.util.List;

public class PedometroFragment extends BaseFragment {

    private static final String TAG = PedometroFragment.class.getSimpleName();

    public PedometroFragment() {
    }



    private BaseActivity baseActivity;
    private TextView tPassos, tDistancia, tEstado;
    private View fBarraEstado;
    private FrameLayout fBarraReferencia;
    private WebView wvPedometro;
    private LinearLayout lWebView;
    private int heightLWebView;
    /**
     * Shown as "-" until calcEstadoSte replaces it with a level label.
     */
    private String estadoCorporal = "-";
    /**
     * Stays 0 until calcEstadoSte sets it; calcBarra reads it, and calcEstadoSte always runs first
     * because calcBarra waits for a layout pass.
     */
    private int color = 0;

    BroadcastReceiver broadCastReceiver;

    /**
     * Step count that fills the whole reference bar; it is also where the "muito ativo" level
     * starts.
     */
    private static final int maxBarra = 12500;
    /**
     * Read once in onCreateView; broadcast updates change only the texts, not this value or the
     * bar.
     */
    private int steps;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both extras default to -1, which marks them as absent, so one broadcast may carry steps,
        // distance or both.
        broadCastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int numPassos = intent.getIntExtra(SingletonGoogle.TAG_PASSOS, -1);
                double distancia = intent.getDoubleExtra(SingletonGoogle.TAG_DISTANCIA, -1);
                if (numPassos != -1) {
                    atualizaPedometro(numPassos);
                }

                if (distancia != -1) {
                    atualizaDistancia(distancia);
                }
            }
        };
        // Registra mensagens que serão recebidas.
        LocalBroadcastManager.getInstance(getContext()).
                registerReceiver(broadCastReceiver, new IntentFilter(SingletonGoogle.BROADCAST_PEDOMETRO));

        setHasOptionsMenu(true);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen to analytics while it is in the foreground; onPause ends that.
        comScore.onEnterForeground();
        comScore.setLabel(getString(R.string.medida_certa_app), TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        comScore.onExitForeground();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registered in onCreate, so it stops with the fragment.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadCastReceiver);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_pedometro, container, false);

        tPassos = (TextView) v.findViewById(R.id.tStepsFrag);
        tDistancia = (TextView) v.findViewById(R.id.tDistanceFrag);
        tEstado = (TextView) v.findViewById(R.id.tStateUser);
        fBarraReferencia = (FrameLayout) v.findViewById(R.id.barraReferenciaPedometro);
        fBarraEstado = v.findViewById(R.id.barraEstadoPedometro);
        lWebView = (LinearLayout) v.findViewById(R.id.lWebView);
        wvPedometro = (WebView) v.findViewById(R.id.wvPedometro);
        // Skipping the cache rebuilds the chart page from the HTML given on each load; JavaScript
        // is needed for the later grafico() call, and the wide-viewport and overview settings fit
        // the page to the view's width.
        wvPedometro.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wvPedometro.getSettings().setJavaScriptEnabled(true);
        wvPedometro.getSettings().setUseWideViewPort(true);
        wvPedometro.getSettings().setLoadWithOverviewMode(true);

        goneView(R.id.buttonTodosOsPassos);

        this.baseActivity = ((BaseActivity) getActivity());

        // The host activity's tracker is called only when the fragment is attached.
        if (this.baseActivity != null) {
            this.baseActivity.tracker(TAG);
        }

        String dataFind = MedidaCertaService.getDataAtual();
        steps = MedidaCertaService.getSteps(getContext(), dataFind);

        // Zero steps or zero distance leave the layout's default text in place.
        if (steps > 0) {
            tPassos.setText(steps+"");
        }

        double distancia = MedidaCertaService.calculaDistancia(steps, getContext());

        if (distancia > 0.00) {
            tDistancia.setText(distancia + "");
        }

        //Eu altero o tamanho da barra no onGlobalLayout(){}, pois antes do layout estar pronto o getWidth retornaria 0
        ViewTreeObserver vto = fBarraReferencia.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener makes the bar run only once; calcBarra adds to the current
                // width, so each extra layout pass would make the bar longer.
                fBarraReferencia.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                calcBarra(steps, fBarraReferencia, fBarraEstado);
            }
        });

        ViewTreeObserver vto2 = lWebView.getViewTreeObserver();
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                lWebView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // The height is saved in pixels before the task starts, because execute converts
                // it to dip for the chart.
                heightLWebView = lWebView.getHeight();

                startTaskOffline(loadHtmlPedometro(), R.id.progressBarPedometro);
            }
        });
        // Runs before either layout listener, so the color is ready when calcBarra uses it.
        calcEstadoSte(steps, tEstado, tPassos);

        return v;
    }



    /**
     * Maps steps to a level and color: 0–7500 sedentario/amarelo, 7501–9999 pouco_ativo/azul,
     * 10000–12499 ativo/verde, 12500 and up muito_ativo/verde. For example, 8200 steps gives
     * pouco_ativo in blue. If either view is null, nothing changes.
     */
    public void calcEstadoSte(int steps, TextView  txtEstadoCorporal, TextView txtContadorPassos){
        if ((txtEstadoCorporal != null) && (txtContadorPassos != null)) {
            if (steps <= 7500) {
                estadoCorporal = getString(R.string.sedentario);
                color = getResources().getColor(R.color.amarelo);
            } else if (steps >= 7501 && steps <= 9999) {
                estadoCorporal = getString(R.string.pouco_ativo);
                color = getResources().getColor(R.color.azul);
            } else if (steps >= 10000 && steps <= 12499) {
                estadoCorporal = getString(R.string.ativo);
                color = getResources().getColor(R.color.verde);
            } else if (steps >= 12500) {
                estadoCorporal = getString(R.string.muito_ativo);
                color = getResources().getColor(R.color.verde);
            }
            txtEstadoCorporal.setText(estadoCorporal);
            txtEstadoCorporal.setTextColor(color);
            txtContadorPassos.setTextColor(color);
        }
    }

    /**
     * Builds the chart page in three steps: preExecute hides the WebView and shows the progress
     * bar, execute fills the asset template with today's hourly steps and the box height, and
     * updateView loads the result.
     */
    private Task loadHtmlPedometro() {
        return new BaseTask() {
            String htmlTemp;
            String htmlReplace;
            public void preExecute() throws Exception {
                goneView(wvPedometro);
                showView(R.id.progressBarPedometro);
                super.preExecute();
            }

            @Override
            public void execute() throws Exception {
                htmlTemp = Utils.getFileAssetsString(getContext(), "graficos/pedometro.html", "UTF-8");

                String data = "data: [";
                List<Pedometro> listPedometer = MedidaCertaService.getAllPedometer(getContext(), MedidaCertaService.getDataAtual());

                // One slot for each hour of the day, so getHour must be 0–23; if two records share
                // an hour, the last one is kept.
                String[] stepsToUpdate = new String[24];
                for (Pedometro p : listPedometer) {
                        stepsToUpdate[p.getHour()] = String.valueOf(p.getSteps());
                }

                // Builds "data: [..]" with 24 values and 0 for hours without a record. For
                // example, with only hour 8 at 500 steps you get eight "0, " entries, then "500,
                // ", then zeros, ending in "0]".
                for (int i = 0;i< stepsToUpdate.length; i++) {
                    if (i != stepsToUpdate.length - 1) {
                            if (stepsToUpdate[i] == null || stepsToUpdate[i] == "") {
                                data += "0, ";
                            } else {
                                data += stepsToUpdate[i] + ", ";
                            }
                    } else {
                        if (stepsToUpdate[i] == null || stepsToUpdate[i] == "") {
                            data += "0" + "]";
                        } else {
                            data += stepsToUpdate[i] + "]";
                        }
                        break;
                    }
                }

                AndroidUtils.getHeightPixels(getContext());
                // The pixel height is converted to dip for the chart's height setting.
                String h = ""+ AndroidUtils.toDip(getContext(), heightLWebView);

                // Each replacement works only if the template contains the exact text "data: []"
                // or "height: 300"; otherwise that part of the template is left as it is.
                htmlReplace  = StringUtils.replace(htmlTemp, "data: []", data);
                htmlReplace  = StringUtils.replace(htmlReplace, "height: 300", "height: "+h);
            }

            public void updateView() {
                showView(R.id.progressBarPedometro);
                // The asset base URL lets relative paths in the page resolve inside the app's
                // assets folder.
                wvPedometro.loadDataWithBaseURL("file:///android_asset", htmlReplace, "text/html", "UTF-8", null);

                wvPedometro.setWebViewClient(new WebViewClient() {

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        showView(view);
                        // Two seconds after the page finishes, grafico() is called to draw the
                        // chart, and the progress bar is hidden.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                wvPedometro.loadUrl("javascript:grafico()");
                                goneView(R.id.progressBarPedometro);
                            }
                        }, 2000);

                    }
                });
            }
        };
    }

    /**
     * Uses integer percentages. For example, 6250 steps gives 6250*100/12500 = 50%; with a 400 px
     * reference bar that adds 200 px to the state bar's width. Fewer than 125 steps rounds down to
     * 0% and adds no width.
     */
    private void calcBarra(int steps, FrameLayout fBarraReferencia, View fBarraEstado) {
        //cálculo para saber qual a porcentagem de passos andada pelo usuário
        int pctPassos = (steps*100)/maxBarra;
        //Largura em pixeis da barra de referência
        int widthBarraRefencia = fBarraReferencia.getWidth();
        //Calcula a largura que a barra de estado deve ter durante a progressão
        int barraEstadoWidth = (widthBarraRefencia*pctPassos)/100;
        //Recupera os Params na view da barra de estado, e altera a largura para a recém calculada
        ViewGroup.LayoutParams params= fBarraEstado.getLayoutParams();
        params.width += barraEstadoWidth;
        fBarraEstado.setLayoutParams(params);

        fBarraEstado.setBackgroundColor(color);
        tDistancia.setTextColor(color);
    }


    /**
     * Only the text changes; the color, level label and bar keep the values computed in
     * onCreateView.
     */
    private void atualizaPedometro(int numPassos) {
        tPassos.setText("" + numPassos);
    }

    private void atualizaDistancia(double distancia) {
        tDistancia.setText(String.valueOf(distancia)) ;
    }

}
