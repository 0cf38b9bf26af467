/*
 * Runs the meal-reminder settings screen. A checkbox turns the reminder on or off and keeps that
 * flag in Pref. A time picker, opened from the checkbox or the time label, stores the start hour
 * and minute; the six times from HoraMinuto.getListComer are then shown and handed to AlertasUtil
 * for scheduling. Four radio buttons pick an alarm voice: a click plays it, stores its sound key
 * and records which button is chosen. onCreateView must run first because every handler uses the
 * views it looks up, and onResume re-syncs the checkbox, times and radio buttons from Pref.
 */
package br.com.melraren.medidacerta.fragment;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import br.com.melraren.medidacerta.R;
import br.com.melraren.medidacerta.activity.BaseActivity;
import br.com.melraren.medidacerta.domain.HoraMinuto;
import br.com.melraren.medidacerta.model.Voz;
import br.com.melraren.medidacerta.utils.AlertasUtil;
import br.com.melraren.medidacerta.utils.Pref;
import br.com.melraren.medidacerta.utils.ativaBotaoUtils;
import br.veltaren.utils.ColorUtils;

import com.comscore.analytics.comScore;

import java.io.IOException;
import java.util.List;

public class LembrarDeComerFragment extends BaseFragment {

    private static final String TAG = LembrarDeComerFragment.class.getSimpleName();
    /**
     * Hour and minute, reloaded from Pref each time setHorasDosProximosAlarmes runs.
     */
    private int horas;
    private int min;
    private CheckBox cComer;
    private TextView tComer;

    /**
     * Labels for list entries 1 to 5 from HoraMinuto.getListComer; tComer shows entry 0.
     */
    private TextView tPrimeiroHorario;
    private TextView tSegundoHorario;
    private TextView tTerceiroHorario;
    private TextView tQuartoHorario;
    private TextView tQuintoHorario;

    private LinearLayout lComer;
    private RadioButton rBtnAtalla;
    private RadioButton rBtnCid;
    private RadioButton rBtnPoli;
    private RadioButton rBtnTadeu;
    /**
     * Each Voz pairs a display name from string resources with the sound key that Pref.setVozAlarm
     * stores when its button is clicked.
     */
    private Voz atalla;
    private Voz cid;
    private Voz pol;
    private Voz tad;
    private View view;
    /**
     * Set in onCreateView from getActivity() and used only for the tracker call when the reminder
     * is off.
     */
    private BaseActivity baseActivity;

