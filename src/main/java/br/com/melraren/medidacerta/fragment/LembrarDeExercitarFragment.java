/*
 * A settings screen for exercise reminders: a checkbox turns the reminder on or off, two labels
 * open time pickers for the start and end of the daily window, and three radio buttons pick a
 * repeat interval of 30, 60 or 120 minutes. All chosen values live in Pref, and the screen reloads
 * them into the views on every resume. Each change writes Pref first and only then calls
 * criarAlarmeLembrarDeExercitar(), which reads the stored hours back, checks them and schedules
 * through AlertasUtil. A time or interval change cancels the existing alarms before rescheduling,
 * and unticking the box clears the flags and cancels them.
 */
package br.com.melraren.medidacerta.fragment;

import android.app.TimePickerDialog;
import android.os.Bundle;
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
import br.com.melraren.medidacerta.utils.AlertasUtil;
import br.com.melraren.medidacerta.utils.Pref;
import br.com.melraren.medidacerta.utils.ativaBotaoUtils;
import br.veltaren.utils.ColorUtils;

import com.comscore.analytics.comScore;

/**
 * The view fields are bound in onCreateView and read by the click listeners and onResume, so they
 * are only valid once the view has been created.
 */
public class LembrarDeExercitarFragment extends BaseFragment {
    private static final String TAG = LembrarDeExercitarFragment.class.getSimpleName();
    private BaseActivity baseActivity;
    private View view;
    private CheckBox cExercitar;
    private LinearLayout lExercitar;
    private TextView tExercitarInicial;
    private TextView tExercitarFinal;
    private RadioButton rExercitar30min;
    private RadioButton rExercitarUmaHora;
    private RadioButton rExercitarDuasHoras;

    /**
     * Cache of the last window read from Pref; only criarAlarmeLembrarDeExercitar() fills and
     * reads them, so they are never a source of truth.
     */
    private int horaInicial;
    private int horaFinal;
    private int minutosInicial;
    private int minutosFinal;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment host adds the returned view to the container
        // itself.
        view = inflater.inflate(R.layout.fragment_alarmes_lembrardeexercitar, container, false);

        cExercitar = (CheckBox) view.findViewById(R.id.cExercitar);
        lExercitar = (LinearLayout) view.findViewById(R.id.lExercitar);

        tExercitarInicial = (TextView) view.findViewById(R.id.tExercitarInicial);
        // Each label gets its own listener; the flag tells the picker whether to read and write
        // the start or the end time in Pref.
        tExercitarInicial.setOnClickListener(setAlarmeExercicios(true));

        tExercitarFinal = (TextView) view.findViewById(R.id.tExercitarFinal);
        tExercitarFinal.setOnClickListener(setAlarmeExercicios(false));

        rExercitar30min = (RadioButton) view.findViewById(R.id.rExercitar30min);
        rExercitarUmaHora = (RadioButton) view.findViewById(R.id.rExercitarUmaHora);
        rExercitarDuasHoras = (RadioButton) view.findViewById(R.id.rExercitarDuasHoras);
        // The codes 1, 2 and 3 are mapped by saveState to 30, 60 and 120 minutes.
        rExercitar30min.setOnClickListener(saveState(1));
        rExercitarUmaHora.setOnClickListener(saveState(2));
        rExercitarDuasHoras.setOnClickListener(saveState(3));

        cExercitar.setOnClickListener(ativaCampos());
        // The cast fails with a ClassCastException if the host activity is not a BaseActivity. If
        // getActivity() returns null, the else branch below runs even when the preference is off.
        baseActivity = (BaseActivity) getActivity();

