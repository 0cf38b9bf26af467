/*
 * Hosts the pedometer screen by placing a PedometroFragment in the container layout, sets the
 * action bar title and Up arrow, and closes itself when the home button is pressed. comScore
 * foreground tracking is opened in onResume and closed in onPause, so each visible period is
 * counted once.
 */
package br.com.melraren.medidacerta.activity;

import android.os.Bundle;

import br.com.melraren.medidacerta.R;
import br.com.melraren.medidacerta.fragment.PedometroFragment;

import com.comscore.analytics.comScore;

public class PedometroActivity extends BaseActivity {
	
	private static final String TAG = PedometroActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
    	// Layout da activity
        setContentView(R.layout.activity_pedometro);
		// A null bundle means first creation; on recreation the FragmentManager restores the
		// fragment itself, and replacing it again would throw away the restored instance and its
		// state.
		if (savedInstanceState == null) {
			 PedometroFragment pedometro = new PedometroFragment();
			 getSupportFragmentManager().beginTransaction()
			 .replace(R.id.container, pedometro).commit();
		}
		
        // Habilita o botão de voltar na ActionBar o Up Navigation
        getSupportActionBar().setTitle(getString(R.string.pedometro));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tracker(TAG);
	}

	@Override
	protected void onActionBarHomePressed() {
		// Finishing, instead of starting a parent activity, returns to whatever screen lies below
		// this one in the back stack.
		super.onActionBarHomePressed();
		// Volta para a tela pai
		finish(); 
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		comScore.onEnterForeground();
		comScore.setLabel(getString(R.string.medida_certa_app), TAG);
	}
	@Override
	protected void onPause() {
		super.onPause();
		comScore.onExitForeground();
	}

}
