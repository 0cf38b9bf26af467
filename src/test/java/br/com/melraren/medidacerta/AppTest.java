package br.com.melraren.medidacerta;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.melraren.medidacerta.domain.MedidaCertaService;
import br.com.melraren.medidacerta.domain.SingletonFacebook;
import br.com.melraren.medidacerta.domain.SingletonGoogle;
import br.com.melraren.medidacerta.domain.SingletonMais;
import br.com.melraren.medidacerta.domain.User;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: Robolectric with the app's manifest and Application. The library's
 * tasks (AsyncTask) run their background part at once on the calling thread, and their UI part
 * when the main looper is idled, so a test sees a screen's results after idle(). Each test starts
 * with the process-wide singletons empty, as a new process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Application app;

    @Before
    public void runTasksInline() {
        app = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(SingletonGoogle.class, "instancia", null);
        ReflectionHelpers.setStaticField(SingletonMais.class, "instancia", null);
        SingletonFacebook.setInstanceNull();
        // Host only: appcompat wraps an activity's Resources in TintResources, whose class loader is
        // the JVM's system one (android-all on the test class path), so the first ProgressBar drawn
        // from an activity fails with a ClassCastException. One ProgressBar made from the
        // application caches the drawable class of the right loader.
        new ProgressBar(app);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs what the main looper has due in that many seconds (postDelayed). */
    protected static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    protected void offline() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Creates, starts and resumes the activity as the system would for this intent. */
    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, null);
    }

    /** The next activity that the app started, or null. */
    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        idle();
    }

    /** Types the text into the field key by key, as a keyboard does, so its key filter runs. */
    protected static void keys(View field, String text) {
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
            field.dispatchKeyEvent(key);
        }
        idle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The drawable resource shown by the ImageView. */
    protected static int drawableId(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Selects the action-bar tab at that index. */
    protected static void tab(Activity activity, int index) {
        ((AppCompatActivity) activity).getSupportActionBar().getTabAt(index).select();
        idle();
    }

    /** Sets the time in the latest time picker and presses its OK button. */
    protected static void pickTime(int hour, int minute) {
        TimePickerDialog picker = (TimePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The message of the latest alert dialog, or null when none was shown. */
    protected static String latestAlert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    /** The date of that many days ago, as the app writes dates (dd/MM/yyyy). */
    protected static String diasAtras(int dias) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -dias);
        return new SimpleDateFormat("dd/MM/yyyy").format(c.getTime());
    }

    /** Registers a user through the app's service, as the registration screens end up doing. */
    protected User registeredUser() {
        return registeredUser(0);
    }

    /** The registered user, whose training started that many days ago (today is day dias + 1). */
    protected User registeredUser(int dias) {
        User user = new User();
        user.setName("Ana");
        user.setAge(30);
        user.setMale(false);
        user.setWeight(70);
        user.setHeight(165);
        user.setObjective(1);
        user.setLevel(1);
        user.setStartDate(diasAtras(dias));
        MedidaCertaService.salvarUsuario(app, user);
        return user;
    }
}
