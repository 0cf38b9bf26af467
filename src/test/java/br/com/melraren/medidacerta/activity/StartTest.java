package br.com.melraren.medidacerta.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import br.com.melraren.medidacerta.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: without network the splash goes straight to StartActivity and its three choices. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void offlineSplashOpensStartOnceWithItsThreeChoices() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull("the splash timeout must not open StartActivity again", shadowOf(splash).getNextStartedActivity());

        StartActivity start = Robolectric.buildActivity(StartActivity.class, next).setup().get();
        assertTrue(start.findViewById(R.id.btnCadastrarDados).isShown());
        assertTrue(start.findViewById(R.id.btnFacebook).isShown());
        assertTrue(start.findViewById(R.id.btnCadastrarMaisTarde).isShown());
    }
}
