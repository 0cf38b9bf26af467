/*
 * Host screen for AtualizarMedidasFragment. It forwards the launching intent's extras to the
 * fragment as arguments and reports foreground time to comScore between onResume and onPause.
 */
package br.com.melraren.medidacerta.activity;

import android.os.Bundle;

import br.com.melraren.medidacerta.R;
import br.com.melraren.medidacerta.fragment.AtualizarMedidasFragment;

import com.comscore.analytics.comScore;

public class AtualizarMedidasActivity extends BaseActivity {
    private static final String TAG = AtualizarMedidasActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_minhas_medidas);

        getSupportActionBar().setTitle(getString(R.string.atualizar_medidas));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Read before the saved-state check but used only inside it. When the intent has no
        // extras, the fragment is created without any arguments.
        final Bundle extras = getIntent().getExtras();
        // Skipped on recreation because the restored fragment keeps the arguments it was first
        // given.
        if (savedInstanceState == null) {

            AtualizarMedidasFragment atualizarMedidas = new AtualizarMedidasFragment();
            if (extras != null)
                atualizarMedidas.setArguments(extras);

            getSupportFragmentManager().beginTransaction().replace(R.id.container, atualizarMedidas).commit();
        }

        tracker(TAG);
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Entering on resume and exiting on pause keeps comScore's foreground time limited to the
        // visible period.
        comScore.onEnterForeground();
        comScore.setLabel(getString(R.string.medida_certa_app), TAG);
    }

    @Override
    protected void onPause() {
        super.onPause();
        comScore.onExitForeground();
    }
}
