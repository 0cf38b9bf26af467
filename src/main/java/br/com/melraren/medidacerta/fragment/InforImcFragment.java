/*
 * Shows the BMI layout, the same fragment_imc that CalcImcFragment inflates, in its information
 * mode. onCreateView hides the calculator block and the continue button, reveals the info block,
 * and swaps the header icons. The calculator icon gets the listener returned by finishActivity().
 * None of the form's field listeners are attached, so only the info content is live.
 * setMargensMedidaCerta adjusts the top block. comScore hears of foreground entry, with the
 * app-name label, on resume, and of exit on pause.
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

public class InforImcFragment extends BaseFragment {

    //Constantes
    private static final String TAG = InforImcFragment.class.getSimpleName();

    //Componentes
    private LinearLayout lImcCalc;
    private LinearLayout lImcInfo;
    private LinearLayout lTopImc;
    private LinearLayout btnContinuar;
    /**
     * Same header icon that opens InfoImcActivity in CalcImcFragment; here it shows the calculator
     * image and carries the finishActivity() listener instead.
     */
    private ImageView infoImc;
    private ImageView imgIcon;

    private BaseActivity baseActivity;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View root = inflater.inflate(R.layout.fragment_imc,null);

        lImcCalc = (LinearLayout) root.findViewById(R.id.lImcCalc);
        lImcInfo = (LinearLayout) root.findViewById(R.id.lImcInfo);
        lTopImc = (LinearLayout) root.findViewById(R.id.lTopImc);
        btnContinuar = (LinearLayout) root.findViewById(R.id.btnContinuar);
        infoImc = (ImageView) root.findViewById(R.id.infoImc);
        imgIcon = (ImageView) root.findViewById(R.id.img);

        setMargensMedidaCerta(lTopImc);


        // Hiding lImcCalc takes away the weight and height form that CalcImcFragment fills,
        // leaving lImcInfo as the visible content.
        lImcCalc.setVisibility(View.GONE);
        lImcInfo.setVisibility(View.VISIBLE);
        btnContinuar.setVisibility(View.GONE);
        infoImc.setImageResource(R.drawable.calc_v);
        imgIcon.setImageResource(R.drawable.icone_i);
        infoImc.setOnClickListener(finishActivity());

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
