/*
 * Runs the app's main screen: four action-bar tabs, a Google Fit client that feeds a background
 * pedometer service, and text views that show the step and distance values that service
 * broadcasts. onCreate builds the client once. Each onResume registers the local receivers and the
 * connection-monitor delegate, and posts a delayed connect; onPause undoes the registrations, and
 * onDestroy disconnects and stops the service. When the client connects, it is stored in
 * SingletonGoogle, a step-history read starts, and PedometroService is started once per connection
 * cycle, guarded by hasAlreadyInitiate. The user preference PREFS_PEDOMETRO_ON decides whether any
 * connection is made.
 */
package br.com.melraren.medidacerta.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Menu;
import android.widget.TextView;
import android.widget.Toast;

import br.com.melraren.medidacerta.MedidaCerta;
import br.com.melraren.medidacerta.MedidaCertaApplication;
import br.com.melraren.medidacerta.R;
import br.com.melraren.medidacerta.adapter.AdapterVpCalculadora;
import br.com.melraren.medidacerta.domain.MedidaCertaService;
import br.com.melraren.medidacerta.domain.PedometroService;
import br.com.melraren.medidacerta.domain.SingletonGoogle;
import br.com.melraren.medidacerta.domain.User;
import br.com.melraren.medidacerta.fragment.AlarmesFragmentV2;
import br.com.melraren.medidacerta.fragment.CalculadoraFragment;
import br.com.melraren.medidacerta.fragment.MaisFragment;
import br.com.melraren.medidacerta.fragment.MeuFisicoFragment;
import br.com.melraren.medidacerta.listener.TabListener;
import br.com.melraren.medidacerta.receiver.ConnectionMonitorReceiver;
import br.com.melraren.medidacerta.utils.Pref;
import br.veltaren.task.BaseTask;
import br.veltaren.task.Task;
import br.veltaren.utils.AndroidUtils;
import br.veltaren.utils.ColorUtils;
import br.veltaren.utils.NotificationUtil;

