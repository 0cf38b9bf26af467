/*
 * Tests the three reminders (training, moving, meals), the log screen and the tab icons through
 * the screens a user touches. After each change, the tests read the shadow AlarmManager's
 * scheduled alarms and check that each is a daily RTC_WAKEUP alarm for today, on a whole minute,
 * aimed at the expected receiver. fire() then delivers an alarm the way the system would and
 * checks the single notification it posts. pickTime, tab, latestAlert, drawableId and idle come
 * from AppTest.
 */
package br.com.melraren.medidacerta.utils;

import android.app.AlarmManager;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import br.com.melraren.medidacerta.AppTest;
import br.com.melraren.medidacerta.R;
import br.com.melraren.medidacerta.activity.LembrarDeComerActivity;
import br.com.melraren.medidacerta.activity.LembrarDeExercitarActivity;
import br.com.melraren.medidacerta.activity.LogsActivity;
import br.com.melraren.medidacerta.activity.MainActivity;
import br.com.melraren.medidacerta.activity.MarcarTreinoActivity;
import br.com.melraren.medidacerta.domain.HoraMinuto;
import br.com.melraren.medidacerta.receiver.AlarmeComerReceiver;
import br.com.melraren.medidacerta.receiver.AlarmeExercitarReceiver;
import br.com.melraren.medidacerta.receiver.AlertaMaisReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Alarms and notifications: the three reminders, their voices, the log, the tab icons. */
public class AlarmsTest extends AppTest {

    private List<ScheduledAlarm> alarms() {
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The shadow's list is copied before sorting. The tests compare lists of times in this
        // sorted order.
        List<ScheduledAlarm> list = new ArrayList<>(shadowOf(am).getScheduledAlarms());
        Collections.sort(list);
        return list;
    }

