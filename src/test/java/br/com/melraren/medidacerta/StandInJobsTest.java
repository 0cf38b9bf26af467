/*
 * Checks that the Facebook button on the start screen moves on only when the system property
 * Request.PROFILE_PROPERTY names a profile file, and that the JSON profile's first name, gender
 * and birthday fill the MeusDados screen. The test writes the JSON to a temporary file and sets
 * the property between two clicks. The @After method clears the property so later tests start with
 * no profile.
 */
package br.com.melraren.medidacerta;

import android.content.Intent;

import br.com.melraren.medidacerta.activity.MeusDadosActivity;
import br.com.melraren.medidacerta.activity.StartActivity;

import com.facebook.Request;

import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** A job that runs through a stand-in of stubs/: the Facebook login. */
public class StandInJobsTest extends AppTest {

    /**
     * Clearing the property after each test keeps a profile set here from making the Facebook
     * button succeed in other tests run in the same JVM.
     */
    @After
    public void logOut() {
        System.clearProperty(Request.PROFILE_PROPERTY);
    }

    @Test
    public void facebookLoginFillsMyDataWithNameSexAndAge() throws Exception {
        Calendar birthday = Calendar.getInstance();
        // Going back thirty years and one more day puts the birthday yesterday, so the age is 30
        // on any day the test runs.
        birthday.add(Calendar.YEAR, -30);
        birthday.add(Calendar.DAY_OF_MONTH, -1);
        File profile = File.createTempFile("facebook", ".json");
        profile.deleteOnExit();
        String json = "{\"first_name\":\"Bia\",\"gender\":\"female\",\"birthday\":\""
                + new SimpleDateFormat("MM/dd/yyyy").format(birthday.getTime()) + "\"}";
        Files.write(profile.toPath(), json.getBytes(StandardCharsets.UTF_8));

        StartActivity startScreen = start(StartActivity.class);
        click(startScreen, R.id.btnFacebook);
        // This first click runs before the property is set, so no activity is started.
        assertNull("no profile, no login", nextStarted(startScreen));
        System.setProperty(Request.PROFILE_PROPERTY, profile.getPath());
        click(startScreen, R.id.btnFacebook);
        Intent next = nextStarted(startScreen);
        assertEquals(MeusDadosActivity.class.getName(), next.getComponent().getClassName());

        MeusDadosActivity meusDados = start(MeusDadosActivity.class, next);
        assertEquals("Bia", text(meusDados, R.id.tNome));
        assertEquals(meusDados.getString(R.string.feminino), text(meusDados, R.id.tSexo));
        assertEquals("30", text(meusDados, R.id.tIdade));
    }
}
