package br.com.melraren.medidacerta.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import br.com.melraren.medidacerta.R;
import br.veltaren.task.BaseTask;
import br.veltaren.utils.AndroidUtils;
import br.veltaren.utils.BrowserUtils;

import com.comscore.analytics.comScore;

import java.sql.Timestamp;

/**
 * Activity Splash.
 * Exibe uma tela de Splash e inicia a StartActivity
 */
public class SplashActivity extends BaseActivity {

    private static final String TAG = SplashActivity.class.getSimpleName();
    /**
     * Holds the timeout runnable; Back, touches on the ad and a pause clear all its callbacks, so
     * the timeout does not also open StartActivity.
     */
    private final Handler mhHandler = new Handler();

    private WebView webView;
    /**
     * Splash duration in milliseconds, counted from each onResume.
     */
    private final long TIMEOUT_SPLASH = 3000; /* Tempo de Timeout */
    private boolean running;

    /**
     * The URL is prefix + size + P1 + timestamp + P2; P1 ends in an encoded "[" and P2 starts with
     * an encoded "]", so the timestamp sits between brackets.
     */
    public final static String URL_SPLASH_2016 = "http://pubads.g.doubleclick.net/gampad/adx?iu=/NETWORK_CODE/tvg_G1/Fantastico/App&sz=";
    public final static String URL_SPLASH_2016_CONTINUACAO_P1 = "&t=tvg_pgStr%3Dg1/fantastico/quadros/medida%20certa%26tvg_cma%3Dg1,fantastico,quadros,medida%20certa&c=%5b";
    public final static String URL_SPLASH_2016_CONTINUACAO_P2 = "%5d&m=text/html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_webview);
        getSupportActionBar().hide();
        tracker(TAG);

        webView = (WebView) findViewById(R.id.webView);

        running = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        comScore.onEnterForeground();
        comScore.setLabel(getString(R.string.medida_certa_app), TAG);

        // Pega a URL do Splash
        String url = getUrlSplash();

        //Inicia a próxima tela quando encerrar o Timeout
        mhHandler.postDelayed(nextScreen(), TIMEOUT_SPLASH);

        // Without network the ad page is not loaded and StartActivity opens at once.
        if(AndroidUtils.isNetworkAvailable(getContext())){
            // Inicia a task que exibe a URL
            startTask(TaskSplash(url), false);
        }else{
            // Sem Internet
            nextPage(StartActivity.class);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        comScore.onExitForeground();
        // onResume posts the timeout again.
        mhHandler.removeCallbacksAndMessages(null);
    }

    // Runnable que ativa a próxima tela quando o Timeout é atingido
    private Runnable nextScreen() {
        return new Runnable() {
            @Override
            public void run() {
                // Runs when the timeout expires: closes the splash, opens StartActivity and
                // cancels the splash task, unless nextPage already left the splash.
                if (!running) {
                    return;
                }
                SplashActivity.this.finish();
                // Abre a tela de Start
                nextPage(StartActivity.class);
                cancelTasks();
            }
        };
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Se clicar em Voltar cancela o Splash
        finish();
        // Removes every pending callback, including the timeout, so StartActivity does not open
        // after the user has left.
        mhHandler.removeCallbacksAndMessages(null);
        cancelTasks();
    }

    // Monta a URL do splash
    private String getUrlSplash() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Data e hora atuais, com espaços trocados por hífen
        Timestamp time= new Timestamp(System.currentTimeMillis());
        String data = String.valueOf(time);
        // Timestamp text looks like "yyyy-mm-dd hh:mm:ss.f"; replacing the space gives
        // "yyyy-mm-dd-hh:mm:ss.f", so the URL contains no space.
        data = data.replace(" ", "-");

        // Monta a URL
        String url = URL_SPLASH_2016 + "640x1136" + URL_SPLASH_2016_CONTINUACAO_P1 + data + URL_SPLASH_2016_CONTINUACAO_P2;
        Log.d(TAG, "URL: " + url);
        return url;
    }

    private BaseTask TaskSplash(final String url) {

        return new BaseTask() {

            // Nothing runs in the background; only updateView acts, loading the URL into the
            // WebView.
            @Override
            public void execute() throws Exception {
                // Não está fazendo download, somente exibindo a url
            }

            @Override
            public void updateView() {

                webView.loadUrl(url);
                webView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // The first touch action opens the ad in the browser and stops the timeout;
                        // the listener then goes, so the rest of the tap opens nothing more (the
                        // next onResume sets it again). Returning false passes the event on to the
                        // WebView.
                        v.setOnTouchListener(null);
                        switch (event.getAction()){
                            case MotionEvent.ACTION_DOWN:
                                // Abre a URL no navegador ao tocar
                                BrowserUtils.openUrl(getContext(),url);
                                mhHandler.removeCallbacksAndMessages(null);
                                cancelTasks();
                                break;
                            case MotionEvent.ACTION_UP:
                                BrowserUtils.openUrl(getContext(), url);
                                mhHandler.removeCallbacksAndMessages(null);
                                cancelTasks();
                                break;
                            default:
                                BrowserUtils.openUrl(getContext(), url);
                                mhHandler.removeCallbacksAndMessages(null);
                                cancelTasks();
                        }
                        return false;
                    }
                });
            }
        };

    }

    /**
     * Finishing the splash removes it from the back stack, so Back from the next screen does not
     * return here.
     */
    private void nextPage(Class<? extends Activity> nextActivity) {
        running = false;
        finish();
        show(nextActivity);
    }

}
