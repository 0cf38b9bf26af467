/*
 * Shared helpers for the app's fragments: action-bar lookup, resetting four anaerobic-activity
 * preference flags, playing one voice clip at a time, colouring a total-time label, formatting
 * hours, grading the day's activity from steps and minutes, and finding the latest recorded
 * weight. calcEstado writes its result into the estadoCorporal and color fields, which
 * getEstadoCorporal and getColorState read back. Until it has run with non-null label views, they
 * return "-" and 0. The confereMinutos overloads load hours and minutes from Pref into the hr,
 * min, hrFinal and minFinal fields before passing them to setMinutos for display.
 */
package br.com.melraren.medidacerta.fragment;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import br.com.melraren.medidacerta.MedidaCertaApplication;
import br.com.melraren.medidacerta.R;
import br.com.melraren.medidacerta.activity.BaseActivity;
import br.com.melraren.medidacerta.domain.MedidaCertaService;
import br.com.melraren.medidacerta.domain.Pesos;
import br.com.melraren.medidacerta.domain.User;
import br.com.melraren.medidacerta.model.Voz;
import br.com.melraren.medidacerta.utils.Pref;
import br.com.melraren.medidacerta.utils.ativaBotaoUtils;
import br.veltaren.fragment.VeltaRenFragment;
import br.veltaren.utils.ColorUtils;

import java.io.IOException;
import java.util.List;

public class BaseFragment extends VeltaRenFragment {
    /**
     * hr and min are shared by both confereMinutos overloads; hrFinal and minFinal are written
     * only by the one taking two TextViews.
     */
    private int hr;
    private int hrFinal;
    private int min;
    private int minFinal;
    private String estadoCorporal = "-";
    private String estadoComplementar  = "-";
    /**
     * Step-counter text colour chosen by the last calcEstado call; 0 until then.
     */
    private int color = 0;

    public static final boolean FAKE_MODE = true;
    public static final String SALVAR_MINUTOS_MAIS = "SALVAR_MINUTOS_MAIS";
    public static final String SALVAR_HORAS_MAIS = "SALVAR_HORAS_MAIS";

    private MediaPlayer mp;

    public boolean podeTocar = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Returns null when the fragment is not attached or its activity is not an ActionBarActivity.
     */
    public ActionBar getSupportActionBar() {
        ActionBar bar = null;
        FragmentActivity activity = getActivity();
        if (activity != null  && activity instanceof ActionBarActivity) {
            ActionBarActivity ctx = (ActionBarActivity) activity;
            bar = ctx.getSupportActionBar();
        }
        return bar;
    }
    /**
     * Each of the four preferences is keyed by the text of a string resource, so the keys follow
     * the current locale's strings.
     */
    public void zeraListaAnerobicos(){
        Pref.setBoolean(getContext(),getString(R.string.musculacao),false);
        Pref.setBoolean(getContext(),getString(R.string.abdominais),false);
        Pref.setBoolean(getContext(),getString(R.string.pilates),false);
        Pref.setBoolean(getContext(),getString(R.string.exercicios_funcionais),false);
    }

