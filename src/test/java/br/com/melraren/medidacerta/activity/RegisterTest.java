/*
 * Drives registration as a user would, from StartActivity through MeusDados, DadosAdicionais and
 * MeuTreino, then back to Start and on to Main. It also covers the validation messages, the list
 * choices that set objective and level, Up on MeuTreino deleting the user, editing from Mais,
 * restarting, and the end of the 90-day training. Each step takes the intent the last screen
 * started and starts the next screen with it, so the User travels in the "usuario" extra.
 * Assertions then read the stored user back through MedidaCertaService.
 */
package br.com.melraren.medidacerta.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import br.com.melraren.medidacerta.AppTest;
import br.com.melraren.medidacerta.R;
import br.com.melraren.medidacerta.domain.CadastroExercicio;
import br.com.melraren.medidacerta.domain.MedidaCertaService;
import br.com.melraren.medidacerta.domain.User;
import br.com.melraren.medidacerta.model.Preferencia;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registering, editing and restarting the user's training, each from StartActivity as a user runs
 * it, ending with the user stored in the database.
 */
public class RegisterTest extends AppTest {

    @Test
    public void registerFromStartSavesTheUserWithTodayAndOpensMain() {
        offline();
        StartActivity start = start(StartActivity.class);
        click(start, R.id.btnCadastrarDados);
        MeusDadosActivity dados = start(MeusDadosActivity.class, nextStarted(start));
        View continuar = dados.findViewById(R.id.btnContinuar);
        // Continuar stays disabled until all five fields are filled, as the check with the height
        // still empty shows.
        assertFalse(continuar.isEnabled());
        type(dados, R.id.tNome, "Bruno");
        type(dados, R.id.tIdade, "35");
        sexo(dados, R.string.masculino);
        // The comma decimal "82,5" is stored as weight 82.5.
        keys(dados.findViewById(R.id.tPeso), "82,5");
        assertFalse("height still empty", continuar.isEnabled());
        // Height typed in metres with a comma, "1,78", is stored as 178 cm.
        type(dados, R.id.tAltura, "1,78");
        assertTrue(continuar.isEnabled());
        click(dados, R.id.btnContinuar);

        DadosAdicionasActivity adicionais = start(DadosAdicionasActivity.class, nextStarted(dados));
        View continuar2 = adicionais.findViewById(R.id.btnContinuar);
        // Tapping a second row of the same group replaces the first: the training text and
        // objective 2 match "Melhorar o condicionamento", and level 3 follows the later frequency.
        escolhe(adicionais, "Emagrecer");
        escolhe(adicionais, "Melhorar o condicionamento");
        escolhe(adicionais, "1 a 2 vezes por semana");
        escolhe(adicionais, "3 a 4 vezes por semana");
        assertFalse("no time chosen yet", continuar2.isEnabled());
        escolhe(adicionais, "Mais de 60 minutos");
        assertTrue(continuar2.isEnabled());
        click(adicionais, R.id.btnContinuar);
        assertTrue(adicionais.isFinishing());

        MeuTreinoActivity treino = start(MeuTreinoActivity.class, nextStarted(adicionais));
        // A second call returns null, so DadosAdicionais started only one MeuTreino.
        assertNull("one training screen only", nextStarted(adicionais));
        assertTrue(text(treino, R.id.tTreino)
                .startsWith("Seu objetivo é melhorar o condicionamento e você está bem preparado.\n\n"));
        assertTrue(treino.findViewById(R.id.btnIniciarTreino).isShown());
        click(treino, R.id.btnIniciarTreino);

        Intent top = nextStarted(treino);
        assertEquals(StartActivity.class.getName(), top.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP brings StartActivity back and clears the registration screens
        // stacked above it.
        assertTrue((top.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        StartActivity start2 = start(StartActivity.class, top);
        // With the user now saved, StartActivity forwards to MainActivity and finishes itself.
        assertEquals(MainActivity.class.getName(), nextStarted(start2).getComponent().getClassName());
        assertTrue(start2.isFinishing());

        User user = MedidaCertaService.getUser(app);
        assertEquals("Bruno", user.getName());
        assertEquals(35, user.getAge());
        assertTrue(user.isMale());
        assertEquals(82.5, user.getWeight(), 0.001);
        assertEquals(178, user.getHeight());
        assertEquals(2, user.getObjective());
        assertEquals(3, user.getLevel());
        // The start date of a new registration is today.
        assertEquals(MedidaCertaService.getDataAtual(), user.getStartDate());
    }

    @Test
    public void meusDadosShowsTheMessageOfEachMistakeAndGoesNowhere() {
        offline();
        StartActivity start = start(StartActivity.class);
        click(start, R.id.btnCadastrarDados);
        MeusDadosActivity dados = start(MeusDadosActivity.class, nextStarted(start));
        type(dados, R.id.tNome, "Ana");
        type(dados, R.id.tIdade, "9");
        sexo(dados, R.string.feminino);
        type(dados, R.id.tPeso, "60");
        type(dados, R.id.tAltura, "165");

        click(dados, R.id.btnContinuar);
        // Age 9 is rejected with alerta_idade, and 10 passes at the next click.
        assertEquals(app.getString(R.string.alerta_idade), latestAlert());
        type(dados, R.id.tIdade, "10");
        type(dados, R.id.tAltura, "80");
        click(dados, R.id.btnContinuar);
        // Height 80 is rejected with alerta_altura, while "0,90" below is accepted as 90 cm.
        assertEquals(app.getString(R.string.alerta_altura), latestAlert());
        assertNull(nextStarted(dados));

        type(dados, R.id.tAltura, "0,90");
        click(dados, R.id.btnContinuar);
        // Valid data is passed on as a serialized User in the "usuario" extra, not stored yet.
        User user = (User) nextStarted(dados).getSerializableExtra("usuario");
        assertEquals(90, user.getHeight());
        assertFalse(user.isMale());
    }

    @Test
    public void naoPraticoNeedsNoTimeAndGivesLevelOne() {
        User user = new User();
        user.setName("Ana");
        // DadosAdicionais can be started directly with a User in the extra.
        DadosAdicionasActivity adicionais = start(DadosAdicionasActivity.class,
                new Intent(app, DadosAdicionasActivity.class).putExtra("usuario", user));
        escolhe(adicionais, "Ter mais saúde");
        escolhe(adicionais, "De 30 a 60 minutos");
        escolhe(adicionais, "Não pratico");
        assertTrue(adicionais.findViewById(R.id.btnContinuar).isEnabled());
        click(adicionais, R.id.btnContinuar);

        Intent treino = nextStarted(adicionais);
        User escolhido = (User) treino.getSerializableExtra("usuario");
        // "Ter mais saúde" gives objective 3, and "Não pratico", chosen last, gives level 1.
        assertEquals(3, escolhido.getObjective());
        assertEquals(1, escolhido.getLevel());
        assertNull("one training screen only", nextStarted(adicionais));
    }

    @Test
    public void upOnMeuTreinoDuringRegistrationDeletesTheUser() {
        MeuTreinoActivity treino = start(MeuTreinoActivity.class, meuTreinoDuringRegistration());
        // The intent built by meuTreinoDuringRegistration makes MeuTreino store the user as soon
        // as it starts.
        assertNotNull(MedidaCertaService.getUser(app));

        // Up arrives as android.R.id.home; it deletes the stored user and finishes the screen.
        treino.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        idle();
        assertNull(MedidaCertaService.getUser(app));
        assertTrue(treino.isFinishing());
    }

    @Test
    public void meuTreinoMadeAgainKeepsTheStartDateAndUpStillDeletesTheUser() {
        ActivityController<MeuTreinoActivity> controller = Robolectric.buildActivity(MeuTreinoActivity.class,
                meuTreinoDuringRegistration()).setup();
        // Replaces the stored user with one whose start date is three days back, so the recreated
        // screen is checked for keeping that date rather than resetting it to today.
        registeredUser(3); // the screen stayed open three days
        MeuTreinoActivity treino = controller.recreate().get();
        idle();
        assertEquals(diasAtras(3), MedidaCertaService.getUser(app).getStartDate());

        treino.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        idle();
        assertNull(MedidaCertaService.getUser(app));
    }

    /**
     * A minimal user with objective and level 1, sent with "tipo" 1 as the registration flow sends
     * it.
     */
    private Intent meuTreinoDuringRegistration() {
        User user = new User();
        user.setName("Ana");
        user.setAge(30);
        user.setHeight(165);
        user.setObjective(1);
        user.setLevel(1);
        return new Intent(app, MeuTreinoActivity.class).putExtra("usuario", user).putExtra("tipo", 1);
    }

    @Test
    public void registerLaterOpensMainWithoutUser() {
        offline();
        StartActivity start = start(StartActivity.class);
        click(start, R.id.btnCadastrarMaisTarde);
        assertEquals(MainActivity.class.getName(), nextStarted(start).getComponent().getClassName());
        assertTrue(start.isFinishing());
        assertNull(MedidaCertaService.getUser(app));
    }

    @Test
    public void editMyDataFromMaisKeepsWeightHeightAndStartDate() {
        offline();
        registeredUser(5);
        MainActivity main = mainFromStart();
        tab(main, 3);
        click(main, R.id.btnMeusDados);

        MeusDadosActivity dados = start(MeusDadosActivity.class, nextStarted(main));
        // When editing, the weight and height rows are hidden and the button reads Salvar.
        assertFalse(dados.findViewById(R.id.viewPeso).isShown());
        assertFalse(dados.findViewById(R.id.viewAltura).isShown());
        assertEquals("Salvar", text(dados, R.id.textBotao));
        assertEquals("Ana", text(dados, R.id.tNome));
        assertEquals("30 anos", text(dados, R.id.tAnos));
        assertEquals(app.getString(R.string.feminino), text(dados, R.id.tSexo));
        assertTrue(dados.findViewById(R.id.btnContinuar).isEnabled());

        type(dados, R.id.tNome, "Ana Maria");
        // The age row shows "30 anos" and is clicked to open the age field for typing.
        click(dados, R.id.lIdade);
        type(dados, R.id.tIdade, "9");
        click(dados, R.id.btnContinuar);
        assertEquals(app.getString(R.string.alerta_idade), latestAlert());
        // A failed check saves nothing, not even the name that was already changed.
        assertEquals("Ana", MedidaCertaService.getUser(app).getName());

        type(dados, R.id.tIdade, "31");
        sexo(dados, R.string.masculino);
        click(dados, R.id.btnContinuar);
        assertTrue(dados.isFinishing());
        assertEquals(app.getString(R.string.usuario_atualizado), ShadowToast.getTextOfLatestToast());

        User user = MedidaCertaService.getUser(app);
        assertEquals("Ana Maria", user.getName());
        assertEquals(31, user.getAge());
        assertTrue(user.isMale());
        assertEquals(70, user.getWeight(), 0.001);
        assertEquals(165, user.getHeight());
        // The start date stays five days back after the edit.
        assertEquals(diasAtras(5), user.getStartDate());
    }

    @Test
    public void restartFromMaisAsksFirstThenClearsTheDataAndOpensStart() {
        offline();
        registeredUser();
        CadastroExercicio caminhada = new CadastroExercicio();
        caminhada.setIdEx(458);
        caminhada.setNumDia(1);
        caminhada.setQtdeEx(30);
        MedidaCertaService.salvarExercicio(app, caminhada);
        MainActivity main = mainFromStart();
        tab(main, 3);
        click(main, R.id.btnReiniciarTreino);
        assertEquals(app.getString(R.string.tem_certeza), latestAlert());
        // The negative button closes the dialog and keeps the user and the screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertNotNull(MedidaCertaService.getUser(app));
        assertNull(nextStarted(main));

        click(main, R.id.btnReiniciarTreino);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(MedidaCertaService.getUser(app));
        // The positive button deletes the user and the stored exercises, then returns to
        // StartActivity.
        assertTrue(MedidaCertaService.getCadastroExercicioByDia(app, 1).isEmpty());
        assertTrue(main.isFinishing());
        assertStart(nextStarted(main));
    }

    @Test
    public void afterDay90MainEndsTheTrainingAndRestarts() {
        offline();
        // Starting 90 days ago makes today day 91, past the 90-day training, so MainActivity shows
        // the closing alert at once.
        registeredUser(90);
        MainActivity main = mainFromStart();

        assertEquals(app.getString(R.string.parabens_voce_completou), latestAlert());
        AlertDialog fim = ShadowAlertDialog.getLatestAlertDialog();
        // The alert cannot be cancelled, so the only way out is its positive button.
        assertFalse(shadowOf(fim).isCancelable());
        fim.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(MedidaCertaService.getUser(app));
        assertTrue(main.isFinishing());
        assertStart(nextStarted(main));
    }

    @Test
    public void day90IsStillTraining() {
        offline();
        // Starting 89 days ago makes today day 90, which is still within the training.
        registeredUser(89);
        mainFromStart();
        assertNotEquals(app.getString(R.string.parabens_voce_completou), latestAlert());
        assertNotNull(MedidaCertaService.getUser(app));
    }

    /** StartActivity with a registered user goes straight to MainActivity. */
    private MainActivity mainFromStart() {
        StartActivity start = start(StartActivity.class);
        Intent it = nextStarted(start);
        assertEquals(MainActivity.class.getName(), it.getComponent().getClassName());
        return start(MainActivity.class, it);
    }

    private static void assertStart(Intent it) {
        assertEquals(StartActivity.class.getName(), it.getComponent().getClassName());
        // The restart intent must not ask StartActivity for its top-only mode: showTop is absent
        // or false.
        assertFalse(it.getBooleanExtra("showTop", false));
    }

    /** The sex chosen in the field's context menu. */
    private static void sexo(MeusDadosActivity dados, int label) {
        // A menu item with the tSexo id and the label as its title, as the field's context menu
        // would deliver it.
        dados.onContextItemSelected(new RoboMenuItem(R.id.tSexo).setTitle(dados.getString(label)));
        idle();
    }

    /** Taps the row of the Dados adicionais list with that name. */
    private static void escolhe(Activity activity, String nome) {
        ListView lista = (ListView) activity.findViewById(R.id.listadePreferencias);
        ListAdapter adapter = lista.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (nome.equals(((Preferencia) adapter.getItem(i)).getNome())) {
                // Passes the row view, its position and the position again as the id.
                lista.performItemClick(adapter.getView(i, null, lista), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + nome);
    }
}
