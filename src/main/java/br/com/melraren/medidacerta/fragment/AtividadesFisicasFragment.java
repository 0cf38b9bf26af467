/*
 * Builds the exercise list when the view is created. It takes the user from the application cache
 * or the service, works out the training day, clears the anaerobic checks on a new day and splits
 * the exercises into three groups. A click either toggles an anaerobic check and rewrites today's
 * anaerobic count, or opens CadastrarExercicioActivity, whose return reloads the entries. adapter,
 * anaerobicos and diaMeuTreino are set in onCreateView and read by the click handler and helpers,
 * so those work only after the view exists.
 */
package br.com.melraren.medidacerta.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import br.com.melraren.medidacerta.MedidaCertaApplication;
import br.com.melraren.medidacerta.R;
import br.com.melraren.medidacerta.activity.CadastrarExercicioActivity;
import br.com.melraren.medidacerta.adapter.AdapterAtividadesFisicas;
import br.com.melraren.medidacerta.domain.Exercicio;
import br.com.melraren.medidacerta.domain.MedidaCertaService;
import br.com.melraren.medidacerta.domain.Treinamento;
import br.com.melraren.medidacerta.domain.User;
import br.com.melraren.medidacerta.model.AtividadesFisicasVO;
import br.com.melraren.medidacerta.utils.Pref;
import br.veltaren.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's exercises in three groups (aeróbicos, anaeróbicos, domésticos) with today's aerobic
 * total in the header. An aerobic or domestic exercise opens CadastrarExercicioActivity; an
 * anaerobic one is checked or unchecked for the day (its name is the preference key) and the
 * number checked is kept as today's anaerobic Treinamento.
 */
public class AtividadesFisicasFragment extends BaseFragment {

    /**
     * onActivityResult reloads the list only for this request code.
     */
    private static final int REQUEST_CADASTRAR_EXERCICIO = 1;