    /** Today's date and the time of each alarm ("07:30"), checking each is daily on receiver. */
    private List<String> times(Class<?> receiver) {
        // The trailing space in the pattern keeps the separator inside the prefix. The five
        // characters after it in "dd/MM/yyyy HH:mm:ss" are HH:mm, such as "07:30", and
        // endsWith(":00") requires a whole minute.
        String hoje = new SimpleDateFormat("dd/MM/yyyy ").format(new Date());
        List<String> times = new ArrayList<>();
        for (ScheduledAlarm a : alarms()) {
            assertEquals(AlarmManager.RTC_WAKEUP, a.type);
            assertEquals(AlarmManager.INTERVAL_DAY, a.interval);
            assertEquals(receiver.getName(), intentOf(a).getComponent().getClassName());
            String at = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date(a.triggerAtTime));
            assertTrue(at, at.startsWith(hoje) && at.endsWith(":00"));
            times.add(at.substring(hoje.length(), hoje.length() + 5));
        }
        return times;
    }

    private static Intent intentOf(ScheduledAlarm alarm) {
        return shadowOf(alarm.operation).getSavedIntent();
    }

    /** Delivers the alarm's intent to the receiver it names, as the system does when it fires. */
    private Notification fire(ScheduledAlarm alarm) throws Exception {
        Intent intent = intentOf(alarm);
        // The receiver is built by reflection from the class the PendingIntent names, so it needs
        // a public no-argument constructor. onReceive runs synchronously on the test thread.
        BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(intent.getComponent().getClassName()).newInstance();
        receiver.onReceive(app, intent);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        // The meal test fires six alarms in a row with this check, so each reminder must replace
        // the previous notification rather than add to it.
        assertEquals(1, all.size());
        Notification n = all.get(0);
        // Tapping any reminder's notification must open MainActivity.
        Intent opens = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        return n;
    }

    private static String text(Notification n) {
        return shadowOf(n).getContentText().toString();
    }

    @Test
    public void trainingReminderFiresTheIncentiveDailyAndUncheckingCancelsIt() throws Exception {
        MarcarTreinoActivity treino = start(MarcarTreinoActivity.class);
        // Checking the box opens the time picker; the alarm is set only once a time is picked.
        click(treino, R.id.cTreino);
        pickTime(7, 30);

        // The label shows the hour unpadded ("7:30") while the alarm time reads "07:30".
        assertEquals("7:30", text(treino, R.id.tTreino));
        assertEquals(Arrays.asList("07:30"), times(AlertaMaisReceiver.class));
        assertEquals(AlertasUtil.CODE_TREINO, shadowOf(alarms().get(0).operation).getRequestCode());
        assertEquals(app.getString(R.string.mensagem_incentivo), text(fire(alarms().get(0))));

        // Changing the time through the label replaces the alarm.
        click(treino, R.id.tTreino);
        pickTime(18, 5);
        assertEquals("18:05", text(treino, R.id.tTreino));
        assertEquals(Arrays.asList("18:05"), times(AlertaMaisReceiver.class));

        // Unchecking removes the alarm and confirms with the cancelled toast.
        click(treino, R.id.cTreino);
        assertTrue(alarms().isEmpty());
        assertEquals(app.getString(R.string.alarme_cacelado), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void maisDailyAlertSetsMovesAndCancelsTheTrainingReminder() {
        MainActivity main = start(MainActivity.class);
        tab(main, 3);
        // The Mais tab's daily alert schedules the same AlertaMaisReceiver alarm as the training
        // screen. Tab 1 then shows the training icon on and, once the alert is unchecked, off.
        click(main, R.id.cbAlertaMais);
        pickTime(6, 45);
        assertEquals(Arrays.asList("06:45"), times(AlertaMaisReceiver.class));
        click(main, R.id.tHoraAlertaMais);
        pickTime(20, 20);
        assertEquals(Arrays.asList("20:20"), times(AlertaMaisReceiver.class));
        tab(main, 1);
        assertIcons(main, R.drawable.alarme_on, R.drawable.alarme_off, R.drawable.alarme_off);

        tab(main, 3);
        click(main, R.id.cbAlertaMais);
        assertTrue(alarms().isEmpty());
        tab(main, 1);
        assertIcons(main, R.drawable.alarme_off, R.drawable.alarme_off, R.drawable.alarme_off);
    }

    @Test
    public void moveReminderSchedulesOneAlarmPerSlotAndChecksTheHours() throws Exception {
        LembrarDeExercitarActivity exercitar = start(LembrarDeExercitarActivity.class);
        click(exercitar, R.id.cExercitar); // 9:00 to 12:00, every 30 minutes by default
        // Both ends are inclusive: 09:00 through 12:00 every 30 minutes gives 7 slots.
        assertEquals(Arrays.asList("09:00", "09:30", "10:00", "10:30", "11:00", "11:30", "12:00"),
                times(AlarmeExercitarReceiver.class));

        // Switching to hourly replaces the half-hour alarms with 4 hourly ones.
        click(exercitar, R.id.rExercitarUmaHora);
        assertEquals(Arrays.asList("09:00", "10:00", "11:00", "12:00"), times(AlarmeExercitarReceiver.class));
        assertEquals(app.getString(R.string.hora_de_se_mexer2), text(fire(alarms().get(0))));

        // An earlier end drops the slots after it.
        click(exercitar, R.id.tExercitarFinal);
        pickTime(10, 30);
        assertEquals("10:30", text(exercitar, R.id.tExercitarFinal));
        // With the end at 10:30, the 11:00 slot would fall past it, so only 09:00 and 10:00
        // remain.
        assertEquals(Arrays.asList("09:00", "10:00"), times(AlarmeExercitarReceiver.class));

        // A start after the end is refused with the alert.
        click(exercitar, R.id.tExercitarInicial);
        pickTime(11, 0);
        assertEquals("Hora inicial precisa ser menor que Hora final.", latestAlert());
        assertEquals("11:00", text(exercitar, R.id.tExercitarInicial));
        assertEquals("10:30", text(exercitar, R.id.tExercitarFinal));

        // Unchecking cancels every slot alarm at once.
        click(exercitar, R.id.cExercitar);
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void moveReminderEndingLateStopsItsSlotsAtTheEndTime() {
        LembrarDeExercitarActivity exercitar = start(LembrarDeExercitarActivity.class);
        click(exercitar, R.id.cExercitar); // from 9:00, every 30 minutes
        click(exercitar, R.id.tExercitarFinal);
        pickTime(23, 45);
        assertEquals("23:45", text(exercitar, R.id.tExercitarFinal));
        List<String> slots = times(AlarmeExercitarReceiver.class);
        // From 09:00 to 23:30 is 29 half hours, so 30 slots. A 00:00 slot would pass the 23:45
        // end.
        assertEquals(30, slots.size());
        assertEquals("09:00", slots.get(0));
        assertEquals("23:30", slots.get(29));
    }

    @Test
    public void moveReminderOffOpensNoTimePickerFromItsLabels() {
        LembrarDeExercitarActivity exercitar = start(LembrarDeExercitarActivity.class);
        // While the reminder is off, the labels ignore real taps, so no time picker appears until
        // the box is checked.
        tap(exercitar.findViewById(R.id.tExercitarInicial));
        tap(exercitar.findViewById(R.id.tExercitarFinal));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        click(exercitar, R.id.cExercitar);
        tap(exercitar.findViewById(R.id.tExercitarFinal));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof TimePickerDialog);
    }

    /** A finger's tap on the view: a disabled view takes none. */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Down and up share one time and the point (1, 1) inside the view. Unlike performClick, a
        // disabled view rejects the events.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    @Test
    public void backOnTheTimePickerOfTrainingOrMealLeavesThatReminderOff() {
        MarcarTreinoActivity treino = start(MarcarTreinoActivity.class);
        click(treino, R.id.cTreino);
        // Backing out of the picker cancels it. The end of the test shows the checkboxes unchecked
        // and the icons off on fresh screens, so the cancel is persisted.
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
        idle();
        LembrarDeComerActivity comer = start(LembrarDeComerActivity.class);
        click(comer, R.id.cComer);
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
        idle();
        assertTrue(alarms().isEmpty());

        MainActivity main = start(MainActivity.class);
        tab(main, 1);
        assertIcons(main, R.drawable.alarme_off, R.drawable.alarme_off, R.drawable.alarme_off);
        assertFalse(((CheckBox) start(MarcarTreinoActivity.class).findViewById(R.id.cTreino)).isChecked());
        assertFalse(((CheckBox) start(LembrarDeComerActivity.class).findViewById(R.id.cComer)).isChecked());
    }

    @Test
    public void mealReminderSchedulesSixAlarmsThatPostTheirMessagesInTheChosenVoice() throws Exception {
        // Each voice asset is told apart by its place in the package.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("asset@" + app.getAssets().openFd("Cid5.2.mp3").getStartOffset()),
                new ShadowMediaPlayer.MediaInfo(1000, 0));

        LembrarDeComerActivity comer = start(LembrarDeComerActivity.class);
        click(comer, R.id.cComer);
        pickTime(7, 30);
        assertEquals("07:30", text(comer, R.id.tComer));
        // Meal slots follow the start every 3 hours: 07:30 plus five more, through 22:30.
        assertEquals("10:30", text(comer, R.id.tPrimeiroHorario));
        assertEquals("22:30", text(comer, R.id.tQuintoHorario));
        assertEquals(Arrays.asList("07:30", "10:30", "13:30", "16:30", "19:30", "22:30"), times(AlarmeComerReceiver.class));

        click(comer, R.id.rBtnCid);
        // Polls for up to 10 seconds, idling the main looper each time, so the toast posted after
        // the sample plays is processed.
        long limite = System.currentTimeMillis() + 10000;
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < limite) {
            Thread.sleep(10); // the sample is played from a posting thread
            idle();
        }
        assertEquals("Voz do Cid Moreira selecionada", ShadowToast.getTextOfLatestToast());
        // The preference stores the chosen voice's asset file name.
        assertEquals("Cid5.2.mp3", Pref.getVozAlarm(app));

        List<String> mensagens = new ArrayList<>();
        for (ScheduledAlarm alarm : alarms()) {
            mensagens.add(text(fire(alarm)));
        }
        assertEquals("Hora de comer! Comece o dia com uma refeição equilibrada.", mensagens.get(0));
        assertEquals("Hora da última refeição: escolha algo leve para dormir bem.", mensagens.get(5));
        // All six messages differ; the first and the last are checked by text.
        assertEquals(6, new HashSet<>(mensagens).size());
        // The log holds no error line, so the chosen voice played, unlike the default voice in the
        // log test.
        assertFalse("the chosen voice must play", LogUtil.getText(app).contains("Erro"));

        click(comer, R.id.cComer);
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void logScreenShowsTheAlarmLinesAndDeletesThem() throws Exception {
        // Scheduled directly, without a screen, from the default meal list.
        AlertasUtil.scheduleAlertaComer(app, HoraMinuto.getListComer(app)); // 08:00 by default
        // The default voice has no media here: the error is logged and the notification still posted.
        assertEquals("Hora de comer! Comece o dia com uma refeição equilibrada.", text(fire(alarms().get(0))));

        LogsActivity logs = start(LogsActivity.class);
        String log = text(logs, R.id.tvLog);
        assertTrue(log, log.contains("Alarme comer agendado 08:00, id: 2"));
        // The log names each scheduled meal alarm with its time and id, from the first slot to the
        // last.
        assertTrue(log, log.contains("Alarme comer agendado 23:00, id: 7"));
        assertTrue(log, log.contains("Erro ao mostrar o alarme"));

        click(logs, R.id.btDeletar);
        assertEquals(app.getString(R.string.deletado), ShadowToast.getTextOfLatestToast());
        // Deleting confirms with a toast and closes the screen, and a new log screen shows empty
        // text.
        assertTrue(logs.isFinishing());
        assertEquals("", text(start(LogsActivity.class), R.id.tvLog));
    }

    @Test
    public void alertasTabIconsFollowTheReminders() {
        // The controller is kept so pause and resume can be driven below; the icons refresh on
        // resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        tab(main, 1);
        assertIcons(main, R.drawable.alarme_off, R.drawable.alarme_off, R.drawable.alarme_off);

        click(main, R.id.lComer);
        Intent next = nextStarted(main);
        assertEquals(LembrarDeComerActivity.class.getName(), next.getComponent().getClassName());
        LembrarDeComerActivity comer = start(LembrarDeComerActivity.class, next);
        click(comer, R.id.cComer);
        pickTime(8, 0);

        // Scheduling happened on another screen, so only a pause and resume of MainActivity turns
        // the meal icon on.
        controller.pause().resume();
        idle();
        assertIcons(main, R.drawable.alarme_off, R.drawable.alarme_off, R.drawable.alarme_on);
    }

    /**
     * Expected drawables in tab order: training, moving, meals.
     */
    private static void assertIcons(Activity main, int treino, int exercitar, int comer) {
        assertEquals(treino, drawableId(main, R.id.ivTreino));
        assertEquals(exercitar, drawableId(main, R.id.ivExercitar));
        assertEquals(comer, drawableId(main, R.id.ivComer));
    }
}
