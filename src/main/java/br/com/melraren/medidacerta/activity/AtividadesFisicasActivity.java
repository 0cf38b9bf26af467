/*
 * Host screen that shows AtividadesFisicasFragment under an action bar with up navigation, and
 * reports its foreground time to comScore.
 */
package br.com.melraren.medidacerta.activity;

import android.os.Bundle;

import br.com.melraren.medidacerta.R;
import br.com.melraren.medidacerta.fragment.AtividadesFisicasFragment;

import com.comscore.analytics.comScore;

public class AtividadesFisicasActivity extends BaseActivity {

    private static final String TAG = AtividadesFisicasActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_atividades_fisicas);

        getSupportActionBar().setTitle(getString(R.string.atividades_fisicas));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Runs only on first creation. After recreation the fragment manager restores the existing
        // fragment, and replacing it again would discard it for a fresh one.
        if (savedInstanceState == null) {
            AtividadesFisicasFragment atividadesFisicasFragment = new AtividadesFisicasFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, atividadesFisicasFragment).commit();
        }

        tracker(TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onExitForeground in onPause, so comScore counts only the time this screen is
        // visible, labelled by TAG.
        comScore.onEnterForeground();
        comScore.setLabel(getString(R.string.medida_certa_app), TAG);
    }

    @Override
    protected void onPause() {
        super.onPause();
        comScore.onExitForeground();
    }
}
