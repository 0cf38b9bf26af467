package br.com.melraren.medidacerta.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import br.com.melraren.medidacerta.AppTest;
import br.com.melraren.medidacerta.domain.MedidaCertaService;
import br.com.melraren.medidacerta.domain.Pesos;
import br.com.melraren.medidacerta.utils.Pref;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

/**
 * First start of this version on a device of the previous one: the old minhas_medidas database
 * and the previous "MedidaCerta" database (user_version 0, with the user) are there before the
 * app opens its session, and the old measures end up in the day rows of pesos.
 */
public class MigrationTest extends AppTest {

    /**
     * Replaces the databases that the test's start created by the previous version's ones, then
     * starts the app's session again as a first start does. Each row is {date, peso, braco,
     * antebraco, abdomen}.
     */
    private void firstStartWithOldDatabases(String startDate, String[]... rows) throws Exception {
        app.deleteDatabase("MedidaCerta");
        app.deleteDatabase("minhas_medidas");

        SQLiteDatabase old = app.openOrCreateDatabase("minhas_medidas", Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE database_minhas_medidas (id INTEGER PRIMARY KEY, date INTEGER, peso TEXT,"
                + " braco_direito TEXT, antebraco_direito TEXT, abdomen TEXT)");
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        for (String[] r : rows) {
            old.execSQL("INSERT INTO database_minhas_medidas (date, peso, braco_direito, antebraco_direito, abdomen)"
                    + " VALUES (?, ?, ?, ?, ?)", new Object[]{sdf.parse(r[0]).getTime(), r[1], r[2], r[3], r[4]});
        }
        old.close();

        SQLiteDatabase previous = app.openOrCreateDatabase("MedidaCerta", Context.MODE_PRIVATE, null);
        previous.execSQL("CREATE TABLE user (_id INTEGER PRIMARY KEY, name TEXT, age INTEGER, male INTEGER,"
                + " weight REAL, height INTEGER, objective INTEGER, level INTEGER, data_cadastro TEXT, start_date TEXT)");
        previous.execSQL("INSERT INTO user VALUES (1, 'Ana', 30, 0, 70, 165, 1, 1, ?, ?)", new Object[]{startDate, startDate});
        assertEquals(0, previous.getVersion());
        previous.close();

        app.onCreate();
    }

    private void assertDia(int dia, int semana, int peso, int braco, int antebraco, int abdomen) {
        Pesos p = MedidaCertaService.getPesosByDia(app, dia);
        assertEquals("semana of day " + dia, semana, p.getSemana());
        assertEquals("peso of day " + dia, peso, p.getPeso());
        assertEquals(braco, p.getBraco_direito());
        assertEquals(antebraco, p.getAntebraco_direito());
        assertEquals(abdomen, p.getAbdomen());
    }

    @Test
    public void oldMeasuresEndUpInTheDayRowsOfPesos() throws Exception {
        firstStartWithOldDatabases("01/03/2015",
                new String[]{"01/03/2015 09:30", "80", "33", "27", "95"},
                new String[]{"09/03/2015 21:15", "79", "32", "26", "93"});

        assertDia(1, 1, 80, 33, 27, 95);
        assertDia(2, 1, 0, 0, 0, 0);
        assertDia(9, 2, 79, 32, 26, 93);
        assertDia(90, 13, 0, 0, 0, 0);
        assertEquals("09/03/2015", Pref.getLastDatePeso(app));
        assertEquals("01/03/2015", MedidaCertaService.getUser(app).getStartDate());
    }

    @Test
    public void anEmptyOrDecimalOldValueLosesNoLaterMeasure() throws Exception {
        firstStartWithOldDatabases("01/03/2015",
                new String[]{"01/03/2015 09:30", "", "33", "27", "95"},
                new String[]{"02/03/2015 09:30", "79.5", "32", "26", "93"},
                new String[]{"09/03/2015 21:15", "78", "31", "25", "92"});
        assertDia(1, 1, 0, 33, 27, 95);
        assertDia(2, 1, 79, 32, 26, 93);
        assertDia(9, 2, 78, 31, 25, 92);
    }

    @Test
    public void aDaylightSavingChangeDoesNotMoveAMeasureToTheDayBefore() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/Sao_Paulo"));
        try {
            // summer time began on 18/10/2015: that day had 23 hours
            firstStartWithOldDatabases("10/10/2015",
                    new String[]{"10/10/2015 08:00", "80", "33", "27", "95"},
                    new String[]{"20/10/2015 08:00", "78", "32", "26", "93"});
            assertDia(11, 2, 78, 32, 26, 93);
            assertDia(10, 2, 0, 0, 0, 0);
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
