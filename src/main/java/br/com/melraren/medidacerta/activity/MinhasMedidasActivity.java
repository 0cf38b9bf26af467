/*
 * Shows MinhasMedidasFragment in its own layout, titled medidas, with the Up button displayed.
 * comScore is told when the screen enters and leaves the foreground. There is no Up override here,
 * so pressing Up only gets the BaseActivity handling.
 */
package br.com.melraren.medidacerta.activity;

import android.os.Bundle;

import br.com.melraren.medidacerta.R;
import br.com.melraren.medidacerta.fragment.MinhasMedidasFragment;

import com.comscore.analytics.comScore;

public class MinhasMedidasActivity extends BaseActivity {

    private static final String TAG = MinhasMedidasActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_minhas_medidas);
        getSupportActionBar().setTitle(getString(R.string.medidas));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Without this check a recreation would replace the restored fragment with a new, empty
        // one.
        if (savedInstanceState == null) {
            MinhasMedidasFragment minhasMedidas = new MinhasMedidasFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, minhasMedidas).commit();
        }
        tracker(TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the comScore foreground period that onPause ends, labelled with the app name and
        // this class name.
        comScore.onEnterForeground();
        comScore.setLabel(getString(R.string.medida_certa_app), TAG);
    }

    @Override
    protected void onPause() {
        super.onPause();
        comScore.onExitForeground();
    }

}
