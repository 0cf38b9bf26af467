/*
 * Lets the user switch a training alarm on or off and pick its time, with all alarm state kept in
 * Pref preferences. Checking the box enables the layout, sets the flags and opens a time picker,
 * and a chosen time is stored, shown again through confereMinutos and then scheduled by
 * ativaAlarmeMais. Unchecking the box, or backing out of the picker that checking opened, goes
 * through cancelMais, which clears the flags and cancels the alarm. onResume re-syncs the checkbox
 * from the stored MarcarTreino flag. The listeners use view fields assigned in onCreateView, so
 * that method must run before any of them fires.
 */
package br.com.melraren.medidacerta.fragment;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import br.com.melraren.medidacerta.MedidaCertaApplication;
import br.com.melraren.medidacerta.R;
import br.com.melraren.medidacerta.activity.BaseActivity;
import br.com.melraren.medidacerta.utils.AlertasUtil;
import br.com.melraren.medidacerta.utils.Pref;
import br.com.melraren.medidacerta.utils.ativaBotaoUtils;

import com.comscore.analytics.comScore;

public class MarcarTreinoFragment extends BaseFragment {

    /**
     * Preference key that ativaAlarmeMais sets to true when it schedules the alarm and cancelMais
     * sets back to false.
     */
    public static final String REALIZA_CONSULTA_MAIS = "realizaConsultaMais";
    private static final String TAG = MarcarTreinoFragment.class.getSimpleName();
    private CheckBox cTreino;
    private TextView tTreino;
    private LinearLayout lTreino;
    private View root;
    private BaseActivity baseActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

         root = inflater.inflate(R.layout.fragment_alarmes_marcar_treino, container,false);
        cTreino = root.findViewById(R.id.cTreino);
        tTreino = root.findViewById(R.id.tTreino);
        tTreino.setOnClickListener(createAlarmeMais());
        lTreino = root.findViewById(R.id.lTreino);
        cTreino.setOnClickListener(ativaCampo());


        baseActivity = (BaseActivity) getActivity();
        // When getServiceAlarmTreino is false, the controls start disabled and unchecked, and the
        // tracker is only called in this branch; a null activity falls through to the else branch
        // and shows the stored time.
        if (baseActivity != null && !Pref.getServiceAlarmTreino(getContext())) {
            ativaBotaoUtils.ativaBotao(false, lTreino);
            lTreino.setEnabled(false);
            tTreino.setEnabled(false);
            cTreino.setChecked(false);

            baseActivity.tracker(TAG);
        }else {
            confereMinutos(getContext(), tTreino, "Treino");
        }