    public LembrarDeComerFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_alarmes_lembrardecomer, container, false);

        rBtnAtalla = (RadioButton) view.findViewById(R.id.rBtnAtalla);
        rBtnCid = (RadioButton) view.findViewById(R.id.rBtnCid);
        rBtnPoli = (RadioButton) view.findViewById(R.id.rBtnPoli);
        rBtnTadeu = (RadioButton) view.findViewById(R.id.rBtnTadeu);
        atalla = new Voz(getString(R.string.marcio_atalla), "Atalla5.2");
        cid = new Voz(getString(R.string.cid_moreira), "Cid5.2");
        pol = new Voz(getString(R.string.poliana_abritta), "Poliana5.2");
        tad = new Voz(getString(R.string.tadeu_schmidt), "Tadeu5.2");
        // The index given with each voice is the position saveState uses to pick which radio flag
        // it stores as true.
        rBtnAtalla.setOnClickListener(getAlertaOnItemClick(atalla, 0));
        rBtnCid.setOnClickListener(getAlertaOnItemClick(cid, 1));
        rBtnPoli.setOnClickListener(getAlertaOnItemClick(pol, 2));
        rBtnTadeu.setOnClickListener(getAlertaOnItemClick(tad, 3));

        cComer = (CheckBox) view.findViewById(R.id.cComer);
        cComer.setOnClickListener(ativaCampo());

        tComer = (TextView) view.findViewById(R.id.tComer);
        tComer.setOnClickListener(showAlertaViaTextView());

        lComer = (LinearLayout) view.findViewById(R.id.lComer);

        tPrimeiroHorario = (TextView) view.findViewById(R.id.tPrimeiroHorario);
        tSegundoHorario = (TextView) view.findViewById(R.id.tSegundoHorario);
        tTerceiroHorario = (TextView) view.findViewById(R.id.tTerceiroHorario);
        tQuartoHorario = (TextView) view.findViewById(R.id.tQuartoHorario);
        tQuintoHorario = (TextView) view.findViewById(R.id.tQuintoHorario);

        // If the reminder flag is off, all controls start greyed out and the checkbox unchecked.
        // Otherwise, including when the activity is null, the stored time is applied to tComer
        // through confereMinutos.
        baseActivity = (BaseActivity) getActivity();
        if (baseActivity != null && !Pref.getLembrarComer(getContext())) {
            ativaBotaoUtils.ativaBotao(false, lComer);
            ativaBotaoUtils.ativaBotao(false, tComer);
            ativaBotaoUtils.ativaBotao(false, rBtnAtalla);
            ativaBotaoUtils.ativaBotao(false, rBtnCid);
            ativaBotaoUtils.ativaBotao(false, rBtnPoli);
            ativaBotaoUtils.ativaBotao(false, rBtnTadeu);
            lComer.setEnabled(false);
            tComer.setEnabled(false);
            cComer.setChecked(false);
            baseActivity.tracker(TAG);
        } else {
            confereMinutos(getContext(),tComer,"Comer");
        }
        return view;
    }

    /**
     * Tapping the time label reopens the picker. Cancelling the picker here also switches the
     * whole reminder off, not just the edit.
     */
    private View.OnClickListener showAlertaViaTextView() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                criarAlarmeLembrarDeComer(tComer);
            }
        };
    }
    private View.OnClickListener ativaCampo() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking the box enables the controls and saves the flag at once, but alarms are
                // scheduled only after a time is confirmed in the picker. Unchecking cancels them
                // right away.
                if (((CheckBox) v).isChecked()) {

                    ativaBotaoUtils.ativaBotao(true, lComer);
                    ativaBotaoUtils.ativaBotao(true, tComer);

                    ativaBotaoUtils.ativaBotao(true, rBtnAtalla);
                    ativaBotaoUtils.ativaBotao(true, rBtnCid);
                    ativaBotaoUtils.ativaBotao(true, rBtnPoli);
                    ativaBotaoUtils.ativaBotao(true, rBtnTadeu);

                    Toast.makeText(getContext(), getString(R.string.selecione_o_horario), Toast.LENGTH_LONG).show();

                    Pref.setLembrarComer(getContext(), true);
                    criarAlarmeLembrarDeComer(tComer);
                } else {
                    Toast.makeText(getContext(), getString(R.string.alarme_cacelado_comer), Toast.LENGTH_SHORT).show();
                    Pref.setLembrarComer(getContext(), false);
                    cancelaServicoLembrarDeComer();
                }
            }
        };
    }


    /**
     * Greys out the time row, the label and all four voice buttons, without touching the checkbox
     * or any stored flag.
     */
    private void desabilitarCampos() {
        ativaBotaoUtils.ativaBotao(false, lComer);
        ativaBotaoUtils.ativaBotao(false, tComer);
        ativaBotaoUtils.ativaBotao(false, rBtnAtalla);
        ativaBotaoUtils.ativaBotao(false, rBtnCid);
        ativaBotaoUtils.ativaBotao(false, rBtnPoli);
        ativaBotaoUtils.ativaBotao(false, rBtnTadeu);
    }

    private void criarAlarmeLembrarDeComer(final TextView tvShow) {

        // The picker opens on the stored hour and minute in 24-hour mode, so the previous choice
        // is the default.
        TimePickerDialog picker = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                // Work is done only while the picker's view is shown, so a time-set callback that
                // arrives after the dialog is gone saves and schedules nothing.
                if (timePicker.isShown()) {
                    // The time is written to Pref before the list is rebuilt, so the displayed and
                    // scheduled times come from the new choice. For example, picking 08:30 stores
                    // 8 and 30, then refreshes all six labels.
                    Pref.setHorasComer(getContext(), selectedHour);
                    Pref.setMinComer(getContext(), selectedMinute);
                    confereMinutos(getContext(),tvShow,"Comer");

                    // The same list that fills the labels is passed on for scheduling, so the
                    // screen and the alarms always share one source.
                    List<HoraMinuto> list = setHorasDosProximosAlarmes();
                    ativaServicoLembrarDeComer(list);
                }
            }
        }, Pref.getHorasComer(getContext()), Pref.getMinComer(getContext()), true);
        // Backing out of the picker unchecks the box and clears its flag, greys out the controls
        // and cancels the scheduled alarms.
        picker.setOnCancelListener(buttonBackPressed());
        picker.setTitle(getString(R.string.selecione_horas));
        picker.show();
    }

    /**
     * Marks the service flag as active and passes the full list of times to
     * AlertasUtil.scheduleAlertaComer.
     */
    private void ativaServicoLembrarDeComer(List<HoraMinuto> list) {
        Pref.setServiceComer(getContext(), true);
        AlertasUtil.scheduleAlertaComer(getContext(),list);
    }

    /**
     * Calling cComer.setChecked does not fire ativaCampo's click listener, so the flag and the
     * alarm cancellation are handled directly in this listener.
     */
    private DialogInterface.OnCancelListener buttonBackPressed() {

        return new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cComer.setChecked(false);
                desabilitarCampos();
                Pref.setLembrarComer(getContext(), false);
                cancelaServicoLembrarDeComer();
            }

        };
    }

    /**
     * Greys out the controls, clears the service flag and asks AlertasUtil to cancel the meal
     * alarms; both uncheck paths and the picker cancel path end here.
     */
    private void cancelaServicoLembrarDeComer() {
        desabilitarCampos();

        Toast.makeText(getContext(), getString(R.string.alarme_cacelado_comer), Toast.LENGTH_SHORT).show();
        Pref.setServiceComer(getContext(), false);
        AlertasUtil.cancelaAlarmeComer(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();

        comScore.onEnterForeground();
        comScore.setLabel(getString(R.string.medida_certa_app), TAG);

        // Refreshes the six time labels from Pref; the returned list is ignored because nothing is
        // rescheduled on resume.
        setHorasDosProximosAlarmes();
        // setChecked changes only the box state and triggers no click handler, so resuming never
        // opens the picker or changes alarms.
        if (Pref.getLembrarComer(getContext()))
            cComer.setChecked(true);
        else
            cComer.setChecked(false);

        // Restores the radio checks and their text colours from the stored per-button flags.
        setRadioButton();
    }

    /**
     * Rebuilds the times from Pref and writes them to the six labels. It assumes getListComer
     * returns at least six entries; a shorter list throws on the first missing index.
     */
    private List<HoraMinuto> setHorasDosProximosAlarmes() {

        horas = Pref.getHorasComer(getContext());
        min = Pref.getMinComer(getContext());

        List<HoraMinuto> list = HoraMinuto.getListComer(getContext());

        setMinutos(tComer, list.get(0));
        setMinutos(tPrimeiroHorario, list.get(1));
        setMinutos(tSegundoHorario, list.get(2));
        setMinutos(tTerceiroHorario, list.get(3));
        setMinutos(tQuartoHorario, list.get(4));
        setMinutos(tQuintoHorario, list.get(5));

        return list;

    }

    /**
     * Shows a single time in the label using the format from HoraMinuto.formatHoraMinuto.
     */
    private void setMinutos(TextView tShow, HoraMinuto horaMinuto) {
        tShow.setText(horaMinuto.formatHoraMinuto());
    }


    @Override
    public void onPause() {
        super.onPause();
        comScore.onExitForeground();
    }

    /**
     * Builds the click handler for one voice button. It greys out all four buttons, queues
     * playback, then saves and redraws the selection.
     */
    public View.OnClickListener getAlertaOnItemClick(final Voz voz, final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                desabilitaTodosBotoesVozes();

                // The Handler is created on the thread running the click, so the posted block runs
                // there too. The new Thread only posts it.
                final Handler mHandler = new Handler();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    // tocarMusica receives all four buttons as well as the voice,
                                    // and may throw IOException. That exception is only logged, so
                                    // the voice is then not saved and no toast appears.
                                    tocarMusica(voz, rBtnAtalla, rBtnCid, rBtnPoli, rBtnTadeu);

                                    // Stores the voice's sound key as the alarm sound. This
                                    // happens only after tocarMusica returns without an exception.
                                    Pref.setVozAlarm(getContext(), voz.getMp3());

                                    // The toast uses a different article string when the name
                                    // matches the poliana_abritta resource, and the other one for
                                    // the remaining three voices.
                                    if (voz.getNome().equals(getString(R.string.poliana_abritta)))
                                        Toast.makeText(getContext(), getString(R.string.voz_da) + " " + voz.getNome() + " " + getString(R.string.selecionada), Toast.LENGTH_SHORT).show();
                                    else
                                        Toast.makeText(getContext(), getString(R.string.voz_do) + " " + voz.getNome() + " " + getString(R.string.selecionada), Toast.LENGTH_SHORT).show();
                                } catch (IOException e) {
                                    Log.e(TAG, "Erro: " + e.getMessage(), e);
                                }
                            }
                        });
                    }
                }).start();
                // saveState and setRadioButton run straight after the thread starts, so the
                // selection is stored and redrawn before the posted playback runs.
                saveState(position);
                setRadioButton();

            }
        };
    }

    private void desabilitaTodosBotoesVozes() {
        ativaBotaoUtils.ativaOuDesativaBotoesVozes(false,rBtnAtalla);
        ativaBotaoUtils.ativaOuDesativaBotoesVozes(false,rBtnCid);
        ativaBotaoUtils.ativaOuDesativaBotoesVozes(false,rBtnPoli);
        ativaBotaoUtils.ativaOuDesativaBotoesVozes(false,rBtnTadeu);
    }

    /**
     * Each button's checked state and text colour are read from the same Pref key, which is the
     * button's string resource name. Because this runs after saveState, the stored flags decide
     * what is shown.
     */
    private void setRadioButton() {
        rBtnAtalla.setChecked(Pref.getBoolean(getContext(), getString(R.string.rBtnAtalla)));
        setColorRadioButton(rBtnAtalla, Pref.getBoolean(getContext(), getString(R.string.rBtnAtalla)));
        rBtnCid.setChecked(Pref.getBoolean(getContext(), getString(R.string.rBtnCid)));
        setColorRadioButton(rBtnCid, Pref.getBoolean(getContext(), getString(R.string.rBtnCid)));
        rBtnPoli.setChecked(Pref.getBoolean(getContext(), getString(R.string.rBtnPoli)));
        setColorRadioButton(rBtnPoli, Pref.getBoolean(getContext(), getString(R.string.rBtnPoli)));
        rBtnTadeu.setChecked(Pref.getBoolean(getContext(), getString(R.string.rBtnTadeu)));
        setColorRadioButton(rBtnTadeu, Pref.getBoolean(getContext(), getString(R.string.rBtnTadeu)));
    }

    /**
     * A selected button gets R.color.branco text and an unselected one gets R.color.cinza_3.
     */
    private void setColorRadioButton(RadioButton rdButton, boolean selecionado) {
        if (selecionado)
            rdButton.setTextColor(ColorUtils.getColor(getContext(), R.color.branco));
        else
            rdButton.setTextColor(ColorUtils.getColor(getContext(), R.color.cinza_3));


    }

    /**
     * Stores true for the clicked position and false for the other three keys, so at most one flag
     * is true. Positions outside 0 to 3 write nothing. Example: position 2 writes true under the
     * rBtnPoli key and false under rBtnAtalla, rBtnCid and rBtnTadeu.
     */
    private void saveState(int position) {

        if (position == 0) {

            rBtnAtalla.setChecked(true);
            Pref.setBoolean(getContext(), getString(R.string.rBtnAtalla), true);
            rBtnCid.setChecked(false);
            Pref.setBoolean(getContext(), getString(R.string.rBtnCid), false);
            rBtnPoli.setChecked(false);
            Pref.setBoolean(getContext(), getString(R.string.rBtnPoli), false);
            rBtnTadeu.setChecked(false);
            Pref.setBoolean(getContext(), getString(R.string.rBtnTadeu), false);

        }

        if (position == 1) {

            rBtnAtalla.setChecked(true);
            Pref.setBoolean(getContext(), getString(R.string.rBtnAtalla), false);
            rBtnCid.setChecked(true);
            Pref.setBoolean(getContext(), getString(R.string.rBtnCid), true);
            rBtnPoli.setChecked(false);
            Pref.setBoolean(getContext(), getString(R.string.rBtnPoli), false);
            rBtnTadeu.setChecked(false);
            Pref.setBoolean(getContext(), getString(R.string.rBtnTadeu), false);


        } else if (position == 2) {
            rBtnAtalla.setChecked(true);
            Pref.setBoolean(getContext(), getString(R.string.rBtnAtalla), false);
            rBtnCid.setChecked(false);
            Pref.setBoolean(getContext(), getString(R.string.rBtnCid), false);
            rBtnPoli.setChecked(true);
            Pref.setBoolean(getContext(), getString(R.string.rBtnPoli), true);
            rBtnTadeu.setChecked(false);
            Pref.setBoolean(getContext(), getString(R.string.rBtnTadeu), false);
        } else if (position == 3) {
            rBtnAtalla.setChecked(true);
            Pref.setBoolean(getContext(), getString(R.string.rBtnAtalla), false);
            rBtnCid.setChecked(false);
            Pref.setBoolean(getContext(), getString(R.string.rBtnCid), false);
            rBtnPoli.setChecked(false);
            Pref.setBoolean(getContext(), getString(R.string.rBtnPoli), false);
            rBtnTadeu.setChecked(true);
            Pref.setBoolean(getContext(), getString(R.string.rBtnTadeu), true);

        }


    }
}
