package br.com.melraren.medidacerta.fragment;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import br.com.melraren.medidacerta.MedidaCerta;
import br.com.melraren.medidacerta.MedidaCertaApplication;
import br.com.melraren.medidacerta.R;
import br.com.melraren.medidacerta.activity.BaseActivity;
import br.com.melraren.medidacerta.activity.MeusDadosActivity;
import br.com.melraren.medidacerta.activity.MinhaEvolucaoActivity;
import br.com.melraren.medidacerta.activity.MinhasMedidasActivity;
import br.com.melraren.medidacerta.activity.StartActivity;
import br.com.melraren.medidacerta.domain.MedidaCertaService;
import br.com.melraren.medidacerta.domain.SingletonFacebook;
import br.com.melraren.medidacerta.utils.AlertasUtil;
import br.com.melraren.medidacerta.utils.Pref;
import br.com.melraren.medidacerta.utils.ativaBotaoUtils;
import br.veltaren.utils.AlertUtils;
import br.veltaren.utils.AndroidUtils;
import br.veltaren.utils.DialogUtis;
import br.veltaren.utils.KeyboardUtils;

import com.comscore.analytics.comScore;

import java.util.Calendar;

/**
 * Tela para outras funcionalidades da aplicação, como tempo de treino e meus dados.
 */
public class MaisFragment extends BaseFragment {

