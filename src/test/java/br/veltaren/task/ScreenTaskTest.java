/*
 * Tests how screens run library tasks. A RecordingTask logs each step it runs and can throw from
 * execute. Through it, the tests check that a task meant for the network never starts when
 * offline, that an exception from execute becomes an alert instead of a crash, and that a wait
 * dialog or progress view is shown only while execute runs. A last test checks that every tick
 * listener added to a shown screen is called once a second has passed.
 */
package br.veltaren.task;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.view.View;

import br.com.melraren.medidacerta.AppTest;
import br.com.melraren.medidacerta.R;
import br.com.melraren.medidacerta.activity.MainActivity;
import br.com.melraren.medidacerta.activity.MeuTreinoActivity;
import br.com.melraren.medidacerta.activity.StartActivity;
import br.com.melraren.medidacerta.fragment.MeuFisicoFragment;
import br.veltaren.VeltaRenApplication.TickListener;
import br.veltaren.fragment.VeltaRenFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The library's tasks as the screens start them: execute, then updateView, alerts on failure. */
public class ScreenTaskTest extends AppTest {

    /** Records the steps it runs; execute throws the given error, if any. */
    private static class RecordingTask extends BaseTask {
        /**
         * Step names in call order. A list equal to "[execute]" proves that updateView was
         * skipped.
         */
        final List<String> steps = new ArrayList<String>();
        private final Exception error;

        RecordingTask(Exception error) {
            this.error = error;
        }

        @Override
        public void execute() throws Exception {
            steps.add("execute");
            // Called before the possible throw, so overrides can sample the screen mid-task even
            // when the task then fails.
            running();
            if (error != null) {
                throw error;
            }
        }

        /** What the test looks at while execute runs. */
        void running() {
        }

        @Override
        public void updateView() {
            steps.add("updateView");
        }
    }

    @Test
    public void onlineTaskRefusesWithoutNetwork() {
        offline();
        MainActivity main = start(MainActivity.class);
        String semRede = main.getString(R.string.msg_erro_rede_indisponivel);

        RecordingTask task = new RecordingTask(null);
        // The task is refused before execute: steps stay empty and the network-unavailable alert
        // is shown.
        main.startTask(task, false);
        idle();
        assertTrue(task.steps.isEmpty());
        assertEquals(semRede, latestAlert());

        // Cleared so that the next assertion can only see the alert raised by the fragment's own
        // refusal.
        ShadowAlertDialog.reset();
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(MeuFisicoFragment.TAG_FRAG);
        ((VeltaRenFragment) fragment).startTask(task, false);
        idle();
        assertTrue(task.steps.isEmpty());
        assertEquals(semRede, latestAlert());
    }

    @Test
    public void errorInExecuteGivesAnAlertNotACrash() {
        StartActivity screen = start(StartActivity.class);
        RecordingTask task = new RecordingTask(new IllegalStateException("Falha ao ler os dados"));
        screen.startTaskOffline(task);
        idle();
        assertEquals("[execute]", task.steps.toString());
        // The exception's message becomes the alert text, updateView never runs and the screen
        // stays open.
        assertEquals("Falha ao ler os dados", latestAlert());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void waitDialogOrProgressViewShownOnlyWhileTheTaskRuns() {
        MeuTreinoActivity screen = start(MeuTreinoActivity.class);
        final View progress = screen.findViewById(R.id.progress);
        final List<Boolean> shown = new ArrayList<Boolean>();

        // The activity path shows a ProgressDialog while execute runs and dismisses it afterwards.
        screen.startTaskOffline(new RecordingTask(null) {
            @Override
            void running() {
                Dialog d = ShadowDialog.getLatestDialog();
                shown.add(d instanceof ProgressDialog && d.isShowing());
            }
        });
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        VeltaRenFragment fragment = (VeltaRenFragment) screen.getSupportFragmentManager().findFragmentById(R.id.container);
        // The fragment path takes a view id instead: that view is visible during execute and GONE
        // after.
        fragment.startTaskOffline(new RecordingTask(null) {
            @Override
            void running() {
                shown.add(progress.getVisibility() == View.VISIBLE);
            }
        }, R.id.progress);
        idle();
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals("[true, true]", shown.toString());
    }

    @Test
    public void everyTickListenerOfAShownScreenTicksEachSecond() {
        StartActivity screen = start(StartActivity.class);
        final List<String> ticks = new ArrayList<String>();
        screen.addTickListener(new TickListener() {
            @Override
            public void tick() {
                ticks.add("a");
            }
        });
        screen.addTickListener(new TickListener() {
            @Override
            public void tick() {
                ticks.add("b");
            }
        });
        // After one second of idle time, both listeners of the shown screen have ticked.
        idleFor(1);
        assertTrue(ticks.toString(), ticks.contains("a") && ticks.contains("b"));
    }
}
