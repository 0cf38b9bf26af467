/*
 * Shows the estimated caloric expenditure for an activity the user picks. A spinner is filled with
 * titles from CalcsController, and each selection passes its position to
 * CalcsController.getCaloricExpense, whose string is put in tGastoCalorico. Tapping the info icon
 * or the title opens InfoGastoCalActivity. Analytics foreground state is reported in onResume and
 * onPause, and screen tracking runs once in onCreateView through the host BaseActivity.
 */
package br.com.melraren.medidacerta.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.melraren.medidacerta.R;
import br.com.melraren.medidacerta.activity.BaseActivity;
import br.com.melraren.medidacerta.activity.InfoGastoCalActivity;
import br.com.melraren.medidacerta.controller.CalcsController;

import com.comscore.analytics.comScore;

public class CalcGCaloricoFragment extends BaseFragment {
    private static final String TAG = CalcGCaloricoFragment.class.getSimpleName();

    private ArrayAdapter<CharSequence> mAtividadesAdapter;
    private Spinner sGastoCalorico;
    private ImageView infoGCalorico;
    private TextView tGastoCalorico;
    private BaseActivity baseActivity;

    public static CalcGCaloricoFragment newInstance() {
        return new CalcGCaloricoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_gasto_calorico, container, false);
        tGastoCalorico = (TextView) root.findViewById(R.id.tGastoCalorico);

        sGastoCalorico = (Spinner) root.findViewById(R.id.sGastoCalorico);
        // Spinner positions follow the order of these titles, and that position is the index later
        // passed to getCaloricExpense.
        mAtividadesAdapter = new ArrayAdapter<CharSequence>(getActivity().getApplicationContext(),R.layout.adapter_spinner_simple, CalcsController.getCaloricExpenditureTitles());
        mAtividadesAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        // The icon and its title share the same handler, so both open the same info screen.
        root.findViewById(R.id.infoGCalorico).setOnClickListener(showInfoGCal());
        root.findViewById(R.id.tGCalorico).setOnClickListener(showInfoGCal());

        sGastoCalorico.setPrompt("Selecione uma atividade");
        sGastoCalorico.setAdapter(mAtividadesAdapter);
        sGastoCalorico.setOnItemSelectedListener(selectAtividade());

        // The cast throws if the host is not a BaseActivity; tracking is skipped only when the
        // fragment has no activity.
        baseActivity = (BaseActivity) getActivity();
        if (baseActivity != null) {
            baseActivity.tracker(TAG);
        }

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
        super.onPause();
        comScore.onExitForeground();
    }

    private View.OnClickListener showInfoGCal() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show(getActivity(), InfoGastoCalActivity.class, null);
            }
        };
    }

    private AdapterView.OnItemSelectedListener selectAtividade() {
        return new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Each selection replaces the shown value with the expense string for that
                // position.
                String caloriesString = CalcsController.getCaloricExpense(pos);
                tGastoCalorico.setText(caloriesString);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
    }

}
