/*
 * Shows three alarm rows (training, exercise reminder, meal reminder) whose icons reflect stored
 * on/off preferences and which each open their own activity when tapped. onCreateView inflates the
 * layout, keeps the icon and row views in fields and attaches the click listeners. onResume reads
 * those fields, so it relies on onCreateView having run first. onResume and onPause pair comScore
 * foreground enter and exit calls.
 */
package br.com.melraren.medidacerta.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.melraren.medidacerta.R;
import br.com.melraren.medidacerta.activity.LembrarDeComerActivity;
import br.com.melraren.medidacerta.activity.LembrarDeExercitarActivity;
import br.com.melraren.medidacerta.activity.MarcarTreinoActivity;
import br.com.melraren.medidacerta.utils.Pref;

import com.comscore.analytics.comScore;

public class AlarmesFragmentV2 extends BaseFragment {

    /**
     * Public name with the same value as TAG, for callers outside the class.
     */
    public static final String TAG_FRAG = AlarmesFragmentV2.class.getSimpleName();
    private static final String TAG = AlarmesFragmentV2.class.getSimpleName();

    private View view;

    private ImageView ivTreino;
    private ImageView ivExercitar;
    private ImageView ivComer;
    private LinearLayout lTreinos;
    private LinearLayout lExercitar;
    private LinearLayout lComer;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // A null parent means the layout's root is inflated without layout params from container
        // and is not attached here; the returned view is attached by the framework.
        this.view = inflater.inflate(R.layout.fragment_alarmes_v2, null);

        ivTreino = (ImageView) view.findViewById(R.id.ivTreino);
        ivExercitar = (ImageView) view.findViewById(R.id.ivExercitar);
        ivComer = (ImageView) view.findViewById(R.id.ivComer);

        lTreinos = (LinearLayout) view.findViewById(R.id.lTreinos);
        lExercitar = (LinearLayout) view.findViewById(R.id.lExercitar);
        lComer = (LinearLayout) view.findViewById(R.id.lComer);

        // Clicks are taken on the whole row rather than on the icon alone.
        lTreinos.setOnClickListener(marcarTreino());
        lExercitar.setOnClickListener(lembrarExercitar());
        lComer.setOnClickListener(lembrarComer());

        return this.view;
    }

    @Override
    public void onResume() {
        super.onResume();

        comScore.onEnterForeground();
        comScore.setLabel(getString(R.string.medida_certa_app), TAG);

        // Icons are refreshed on every resume, so a preference changed in an alarm activity shows
        // once the user comes back.
        if (Pref.getMarcarTreino(getContext())) {
            ivTreino.setImageResource(R.drawable.alarme_on);
        } else {
            ivTreino.setImageResource(R.drawable.alarme_off);
        }

        if (Pref.getLembrarExercitar(getContext())) {
            ivExercitar.setImageResource(R.drawable.alarme_on);
        } else {
            ivExercitar.setImageResource(R.drawable.alarme_off);
        }

        if (Pref.getLembrarComer(getContext())) {
            ivComer.setImageResource(R.drawable.alarme_on);
        } else {
            ivComer.setImageResource(R.drawable.alarme_off);
        }
    }


    /**
     * Each call builds a new listener that passes this class's fragment activity, the target
     * activity class and null to show from BaseFragment.
     */
    private View.OnClickListener marcarTreino() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(getActivity(), MarcarTreinoActivity.class, null);
            }
        };
    }

    private View.OnClickListener lembrarExercitar() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(getActivity(), LembrarDeExercitarActivity.class, null);
            }
        };
    }

    private View.OnClickListener lembrarComer() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(getActivity(), LembrarDeComerActivity.class, null);
            }
        };
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the foreground period opened by onEnterForeground in onResume.
        comScore.onExitForeground();
    }
}