import com.comscore.analytics.comScore;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResult;
import com.viewpagerindicator.CirclePageIndicator;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MainActivity extends BaseActivity implements
        SingletonGoogle.DeactivatePedometer, TabListener.DelegateHideTabListener, ConnectionMonitorReceiver.ConnectionMonitorReceiverDelegate {
    public static final String REALIZA_CONSULTA = "realizaConsulta";
    public static final String REALIZA_CONSULTA_MAIS = "realizaConsultaMais";

    /**
     * Simple class name, used as the log tag and as the screen label passed to tracker and
     * comScore.
     */
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Built once in buildFitnessClient and shared with SingletonGoogle on connect; readRequestData
     * reassigns it from the singleton, which onConnected has just set to this same client.
     */
    private GoogleApiClient mClient = null;
    /**
     * Bundle key that carries authInProgress across activity recreation, so a recreated activity
     * does not launch a second resolution screen while one is still open.
     */
    private static final String AUTH_PENDING = "auth_state_pending";
    private boolean authInProgress = false;
    /**
     * True once PedometroService was started from onConnected; reset when the Fit service
     * disconnects or the pedometer is switched off, so the next successful connection starts the
     * service again.
     */
    private boolean hasAlreadyInitiate = false;
    /**
     * Tracks whether this activity has started the service; deactivatePedometer(true) checks it so
     * the service is started only once until a deactivation clears it.
     */
    private boolean alreadyActivated = false;

    private TextView txtDistan;
    private TextView txtPed;
    private ViewPager viewPager;
    private CirclePageIndicator pageView;
    private boolean firstTimeLoginGoogle = false;
    /**
     * Lets hasConnection skip its reconnect on the first callback, since onResume already
     * schedules a connection.
     */
    private boolean firstTimeHasConnection = true;
    /**
     * Request code for the Google resolution screen; onActivityResult acts only on results
     * carrying it.
     */
    private static final int REQUEST_OAUTH = 1;
    private static final String DATE_FORMAT = "dd/MM/yyyy";

    /**
     * Each extra defaults to -1, which is treated as absent, so a broadcast may update steps,
     * distance or both; an intent carrying only steps 1200 updates the step counter and leaves the
     * distance untouched.
     */
    BroadcastReceiver receiverPassos = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int numPassos = intent.getIntExtra(SingletonGoogle.TAG_PASSOS, -1);
            double distancia = intent.getDoubleExtra(SingletonGoogle.TAG_DISTANCIA, -1);

            if (numPassos != -1)
                atualizaPedometro(numPassos);

            if (distancia != -1)
                atualizaDistancia(distancia);
        }
    };

    /**
     * Its delegate is set in onResume and cleared in onPause, so connectivity callbacks reach this
     * activity only while it is in the foreground.
     */
    public final ConnectionMonitorReceiver mConnectionReceiver = new ConnectionMonitorReceiver();

    /**
     * Triggered by the ACTION_CHECK_PEDOMETRO local broadcast; re-reads the pedometer preference
     * and connects or disconnects accordingly.
     */
    private BroadcastReceiver receiverCheckTabMaisPedometroAtivado = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            MainActivity.this.tooglePedometro();
        }
    };

    /**
     * Once set, onConnectionFailed only logs; the first failure in this activity instance is the
     * only one that shows a toast or starts resolution.
     */
    private boolean jaMostrouAlertaGoogleFitOff = false;
    private boolean jaMostrouAlertaGoogleFitSemInternet = false;
    /**
     * Kept so onResume can tell whether the end-of-training dialog is already on screen and avoid
     * stacking a second one.
     */
    private AlertDialog dialogFimTreino;
    /**
     * Created while the activity is constructed, so it posts to the main thread; it carries the
     * delayed connect, and onDestroy clears it.
     */
    private final Handler handlerConexao = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        setUpTabs();

        // Setando o listener para ser notificado qdo o usuario desligar o pedometro no dialog de notificacao
        SingletonGoogle.getInstance().setDeactivatePedometer(this);

        getSupportActionBar().setTitle(getString(R.string.medida_certa));

        // Restores the pending-resolution flag saved in onSaveInstanceState; on a fresh start it
        // stays false.
        if (savedInstanceState != null) {
            authInProgress = savedInstanceState.getBoolean(AUTH_PENDING);
        }

        // On the first launch the pedometer explanation dialog is shown and the preference is
        // cleared, so later launches skip it.
        if (Pref.getfirstTime(getBaseContext(), "first")) {
            showDialogAlert();
            firstTimeLoginGoogle = true;
            Pref.setfirstTime(getBaseContext(), "first", false);
        } else {
            firstTimeLoginGoogle = false;
        }

        // Runs right after showDialogAlert, so mClient exists by the time the user can press that
        // dialog's OK button, which calls mClient directly.
        buildFitnessClient();
    }

    /**
     * Formats the current time in the default time zone as hours, minutes and seconds, e.g.
     * "14:05:09".
     */
    private String pegaHoraAtual()
    {
        Calendar cal = Calendar.getInstance();
        cal.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        return sdf.format(cal.getTime());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Disconnects only a client that is connected; a null or idle client is left alone.
     */
    private void stopGoogleFit() {
        if (mClient != null && mClient.isConnected()) {
            mClient.disconnect();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        comScore.onExitForeground();

        // Clearing the delegate stops hasConnection and the other callbacks from reaching a paused
        // activity; the receivers below are unregistered to mirror their registration in onResume.
        mConnectionReceiver.setDelegate(getContext(), null);

        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverPassos);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverCheckTabMaisPedometroAtivado);
    }

    @Override
    protected void onResume() {
        super.onResume();

        tracker(TAG);

        comScore.onEnterForeground();
        comScore.setLabel(getString(R.string.medida_certa_app), TAG);

        // The current user is written back to the application, and the days elapsed since the
        // user's start date decide whether the training period has ended.
        User user = MedidaCertaApplication.getInstance().getCurrentUser();
        if (user != null) {
            MedidaCertaApplication.getInstance().setUser(user);
            int daystreinamento = MedidaCertaService.getDayTreinamento(user.getStartDate());
            // Once the training passes 90 days (91 or more), the end-of-training dialog appears on
            // every resume, unless it is still showing, until the user restarts.
            if (daystreinamento > 90 && (dialogFimTreino == null || !dialogFimTreino.isShowing())) {
                alertDialogFimTreino(getActivity(), R.string.parabens_voce_completou, R.string.reiniciar);
            }
        }

        // Reports UX inactivity to comScore on a new background thread, started on every resume.
        threadParaComScore();

        // Clears all of the app's notifications whenever the main screen comes to the foreground.
        NotificationUtil.cancellAll(this);

        mConnectionReceiver.setDelegate(getContext(), this);

        // Broadcast ativo qdo os passos são calculados
        LocalBroadcastManager.getInstance(this).registerReceiver(
                receiverPassos,
                new IntentFilter(SingletonGoogle.BROADCAST_PEDOMETRO));

        // Broadcast ativo qdo eh solicitado para checar pedometro
        LocalBroadcastManager.getInstance(this).registerReceiver(
                receiverCheckTabMaisPedometroAtivado,
                new IntentFilter("br.com.melraren.medidacerta.ACTION_CHECK_PEDOMETRO"));

        // Connection starts 2000 ms after each resume; onDestroy drops one still due.
        // connectGoogleFit checks the client state, so repeated resumes do not call connect twice.
        handlerConexao.postDelayed(new Runnable() {
            @Override
            public void run() {
                connectGoogleFit();
            }
        }, 2000);
    }

    private void threadParaComScore() {
        new Thread(new Runnable() {
            public void run() {
                comScore.onUxInactive();
            }
        }).start();
    }

    /**
     * False both when the client was never built and when it is built but not connected.
     */
    private boolean isGoogleFitConnected() {
        return mClient != null && mClient.isConnected();
    }

    /**
     * Has three outcomes. With the preference off, it only gives feedback on development devices.
     * With an idle client and no network, it sets the no-internet flag and does not connect. With
     * an idle client and a network, it calls connect, and the result arrives in the callbacks from
     * buildFitnessClient. A client that is already connecting or connected is left as it is.
     */
    private void connectGoogleFit() {
        boolean pedometroOn = Pref.getBoolean(getContext(), MedidaCerta.PREFS_PEDOMETRO_ON);

        if (!pedometroOn) {
            if (AndroidUtils.isDevelopmentDevice(getContext())) {
                setDebugPedometroColor(ColorUtils.getColor(getContext(), R.color.vermelho));
                toast("Pedometro check off, nao liga pedometro");
            }
        } else if (mClient != null && !mClient.isConnecting() && !mClient.isConnected()) {
            if (!AndroidUtils.isNetworkAvailable(getContext())) {
                if (!jaMostrouAlertaGoogleFitSemInternet) {
                    jaMostrouAlertaGoogleFitSemInternet = true;
                }
            } else  {
                toastDev("Connecting GoogleFit... ");
                if (AndroidUtils.isDevelopmentDevice(getContext())) {
                    setDebugPedometroColor(ColorUtils.getColor(getContext(), R.color.amarelo));
                }
                mClient.connect();
            }
        }
    }

    /**
     * The null check means the client and its callbacks are created once per activity instance; it
     * asks for the Fitness API with the activity read and read-write scopes.
     */
    private void buildFitnessClient() {
        // Create the Google API Client
        if (mClient == null) {
            mClient = new GoogleApiClient.Builder(getActivity())
                    .addApi(Fitness.API)
                    .addScope(Fitness.SCOPE_ACTIVITY_READ)
                    .addScope(Fitness.SCOPE_ACTIVITY_READ_WRITE)
                    .addConnectionCallbacks(
                            new GoogleApiClient.ConnectionCallbacks() {
                                @Override
                                public void onConnected(Bundle bundle) {
                                    // Checks the client again before using it, since the shared
                                    // client can be disconnected elsewhere, for example by
                                    // tooglePedometro.
                                    boolean connected = mClient.isConnected();
                                    toastDev("onConnected: " + connected);
                                    if (connected) {
                                        try {
                                            setGoogleFitOn(true);
                                            // The singleton must hold the client before the
                                            // history task runs, because readRequestData reads it
                                            // from there.
                                            SingletonGoogle.getInstance().setmClient(mClient);
                                            startTask(getStepsHistory());

                                            // A reconnect after a network loss keeps this flag, so
                                            // the service is not started twice; only a
                                            // service-disconnected suspension or switching the
                                            // pedometer off lets it start again.
                                            if (!hasAlreadyInitiate) {
                                                startService(getPedometroServiceIntent());
                                                alreadyActivated = true;
                                                // The singleton is given the same service intent
                                                // used to start the service, and is marked active so
                                                // other code sees the pedometer running.
                                                SingletonGoogle.getInstance().setIt(getPedometroServiceIntent());
                                                SingletonGoogle.getInstance().setServiceActiveted(true);
                                                hasAlreadyInitiate = true;
                                            }
                                        } catch (Exception ex) {
                                            Log.d(TAG, ex.getMessage(), ex);
                                        }
                                    }
                                }

                                @Override
                                public void onConnectionSuspended(int cause) {
                                    toastDev("onConnectionSuspended: " + cause);
                                    try {
                                        // A network-lost suspension only logs and keeps the
                                        // service state; a service-disconnected suspension clears
                                        // hasAlreadyInitiate, so the next onConnected restarts
                                        // PedometroService.
                                        if (cause == GoogleApiClient.ConnectionCallbacks.CAUSE_NETWORK_LOST) {
                                            Log.i(TAG, "Connection lost.  Cause: Network Lost.");
                                        } else if (cause == GoogleApiClient.ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED) {
                                            Log.i(TAG, "Connection lost.  Reason: Service Disconnected");
                                            hasAlreadyInitiate = false;
                                        }
                                    } catch (Exception ex) {
                                        Log.d(TAG, ex.getMessage(), ex);
                                    }
                                }
                            }
                    )
                    .addOnConnectionFailedListener(
                            new GoogleApiClient.OnConnectionFailedListener() {
                                // Called whenever the API client fails to connect.
                                @Override
                                public void onConnectionFailed(ConnectionResult result) {
                                    Log.e("tag", "Connection failed. Cause: " + result.toString());
                                    toastDev("onConnectionFailed");

                                    if (!jaMostrouAlertaGoogleFitOff) {
                                        jaMostrouAlertaGoogleFitOff = true;

                                        // Skips user-facing feedback while the activity is
                                        // finishing, since a toast or resolution screen would then
                                        // outlive the screen.
                                        if (!isFinishing()) {
                                            try {
                                                // Without a resolution the user gets a toast saying
                                                // the pedometer will not work properly. With one,
                                                // the Google resolution screen opens and its outcome
                                                // returns through onActivityResult with
                                                // REQUEST_OAUTH.
                                                if (!result.hasResolution()) {
                                                    toast("Não foi possível se conectar aos serviços do Google.\n" +
                                                              "A funcionalidade do pedômetro não vai funcionar corretamente.");
                                                } else {
                                                    // The failure has a resolution. Resolve it.
                                                    if (!authInProgress) {
                                                        try {
                                                            Log.i("tag", "Attempting to resolve failed connection");
                                                            // Set before starting resolution so another failure
                                                            // arriving meanwhile does not open a second screen;
                                                            // onActivityResult clears it.
                                                            authInProgress = true;
                                                            result.startResolutionForResult(getActivity(), REQUEST_OAUTH);
                                                        } catch (IntentSender.SendIntentException e) {
                                                            Log.e("tag", "Exception while starting resolution activity", e);
                                                        }
                                                    }
                                                }
                                            } catch (Exception ex) {
                                                Log.d(TAG, ex.getMessage(), ex);
                                            }
                                        }
                                    }
                                }
                            }
                    )
                    .build();
        }
    }


    /**
     * Asks Fit history for step-count deltas aggregated into one-day buckets over the last seven
     * days; the callback only logs the results.
     */
    private void readRequestData() {
        // 7 × 24 × 60 × 60 = 604,800, times 1000L gives 604,800,000 ms; the L on the last factor
        // makes the product a long.
        long WEEK_IN_MS = 7 * 24 * 60 * 60 * 1000L;

        Date now = new Date();
        long endTime = now.getTime();
        long startTime = endTime - WEEK_IN_MS;

        DataReadRequest readRequest = new DataReadRequest.Builder()
                .aggregate(DataType.TYPE_STEP_COUNT_DELTA, DataType.AGGREGATE_STEP_COUNT_DELTA)
                .bucketByTime(1, TimeUnit.DAYS)
                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                .build();

        mClient = SingletonGoogle.getInstance().getmClient();

        // With no shared client the read is skipped silently and nothing is logged.
        if(mClient != null) {
            PendingResult<DataReadResult> pendingResult =
                    Fitness.HistoryApi.readData(mClient, readRequest);

            pendingResult.setResultCallback(new ResultCallback<DataReadResult>() {
                @Override
                public void onResult(DataReadResult readDataReadResult) {
                    // An empty bucket list produces no output; otherwise every data set in every
                    // bucket is passed to processDataSet.
                    if (readDataReadResult.getBuckets().size() > 0) {
                        for (Bucket bucket : readDataReadResult.getBuckets()) {
                            List<DataSet> dataSets = bucket.getDataSets();
                            for (DataSet dataSet : dataSets) {
                                processDataSet(dataSet);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Logs each data point's type, start and end dates as day/month/year, and every field value;
     * nothing is stored or shown on screen.
     */
    private void processDataSet(DataSet dataSet) {

        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
        for (DataPoint dp : dataSet.getDataPoints()) {
            Log.i(TAG, "Data point:");
            Log.i(TAG, "\tType: " + dp.getDataType().getName());
            Log.i(TAG, "\tStart: " + dateFormat.format(dp.getStartTime(TimeUnit.MILLISECONDS)));
            Log.i(TAG, "\tEnd: " + dateFormat.format(dp.getEndTime(TimeUnit.MILLISECONDS)));
            for (Field field : dp.getDataType().getFields()) {
                Log.i(TAG, "\tField: " + field.getName() +
                        " Value: " + dp.getValue(field));
            }
        }
    }

    /**
     * PendingResult.await blocks until the subscription answers, so this must run off the main
     * thread, as it does inside the task's execute.
     */
    private void invokeFitnessAPIs(){
        // Subscribe to activity samples through the Recording API and wait for the result.
        PendingResult<Status> pendingResult =
                Fitness.RecordingApi.subscribe(mClient, DataType.TYPE_ACTIVITY_SAMPLE);
        Status st = pendingResult.await();
        if (st.isSuccess()) {
            Log.d(TAG, "Successfully subscribed!");
        } else {
            Log.d(TAG, "There was a problem subscribing.");
        }
    }

    /**
     * The task subscribes to activity samples first, then starts the history read; updateView does
     * nothing, because results only go to the log.
     */
    private  Task getStepsHistory() {

        return new BaseTask() {

            @Override
            public void execute() throws Exception {
                invokeFitnessAPIs();
                readRequestData();
            }

            @Override
            public void updateView() {

            }
        };
    }

    /**
     * OK connects the client only when it is neither connecting nor connected; Cancel just closes
     * the dialog, leaving the connection to the delayed connect in onResume.
     */
    private void showDialogAlert(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.pedometro));
        builder.setMessage(getString(R.string.alerta_pedometro));

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if(!mClient.isConnecting() && !mClient.isConnected()) {
                    Log.i(TAG, "Connecting...");
                    mClient.connect();
                }
            }
        });

        builder.setNegativeButton(getString(R.string.cancelar), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });


        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Adds four tabs in this order: summary, alerts, calculator, more. Every listener takes this
     * activity as delegate so it can call hideTab. Only the first two fragments get tags; the
     * summary fragment's tag is the one setDebugPedometroColor looks up.
     */
    private void setUpTabs(){
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.setDisplayShowTitleEnabled(true);

        ActionBar.Tab tabResumo = actionBar.newTab();
        ActionBar.Tab tabAlerta = actionBar.newTab();
        ActionBar.Tab tabCalculadora = actionBar.newTab();
        ActionBar.Tab tabMais = actionBar.newTab();

        final MeuFisicoFragment meuFisicoFrag = new MeuFisicoFragment();
        final TabListener<MeuFisicoFragment> meuFisicoFragmentTabListener = new TabListener<>(
                meuFisicoFrag, MeuFisicoFragment.TAG_FRAG);
        meuFisicoFragmentTabListener.setDelegate(this);
        tabResumo.setText(getString(R.string.resumo)).setTabListener(meuFisicoFragmentTabListener);

        final AlarmesFragmentV2 alarmesFrag = new AlarmesFragmentV2();
        final TabListener<AlarmesFragmentV2> alarmesFragmentTabListener = new TabListener<>(
                alarmesFrag, AlarmesFragmentV2.TAG_FRAG);
        alarmesFragmentTabListener.setDelegate(this);
        tabAlerta.setText(getString(R.string.alertas)).setTabListener(alarmesFragmentTabListener);

        final CalculadoraFragment calculadoraFrag = new CalculadoraFragment();
        final TabListener<CalculadoraFragment> calculadoraFragmentTabListener = new TabListener<>(calculadoraFrag, null);
        calculadoraFragmentTabListener.setDelegate(this);
        tabCalculadora.setText(R.string.calculadora).setTabListener(calculadoraFragmentTabListener);

        final MaisFragment maisFrag = new MaisFragment();
        final TabListener<MaisFragment> maisFragmentTabListener = new TabListener<>(maisFrag, null);
        maisFragmentTabListener.setDelegate(this);
        tabMais.setText(getString(R.string.mais)).setTabListener(maisFragmentTabListener);

        actionBar.addTab(tabResumo);
        actionBar.addTab(tabAlerta);
        actionBar.addTab(tabCalculadora);
        actionBar.addTab(tabMais);

    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public void hideTab(boolean hide) {
        if(hide){
            showView(R.id.lMainActivity);
            goneView(R.id.fMainActivity);
            goneView(R.id.fBMainActivity);

            viewPager = (ViewPager)findViewById(R.id.viewPager);
            pageView = (CirclePageIndicator)findViewById(R.id.pageview);
            // A new adapter is attached on every hideTab(true) call, so the pager starts from its
            // adapter's initial state each time.
            AdapterVpCalculadora vpAdapter = new AdapterVpCalculadora(getSupportFragmentManager());
            viewPager.setAdapter(vpAdapter);
            pageView.setViewPager(viewPager);

        }else{
            goneView(R.id.lMainActivity);
            showView(R.id.fMainActivity);
            showView(R.id.fBMainActivity);


        }
    }

    /**
     * Looks up the step counter view on each update; the null check covers layouts where that view
     * is not present.
     */
    private void atualizaPedometro(final int numPassos) {
        runOnUiThread(new Runnable() {
            public void run() {
                txtPed = (TextView) findViewById(R.id.tContadorDePassos);
                if (txtPed != null) {
                    // Concatenating with "" makes a String; passing the int directly would make
                    // setText treat it as a string resource id.
                    txtPed.setText("" + numPassos);
                }
            }
        });
    }

    private void atualizaDistancia(final double distancia) {
        runOnUiThread(new Runnable() {
            public void run() {
                txtDistan = (TextView) findViewById(R.id.tKmPercorridos);
                if (txtDistan != null) {
                    // Shows the double's full text with no formatting, e.g. 1.5 becomes "1.5".
                    txtDistan.setText(String.valueOf(distancia));
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // authInProgress is cleared for any result, even a cancel, so a later failure can start
        // resolution again; a reconnect is attempted only on RESULT_OK.
        if (requestCode == REQUEST_OAUTH) {
            try {
                authInProgress = false;
                if (resultCode == Activity.RESULT_OK && mClient != null) {
                    // Make sure the app is not already connected or attempting to connect
                    if (!mClient.isConnecting() && !mClient.isConnected()) {
                        mClient.connect();
                    }
                }
            } catch (Exception ex) {
                Log.d(TAG, ex.getMessage(), ex);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pending-resolution flag so onCreate can restore it after recreation.
        outState.putBoolean(AUTH_PENDING, authInProgress);
    }

    @Override
    protected void onDestroy() {
        // Disconnects the client and stops the service before the activity goes away, and marks
        // the service inactive in the singleton. A connection still due is dropped.
        handlerConexao.removeCallbacksAndMessages(null);
        stopGoogleFit();
        stopService(getPedometroServiceIntent());
        SingletonGoogle.getInstance().setServiceActiveted(false);

        super.onDestroy();
    }

    @Override
    public void deactivatePedometer(boolean isActivate) {
        if ( isActivate ) {
            if (!alreadyActivated) {
                if (mClient != null && !mClient.isConnecting() && !mClient.isConnected())
                    mClient.connect();

                startService(getPedometroServiceIntent());
                SingletonGoogle.getInstance().setServiceActiveted(true);
                alreadyActivated = true;
            }
        } else {
            stopService(getPedometroServiceIntent());
            SingletonGoogle.getInstance().setServiceActiveted(false);
            alreadyActivated = false;
            if (mClient.isConnected() && SingletonGoogle.getInstance().getmClient() != null &&
                    SingletonGoogle.getInstance().getListener() != null)
                Fitness.SensorsApi.remove(SingletonGoogle.getInstance().getmClient(),
                                          SingletonGoogle.getInstance().getListener());
            if ( mClient != null )
                mClient.disconnect();
        }
    }

    private Intent getPedometroServiceIntent() {
        return new Intent(this, PedometroService.class);
    }

    /**
     * Builds a dialog that cannot be cancelled or dismissed by touching outside it, so its single
     * button is the only way out.
     */
    public void alertDialogFimTreino(Activity activity, int message, int ok)
    {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.fim_treino))
                .setMessage(message)
                .create();

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setButton(activity.getString(ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Resets the training, finishes this activity and opens StartActivity; CLEAR_TOP
                // with NEW_TASK clears activities above an existing StartActivity in the stack.
                MedidaCertaService.reiniciarMeuTreino(getContext());
                Intent it = new Intent(getContext(),StartActivity.class);
                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().finish();
                startActivity(it);
            }
        });

        // Stored before showing so onResume's isShowing check sees this dialog.
        dialogFimTreino = dialog;
        dialog.show();
    }

    @Override
    public void noConnection() {
    }

    @Override
    public void hasConnection() {
        // Só funcinaria caso o GoogleFit tivesse desconectado, assim reconenctamos.
        if (!firstTimeHasConnection && !isGoogleFitConnected()) {
            connectGoogleFit();
        }
        firstTimeHasConnection = false;
        tooglePedometro();
    }

    @Override
    public void connectionTypeChanged() {
    }

    /**
     * Has an effect only on development devices: green when connected, red when not.
     */
    private void setGoogleFitOn(boolean on) {
        if (AndroidUtils.isDevelopmentDevice(getContext())) {
            int color = on ?
                        ColorUtils.getColor(getContext(), R.color.verde) :
                        ColorUtils.getColor(getContext(), R.color.vermelho);

            setDebugPedometroColor(color);
        }
    }

    /**
     * Saves the debug colour in preferences under the summary fragment's key.
     */
    private void setDebugPedometroColor(int color) {
        Pref.setInteger(getContext(), MeuFisicoFragment.DEBUG_PEDOMETRO_COLOR, color);

        MeuFisicoFragment fragment = (MeuFisicoFragment) getSupportFragmentManager().findFragmentByTag(MeuFisicoFragment.TAG_FRAG);
    }

    /**
     * With the preference off, it gives feedback that depends on whether Fit was connected: an
     * orange debug colour on development devices, or a user toast when not connected. It then
     * notifies the singleton, disconnects, and clears hasAlreadyInitiate so a later connection
     * restarts the service. With the preference on, it delegates to connectGoogleFit.
     */
    private void tooglePedometro() {
        boolean pedometroOn = Pref.getBoolean(getContext(), MedidaCerta.PREFS_PEDOMETRO_ON);

        if (!pedometroOn) {
            if (isGoogleFitConnected()) {
                if (AndroidUtils.isDevelopmentDevice(getContext())) {
                    setDebugPedometroColor(ColorUtils.getColor(getContext(), R.color.laranja));
                    toastDev("Pedometro desligado temporariamente.");
                }
            } else {
                if (AndroidUtils.isDevelopmentDevice(getContext())) {
                    setDebugPedometroColor(ColorUtils.getColor(getContext(), R.color.vermelho));
                }
                Toast.makeText(getContext(), getString(R.string.pedometro_desligado), Toast.LENGTH_LONG).show();
            }

            SingletonGoogle.getInstance().notifyPedometer(false);
            stopGoogleFit();
            hasAlreadyInitiate = false;
        } else {
           connectGoogleFit();
        }
    }
}
