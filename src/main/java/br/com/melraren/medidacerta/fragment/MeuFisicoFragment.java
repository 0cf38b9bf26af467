/*
 * Shows the user's physical progress: today's step count and distance, a body state, days done and
 * left in a 90-day program, and a progress percentage. onCreateView inflates the layout and takes
 * one of two paths. A new user gets a welcome with the percentage hidden. A registered user is
 * loaded, and the training day, steps, distance and weighted exercise amount are worked out and
 * passed to calcEstado. onResume starts atualizaPedometro, whose updateView fills in the name,
 * days and coloured percent, then refreshes the pedometer with an animation. onPause saves the
 * shown step count, which the next animation starts from.
 */
package br.com.melraren.medidacerta.fragment;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.melraren.medidacerta.MedidaCertaApplication;
import br.com.melraren.medidacerta.R;
import br.com.melraren.medidacerta.activity.AtividadesFisicasActivity;
import br.com.melraren.medidacerta.activity.BaseActivity;
import br.com.melraren.medidacerta.activity.PedometroActivity;
import br.com.melraren.medidacerta.domain.CadastroExercicio;
import br.com.melraren.medidacerta.domain.MedidaCertaService;
import br.com.melraren.medidacerta.domain.User;
import br.com.melraren.medidacerta.utils.Pref;
import br.veltaren.task.BaseTask;
import br.veltaren.utils.AndroidUtils;
import br.veltaren.utils.DialogUtis;
import br.veltaren.utils.KeyboardUtils;

import com.comscore.analytics.comScore;

import java.util.List;

public class MeuFisicoFragment extends BaseFragment {

    private ImageView imgFantasticom;
    private TextView tContadorDePassos;
    private TextView tKmPercorridos;
    private TextView tEstadoCorporal;
    private TextView tEstadoComplemento;
    private TextView tTotaisDeDias;
    private TextView tDias;
    private TextView tEstado;
    private TextView tPercent;
    private LinearLayout lPorcentagem;
    private LinearLayout lPorcTexto;
    private TextView tCadastreSeusDados;
    private User user;
    private BaseActivity baseActivity;
    private View imgOnOff;
    private int diaMeuTreino;
    private String diaInicio;
    private TextView tPercentSimboloMeuFisico;
    /**
     * Weighted exercise total for diaMeuTreino; getExercicioAmount resets and refills it, and
     * calcEstado receives it right after.
     */
    private int qtdeExercicio = 0;
    /**
     * Passos atuais
     */
    private int steps = 0;

