package br.com.melraren.medidacerta.activity;

import android.content.Intent;

import br.com.melraren.medidacerta.AppTest;
import br.com.melraren.medidacerta.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The start: without network the splash goes straight to StartActivity and its three choices. */
public class StartTest extends AppTest {

    @Test
    public void offlineSplashOpensStartOnceWithItsThreeChoices() {
        offline();
        SplashActivity splash = start(SplashActivity.class);
        Intent next = nextStarted(splash);
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        idleFor(5);
        assertNull("the splash timeout must not open StartActivity again", nextStarted(splash));

        StartActivity start = start(StartActivity.class, next);
        assertTrue(start.findViewById(R.id.btnCadastrarDados).isShown());
        assertTrue(start.findViewById(R.id.btnFacebook).isShown());
        assertTrue(start.findViewById(R.id.btnCadastrarMaisTarde).isShown());
    }
}
