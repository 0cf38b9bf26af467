/*
 * Hosts InfoGastoCalFragment in the container of the shared calculator layout. It has an Up button
 * that closes the screen and reports foreground time to comScore from onResume and onPause.
 */
package br.com.melraren.medidacerta.activity;

import android.os.Bundle;

import br.com.melraren.medidacerta.R;
import br.com.melraren.medidacerta.fragment.InfoGastoCalFragment;

import com.comscore.analytics.comScore;

public class InfoGastoCalActivity extends BaseActivity {
	private static final String TAG = InfoGastoCalActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		setContentView(R.layout.activity_calculadoras);
		// The fragment is added only on first creation; after a recreation the FragmentManager
		// restores the existing one, which a new replace would discard.
		if (savedInstanceState == null) {
			InfoGastoCalFragment infoGastoCalFragment = new InfoGastoCalFragment();
			getSupportFragmentManager().beginTransaction().replace(R.id.container, infoGastoCalFragment).commit();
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
		// onResume and onPause pair these calls, so comScore counts only the time the screen is in
		// front; setLabel tags it with the app name and this class name.
		comScore.onEnterForeground();
		comScore.setLabel(getString(R.string.medida_certa_app), TAG);
	}

	@Override
	protected void onPause() {
		super.onPause();
		comScore.onExitForeground();
	}
}
