package br.com.melraren.medidacerta;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import br.com.melraren.medidacerta.activity.MainActivity;
import br.com.melraren.medidacerta.activity.MeusDadosActivity;
import br.com.melraren.medidacerta.activity.StartActivity;
import br.com.melraren.medidacerta.domain.PedometroService;
import br.com.melraren.medidacerta.utils.Pref;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Jobs that run through the stand-ins of stubs/: Google Fit on the main screen, Facebook login. */
public class StandInJobsTest extends AppTest {

    private static final String PROFILE = "medidacerta.facebook.profile";


    @After
    public void logOut() {
        System.clearProperty(PROFILE);
    }

    @Test
    public void mainScreenConnectsFitAndStartsThePedometerService() {
        Pref.setBoolean(app, MedidaCerta.PREFS_PEDOMETRO_ON, true);
        start(MainActivity.class);
        // the connection is made 2 s after onResume
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull("PedometroService not started", service);
        assertEquals(PedometroService.class.getName(), service.getComponent().getClassName());
        // the steps-history task started on connecting ran without an error alert
        assertEquals(singletonList(app.getString(R.string.alerta_pedometro)), alertMessages());
    }

    private static List<String> alertMessages() {
        List<String> messages = new ArrayList<String>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && !(d instanceof ProgressDialog)) {
                messages.add(shadowOf((AlertDialog) d).getMessage().toString());
            }
        }
        return messages;
    }

    @Test
    public void facebookLoginFillsMyDataWithNameSexAndAge() throws Exception {
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.YEAR, -30);
        birthday.add(Calendar.DAY_OF_MONTH, -1);
        File profile = File.createTempFile("facebook", ".json");
        profile.deleteOnExit();
        String json = "{\"first_name\":\"Bia\",\"gender\":\"female\",\"birthday\":\""
                + new SimpleDateFormat("MM/dd/yyyy").format(birthday.getTime()) + "\"}";
        Files.write(profile.toPath(), json.getBytes(StandardCharsets.UTF_8));
        System.setProperty(PROFILE, profile.getPath());

        StartActivity startScreen = start(StartActivity.class);
        click(startScreen, R.id.btnFacebook);
        click(startScreen, R.id.btnCadastrarDados);
        Intent next = nextStarted(startScreen);
        assertEquals(MeusDadosActivity.class.getName(), next.getComponent().getClassName());

        MeusDadosActivity meusDados = start(MeusDadosActivity.class, next);
        View root = meusDados.getWindow().getDecorView();
        assertEquals("Bia", text(root, R.id.tNome));
        assertEquals(meusDados.getString(R.string.feminino), text(root, R.id.tSexo));
        assertEquals("30", text(root, R.id.tIdade));
    }
}