        // When the reminder preference is off, the panel, the time labels and the interval buttons
        // start disabled. Otherwise the stored times are checked against each other.
        if (baseActivity != null && Pref.getLembrarExercitar(getContext()) == false) {
            ativaBotaoUtils.ativaBotao(false, lExercitar);
            ativaBotaoUtils.ativaBotao(false, tExercitarInicial);
            ativaBotaoUtils.ativaBotao(false, tExercitarFinal);
            baseActivity.tracker(LembrarDeExercitarFragment.TAG);
            ativaBotaoUtils.ativaBotao(false, rExercitar30min);
            ativaBotaoUtils.ativaBotao(false, rExercitarUmaHora);
            ativaBotaoUtils.ativaBotao(false, rExercitarDuasHoras);
        }
        else {
            confereMinutos(getContext(), tExercitarInicial, tExercitarFinal);
        }
        return view;
    }

    //inicial é true para inicio do alarme e false para final do alarme
    private View.OnClickListener setAlarmeExercicios(final boolean inicial) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LembrarDeExercitarFragment.this.criarAlarmeLembrarDeExercitar(tExercitarInicial, tExercitarFinal, inicial);
            }
        };
    }

    /**
     * Builds one listener per interval button. Each branch stores the current interval as the old
     * one, then the new value, updates the check state and text colour of all three buttons,
     * cancels the alarms and reschedules. The old value must be saved before the new one
     * overwrites it.
     */
    private View.OnClickListener saveState(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (position == 1) {
                    //manda o tempo escolhido antes de trocar para futuramente deletar da lista q esta no service
                    Pref.setTempoAntigoParaDeletarDaListaExercitar(getContext(),
                            Pref.getTempoEmMinutosParaExercitar(getContext()));

                    Pref.setTempoEmMinutosParaExercitar(getContext(), 30); //30min
                    rExercitar30min.setChecked(true);
                    rExercitarUmaHora.setChecked(false);
                    rExercitarDuasHoras.setChecked(false);
                    setColorRadioButton(rExercitar30min, true);
                    setColorRadioButton(rExercitarUmaHora, false);
                    setColorRadioButton(rExercitarDuasHoras, false);

                    //cancelar alarme antigo
                    AlertasUtil.cancelaAlarmeExercitar(getContext());

                    // Scheduling reads the interval from Pref, so it only sees the new value
                    // because the setter above ran first. If the hour check fails, the alarms stay
                    // cancelled and the new interval stays stored.
                    criarAlarmeLembrarDeExercitar();


                }
                else if (position == 2) {
                    //manda o tempo escolhido antes de trocar para futuramente deletar da lista q esta no service
                    Pref.setTempoAntigoParaDeletarDaListaExercitar(getContext(),
                            Pref.getTempoEmMinutosParaExercitar(getContext()));

                    Pref.setTempoEmMinutosParaExercitar(getContext(), 60); //1h
                    rExercitar30min.setChecked(false);
                    rExercitarUmaHora.setChecked(true);
                    rExercitarDuasHoras.setChecked(false);
                    setColorRadioButton(rExercitar30min, false);
                    setColorRadioButton(rExercitarUmaHora, true);
                    setColorRadioButton(rExercitarDuasHoras, false);

                    //cancelar alarme antigo
                    AlertasUtil.cancelaAlarmeExercitar(getContext());

                    criarAlarmeLembrarDeExercitar();
                }
                else {
                    //manda o tempo escolhido antes de trocar para futuramente deletar da lista q esta no service
                    Pref.setTempoAntigoParaDeletarDaListaExercitar(getContext(),
                            Pref.getTempoEmMinutosParaExercitar(getContext()));

                    // Any position other than 1 or 2 lands here, so an unknown code is treated as
                    // 2 hours.
                    Pref.setTempoEmMinutosParaExercitar(getContext(), 120); //2h
                    rExercitar30min.setChecked(false);
                    rExercitarUmaHora.setChecked(false);
                    rExercitarDuasHoras.setChecked(true);
                    setColorRadioButton(rExercitar30min, false);
                    setColorRadioButton(rExercitarUmaHora, false);
                    setColorRadioButton(rExercitarDuasHoras, true);

                    //cancelar alarme antigo
                    AlertasUtil.cancelaAlarmeExercitar(getContext());

                    criarAlarmeLembrarDeExercitar();
                }
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        comScore.onEnterForeground();
        comScore.setLabel(getString(R.string.medida_certa_app), TAG); //o nome que eu quis dar que fosse exibido lá na página do comscore

        // Views are refreshed from Pref on each resume, so changes made elsewhere while the screen
        // was paused show up here.
        setRadioButton();


        if (Pref.getLembrarExercitar(getContext()) == true) {
            cExercitar.setChecked(true);
        }
        else {
            cExercitar.setChecked(false);
        }

        // Labels are rewritten straight from Pref without the hour check, so a stored window that
        // failed the check is still shown.
        setTempo(tExercitarInicial, Pref.getHorasExercicioInicial(getContext()),
                Pref.getMinutosExercicioInicial(getContext()));
        setTempo(tExercitarFinal, Pref.getHorasExercicioFinal(getContext()),
                Pref.getMinutosExercicioFinal(getContext()));
    }


    /**
     * Each button is checked and coloured only if the stored interval equals its value exactly.
     * For example, a stored 45 leaves all three unchecked and grey.
     */
    private void setRadioButton() {
        int tempo = Pref.getTempoEmMinutosParaExercitar(getContext());
        rExercitar30min.setChecked(tempo == 30);
        setColorRadioButton(rExercitar30min, tempo == 30);
        rExercitarUmaHora.setChecked(tempo == 60);
        setColorRadioButton(rExercitarUmaHora, tempo == 60);
        rExercitarDuasHoras.setChecked(tempo == 120);
        setColorRadioButton(rExercitarDuasHoras, tempo == 120);
    }

    /**
     * Selected buttons get white text and the others grey, to mark the choice beyond the radio
     * circle itself.
     */
    private void setColorRadioButton(RadioButton rdButton, boolean selecionado) {
        if (selecionado == true) {
            rdButton.setTextColor(ColorUtils.getColor(getContext(), R.color.branco));
        }
        else {
            rdButton.setTextColor(ColorUtils.getColor(getContext(), R.color.cinza_3));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        comScore.onExitForeground();
    }

    /**
     * Ticking the box enables the controls, stores the preference as on and schedules. The
     * scheduling can still fail the hour check, which leaves the box ticked but the service flag
     * off.
     */
    private View.OnClickListener ativaCampos() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox c = (CheckBox) view;
                if (c.isChecked()) {
                    ativaBotaoUtils.ativaBotao(true, lExercitar);
                    ativaBotaoUtils.ativaBotao(true, tExercitarInicial);
                    ativaBotaoUtils.ativaBotao(true, tExercitarFinal);
                    ativaBotaoUtils.ativaBotao(true, rExercitar30min);
                    ativaBotaoUtils.ativaBotao(true, rExercitarUmaHora);
                    ativaBotaoUtils.ativaBotao(true, rExercitarDuasHoras);

                    Pref.setLembrarExercitar(getContext(), true);

                    criarAlarmeLembrarDeExercitar();
                }
                else {
                    // Unticking disables the fields and cancels everything in one step.
                    cancelaServicoLembrarDeExercitar();
                }
            }
        };
    }

    /**
     * Disables the same six views that onCreateView disables, shows the cancelled toast and stores
     * the reminder preference as off.
     */
    private void desabilitarCampos() {
        ativaBotaoUtils.ativaBotao(false, lExercitar);
        ativaBotaoUtils.ativaBotao(false, tExercitarInicial);
        ativaBotaoUtils.ativaBotao(false, tExercitarFinal);
        ativaBotaoUtils.ativaBotao(false, rExercitar30min);
        ativaBotaoUtils.ativaBotao(false, rExercitarUmaHora);
        ativaBotaoUtils.ativaBotao(false, rExercitarDuasHoras);

        Toast.makeText(getContext(), getString(R.string.alarme_cacelado), Toast.LENGTH_SHORT).show();
        Pref.setLembrarExercitar(getContext(), false);
    }


    /**
     * Opens a time picker seeded with the stored start or end time. On confirmation it cancels the
     * current alarms, stores the picked time, calls confereMinutos and reschedules.
     */
    private void criarAlarmeLembrarDeExercitar(final TextView tExercitarInicial,
                                               final TextView tExercitarFinal,
                                                final boolean inicial)
    {
        int hour, minute;
        if (inicial == true) {
            hour = Pref.getHorasExercicioInicial(getContext());
            minute = Pref.getMinutosExercicioInicial(getContext());
        }
        else {
            hour = Pref.getHorasExercicioFinal(getContext());
            minute = Pref.getMinutosExercicioFinal(getContext());
        }

        // Create time picker dialog
        TimePickerDialog picker = new TimePickerDialog(getContext(),
                new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Current time chosen from time picker
                        // Check if time picker is being shown
                        if (timePicker.isShown()) {
                            // The slots of the old times are cancelled first, as a new interval
                            // does. The time is written to Pref before the re-check and
                            // scheduling below, because both read Pref and not the picker.
                            AlertasUtil.cancelaAlarmeExercitar(getContext());
                            if (inicial == true) {
                                Pref.setHorasExercicioInicial(getContext(), selectedHour);
                                Pref.setMinutosExercicioInicial(getContext(), selectedMinute);
                            }
                            else {
                                Pref.setHorasExercicioFinal(getContext(), selectedHour);
                                Pref.setMinutosExercicioFinal(getContext(), selectedMinute);
                            }
                            confereMinutos(getContext(), tExercitarInicial, tExercitarFinal);
                            criarAlarmeLembrarDeExercitar();
                        }
                    }
                }, hour, minute, true);
        picker.setTitle(getString(R.string.selecione_horas));
        picker.show();
    }

    /**
     * Reads the window from Pref and accepts it only if the start hour is strictly below the end
     * hour. On success it rewrites both labels, sets the service flag, shows a toast and asks
     * AlertasUtil to schedule. On failure it shows an alert and clears the service flag.
     */
    private void criarAlarmeLembrarDeExercitar() {
        horaInicial = Pref.getHorasExercicioInicial(getContext());
        horaFinal = Pref.getHorasExercicioFinal(getContext());
        minutosInicial = Pref.getMinutosExercicioInicial(getContext());
        minutosFinal = Pref.getMinutosExercicioFinal(getContext());

        boolean horaOk = false;

        // Only hours are compared and minutes are ignored. For example, 8:00 to 8:45 fails because
        // both hours are 8, while 8:50 to 9:10 passes because 8 < 9.
        if (horaInicial < horaFinal)
        {
            horaOk = true;
        }
        if (!horaOk)
        {
            alert("Hora inicial precisa ser menor que Hora final.");
            Pref.setServiceExercitar(getContext(), false);
        }
        else {
            setTempo(tExercitarInicial, horaInicial, minutosInicial);
            setTempo(tExercitarFinal, horaFinal, minutosFinal);

            // The service flag is set only when the hours pass the check. A failed check clears
            // it and schedules nothing (a new time or interval has already cancelled the old
            // slots).
            Pref.setServiceExercitar(getContext(), true);
            Toast.makeText(getContext(), getString(R.string.alarme_exercitar), Toast.LENGTH_SHORT).show();
            AlertasUtil.scheduleAlertaExercitar(getContext());
        }
    }

    /**
     * The minute is padded to two digits but the hour is not. For example, (7, 5) gives "7:05" and
     * (14, 30) gives "14:30".
     */
    private void setTempo(TextView t, int hora, int min) {
        if (min < 10) {
            t.setText(hora + ":0" + min);
        }
        else {
            t.setText(hora + ":" + min);
        }
    }

    /**
     * Clears both the reminder preference (inside desabilitarCampos) and the service flag before
     * cancelling the alarms, so every stored on-state is off once the cancel runs.
     */
    private void cancelaServicoLembrarDeExercitar() {
        desabilitarCampos();
        Pref.setServiceExercitar(getContext(), false);
        AlertasUtil.cancelaAlarmeExercitar(getContext());
    }

}
