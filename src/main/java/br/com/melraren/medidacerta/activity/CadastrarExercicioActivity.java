/*
 * Host screen for CadastrarExercicioFragment. It sets the title and up navigation, hands the
 * intent's extras to the fragment and reports foreground time to comScore.
 * TIPO_CADASTRAR_EXERCICIO is a public value of 0 exposed for other classes.
 */
package br.com.melraren.medidacerta.activity;

import android.os.Bundle;

import br.com.melraren.medidacerta.R;
import br.com.melraren.medidacerta.fragment.CadastrarExercicioFragment;

import com.comscore.analytics.comScore;

public class CadastrarExercicioActivity extends BaseActivity {

    private static final String TAG = CadastrarExercicioActivity.class.getSimpleName();

    // Definindo uma CONSTANTE para entender que eh o fluxo de CADASTRAR EXERCICIO
    public static final int TIPO_CADASTRAR_EXERCICIO = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cadastrar_exercicio);

        getSupportActionBar().setTitle(getString(R.string.cadastrar_exercicio));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Extras are read and attached only on first creation. On recreation the fragment manager
        // restores the fragment with the arguments it already had, so the intent is not consulted
        // again.
        if (savedInstanceState == null) {
            CadastrarExercicioFragment cadastraExercicio = new CadastrarExercicioFragment();
            final Bundle extras = getIntent().getExtras();
            if (extras != null)
                cadastraExercicio.setArguments(extras);

            getSupportFragmentManager().beginTransaction().replace(R.id.container, cadastraExercicio).commit();
        }

        tracker(TAG);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Entering on resume and exiting on pause keeps comScore's foreground time limited to the
        // period this screen is visible.
        comScore.onEnterForeground();
        comScore.setLabel(getString(R.string.medida_certa_app), TAG);
    }

    @Override
    protected void onPause() {
        super.onPause();
        comScore.onExitForeground();
    }
}
