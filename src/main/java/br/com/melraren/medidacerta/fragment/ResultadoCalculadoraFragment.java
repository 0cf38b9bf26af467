/*
 * Shows a calculator result, picking the layout and data from the "tipo" argument. TIPO_IMC reads
 * a serialized IndiceMc from "imc" and shows the index, obesity level and diet message.
 * TIPO_GORDURA reads the "percent" and "isAppropriate" values. With no arguments, or any other
 * tipo, onCreateView returns a null view.
 */
package br.com.melraren.medidacerta.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.melraren.medidacerta.R;
import br.com.melraren.medidacerta.activity.BaseActivity;
import br.com.melraren.medidacerta.activity.ResultadoCalculadoraActivity;
import br.com.melraren.medidacerta.model.IndiceMc;

import com.comscore.analytics.comScore;

import java.text.DecimalFormat;

public class ResultadoCalculadoraFragment extends BaseFragment {

    private static final String TAG = ResultadoCalculadoraFragment.class.getSimpleName();
    private BaseActivity baseActivity;

    private TextView tMassa;
    private TextView tGrau;
    private TextView tSuaDieta;

    private TextView tPercGordura;
    private TextView tIsAppropriate;
    private LinearLayout lTxtIsntAppropriate;

    public ResultadoCalculadoraFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = null;
        Bundle b = getArguments();
        if (b != null) {
            // getInt returns 0 when "tipo" is missing, and 0 then matches a branch only if one of
            // the type constants is 0.
            int tipo = b.getInt("tipo");
            if (tipo == ResultadoCalculadoraActivity.TIPO_IMC) {
                // Inflated with no parent, so the container is not used for layout parameters.
                view = inflater.inflate(R.layout.fragment_imc_resultado, null);

                IndiceMc imc = (IndiceMc) b.getSerializable("imc");
                this.tMassa = ((TextView) view.findViewById(R.id.tMassa));
                this.tGrau = ((TextView) view.findViewById(R.id.tGrau));
                this.tSuaDieta = ((TextView) view.findViewById(R.id.tSuaDieta));

                this.tGrau.setText(imc.getObesityLevel());
                this.tSuaDieta.setText(imc.getMensagemImc());

                // "##.##" keeps up to two decimals and drops trailing zeros, so 24.567 shows as
                // "24.57" and 22.0 as "22".
                this.tMassa.setText(new DecimalFormat("##.##").format(imc.getImc()));
            } else if (tipo == ResultadoCalculadoraActivity.TIPO_GORDURA) {
                view = inflater.inflate(R.layout.fragment_gordura_corportal_resultado, null);

                tPercGordura = (TextView) view.findViewById(R.id.tPercentualGordura);
                tIsAppropriate = (TextView) view.findViewById(R.id.tIsAppropriate);
                lTxtIsntAppropriate = (LinearLayout) view.findViewById(R.id.lTxtIsntAppropriate);

                // Missing extras come back as 0.0 and false, which shows "0" and the
                // not-appropriate text.
                double percentualGordura = b.getDouble("percent");
                boolean isAppropriate = b.getBoolean("isAppropriate");

                this.tPercGordura.setText(new DecimalFormat("##.##").format(percentualGordura));

                // The explanatory block is shown only when the percentage is not appropriate.
                if (isAppropriate) {
                    this.lTxtIsntAppropriate.setVisibility(View.GONE);
                    tIsAppropriate.setText(getString(R.string.apropriado));
                }
                else {
                    this.lTxtIsntAppropriate.setVisibility(View.VISIBLE);
                    tIsAppropriate.setText(getString(R.string.inapropriado));
                }
            }
        }
        this.baseActivity = ((BaseActivity) getActivity());
        if (this.baseActivity != null) {
            this.baseActivity.tracker(TAG);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen to analytics while it is in the foreground; onPause ends that.
        comScore.onEnterForeground();
        comScore.setLabel(getString(R.string.medida_certa_app), TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        comScore.onExitForeground();
    }
}
