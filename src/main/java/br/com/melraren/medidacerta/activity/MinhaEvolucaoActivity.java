/*
 * Hosts MinhaEvolucaoFragment in its own layout, with the minha_evolucao title and an Up button.
 * Foreground time is reported to comScore through onResume and onPause. There is no Up override
 * here, so pressing Up only gets the BaseActivity handling.
 */
package br.com.melraren.medidacerta.activity;

import android.os.Bundle;

import br.com.melraren.medidacerta.R;
import br.com.melraren.medidacerta.fragment.MinhaEvolucaoFragment;

import com.comscore.analytics.comScore;

public class MinhaEvolucaoActivity extends BaseActivity {
    private static final String TAG = MinhaEvolucaoActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_minha_evolucao);
        getSupportActionBar().setTitle(getString(R.string.minha_evolucao));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // On recreation the fragment manager restores the existing fragment, so only a first
        // creation adds one.
        if (savedInstanceState == null) {
            MinhaEvolucaoFragment f = new MinhaEvolucaoFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, f).commit();
        }
        tracker(TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // comScore treats the screen as in front until onPause calls onExitForeground; the label
        // names this class.
        comScore.onEnterForeground();
        comScore.setLabel(getString(R.string.medida_certa_app), TAG);
    }

    @Override
    protected void onPause() {
        super.onPause();
        comScore.onExitForeground();
    }
}
