/*
 * Presents InforImcFragment in the shared calculator container, finishes when Up is pressed, and
 * reports foreground time to comScore across onResume and onPause.
 */
package br.com.melraren.medidacerta.activity;

import android.os.Bundle;

import br.com.melraren.medidacerta.R;
import br.com.melraren.medidacerta.fragment.InforImcFragment;

import com.comscore.analytics.comScore;

public class InfoImcActivity extends BaseActivity {
	private static final String TAG = InfoImcActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		setContentView(R.layout.activity_calculadoras);
		// A restored instance already has its fragment back in the container, so only a first
		// creation adds one.
		if (savedInstanceState == null) {
			InforImcFragment inforImcFragment = new InforImcFragment();
			getSupportFragmentManager().beginTransaction().replace(R.id.container, inforImcFragment).commit();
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
		// comScore sees the screen as in front from here until onPause calls onExitForeground.
		comScore.onEnterForeground();
		comScore.setLabel(getString(R.string.medida_certa_app), TAG);
	}

	@Override
	protected void onPause() {
		super.onPause();
		comScore.onExitForeground();
	}
}