        final MedidaCertaApplication.BannerConfig bannerConfig = MedidaCertaApplication.getInstance().getBannerConfig();
        // A banner is added only when the banner is not active and the shared showBannerMais flag
        // is still false; setting the flag afterwards stops any later view creation that runs the
        // same check from adding it again.
        if (!bannerConfig.isBannerAtivo()) {
            if (!MedidaCertaApplication.getInstance().getBannerConfig().isShowBannerMais()) {
                final BannerFragment f = new BannerFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.containerBanner, f).commit();
                bannerConfig.setShowBannerMais(true);
            }
        }



        return root;
    }

    /**
     * OnClickListener para a hora do textview
     * @return OnClickListener: abre o time picker para o alarme 'mais'
     */
    private View.OnClickListener createAlarmeMais() {
        // The label opens criaAlarmesPeloT, whose picker has no cancel listener, so backing out of
        // it leaves the alarm and checkbox as they were.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                criaAlarmesPeloT(tTreino);
            }
        };
    }

    /**
     * OnClickListener para os alarmes diarios!
     *
     * @return criarAlarmeMais: Alarme 'mais'
     */
    private View.OnClickListener ativaCampo() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The checkbox has already toggled when onClick runs. Checking sets both flags and
                // opens the picker, but nothing is scheduled until a time is actually picked.
                if (((CheckBox) view).isChecked()) {
                    ativaBotaoUtils.ativaBotao(true, lTreino);
                    Pref.setServiceAlarmMais(getContext(), true);
                    Pref.setMarcarTreino(getContext(), true);

                    criarAlarmeMais(tTreino);

                    Toast.makeText(getContext(), getString(R.string.alarme_ligado_mais), Toast.LENGTH_LONG).show();
                    tTreino.setEnabled(true);
                } else {
                    // Disables the layout and clears both flags before cancelMais, which itself
                    // only clears the service flag and the query flag.
                    ativaBotaoUtils.ativaBotao(false, lTreino);
                    Pref.setServiceAlarmMais(getContext(), false);
                    Pref.setMarcarTreino(getContext(), false);



                    cancelMais();
                }
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();

        //COMSCORE
        comScore.onEnterForeground();
        comScore.setLabel(getString(R.string.medida_certa_app), TAG);

        // setChecked does not fire the checkbox's OnClickListener, so this re-sync opens no
        // picker, shows no toast and leaves the layout's enabled state unchanged.
        if (Pref.getMarcarTreino(getContext())){
            cTreino.setChecked(true);
        }else {
            cTreino.setChecked(false);
        }
    }


    /**
     * Criar o alarme
     */
    private void criarAlarmeMais(final TextView tTreino) {


        /**
         * Inicia o time picker
         */
        final TimePickerDialog maisPicker = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                // Conferencia para fechar quando necessário
                if (timePicker.isShown()) {
                    // The isShown guard skips storing and scheduling when the picker view is not
                    // on screen; the picker itself opens at the stored hour and minute, not the
                    // current time.
                    Pref.setHorasMais(getContext(), selectedHour);
                    Pref.setMinMais(getContext(), selectedMinute);

                    confereMinutos(getContext(), tTreino, "Treino");
                    ativaAlarmeMais();

                }
            }
        }, Pref.getHorasMais(getContext()), Pref.getMinMais(getContext()), true);
        //seta a pressionada do botao voltar pro CancelListener
        maisPicker.setOnCancelListener(buttonBackPressed());
        //mostra o time picker para o usuario
        maisPicker.setTitle(getString(R.string.selecione_horas));
        maisPicker.show();
    }

    /**
     * Criar o alarme
     */
    private void criaAlarmesPeloT(final TextView tTreino) {

        /**
         * Inicia o time picker
         */
        final TimePickerDialog maisPicker = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                // Conferencia para fechar quando necessário
                if (timePicker.isShown()) {
                    // Same steps as the picker in criarAlarmeMais: store the time, refresh the
                    // label, then reschedule.
                    Pref.setHorasMais(getContext(), selectedHour);
                    Pref.setMinMais(getContext(), selectedMinute);

                    confereMinutos(getContext(), tTreino, "Treino");
                    ativaAlarmeMais();

                }
            }
        }, Pref.getHorasMais(getContext()), Pref.getMinMais(getContext()), true);
        maisPicker.setTitle(getString(R.string.selecione_horas));
        maisPicker.show();
    }

    /**
     * Turns the alarm service flag and the query flag on, then cancels any training alarm before
     * scheduling it again from the stored time.
     */
    private void ativaAlarmeMais() {
        //set as preferncias
        Pref.setServiceAlarmMais(getContext(), true);
        // Ativa preferência para ativar consulta no banco de dados
        Pref.setBoolean(getContext(), REALIZA_CONSULTA_MAIS, true);
        //seta o alarme
        AlertasUtil.cancelaAlarmeTreino(getContext());
        AlertasUtil.scheduleAlertaTreino(getContext());

    }

    /**
     * Cancelar o alarme
     */
    private void cancelMais() {
        // The layout state and the MarcarTreino flag are left to the callers; both ativaCampo and
        // buttonBackPressed handle them before calling this method.
        tTreino.setEnabled(false);
        Toast.makeText(getContext(), getString(R.string.alarme_cacelado), Toast.LENGTH_SHORT).show();
        Pref.setBoolean(getContext(), REALIZA_CONSULTA_MAIS, false);
        Pref.setServiceAlarmMais(getContext(), false);
        AlertasUtil.cancelaAlarmeTreino(getContext());

    }

    private DialogInterface.OnCancelListener buttonBackPressed() {
        return new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Backing out of the picker that checking opened undoes that check: the box is
                // unchecked, the layout is disabled and MarcarTreino is cleared before the alarm
                // is cancelled.
                cTreino.setChecked(false);
                ativaBotaoUtils.ativaBotao(false, lTreino);
                Pref.setMarcarTreino(getContext(), false);
                cancelMais();
            }
        };
    }

  @Override
  public void onPause() {
    super.onPause();

    //COMSCORE
    comScore.onExitForeground();
  }
}