    private AdapterAtividadesFisicas adapter;
    private List<Exercicio> anaerobicos;
    /**
     * Passed to CadastrarExercicioActivity, used to pick the day's entries and turned into a week
     * number for new records.
     */
    private int diaMeuTreino;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_atividades_fisicas, container, false);
        ExpandableListView listAtividades = (ExpandableListView) v.findViewById(R.id.listAtividadesFisicas);

        Context context = getContext();
        User user = MedidaCertaApplication.getInstance().getCurrentUser();
        // When the application has no cached user, it is loaded from the service and cached, so
        // later screens skip the lookup.
        if (user == null) {
            user = MedidaCertaService.getUser(context);
            MedidaCertaApplication.getInstance().setUser(user);
        }
        diaMeuTreino = MedidaCertaService.getDayTreinamento(user.getStartDate());

        // The anaerobic checks count for one day only: on a new day they start unchecked.
        if (!DateUtils.toString(Pref.getCompareDate(context), "dd/MM/yyyy").equals(MedidaCertaService.getDataAtual())) {
            zeraListaAnerobicos();
            // Stores today's date, so the reset runs once a day. Without it, the checks would be
            // cleared every time the screen opens.
            Pref.setCompareDate(context, MedidaCertaService.getDataAtualDate());
        }

        // Same order of tests as the adapter's rows: anaerobic, then domestic, else aerobic.
        List<Exercicio> aerobicos = new ArrayList<>();
        List<Exercicio> domesticos = new ArrayList<>();
        // A field, because the click handler and salvaAnaerobicosDoDia count the checks over this
        // same list.
        anaerobicos = new ArrayList<>();
        for (Exercicio e : MedidaCertaService.getExercicios(context, user)) {
            if (e.isAnaerobico()) {
                anaerobicos.add(e);
            } else if (e.isDomestico()) {
                domesticos.add(e);
            } else {
                aerobicos.add(e);
            }
        }
        List<AtividadesFisicasVO> grupos = new ArrayList<>();
        // The group order (aerobic, anaerobic, domestic) is what the groupPosition received in
        // onChildClick refers to.
        grupos.add(new AtividadesFisicasVO(getString(R.string.aerobicos), aerobicos));
        grupos.add(new AtividadesFisicasVO(getString(R.string.anaerobicos), anaerobicos));
        grupos.add(new AtividadesFisicasVO(getString(R.string.domesticos), domesticos));

        adapter = new AdapterAtividadesFisicas(getActivity(), context, grupos, null, null, 0);
        // Loads today's entries and aerobic total before the adapter is attached, so the first
        // draw already shows them.
        atualizaPorcentagem();
        listAtividades.setAdapter(adapter);
        listAtividades.setOnChildClickListener(onClickExercicio());

        return v;
    }

    private ExpandableListView.OnChildClickListener onClickExercicio() {
        return new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Exercicio exercicio = (Exercicio) adapter.getChild(groupPosition, childPosition);
                if (exercicio.isAnaerobico()) {
                    String nome = exercicio.getExercicio();
                    // Flips the stored check for this exercise name; a checked one becomes
                    // unchecked.
                    Pref.setAnaerobico(getContext(), nome, !Pref.getAnaerobico(getContext(), nome));
                    // Recounts all checks instead of adding or subtracting one. With 2 checked and
                    // a third toggled on, the stored amount becomes 3.
                    salvaAnaerobicosDoDia();
                    adapter.notifyDataSetChanged();
                } else {
                    Bundle b = new Bundle();
                    b.putSerializable("exercicio", exercicio);
                    // Lets the activity record its entry on the same training day this list shows.
                    b.putInt("diaMeuTreino", diaMeuTreino);
                    Intent it = new Intent(getActivity(), CadastrarExercicioActivity.class);
                    it.putExtra("bundle", b);
                    startActivityForResult(it, REQUEST_CADASTRAR_EXERCICIO);
                }
                // Returning true tells the list the click was handled.
                return true;
            }
        };
    }

    /**
     * Today's anaerobic Treinamento holds how many anaerobic exercises are checked today.
     */
    private void salvaAnaerobicosDoDia() {
        Context context = getContext();
        int marcados = 0;
        // Only exercises in the current list are counted; a stored check whose name is not in the
        // list does not count.
        for (Exercicio e : anaerobicos) {
            if (Pref.getAnaerobico(context, e.getExercicio())) {
                marcados++;
            }
        }
        String dataAtual = MedidaCertaService.getDataAtual();
        // The false flag asks for the anaerobic record, matching setIsAerobic(0) below;
        // atualizaPorcentagem passes true for the aerobic one.
        Treinamento t = MedidaCertaService.getTreinamento(context, dataAtual, false);
        // The first toggle of the day finds no record and creates one, with the week derived from
        // the training day.
        if (t == null) {
            t = new Treinamento();
            t.setDate(dataAtual);
            t.setIsAerobic(0);
            t.setWeek(MedidaCertaService.getSemana(diaMeuTreino));
        }
        // Overwrites the amount rather than adding to it.
        t.setAmount(marcados);
        MedidaCertaService.addExercicioSemana(context, t);
    }

    /**
     * Reloads today's entries and aerobic total into the list.
     */
    private void atualizaPorcentagem() {
        Context context = getContext();
        // No aerobic record for today gives null, and the header total then shows 0.
        Treinamento t = MedidaCertaService.getTreinamento(context, MedidaCertaService.getDataAtual(), true);
        adapter.setListaCadastro(MedidaCertaService.getCadastroExercicioByDia(context, diaMeuTreino));
        adapter.setTotalAerobico((t != null) ? t.getAmount() : 0);
        adapter.notifyDataSetChanged();
    }

    /**
     * A save there returns 1 with "result" true; removing entries there returns no result. The
     * list is reloaded in both cases.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so both a save and a removal in the activity lead to a
        // reload.
        if (requestCode == REQUEST_CADASTRAR_EXERCICIO) {
            atualizaPorcentagem();
        }
    }
}
