package br.com.melraren.medidacerta.domain;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.melraren.medidacerta.AppTest;
import br.com.melraren.medidacerta.R;
import br.com.melraren.medidacerta.activity.MainActivity;
import br.com.melraren.medidacerta.activity.PedometroActivity;
import br.com.melraren.medidacerta.activity.TodosOsPassosActivity;

import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pedometer: counting step deltas, today's screens, all records, on and off. */
public class PedometroTest extends AppTest {

    /** MainActivity after its delayed Google Fit connection, and the PedometroService it started. */
    private MainActivity main;
    /**
     * Set by startStartedService and kept so a test can destroy the service, as the system would
     * after stopService.
     */
    private ServiceController<PedometroService> service;

    private void startMainAndConnect() {
        main = start(MainActivity.class);
        idleFor(3); // the connection is made 2 s after onResume
        // This has to come after the wait, because the start request is only recorded once the
        // delayed connection has run.
        startStartedService();
    }

    /** The shadow only records startService: run the service as the system would. */
    private void startStartedService() {
        Intent started = shadowOf(main).getNextStartedService();
        assertNotNull("the pedometer service must be started", started);
        assertEquals(PedometroService.class.getName(), started.getComponent().getClassName());
        // create followed by startCommand mirrors the order the system uses; flags and start id
        // are both zero.
        service = Robolectric.buildService(PedometroService.class, started).create().startCommand(0, 0);
    }

    /** A step delta of n steps that ends today at hour:10, handed to the registered listener. */
    private static void steps(int hour, int n) {
        // A delay of zero days means the delta ends today.
        steps(0, hour, n);
    }

    /** A step delta of n steps that ends that many days ago at hour:10. */
    private static void steps(int diasAtras, int hour, int n) {
        // The calendar starts from the current time, so only the day, hour and minute are fixed.
        // For example, steps(1, 23, 40) gives an end of yesterday at 23:10, with the seconds and
        // milliseconds of now.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -diasAtras);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 10);
        long end = c.getTimeInMillis();
        DataPoint p = DataPoint.create(DataType.TYPE_STEP_COUNT_DELTA)
                .setTimeInterval(end - 60000, end, TimeUnit.MILLISECONDS);
        p.getValue(Field.FIELD_STEPS).setInt(n);
        // This call needs the running service to have registered a listener, so a test may only
        // send steps after the service has started.
        SingletonGoogle.getInstance().getListener().onDataPoint(p);
        // Idling lets the work and broadcasts the listener posted finish before the test asserts
        // anything.
        idle();
    }

    @Test
    public void deltasShowAsTodaysStepsOnResumoPedometerChartAndRecords() {
        registeredUser(); // 165 cm
        startMainAndConnect();
        // the only alert is the first-launch pedometer one: the steps-history task started on
        // connecting ran without an error alert
        assertEquals(singletonList(app.getString(R.string.alerta_pedometro)), alertMessages());

        // No steps yet: the pedometer screen is not offered.
        click(main, R.id.btnPedometro);
        // With no stored steps, the button starts nothing and shows an alert instead.
        assertNull(nextStarted(main));
        assertEquals(main.getString(R.string.nao_existe_pedometro), latestAlert());

        // The two deltas at hour 8 add up to a single 300-step bucket, and the delta at hour 9
        // makes a second bucket of 50.
        steps(8, 100);
        steps(8, 200);
        steps(9, 50);

        // 350 steps x 0.415 x 165 cm = 0.24 km
        assertEquals("350", text(main, R.id.tContadorDePassos));
        // In more detail, 350 × 0.415 × 165 = 23966.25 cm, which is 0.2397 km and is shown with
        // two decimals as 0.24.
        assertEquals("0.24", text(main, R.id.tKmPercorridos));

        click(main, R.id.btnPedometro);
        Intent it = nextStarted(main);
        assertEquals(PedometroActivity.class.getName(), it.getComponent().getClassName());
        PedometroActivity pedometro = start(PedometroActivity.class, it);
        assertEquals("350", text(pedometro, R.id.tStepsFrag));
        assertEquals("0.24", text(pedometro, R.id.tDistanceFrag));
        assertEquals(app.getString(R.string.sedentario), text(pedometro, R.id.tStateUser));
        WebView chart = (WebView) pedometro.findViewById(R.id.wvPedometro);
        String page = shadowOf(chart).getLastLoadDataWithBaseURL().data;
        // The series has one entry per hour of the day, from 0 to 23, so index 8 holds 300 and
        // index 9 holds 50.
        assertTrue(page, page.contains("data: [0, 0, 0, 0, 0, 0, 0, 0, 300, 50, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0]"));
        assertTrue(page.contains("function grafico()"));

        // A delta while the pedometer screen is open updates it through the broadcast.
        steps(9, 25);
        // 350 + 25 = 375, shown without reopening the screen.
        assertEquals("375", text(pedometro, R.id.tStepsFrag));

        TodosOsPassosActivity todos = start(TodosOsPassosActivity.class);
        ListView list = (ListView) todos.findViewById(R.id.listViewPassosDebug);
        // One row is stored per hour with steps, so hours 8 and 9 give two rows; the row for hour
        // 9 now holds 50 + 25 = 75.
        assertEquals(2, list.getAdapter().getCount());
        String hoje = MedidaCertaService.getDataAtual();
        assertRow(list, 0, hoje, "8", "300");
        assertRow(list, 1, hoje, "9", "75");
    }

