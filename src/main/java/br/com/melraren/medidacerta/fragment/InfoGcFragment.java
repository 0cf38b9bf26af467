/*
 * Shows the body-fat layout in its information mode. onCreateView hides the upper calculator
 * section and the continue button, reveals the info section, and swaps the header icons to the
 * calculator and info images. The calculator icon gets the listener returned by finishActivity().
 * setMargensMedidaCerta adjusts the top block. The host BaseActivity's tracker records the screen
 * when attached. comScore hears of foreground entry, with the app-name label, on resume, and of
 * exit on pause.
 */
package br.com.melraren.medidacerta.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.melraren.medidacerta.R;
import br.com.melraren.medidacerta.activity.BaseActivity;

import com.comscore.analytics.comScore;

public class InfoGcFragment extends BaseFragment {

    //Constantes
    private static final String TAG = InfoGcFragment.class.getSimpleName();

    //Componentes
    private LinearLayout lTopGC;
    private LinearLayout lGCinfo;
    private LinearLayout lSecondGCtop;
    /**
     * Continue button of the calculator form; hidden here because the info mode has nothing to
     * submit.
     */
    private LinearLayout btnContinuar;
    private ImageView infoGC;
    private ImageView infoIcon;

    private BaseActivity baseActivity;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View root = inflater.inflate(R.layout.fragment_gordura_corporal,null);

        lSecondGCtop = (LinearLayout) root.findViewById(R.id.lSecondGCtop);
        lTopGC = (LinearLayout) root.findViewById(R.id.lTopGC);
        lGCinfo = (LinearLayout) root.findViewById(R.id.lGCinfo);
        btnContinuar = (LinearLayout) root.findViewById(R.id.btnContinuar);
        infoGC = (ImageView) root.findViewById(R.id.infoGC);
        infoIcon = (ImageView) root.findViewById(R.id.img);

        setMargensMedidaCerta(lTopGC);

        // Visibility and icons are set before tracking, so the view is already in info form
        // whether or not an activity is attached.
        lSecondGCtop.setVisibility(View.GONE);
        lGCinfo.setVisibility(View.VISIBLE);
        btnContinuar.setVisibility(View.GONE);
        infoGC.setImageResource(R.drawable.calc_v);
        infoIcon.setImageResource(R.drawable.icone_i);
        infoGC.setOnClickListener(finishActivity());

        baseActivity = (BaseActivity) getActivity();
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
