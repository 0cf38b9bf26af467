/*
 * Shows the calorie-expenditure layout in its information mode. onCreateView hides the second
 * section, reveals the info section and swaps the header icons, so one layout carries both the
 * calculator and its explanation. The calculator icon gets the listener returned by
 * finishActivity(). The top block's margins come from setMargensMedidaCerta. comScore hears of
 * foreground entry, with the app-name label, on resume, and of exit on pause.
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

public class InfoGastoCalFragment extends BaseFragment {

    //Constantes
    private static final String TAG = InfoGastoCalFragment.class.getSimpleName();

    //Componentes
    private LinearLayout lTopGCalorico;
    private LinearLayout lGCalInfo;
    private LinearLayout lSecondGCal;
    /**
     * Header icon that shows the calculator image here and carries the finishActivity() listener.
     */
    private ImageView infoGCalorico;
    private ImageView imgInfo;

    private BaseActivity baseActivity;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View root = inflater.inflate(R.layout.fragment_gasto_calorico,null);

        lSecondGCal = (LinearLayout) root.findViewById(R.id.lSecondGCal);
        lTopGCalorico = (LinearLayout) root.findViewById(R.id.lTopGCalorico);
        lGCalInfo = (LinearLayout) root.findViewById(R.id.lGCalInfo);
        infoGCalorico = (ImageView) root.findViewById(R.id.infoGCalorico);
        imgInfo = (ImageView) root.findViewById(R.id.img);

        setMargensMedidaCerta(lTopGCalorico);

        baseActivity = (BaseActivity) getActivity();
        // The screen is tracked only when the fragment is attached to an activity.
        if(baseActivity != null)
            baseActivity.tracker(TAG);



        // These four steps switch the layout into its info form; they must follow the lookups
        // above, which fail to find nothing only if the layout holds all these ids.
        lSecondGCal.setVisibility(View.GONE);
        lGCalInfo.setVisibility(View.VISIBLE);
        infoGCalorico.setImageResource(R.drawable.calc_v);
        imgInfo.setImageResource(R.drawable.icone_i);

        infoGCalorico.setOnClickListener(finishActivity());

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
