/*
 * Shows a calculator result by passing the launching Intent's extras, unchanged, as the arguments
 * of a ResultadoCalculadoraFragment placed in the container. The fragment is added only on first
 * creation, the Up button finishes the activity, and comScore foreground time is paired across
 * onResume and onPause.
 */
package br.com.melraren.medidacerta.activity;

import android.os.Bundle;
import android.widget.TextView;

import br.com.melraren.medidacerta.R;
import br.com.melraren.medidacerta.fragment.ResultadoCalculadoraFragment;

import com.comscore.analytics.comScore;

public class ResultadoCalculadoraActivity extends BaseActivity {
	
	private static final String TAG = ResultadoCalculadoraActivity.class.getSimpleName();
	
	private TextView tGrau;
	private TextView tSuaDieta;
	private TextView tMassa;
	
	/**
	 * Public result-type codes: 0 and 1.
	 */
	public static final int TIPO_IMC = 0;
	public static final int TIPO_GORDURA = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        // Habilita o botão de voltar na ActionBar o Up Navigation
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        // Layout da activity
        setContentView(R.layout.activity_calculadoras);
		// Only on first creation; after recreation the FragmentManager has already restored the
		// fragment with its arguments.
		if (savedInstanceState == null) {
			 Bundle extras = getIntent().getExtras();
			 ResultadoCalculadoraFragment resultadoCal = new ResultadoCalculadoraFragment();
			 // Without extras, no arguments are set, so the fragment's getArguments() returns null
			 // and it must cope with that.
			 if (extras != null) {
				  resultadoCal.setArguments(getIntent().getExtras());
			 } 
			 getSupportFragmentManager().beginTransaction()
			 .replace(R.id.container, resultadoCal).commit();
		}

        tracker(TAG);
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
	/**
	 * Closing this screen goes back to the calculator screen that started it, if it is still in
	 * the back stack.
	 */
	@Override
	protected void onActionBarHomePressed() {
		super.onActionBarHomePressed();
		finish(); // Volta para a tela pai
	}

}
