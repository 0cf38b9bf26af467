/*
 * Shows the calculator menu layout without wiring any of its views. On creation it reports its tag
 * to the host BaseActivity's tracker. It tells comScore of foreground entry, with the app-name
 * label, on resume, and of foreground exit on pause.
 */
package br.com.melraren.medidacerta.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.melraren.medidacerta.R;
import br.com.melraren.medidacerta.activity.BaseActivity;

import com.comscore.analytics.comScore;

public class CalculadoraFragment extends BaseFragment {

    //Constantes
    private static final String TAG = CalculadoraFragment.class.getSimpleName();

    private BaseActivity baseActivity;

    public CalculadoraFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View root = inflater.inflate(R.layout.fragment_calculadora,null);

        baseActivity = (BaseActivity) getActivity();
        // Tracking is skipped when the fragment is not attached to an activity.
        if(baseActivity != null)
            baseActivity.tracker(TAG);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        comScore.onEnterForeground();
        comScore.setLabel(getString(R.string.medida_certa_app), TAG);
    }

    @Override
    public void onPause() {
        super.onResume();
        comScore.onExitForeground();
    }

}
