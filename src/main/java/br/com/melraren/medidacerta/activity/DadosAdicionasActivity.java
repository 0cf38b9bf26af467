/*
 * Lets the user check one list item in each of three groups, coded 1, 2 and 3 by getObjetivo and
 * handled as objective, frequency and time. It then stores the resulting objective and level on
 * the User received in the intent and opens MeuTreinoActivity. The item click listener keeps one
 * check per group and a running count. After every toggle it enables Continuar when the count is
 * 3, or when both a group-2 NAO_PRATICO item and an objective are checked. The Continuar listener
 * reads the checked items back from the adapter, and validarCamposDadosAdicionais acts only if the
 * required ones are present.
 */
package br.com.melraren.medidacerta.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import br.com.melraren.medidacerta.R;
import br.com.melraren.medidacerta.adapter.AdapterListaPreferencias;
import br.com.melraren.medidacerta.domain.MedidaCertaService;
import br.com.melraren.medidacerta.domain.User;
import br.com.melraren.medidacerta.model.Preferencia;
import br.com.melraren.medidacerta.utils.ativaBotaoUtils;

import com.comscore.analytics.comScore;

import java.util.List;

public class DadosAdicionasActivity extends BaseActivity {
    public ListView listViewPreferencias = null;
    private static final String TAG = DadosAdicionasActivity.class.getSimpleName();
    /**
     * Code of the group-2 item meaning no practice; it is compared with getObjectiveOrProfile, not
     * with getObjetivo.
     */
    public static final int NAO_PRATICO = 0;

    private List<Preferencia> prefList;

    private AdapterListaPreferencias adapter;

    private Preferencia preferenciaObjetivo;
    private Preferencia preferenciaFrequencia;
    private Preferencia preferenciaTempo;
    private Preferencia preferenciaExtra;