    public void tocarMusica( Voz voz, final RadioButton rBtnAtalla, final RadioButton rBtnCid, final RadioButton rBtnPoli, final RadioButton rBtnTadeu) throws IOException {

        // podeTocar allows only one clip at a time. It turns false once playback starts and true
        // again only when the clip completes. If opening or preparing throws, it stays true. The
        // previous player (done or failed) is released before a new one is made.
        if (podeTocar) {
            if (mp != null) {
                mp.release();
            }
            mp = new MediaPlayer();
            mp.reset();


            AssetFileDescriptor afd;
            // openFd returns a descriptor into the packaged file, so the start offset and length
            // are needed to read only this asset; the descriptor can be closed once setDataSource
            // has taken it.
            afd = getContext().getAssets().openFd(voz.getMp3());
            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            // prepare blocks until the clip is ready; its exceptions propagate to the caller
            // before podeTocar is cleared.
            mp.prepare();
            mp.start();
            podeTocar = false;
            // On completion, the four voice buttons are switched on again; this method itself
            // never switches them off.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    ativaBotaoUtils.ativaOuDesativaBotoesVozes(true, rBtnAtalla);
                    ativaBotaoUtils.ativaOuDesativaBotoesVozes(true, rBtnCid);
                    ativaBotaoUtils.ativaOuDesativaBotoesVozes(true, rBtnPoli);
                    ativaBotaoUtils.ativaOuDesativaBotoesVozes(true, rBtnTadeu);
                    podeTocar=true;
                }
            });

        }
    }

    /**
     * Ranges: 30 or more is light green, any other non-zero value (including negatives) is dark
     * orange, and 0 is grey. For example, 45 gives green, 12 orange and 0 grey.
     */
    public void setCorNumTempoTotal(TextView tTempoTotal, int tempoTotal) {
        if (tempoTotal >= 30) {
            tTempoTotal.setTextColor(ColorUtils.getColor(getContext(), R.color.verde_claro));
        } else if (tempoTotal < 30 && tempoTotal != 0) {
            tTempoTotal.setTextColor(ColorUtils.getColor(getContext(), R.color.laranja_oscuro));
        } else {
            tTempoTotal.setTextColor(ColorUtils.getColor(getContext(), R.color.cinza));
        }
    }

    public void setMargensMedidaCerta(LinearLayout layout) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // setMargins takes pixels, so the 20 top margin is not scaled by screen density.
        params.setMargins(0, 20, 0, 0);
        layout.setLayoutParams(params);
    }

    public View.OnClickListener finishActivity() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        };
    }

    /**
     * Grades activity from steps, raised by exercise minutes. Step bands are under 7500,
     * 7500–9999, 10000–12499 and 12500 or more, giving sedentario, pouco_ativo, ativo and
     * muito_ativo. With 15–29 minutes the grade moves up one level, with exactly 30 it moves up
     * two, and both are capped at muito_ativo. Over 30 minutes it is always muito_ativo. For
     * example, 8000 steps and 20 minutes gives pouco_ativo raised to ativo. The step bands are
     * contiguous, so every branch sets estadoCorporal.
     */
    public void calcEstado(int valorSteps, int minutos, TextView txtEstadoCorporal, TextView txtContadorPassos,
                           TextView txtEstadoComplemento, ImageView imgFantasticom) {
        // colorEstado colours the grade and message labels, while the color field colours the step
        // counter; in the two top grades both use light green.
        int colorEstado = 0;
        if (txtEstadoCorporal != null && txtContadorPassos != null) {
            // Caso não tenha minutos ou seja um valor menor que 15
            if (minutos == 0 || minutos < 15) {
                // Passos menor que 7500
                if (valorSteps < 7500) {
                    estadoCorporal = getString(R.string.sedentario);
                    colorEstado = getResources().getColor(R.color.sedentario_balao);
                    color = getResources().getColor(R.color.amarelo);
                    imgFantasticom.setImageResource(R.drawable.emoticon_sedentario);
                }
                // Passos maior ou igual a 7500 e menor ou igual á 9999
                else if (valorSteps >= 7500 && valorSteps <= 9999) {
                    estadoCorporal = getString(R.string.pouco_ativo);
                    colorEstado = getResources().getColor(R.color.pouco_ativo_balao);
                    color = getResources().getColor(R.color.azul);
                    imgFantasticom.setImageResource(R.drawable.emoticon_pouco_ativo);
                }
                // Passos maior ou igual a 10.000 e menor ou igual à 12499
                else if (valorSteps >= 10000 && valorSteps <= 12499) {
                    estadoCorporal = getString(R.string.ativo);
                    colorEstado = getResources().getColor(R.color.ativo);
                    color = getResources().getColor(R.color.verde_claro);
                    imgFantasticom.setImageResource(R.drawable.emoticon_ativo);
                }
                // Passos maior ou igual a 12.500
                else if (valorSteps >= 12500) {
                    estadoCorporal = getString(R.string.muito_ativo);
                    colorEstado = getResources().getColor(R.color.verde_claro);
                    color = getResources().getColor(R.color.verde_claro);
                    imgFantasticom.setImageResource(R.drawable.emoticon_muito_ativo);
                }
            }
            // Minuto maior ou igual a 15 e menor ou igual a 29
            else if (minutos >= 15 && minutos <= 29) {
                // Passos menor que 7500
                if (valorSteps < 7500) {
                    estadoCorporal = getString(R.string.pouco_ativo);
                    colorEstado = getResources().getColor(R.color.pouco_ativo_balao);
                    color = getResources().getColor(R.color.azul);
                    imgFantasticom.setImageResource(R.drawable.emoticon_pouco_ativo);
                }
                // Passos maior ou igual a 7500 e menor ou igual á 9999
                else if (valorSteps >= 7500 && valorSteps <= 9999) {
                    estadoCorporal = getString(R.string.ativo);
                    colorEstado = getResources().getColor(R.color.ativo);
                    color = getResources().getColor(R.color.verde_claro);
                    imgFantasticom.setImageResource(R.drawable.emoticon_ativo);
                }
                // Passos maior ou igual a 10.000 e menor ou igual à 12499
                else if (valorSteps >= 10000 && valorSteps <= 12499) {
                    estadoCorporal = getString(R.string.muito_ativo);
                    colorEstado = getResources().getColor(R.color.verde_claro);
                    color = getResources().getColor(R.color.verde_claro);
                    imgFantasticom.setImageResource(R.drawable.emoticon_muito_ativo);
                }
                // Passos maior ou igual a 12.500
                else if (valorSteps >= 12500) {
                    estadoCorporal = getString(R.string.muito_ativo);
                    colorEstado = getResources().getColor(R.color.verde_claro);
                    color = getResources().getColor(R.color.verde_claro);
                    imgFantasticom.setImageResource(R.drawable.emoticon_muito_ativo);
                }
            }
            // Minutos igual á 30
            else if (minutos == 30) {
                // Passos menor que 7500
                if (valorSteps < 7500) {
                    estadoCorporal = getString(R.string.ativo);
                    colorEstado = getResources().getColor(R.color.ativo);
                    color = getResources().getColor(R.color.verde_claro);
                    imgFantasticom.setImageResource(R.drawable.emoticon_ativo);
                }
                // Passos maior ou igual a 7500 e menor ou igual á 9999
                else if (valorSteps >= 7500 && valorSteps <= 9999) {
                    estadoCorporal = getString(R.string.muito_ativo);
                    colorEstado = getResources().getColor(R.color.verde_claro);
                    color = getResources().getColor(R.color.verde_claro);
                    imgFantasticom.setImageResource(R.drawable.emoticon_muito_ativo);
                }
                // Passos maior ou igual a 10.000 e menor ou igual à 12499
                else if (valorSteps >= 10000 && valorSteps <= 12499) {
                    estadoCorporal = getString(R.string.muito_ativo);
                    colorEstado = getResources().getColor(R.color.verde_claro);
                    color = getResources().getColor(R.color.verde_claro);
                    imgFantasticom.setImageResource(R.drawable.emoticon_muito_ativo);
                }
                // Passos maior ou igual a 12.500
                else if (valorSteps >= 12500) {
                    estadoCorporal = getString(R.string.muito_ativo);
                    colorEstado = getResources().getColor(R.color.verde_claro);
                    color = getResources().getColor(R.color.verde_claro);
                    imgFantasticom.setImageResource(R.drawable.emoticon_muito_ativo);
                }
            }
            // Minutos maior que 30
            else {
                estadoCorporal = getString(R.string.muito_ativo);
                colorEstado = getResources().getColor(R.color.verde_claro);
                color = getResources().getColor(R.color.verde_claro);
                imgFantasticom.setImageResource(R.drawable.emoticon_muito_ativo);
            }

            // The message is chosen by comparing the grade text back to the same string resources;
            // since every path above sets one of the four, a message is always found.
            if (estadoCorporal.equals(getString(R.string.sedentario))) {
                estadoComplementar = getString(R.string.mensagem_sedentario);
            } else if (estadoCorporal.equals(getString(R.string.pouco_ativo))) {
                estadoComplementar = getString(R.string.mensagem_pouco_ativo);
            } else if (estadoCorporal.equals(getString(R.string.ativo))) {
                estadoComplementar = getString(R.string.mensagem_ativo);
            } else if (estadoCorporal.equals(getString(R.string.muito_ativo))) {
                estadoComplementar = getString(R.string.mensagem_muito_ativo);
            }

            txtEstadoCorporal.setText(estadoCorporal);
            txtEstadoCorporal.setTextColor(colorEstado);
            txtContadorPassos.setTextColor(color);
            txtEstadoComplemento.setText(estadoComplementar);
            txtEstadoComplemento.setTextColor(colorEstado);
        }
    }

    /**
     * Queries weeks idBusca, idBusca-1, … down to 1 and stops at the first week with a non-zero
     * weight. For example, starting at 3 with weeks 3 and 2 empty and week 1 holding 70, the loop
     * runs three times, ends with idBusca at 0 and returns 70, so the fallback below is skipped
     * because the weight is non-zero.
     */
    public Pesos findLastValue(int idBusca) {
        Pesos ultimoPeso;
        // Volta semana a semana até achar um peso registrado
        do {
            List<Pesos> listPeso = MedidaCertaService.getPesosByWeek(getContext(), idBusca);
            ultimoPeso = MedidaCertaService.getLastValueOfWeek(getContext(), listPeso);
            idBusca--;
        } while (ultimoPeso.getPeso() == 0 && idBusca > 0 && ultimoPeso != null);

        // Sem peso em nenhuma semana: usa o peso do usuário
        if (idBusca == 0 && ultimoPeso.getPeso() == 0) {
            User mUser = MedidaCertaApplication.getInstance().getCurrentUser();
            // The cast drops any fraction of the user's weight, so 72.9 becomes 72.
            ultimoPeso.setPeso((int)mUser.getWeight());
        }
        return ultimoPeso;
    }

    /**
     * top selects the pair: "Treino" reads the extra exercise time and "Comer" the eating time.
     * Any other value leaves hr and min from the previous call, which are 0 at first and display
     * as "0:00".
     */
    public void confereMinutos(Context context, TextView tHora,String top)
    {
        // Horas e minutos a mais dos exercicios
        if(top.equals("Treino")){
            hr = Pref.getHorasMais(context);
            min = Pref.getMinMais(context);
        }else if (top.equals("Comer"))
        {
            hr = Pref.getHorasComer(context);
            min = Pref.getMinComer(context);
        }
        setMinutos(tHora,hr,min);
    }
    public void confereMinutos(Context context, TextView tHoraInicial,TextView tHoraFinal){
        hr = Pref.getHorasExercicioInicial(context);
        min = Pref.getMinutosExercicioInicial(context);
        hrFinal = Pref.getHorasExercicioFinal(context);
        minFinal = Pref.getMinutosExercicioFinal(context);
        setMinutos(tHoraInicial,hr,min);
        setMinutos(tHoraFinal,hrFinal,minFinal);

    }

    /**
     * Only the minute is zero-padded: (7, 5) shows "7:05" and (14, 30) shows "14:30"; the hour is
     * shown as it is.
     */
    public void setMinutos(TextView t,int hora,int minuto){
        if (minuto < 10) {
            t.setText(hora + ":" + "0" + minuto);
        }else {
            t.setText(hora + ":" + minuto);
        }
    }

    public String getEstadoCorporal() {
        return estadoCorporal;
    }

    public int getColorState() {
        return color;
    }

    /**
     * If the host activity is not a BaseActivity, the cast throws ClassCastException; if the
     * fragment is detached, it returns null.
     */
    public BaseActivity getBaseActivity() {
            return (BaseActivity) getActivity();
    }



}
