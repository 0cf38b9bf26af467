/*
 * Robolectric tests of the splash screen's exit paths. With no network, the splash forwards to
 * StartActivity at once and finishes, and its timer never fires a second start; StartActivity then
 * shows its three buttons. With network, the wait restarts on each resume, a tap on the ad view
 * starts one ACTION_VIEW intent, and the wait after the last resume still opens StartActivity
 * exactly once.
 */
package br.com.melraren.medidacerta.activity;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import br.com.melraren.medidacerta.AppTest;
import br.com.melraren.medidacerta.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The start: without network the splash goes straight to StartActivity and its three choices. */
public class StartTest extends AppTest {

    @Test
    public void offlineSplashOpensStartOnceWithItsThreeChoices() {
        // Network is cut before the splash starts, so the splash takes its offline branch from the
        // first frame.
        offline();
        SplashActivity splash = start(SplashActivity.class);
        Intent next = nextStarted(splash);
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Five seconds is longer than any wait used below, so any delayed start still queued would
        // have run by now and would show up in the next poll.
        idleFor(5);
        assertNull("the splash timeout must not open StartActivity again", nextStarted(splash));

        StartActivity start = start(StartActivity.class, next);
        assertTrue(start.findViewById(R.id.btnCadastrarDados).isShown());
        assertTrue(start.findViewById(R.id.btnFacebook).isShown());
        assertTrue(start.findViewById(R.id.btnCadastrarMaisTarde).isShown());
    }

    @Test
    public void onlineSplashWaitsFromEachResumeAndATapOpensTheAdOnce() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        // Two seconds before the pause plus two after the resume is four seconds in all, yet
        // nothing is started, so the wait is counted only from the last resume.
        idleFor(2);
        controller.pause().resume();
        idleFor(2);
        assertNull("the timeout counts from the last resume", nextStarted(splash));

        View ad = splash.findViewById(R.id.webView);
        // A complete down, move, up sequence at (10, 10) is sent so the web view sees one whole
        // tap, not just a press.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            ad.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
        }
        assertEquals(Intent.ACTION_VIEW, nextStarted(splash).getAction());
        // The first poll consumed the ad intent, so null here means the single gesture produced
        // only one start.
        assertNull("one tap opens the ad once", nextStarted(splash));

        // After this resume, three seconds open StartActivity, while two seconds did not above, so
        // the test expects a wait of more than two and at most three seconds.
        controller.pause().resume();
        idleFor(3);
        assertEquals(StartActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        idleFor(5);
        assertNull(nextStarted(splash));
    }
}
