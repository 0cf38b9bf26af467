/*
 * Shows the user's training text and a button that starts training. On first creation it saves a
 * user passed in the arguments. onResume runs taskFindTreino. The task hides the button, loads the
 * personal training text for the application's current user, puts each sentence on its own
 * paragraph and shows the text. It shows the button again only when the "tipo" argument equals
 * TIPO_NORMAL. The button opens StartActivity with the "showTop" flag set.
 */
package br.com.melraren.medidacerta.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.melraren.medidacerta.MedidaCertaApplication;
import br.com.melraren.medidacerta.R;
import br.com.melraren.medidacerta.activity.BaseActivity;
import br.com.melraren.medidacerta.activity.MeuTreinoActivity;
import br.com.melraren.medidacerta.activity.StartActivity;
import br.com.melraren.medidacerta.domain.MedidaCertaService;
import br.com.melraren.medidacerta.domain.User;
import br.com.melraren.medidacerta.utils.Pref;
import br.veltaren.task.BaseTask;
import br.veltaren.task.Task;
import br.veltaren.utils.StringUtils;

import com.comscore.analytics.comScore;

public class MeuTreinoFragment extends BaseFragment {

    private static final String TAG = MeuTreinoFragment.class.getSimpleName();
    private BaseActivity baseActivity;
    /**
     * Set only by the registration step; because it survives view recreation of the same fragment
     * instance, the user is not saved a second time.
     */
    private User user;
    private Bundle arguments;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_meu_treino, null);
        view.findViewById(R.id.btnIniciarTreino).setOnClickListener(onClickIniciarTreino());

        // Registers the user passed as "usuario" once, when the screen is first made (not when its
        // view is made again): the start date and compare date are set to today before saving. If
        // the save fails, it is only logged and the user is not cached.
        Bundle extras = getArguments();
        if (extras != null && user == null && savedInstanceState == null) {
            user = (User) extras.getSerializable("usuario");
            String dataInicio = MedidaCertaService.getDataAtual();
            // Start date and compare date both come from "today" as read here, so they match the
            // moment of registration.
            Pref.setCompareDate(getContext(), MedidaCertaService.getDataAtualDate());
            user.setStartDate(dataInicio);
            if (MedidaCertaService.salvarUsuario(getActivity(), user)) {
                Log.i(TAG, getString(R.string.usuario_gravado));

                MedidaCertaApplication.getInstance().setUser(user);

                // The last weight date is taken from the start date of the user read back from the
                // service after the save.
                Pref.setLastDatePeso(getContext(), String.valueOf(MedidaCertaService.getUser(getContext()).getStartDate()));
            } else {
                Log.e(TAG, getString(R.string.erro_ao_gravar_usuario));
            }
        }

        baseActivity = (BaseActivity) getActivity();
        if(baseActivity!=null) {
            baseActivity.tracker(TAG);
        }
        return view;
    }

    /**
     * Botao iniciar treino
     */
    private View.OnClickListener onClickIniciarTreino() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putBoolean("showTop", true);
                // StartActivity opens through showTop with "showTop" set to true in its arguments.
                getBaseActivity().showTop(StartActivity.class,args);
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        comScore.onEnterForeground();
        comScore.setLabel(getString(R.string.medida_certa_app), TAG);

        // Atualiza dados do treino
        startTaskOffline(taskFindTreino(),R.id.progress);
    }

    @Override
    public void onPause() {
        super.onPause();
        comScore.onExitForeground();
    }

    /**
     * Retorna o treino
     */
    private Task taskFindTreino() {
        // preExecute hides the button while the text loads. execute turns each ". " into ".\n\n",
        // so "Caminhe. Alongue." becomes two paragraphs. updateView keeps the layout's text when
        // the loaded text is empty.
        return new BaseTask() {
            private String treino;

            @Override
            public void preExecute() throws Exception {
                super.preExecute();
                goneView(R.id.btnIniciarTreino);
            }

            @Override
            public void execute() throws Exception {
                User user = MedidaCertaApplication.getInstance().getCurrentUser();
                treino = MedidaCertaService.loadPersonalVirtual(getContext(), user);

                treino=StringUtils.replace(treino,". ",".\n\n");
            }

            @Override
            public void updateView() {
                if (StringUtils.isNotEmpty(treino)) {
                    setText(R.id.tTreino, treino);
                }

                // The button returns only when arguments exist and "tipo" equals TIPO_NORMAL; a
                // missing "tipo" is read as 0 by Bundle.getInt.
                arguments = getArguments();
                if (arguments != null) {
                    int tipo = arguments.getInt("tipo");
                    if (tipo == MeuTreinoActivity.TIPO_NORMAL) showView(R.id.btnIniciarTreino);
                } else {
                    goneView(R.id.btnIniciarTreino);
                }
            }
        };
    }
}