    private LinearLayout btnContinuar;
    private boolean selectedObjetivo = false;
    private boolean selectedPerfil = false;
    /**
     * Set only by clicouNaoPratico. It is true while a group-2 item with code NAO_PRATICO is
     * checked, and it switches both the button rule and the Continuar path.
     */
    private boolean clicouNaoPratico = false;
    /**
     * True while a group-1 item is checked; it is only consulted together with clicouNaoPratico.
     */
    private boolean clicouNoObjetivo = false;
    /**
     * Number of groups with a checked item, maintained by the click listener. It gains 1 for each
     * check and loses 1 for each uncheck or replaced pick, so 3 means every group has a choice.
     */
    private int validaButton = 0;

    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dados_adicionais);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getString(R.string.dados_adicionais));
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        //Associação do layout com a logica
        btnContinuar = (LinearLayout) findViewById(R.id.btnContinuar);
        btnContinuar.setOnClickListener(getOnClickContinuar());
        // Starts dimmed. The listener is already attached, but onClick does nothing until the
        // required items are checked, so early taps have no effect.
        ativaBotaoUtils.setAlphaForView(btnContinuar,0.5F);
        listViewPreferencias = (ListView) findViewById(R.id.listadePreferencias);
        prefList = MedidaCertaService.getListaDadosAdicionais(getContext());
        adapter = new AdapterListaPreferencias(getContext(), prefList);
        listViewPreferencias.setAdapter(adapter);
        listViewPreferencias.setOnItemClickListener(getPreferenciasOnItemClick());
        // Requires the launching intent to carry extras holding a User under "usuario". Without
        // extras, getExtras() returns null and this line throws. The same object is later modified
        // and forwarded under the same key.
        this.user = (User) getIntent().getExtras().get("usuario");

        tracker(TAG);
    }

    @NonNull
    private AdapterView.OnItemClickListener getPreferenciasOnItemClick() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Preferencia p = (Preferencia )adapter.getItem(position);


                Preferencia objetivoSelecionado = null;
                Preferencia frequenciaSelecionada = null;
                Preferencia tempoSelecionado = null;
                // Header rows only label groups and ignore clicks.
                if (!p.isHeader()) {
                    // Unchecking: the count drops and the group flags are cleared before the
                    // toggle, so setCheckOrUncheck evaluates the button against the new state.
                    if (p.isChecked()) {
                        validaButton--;
                        if (p.getObjetivo() == 1) {
                            clicouEmObjetivo(p, false);
                        }

                        if (p.getObjetivo() == 2) {
                            clicouNaoPratico(p, false);
                        }
                        setCheckOrUncheck(p);
                    } else {
                        // Checking: each group's current pick is fetched before p is toggled, so
                        // it is the item that p replaces, if any.
                        if (p.getObjetivo() == 1) {
                            objetivoSelecionado = adapter.getSelected(1);
                            clicouEmObjetivo(p, true);
                            validaButton++;
                        }else if (p.getObjetivo() == 2) {
                            frequenciaSelecionada = adapter.getSelected(2);
                            clicouNaoPratico(p, true);
                            validaButton++;
                        }else if(p.getObjetivo() == 3){
                            tempoSelecionado = adapter.getSelected(3);
                            validaButton++;
                        }
                        // Only the branch for p's group assigned a variable, so at most one of
                        // these runs. Example: objective A is checked and the count is 1. Tapping
                        // B raises the count to 2, then A is toggled off and the count returns to
                        // 1. Finally B is toggled on, leaving one pick in the group.
                        if(objetivoSelecionado != null && objetivoSelecionado.getObjetivo() == 1){
                            setCheckOrUncheck(objetivoSelecionado);
                            validaButton--;
                        }else if (frequenciaSelecionada != null && frequenciaSelecionada.getObjetivo() == 2){
                            setCheckOrUncheck(frequenciaSelecionada);
                            validaButton--;
                        }else if(tempoSelecionado != null && tempoSelecionado.getObjetivo() == 3){
                            setCheckOrUncheck(tempoSelecionado);
                            validaButton--;
                        }

                        setCheckOrUncheck(p);
                    }
                }
            }

            // Toggles one item, refreshes the list and recomputes whether Continuar is enabled.
            // During a swap it runs for the replaced item first and then for p, so the state after
            // p's toggle is the one that stays.
            private void setCheckOrUncheck(Preferencia p) {

                p.setChecked(!p.isChecked());
                adapter.notifyDataSetChanged();


                // Not practising plus an objective is enough here, because the time group is not
                // needed on that path.
                if (clicouNaoPratico && clicouNoObjetivo) {
                    ativaBotaoUtils.ativaBotao(true, btnContinuar);
                } else {
                    // Os três grupos (objetivo, frequência e tempo) estão selecionados
                    if (validaButton == 3) {
                        ativaBotaoUtils.ativaBotao(true, btnContinuar);
                    } else {
                        ativaBotaoUtils.ativaBotao(false, btnContinuar);
                    }
                }


            }

        };
    }



    /**
     * Trata o clique no item "Não pratico" do listView
     */
    private void clicouNaoPratico(Preferencia p, boolean marcado) {

        // Called only for group-2 items. Checking the NAO_PRATICO item sets the flag and calls
        // adapter.setAtivo(true). Any other group-2 check, or any uncheck, clears both, so
        // choosing a real frequency after not practising leaves that mode.
        if (p.getObjectiveOrProfile() == NAO_PRATICO && marcado) {
            this.clicouNaoPratico = true;
            this.adapter.setAtivo(true);
            this.adapter.notifyDataSetChanged();

        } else {
            this.adapter.setAtivo(false);
            this.clicouNaoPratico = false;
            this.adapter.notifyDataSetChanged();

        }
    }

    private void clicouEmObjetivo(Preferencia p, boolean marcado) {

        // Called only for group-1 items, so the getObjetivo test always holds and the flag simply
        // follows marcado.
        if ((p.getObjetivo()) == 1 && marcado) {
            this.clicouNoObjetivo = true;
        } else {
            this.clicouNoObjetivo = false;
        }
    }

    @NonNull
    private View.OnClickListener getOnClickContinuar() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read fresh from the adapter at tap time, independent of validaButton.
                Preferencia objetivo = adapter.getSelected(1);
                Preferencia frequencia = adapter.getSelected(2);
                Preferencia tempo = adapter.getSelected(3);

                // In not-practising mode, time is passed as null even if a time item is checked.
                // validarCamposDadosAdicionais then takes its second branch and computes the level
                // with time 0.
                if (clicouNaoPratico) {
                    validarCamposDadosAdicionais(objetivo, frequencia, null, true);
                } else if (adapter.getSelected(1) != null && adapter.getSelected(2) != null && adapter.getSelected(3) != null) {
                    validarCamposDadosAdicionais(objetivo, frequencia, tempo, false);
                }

            }


        };
    }

    /**
     * When all three are present, the level comes from frequency and time. When only naoPratico is
     * true, time is passed as 0 to setNivel. In all other cases nothing happens and the screen
     * stays open.
     */
    private void validarCamposDadosAdicionais(Preferencia objetivo, Preferencia frequencia, Preferencia tempo, Boolean naoPratico) {
        if (objetivo != null && frequencia != null && tempo != null) {
            user.setObjective(objetivo.getObjectiveOrProfile());
            user.setLevel(MedidaCertaService.setNivel(frequencia.getObjectiveOrProfile(), tempo.getObjectiveOrProfile()));
            //passando para a tela seguinte
            Bundle params = new Bundle();
            params.putSerializable("usuario", user);
            params.putInt("tipo", MeuTreinoActivity.TIPO_NORMAL);
            show(MeuTreinoActivity.class, params);
            // Closing this screen after starting the next one means Back from MeuTreinoActivity
            // does not return here.
            finish();
        } else if (naoPratico) {
            // Objective and frequency are still required; if either is missing, the screen stays
            // as it is.
            if (objetivo != null && frequencia != null) {
                user.setObjective(objetivo.getObjectiveOrProfile());
                user.setLevel(MedidaCertaService.setNivel(frequencia.getObjectiveOrProfile(), 0));

                Bundle params = new Bundle();
                params.putSerializable("usuario", user);
                params.putInt("tipo", MeuTreinoActivity.TIPO_NORMAL);
                show(MeuTreinoActivity.class, params);

                finish();
            }
        }
    }

    @Override
    protected void onActionBarHomePressed() {
        // Up navigation closes this screen after the base class's handling.
        super.onActionBarHomePressed();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Entering on resume and exiting on pause keeps comScore's foreground time limited to the
        // visible period.
        comScore.onEnterForeground();
        comScore.setLabel(getString(R.string.medida_certa_app), TAG);
    }

    @Override
    protected void onPause() {
        super.onPause();
        comScore.onExitForeground();
    }
}
