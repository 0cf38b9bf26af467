/*
 * Presents MarcarTreinoFragment under the alertas title in the shared calculator layout. Up
 * finishes the screen, and comScore is told when it enters and leaves the foreground.
 */
package br.com.melraren.medidacerta.activity;

import android.os.Bundle;

import br.com.melraren.medidacerta.R;
import br.com.melraren.medidacerta.fragment.MarcarTreinoFragment;

import com.comscore.analytics.comScore;

public class MarcarTreinoActivity extends BaseActivity {
	private static final String TAG = MarcarTreinoActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.alertas));

		setContentView(R.layout.activity_calculadoras);
		// Adding the fragment only without saved state avoids replacing the restored one after a
		// configuration change.
		if (savedInstanceState == null) {
			MarcarTreinoFragment marcarTreinoFragment = new MarcarTreinoFragment();
			getSupportFragmentManager().beginTransaction().replace(R.id.container, marcarTreinoFragment).commit();
		}
		tracker(TAG);
	}

	@Override
	protected void onActionBarHomePressed() {
		super.onActionBarHomePressed();
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Begins the comScore foreground period closed by onExitForeground in onPause, tagged with
		// the app name and class name.
		comScore.onEnterForeground();
		comScore.setLabel(getString(R.string.medida_certa_app), TAG);
	}

	@Override
	protected void onPause() {
		super.onPause();
		comScore.onExitForeground();
	}
}