    public static final String TAG = MaisFragment.class.getSimpleName();
    private LinearLayout lAlarmesMais;
    private CheckBox cbAlertaMais;
    private CheckBox cbPedometro;
    private TextView tHoraAlertaMais;
    private BaseActivity baseActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_mais, null);

        lAlarmesMais = root.findViewById(R.id.lAlarmesMais);
        cbAlertaMais = root.findViewById(R.id.cbAlertaMais);
        cbAlertaMais.setOnClickListener(ativaCampo());

        cbPedometro = root.findViewById(R.id.checkboxPedometro);
        // The saved state is applied before the listener is attached, so restoring the checkbox
        // does not rewrite the preference or send the pedometer broadcast.
        boolean pedometroOn = Pref.getBoolean(getContext(), MedidaCerta.PREFS_PEDOMETRO_ON);
        cbPedometro.setChecked(pedometroOn);
        cbPedometro.setOnCheckedChangeListener(onClickAtvDstPedometro());

        tHoraAlertaMais = root.findViewById(R.id.tHoraAlertaMais);
        tHoraAlertaMais.setOnClickListener(setaHoras());
        setHasOptionsMenu(true);

        root.findViewById(R.id.btnMeusDados).setOnClickListener(onClickMeusDados());
        root.findViewById(R.id.btnMinhaEvolucao).setOnClickListener(onClickMinhaEvolucao());
        root.findViewById(R.id.btnMinhasMedidas).setOnClickListener(onClickMinhasMedidas());
        root.findViewById(R.id.btnReiniciarTreino).setOnClickListener(onClickReiniciarTreino());

        baseActivity = (BaseActivity) getActivity();
        // The alarm section starts disabled and unchecked only when the training alarm preference
        // is off. With no BaseActivity, the else branch runs and just refreshes the time text.
        if (baseActivity != null && !Pref.getServiceAlarmTreino(getContext())) {
            ativaBotaoUtils.ativaBotao(false, lAlarmesMais);
            lAlarmesMais.setEnabled(false);
            tHoraAlertaMais.setEnabled(false);
            cbAlertaMais.setChecked(false);

            baseActivity.tracker(TAG);
        } else {
            confereMinutos(getContext(), tHoraAlertaMais, "Treino");
        }

        // The banner is added at most once per application instance. The isShowBannerMais flag is
        // also set by MarcarTreinoFragment, so whichever screen is created first shows it and the
        // other skips it.
        final MedidaCertaApplication.BannerConfig bannerConfig = MedidaCertaApplication.getInstance().getBannerConfig();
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
     * Seta a hora do TextView
     *
     * @return OnClickListener: ativa o modal para definir a hora do alarme.
     */
    private View.OnClickListener setaHoras() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                criarAlarmeMais(tHoraAlertaMais);
            }
        };
    }


    /**
     * OnCheckedChangeListener para ativaçao ou inativação do pedometro
     *
     * @return CheckedChangeListener: seta preferencias e envia intent para o servico do pedometro de maneira a ativa-lo ou destiva-lo
     */
    private CompoundButton.OnCheckedChangeListener onClickAtvDstPedometro() {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The preference is written before the broadcast goes out, so anything that
                // handles the broadcast and reads the preference sees the new value.
                Pref.setBoolean(getContext(), MedidaCerta.PREFS_PEDOMETRO_ON, isChecked);

                Intent intent = new Intent("br.com.melraren.medidacerta.ACTION_CHECK_PEDOMETRO");
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

                // Caso não haja conexão com network e usuario tentou ativar o pedômetro, exibe alerta
                if (!AndroidUtils.isNetworkAvailable(getContext()) && isChecked) {
                    AlertUtils.alert(getActivity(), "Você precisa estar conectado a uma rede de dados para iniciar o pedômetro.");
                }

            }
        };
    }

    /**
     * Acessa dados do Cadastro do usuario
     *
     * @return OnClickListener: alerta se usuario fez o cadastro basico de peso e altura, caso sim passa a um Intent, caso nao, retorna mensagem de aviso
     */
    private View.OnClickListener onClickMeusDados() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MedidaCertaService.haveUser(getContext())) {

                    final Bundle bundle = new Bundle();
                    // The "origem" extra tells MeusDadosActivity that it was opened from this
                    // screen.
                    bundle.putString("origem", "TelaMais");

                    final Intent it = new Intent(getContext(), MeusDadosActivity.class);
                    it.putExtras(bundle);
                    startActivity(it);

                } else {
                    MedidaCerta.alertDialog(getActivity(), R.string.voce_precisa_dados);
                }
            }
        };
    }

    /**
     * Acessa a evolução desde o primeiro lançamento do usuario
     *
     * @return OnClickListener: verifica se usuario possui lançamentos de peso e altura, em caso positivo ativa o Intent
     */
    private View.OnClickListener onClickMinhaEvolucao() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MedidaCertaService.haveUser(getContext())) {
                    show(getActivity(), MinhaEvolucaoActivity.class, null);
                } else {
                    MedidaCerta.alertDialog(getActivity(), R.string.voce_precisa);
                }
            }
        };
    }

    /**
     * Mostra o historico dos registros das medidas do usuario
     *
     * @return OnClickListener: verifica se usuario possui lançamentos de peso e altura, em caso positivo ativa o Intent
     */
    private View.OnClickListener onClickMinhasMedidas() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MedidaCertaService.haveUser(getContext())) {
                    show(getActivity(), MinhasMedidasActivity.class, null);
                } else {
                    MedidaCerta.alertDialog(getActivity(), R.string.voce_precisa);
                }
            }
        };
    }

    /**
     * Reinicia o treino
     *
     * @return OnClickListener: exibe alerta de confirmação, caso sim o OnClickSim() é executado
     */
    private View.OnClickListener onClickReiniciarTreino() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is reset unless the user confirms. onClickSim runs only from the confirm
                // button.
                DialogUtis.alertDialogConfirm(getActivity(), -1, getContext().getString(R.string.medida_certa) ,getContext().getString(R.string.tem_certeza), getContext().getString(R.string.apagar), onClickSim(), getContext().getString(R.string.nao), null);
            }
        };
    }

    /**
     * Roda o método relativo a reinicialização do treino quando usuario clica em sim na {@link #onClickReiniciarTreino}
     *
     * @return Runnable: roda o método relativo a reinicialização do treino quando usuario clica em sim na {@link #onClickReiniciarTreino}
     */
    private Runnable onClickSim() {

        return new Runnable() {
            public void run() {
                // The training data and the Facebook singleton are cleared before the activity
                // finishes and StartActivity is shown. The new screen therefore never sees the old
                // state.
                MedidaCertaService.reiniciarMeuTreino(getContext());
                if(SingletonFacebook.getInstance() != null){
                    SingletonFacebook.setInstanceNull();
                }

                Bundle args = new Bundle();
                args.putBoolean("showTop", false);

                // getBaseActivity() is still used after finish(). finish() only schedules the
                // activity's teardown, so the launch call below still reaches it.
                getActivity().finish();

                getBaseActivity().showTop(StartActivity.class, args);
            }
        };
    }

    /**
     * Onclick para ativar o checkbox de alertas durante o dia
     *
     * @return OnClickListener: seta a hora do alarme pegando os valores setados em criarAlarmeMais();
     */
    private View.OnClickListener ativaCampo() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A CheckBox is already toggled when its OnClickListener runs, so isChecked() is
                // the new state.
                if (((CheckBox) view).isChecked()) {

                    ativaBotaoUtils.ativaBotao(true, lAlarmesMais);
                    Pref.setServiceAlarmMais(getContext(), true);
                    Pref.setMarcarTreino(getContext(), true);

                    // If the picker opened here is cancelled with back, buttonBackPressed unchecks
                    // the box and undoes this branch.
                    criarAlarmeMais(tHoraAlertaMais);

                    Toast.makeText(getContext(), getString(R.string.alarme_ligado_mais), Toast.LENGTH_LONG).show();
                    tHoraAlertaMais.setEnabled(true);
                } else {
                    cancelMais();
                }
            }
        };
    }

    /**
     * Cancelar o alarme
     */
    private void cancelMais() {

        // Disables the controls, clears the preferences and cancels the training alarm, as
        // MarcarTreinoFragment does.
        ativaBotaoUtils.ativaBotao(false, lAlarmesMais);

        tHoraAlertaMais.setEnabled(false);
        Toast.makeText(getContext(), getString(R.string.alarme_cacelado), Toast.LENGTH_SHORT).show();
        Pref.setServiceAlarmMais(getContext(), false);
        Pref.setMarcarTreino(getContext(), false);
        AlertasUtil.cancelaAlarmeTreino(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();

        KeyboardUtils.closeVirtualKeyboard(getContext(), getView());

      //COMSCORE
      comScore.onEnterForeground();
      comScore.setLabel(getString(R.string.medida_certa_app), TAG);

        // The controls are re-enabled and the time text refreshed on every resume, based on
        // whatever the checkbox currently shows.
        if (cbAlertaMais.isChecked()) {
            ativaBotaoUtils.ativaBotao(true, lAlarmesMais);
            tHoraAlertaMais.setEnabled(true);

            confereMinutos(getContext(), tHoraAlertaMais, "Treino");
        }
    }

  @Override
  public void onPause() {
    super.onPause();

    //COMSCORE
    comScore.onExitForeground();
  }

  /**
     * Seta a hora no TextView
     */
    private void criarAlarmeMais(final TextView tHoraAlertaMais) {
        // The picker starts at the current clock time, not the saved alarm time. The final true
        // selects 24-hour mode.
        final Calendar mcurrentTime = Calendar.getInstance();
        //pega a hora e minutos correntes
        final int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        final int minute = mcurrentTime.get(Calendar.MINUTE);

        /**
         * Inicia o time picker
         */
        final TimePickerDialog maisPicker = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                // Conferencia para fechar quando necessário
                if (timePicker.isShown()) {
                    // The values are saved only while the picker is on screen. A callback that
                    // arrives when the picker is not shown leaves the stored hour and minute as
                    // they were.
                    Pref.setHorasMais(getContext(), selectedHour);
                    Pref.setMinMais(getContext(), selectedMinute);

                    confereMinutos(getContext(), tHoraAlertaMais, "Treino");
                    AlertasUtil.cancelaAlarmeTreino(getContext());
                    AlertasUtil.scheduleAlertaTreino(getContext());
                }
            }
        }, hour, minute, true);
        //seta a pressionada do botao voltar pro CancelListener
        maisPicker.setOnCancelListener(buttonBackPressed());
        //mostra o time picker para o usuario
        maisPicker.setTitle(getString(R.string.selecione_horas));
        maisPicker.show();
    }

    private DialogInterface.OnCancelListener buttonBackPressed() {
        return new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Calling setChecked from code does not fire the click listener, so cancelMais
                // must be called explicitly here.
                cbAlertaMais.setChecked(false);
                cancelMais();
            }
        };
    }

}
