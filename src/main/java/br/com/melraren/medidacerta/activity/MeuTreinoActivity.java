/*
 * Shows MeuTreinoFragment and passes it the Intent extras as arguments. Pressing Up when the
 * extras carry "tipo" equal to TIPO_NORMAL deletes the stored user through MedidaCertaService
 * before finishing. Other Up presses just finish. comScore foreground reporting follows onResume
 * and onPause.
 */
package br.com.melraren.medidacerta.activity;

import android.os.Bundle;

import br.com.melraren.medidacerta.R;
import br.com.melraren.medidacerta.domain.MedidaCertaService;
import br.com.melraren.medidacerta.fragment.MeuTreinoFragment;

import com.comscore.analytics.comScore;

public class MeuTreinoActivity extends BaseActivity {

    private static final String TAG = MeuTreinoActivity.class.getSimpleName();
    /**
     * The "tipo" value for which Up deletes the stored user.
     */
    public static final int TIPO_NORMAL = 1;

    /**
     * The Intent extras, read on every creation, so Up after a recreation still sees "tipo".
     */
    private Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meu_treino);
        getSupportActionBar().setTitle(getString(R.string.meu_treino));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        extras = getIntent().getExtras();
        // The fragment gets the extras only on first creation; after a recreation it keeps the
        // arguments it was restored with.
        if (savedInstanceState == null) {
            MeuTreinoFragment meuTreino = new MeuTreinoFragment();
            if (extras != null) {
                meuTreino.setArguments(extras);
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.container, meuTreino).commit();
        }
        tracker(TAG);
    }

    @Override
    protected void onActionBarHomePressed() {
        super.onActionBarHomePressed();
        if (extras != null) {
            // Bundle.getInt returns 0 when "tipo" is absent, so a missing value never matches
            // TIPO_NORMAL and the user is kept.
            int tipo = extras.getInt("tipo");
            if (tipo == TIPO_NORMAL) {
                MedidaCertaService.deletarUsuario(getContext());
            }
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the exit call in onPause so comScore counts only the time on screen.
        comScore.onEnterForeground();
        comScore.setLabel(getString(R.string.medida_certa_app), TAG);
    }

    @Override
    protected void onPause() {
        super.onPause();
        comScore.onExitForeground();
    }

}