    /**
     * Program length in days; the days left shown are DIAS_TOTAIS minus diaMeuTreino, so day 30
     * shows 60 left.
     */
    private static final int DIAS_TOTAIS = 90;
    private static final String TAG = MeuFisicoFragment.class.getSimpleName();
    public static final String TAG_FRAG = MeuFisicoFragment.class.getSimpleName();
    public static final String DEBUG_PEDOMETRO_COLOR = "DebugPedometroColor";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_meu_fisico, container, false);
        view.findViewById(R.id.btnAtividadesFisicas).setOnClickListener(onClickAtividadesFisicas());
        view.findViewById(R.id.btnPedometro).setOnClickListener(onClickPedometro());

        imgFantasticom = (ImageView) view.findViewById(R.id.imgFantasticom);
        tContadorDePassos = (TextView) view.findViewById(R.id.tContadorDePassos);
        tKmPercorridos = (TextView) view.findViewById(R.id.tKmPercorridos);
        tEstadoCorporal = (TextView) view.findViewById(R.id.tEstadoCorporal);
        tEstadoComplemento = (TextView) view.findViewById(R.id.tEstadoComplemento);
        tDias = (TextView) view.findViewById(R.id.tDias);
        tTotaisDeDias = (TextView) view.findViewById(R.id.tTotaisDeDias);
        tPercent = (TextView) view.findViewById(R.id.tPercent);
        tPercentSimboloMeuFisico = (TextView) view.findViewById(R.id.tPercentSimboloMeuFisico);

        baseActivity = (BaseActivity) getActivity();
        if (baseActivity != null) {
            baseActivity.tracker(TAG);
        }

        // Only this branch looks up tEstado and the percentage layouts, and user stays null here,
        // so onResume skips recomputing the training day.
        if (!MedidaCertaService.haveUser(getContext())) {
            // usuario novo
            tEstado = (TextView) view.findViewById(R.id.tEstado);
            tEstado.setText("bem-vindo!");

            lPorcentagem = (LinearLayout) view.findViewById(R.id.lPorcentagem);
            lPorcTexto = (LinearLayout) view.findViewById(R.id.lPorcText);
            lPorcentagem.setVisibility(View.GONE);
            lPorcTexto.setVisibility(View.GONE);

            tCadastreSeusDados = (TextView) view.findViewById(R.id.tCadastreSeusDados);
            tCadastreSeusDados.setVisibility(View.VISIBLE);

            tEstadoCorporal.setText("-");
            tContadorDePassos.setText("0");
            tKmPercorridos.setText("0");
        } else {
            // Prefers the application-wide user and, on a miss, loads it from the service and
            // stores it back so later reads hit the cache.
            user = MedidaCertaApplication.getInstance().getCurrentUser();
            if(user==null) {
                user = MedidaCertaService.getUser(getContext());
                MedidaCertaApplication.getInstance().setUser(user);
            }

            // diaInicio is kept in a field so onResume can recompute the training day from the
            // same start date.
            diaInicio = user.getStartDate();
            // Calcula o dia em que o usuário está.
            diaMeuTreino = MedidaCertaService.getDayTreinamento(diaInicio);

            String dataFind = MedidaCertaService.getDataAtual();

            steps = MedidaCertaService.getSteps(getContext(), dataFind);
            // Zero steps leave the counter and distance with the text they were inflated with.
            if (steps > 0) {
                tContadorDePassos.setText("" + steps);
            }

            double distancia = MedidaCertaService.calculaDistancia(steps, getContext());
            if (distancia > 0) {
                tKmPercorridos.setText("" + distancia);
            }

            // Must run before calcEstado, since it fills qtdeExercicio from the exercises of
            // diaMeuTreino.
            getExercicioAmount();
            // atualiza estado
            calcEstado(steps, qtdeExercicio, tEstadoCorporal, tContadorDePassos, tEstadoComplemento,imgFantasticom);
        }

        // The banner is added only when the config is inactive and the resumo banner was not shown
        // yet; setting the flag keeps later view creations from adding it again.
        MedidaCertaApplication.BannerConfig bannerConfig = MedidaCertaApplication.getInstance().getBannerConfig();
        if (!bannerConfig.isBannerAtivo()) {
            if (!MedidaCertaApplication.getInstance().getBannerConfig().isShowBannerResumo()) {
                BannerFragment bannerFragment = new BannerFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.containerBanner, bannerFragment).commit();
                bannerConfig.setShowBannerResumo(true);
            }
        }

        // imgOnOff is only looked up on development devices and stays null elsewhere.
        if (AndroidUtils.isDevelopmentDevice(getContext())) {
            imgOnOff = view.findViewById(R.id.imgOnOff);
        }

        return view;
    }

    /**
     * Reloads today's steps into the steps field before refreshing the display with them.
     */
    private void updatePedometer() {
        String dataFind = MedidaCertaService.getDataAtual();
        steps = MedidaCertaService.getSteps(getContext(), dataFind);
        updatePedometer(steps);
    }

    /**
     * The parameter hides the field of the same name. Only a positive count is animated and gets a
     * distance, but the exercise total and state are recomputed even for zero steps.
     */
    private void updatePedometer(int steps) {
        if (steps > 0) {
            animateValues(steps, tContadorDePassos);

            double distancia = MedidaCertaService.calculaDistancia(steps, getContext());
            if (distancia > 0) {
                tKmPercorridos.setText("" + distancia);
            }
        }

        getExercicioAmount();
        calcEstado(steps, qtdeExercicio, tEstadoCorporal, tContadorDePassos, tEstadoComplemento,imgFantasticom);
    }

    /**
     * When isAndroid_3_x is true, it waits 250 ms and then counts from the value saved by onPause
     * up to the new one over 1000 ms, writing the integer part each frame: a saved 1200 and new
     * 1500 show 1200, …, 1500. Otherwise the final value is set at once.
     */
    public void animateValues(final int valueToAnimate, final TextView txtToAnimate) {
        if (AndroidUtils.isAndroid_3_x()) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int initValue=Pref.getStepsStart(getContext());
                    ValueAnimator animator = ValueAnimator.ofFloat(initValue, valueToAnimate);

                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        public void onAnimationUpdate(ValueAnimator animation) {
                            Float valor = (Float) animation.getAnimatedValue();
                            txtToAnimate.setText(String.valueOf(valor.intValue()));
                        }
                    });
                    animator.setDuration(1000);
                    animator.setTarget(txtToAnimate);
                    animator.start();
                }
            }, 250);
        } else {
            txtToAnimate.setText(String.valueOf(valueToAnimate));
        }
    }

    /**
     * Botao pedometro
     */
    private View.OnClickListener onClickPedometro() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pedometer screen opens only when today's stored step count is non-zero;
                // otherwise an alert says there is no pedometer.
                if (MedidaCertaService.getSteps(getContext(), MedidaCertaService.getDataAtual()) != 0) {
                    show(getActivity(), PedometroActivity.class, null);
                } else {
                    DialogUtis.alertDialog(getActivity(), R.string.nao_existe_pedometro, R.string.ok);
                }
            };

        };
    }

    /**
     * Botao Atividades fisicas
     */
    private View.OnClickListener onClickAtividadesFisicas() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Physical activities need a registered user; without one an alert asks for the
                // user's data.
                if (MedidaCertaService.haveUser(getContext())) {
                    show(getActivity(), AtividadesFisicasActivity.class, null);
                } else {
                    DialogUtis.alertDialog(getActivity(), R.string.cadastre_seus_dados, R.string.ok);
                }
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        comScore.onEnterForeground();
        comScore.setLabel(getString(R.string.medida_certa_app), TAG);

        // Esconde o teclado virtual
        KeyboardUtils.closeVirtualKeyboard(getContext(), getView());

        startTaskOffline(atualizaPedometro(), false);

        // The training day is recomputed on each resume, but only when onCreateView loaded a user.
        if (user != null) {
            diaMeuTreino = MedidaCertaService.getDayTreinamento(diaInicio);
        }

        int color = Pref.getInteger(getContext(), DEBUG_PEDOMETRO_COLOR);
        if (color > 0 && AndroidUtils.isDevelopmentDevice(getContext())) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        comScore.onExitForeground();

        // The counter text must hold a plain integer for parseInt. The saved value becomes the
        // starting point of the next animation.
        int passosAtuais = Integer.parseInt(tContadorDePassos.getText().toString());

        Pref.setStepsStart(getContext(), passosAtuais);
    }

    /**
     * Task da tela meu_fisico
     */
    private BaseTask atualizaPedometro() {
        // execute does nothing, so all the work happens in updateView, which reads views through
        // getView().
        return new BaseTask() {
            @Override
            public void execute() throws Exception {
            }

            @Override
            public void updateView() {
                TextView tNomeUsuario = (TextView) getView().findViewById(R.id.tNomeUsuario);
                // A user still null here is loaded from the service but, unlike onCreateView, is
                // not stored in the application.
                if (user == null) {
                    user = MedidaCertaService.getUser(getContext());
                }

                if (user != null) {
                    String nome = user.getName();
                    tNomeUsuario.setText(nome + getContext().getString(R.string.seu_complemento));

                    tTotaisDeDias.setText("" + (DIAS_TOTAIS - diaMeuTreino));
                    tDias.setText("" + diaMeuTreino);

                    int percent = MedidaCertaService.getPercent(getContext(), user);
                    // The shown percent is capped at 100, but calculateColor gets the raw value,
                    // so 130 shows "100" in the green colour.
                    if (percent <= 100) {
                        tPercent.setText(String.valueOf(percent));
                    } else {
                        tPercent.setText("100");
                    }
                    calculateColor(tPercent, tPercentSimboloMeuFisico, percent);
                }

                updatePedometer();
            }

        };
    }

    /**
     * Picks the colour from the percent: up to 50 is amarelo, 51 to 99 is azul, and 100 or more is
     * verde_claro. With 75, for example, both views turn azul. A null view is skipped.
     */
    private void calculateColor(TextView txt1, TextView txt2, int percent) {
        int color = 0;
        if (percent <= 50) {
            color = getContext().getResources().getColor(R.color.amarelo);
        } else if ((percent > 50) && (percent < 100)) {
            color = getContext().getResources().getColor(R.color.azul);
        } else if (percent >= 100) {
            color = getContext().getResources().getColor(R.color.verde_claro);
        }

        if (txt1 != null) {
            txt1.setTextColor(color);
        }
        if (txt2 != null) {
            txt2.setTextColor(color);
        }
    }


    /**
     * Sums the quantities registered for diaMeuTreino. Ids 404 to 457, both ends included, are
     * weighted at 30/200, so 100 of id 410 plus 20 of id 12 give 15 + 20 = 35.
     */
    public void getExercicioAmount() {
        List<CadastroExercicio> list = MedidaCertaService.getCadastroExercicioByDia(getContext(), diaMeuTreino);
        qtdeExercicio=0;
        for (CadastroExercicio cad : list) {
            if ((cad.getIdEx() >= 404L) && (cad.getIdEx() <= 457L)) {
                // Exercicios com id entre 404 e 457 contam 30/200 da quantidade
                qtdeExercicio += ((30 * cad.getQtdeEx()) / 200);
            } else {
                qtdeExercicio += cad.getQtdeEx();
            }
        }
    }
}