    @Test
    public void aDeltaFromYesterdayIsStoredUnderYesterdaysHour() {
        registeredUser();
        startMainAndConnect();
        steps(8, 100);
        steps(1, 23, 40); // delivered after midnight
        // Today's total counts only the 100 steps; the 40 from yesterday at 23:10 are stored under
        // yesterday's date.
        assertEquals(100, MedidaCertaService.getSteps(app, MedidaCertaService.getDataAtual()));
        assertEquals("100", text(main, R.id.tContadorDePassos));
        List<Pedometro> ontem = MedidaCertaService.getAllPedometer(app, diasAtras(1));
        assertEquals(1, ontem.size());
        assertEquals(23, ontem.get(0).getHour());
        assertEquals(40, ontem.get(0).getSteps());
    }

    @Test
    public void aClosedPedometerScreenTakesNoMoreSteps() {
        registeredUser();
        startMainAndConnect();
        steps(8, 100);
        ActivityController<PedometroActivity> pedometro = Robolectric.buildActivity(PedometroActivity.class).setup();
        TextView passos = (TextView) pedometro.get().findViewById(R.id.tStepsFrag);
        pedometro.pause().stop().destroy();
        steps(8, 20);
        // The view kept from before the destroy still reads 100, so a destroyed screen no longer
        // takes the step broadcast.
        assertEquals("100", passos.getText().toString());
    }

    private static void assertRow(ListView list, int position, String date, String hour, String steps) {
        View row = list.getAdapter().getView(position, null, list);
        assertEquals(date, text(row, R.id.tData));
        assertEquals(hour, text(row, R.id.tHora));
        assertEquals(steps, text(row, R.id.tPassos));
    }

    /** The messages of every alert dialog shown so far (not the wait dialogs). */
    private static List<String> alertMessages() {
        List<String> messages = new ArrayList<String>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // ProgressDialog extends AlertDialog, so it has to be excluded explicitly to leave
            // only the message alerts.
            if (d instanceof AlertDialog && !(d instanceof ProgressDialog)) {
                messages.add(shadowOf((AlertDialog) d).getMessage().toString());
            }
        }
        return messages;
    }

    @Test
    public void switchingOffInMaisStopsTheServiceAndTheCountingAndOnStartsItAgain() {
        registeredUser();
        startMainAndConnect();
        steps(10, 40);

        tab(main, 3); // Mais
        click(main, R.id.checkboxPedometro);

        Intent stopped = shadowOf(main).getNextStoppedService();
        assertNotNull("switching off must stop the service", stopped);
        assertEquals(PedometroService.class.getName(), stopped.getComponent().getClassName());
        // Switching off also disconnects the shared Google client.
        assertFalse(SingletonGoogle.getInstance().getmClient().isConnected());
        // The shadow only records stopService, so the test destroys the service itself; after that
        // the listener is cleared.
        service.destroy();
        assertNull(SingletonGoogle.getInstance().getListener());

        // Off stays off: the next connection attempt does not start it again.
        idleFor(3);
        assertNull(shadowOf(main).getNextStartedService());

        click(main, R.id.checkboxPedometro);
        startStartedService();
        steps(10, 2);
        // The 40 steps from before switching off plus the 2 after switching on give 42, so the
        // stored steps survive the off and on.
        assertEquals(42, MedidaCertaService.getSteps(app, MedidaCertaService.getDataAtual()));
    }

    @Test
    public void leavingMainWithinTheTwoSecondsConnectsNothing() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // The screen is destroyed before its two-second connection delay runs out; the
        // three-second idle that follows would run any connection still pending.
        controller.pause().stop().destroy();
        idleFor(3);
        assertNull("no service after the screen is gone", shadowOf(main).getNextStartedService());
    }

    @Test
    public void networkComingBackConnectsThePedometer() {
        offline();
        main = start(MainActivity.class);
        idleFor(3);
        assertNull("no network, no connection", shadowOf(main).getNextStartedService());

        // a network type that the app does not name
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkType(TelephonyManager.NETWORK_TYPE_GSM);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network becomes the active one before the change is announced.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The connectivity broadcast is what the app reacts to; the network state alone triggers
        // nothing.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();

        // Only the broadcast could have led to this start request, since the offline start above
        // made none.
        startStartedService();
        assertTrue(SingletonGoogle.getInstance().getmClient().isConnected());
    }
}
