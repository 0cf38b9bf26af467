/*
 * Lets the user log amounts for one exercise, taken from the fragment arguments, and folds them
 * into today's training record. onCreateView reads the exercise and training day from the nested
 * "bundle" argument, loads saved entries into cadList and sums their quantities into tempoTotal.
 * Each tap on the register button builds a CadastroExercicio from the picker and appends it to
 * cadList. It then runs a background task that saves the entry, recomputes today's Treinamento
 * amount and closes the activity with a result. taskAtualizaLista rebuilds the list adapter, and
 * clearMinutos keeps the running total in step when an entry is cleared.
 */
package br.com.melraren.medidacerta.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.melraren.medidacerta.MedidaCertaApplication;
import br.com.melraren.medidacerta.R;
import br.com.melraren.medidacerta.adapter.AdapterListaMinutos;
import br.com.melraren.medidacerta.domain.CadastroExercicio;
import br.com.melraren.medidacerta.domain.Exercicio;
import br.com.melraren.medidacerta.domain.MedidaCertaService;
import br.com.melraren.medidacerta.domain.Treinamento;
import br.veltaren.task.BaseTask;
import br.veltaren.task.Task;
import br.veltaren.utils.StringUtils;

import com.comscore.analytics.comScore;

import java.util.ArrayList;
import java.util.List;

import net.simonvt.numberpicker.NumberPicker;

public class CadastrarExercicioFragment extends BaseFragment implements AdapterListaMinutos.DelegateClearMinutos {

    private static final String TAG = CadastrarExercicioFragment.class.getSimpleName();

    /**
     * Exercise taken from the arguments; stays null when the fragment has no arguments.
     */
    private Exercicio e;
    /**
     * Holds both loaded and newly added entries; this same list object is handed to every adapter
     * instance.
     */
    private List<CadastroExercicio> cadList = new ArrayList<>();
    private NumberPicker numberPicker;
    private LinearLayout btnCadastrar;
    private ListView lvCadastrarEx;
    private AdapterListaMinutos adapter;
    private TextView tTempoTotal;
    /**
     * Today's training record, assigned on the background thread by the save task.
     */
    private Treinamento t;
    /**
     * Running sum of getQtdeEx over cadList, mirrored in tTempoTotal.
     */
    private int tempoTotal = 0;
    private TextView tTitulo;
    private TextView tTtempoExercicio;
    /**
     * Training day read from the arguments and used only to load saved entries; the click handler
     * computes its own day from the user's start date.
     */
    private int diaMeuTreino = 0;

    private TextView tLinhaCad;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_cadastrar_exercicio, null);
        Bundle extras = getArguments();
        tLinhaCad = (TextView) v.findViewById(R.id.tLinhaCad);

        numberPicker = (NumberPicker) v.findViewById(R.id.numberPicker);
        numberPicker.setMinValue(1);
        // Picker index i is labelled i*5+5, so index 0 reads 5 and index 60 reads 305; the minimum
        // value of 1 keeps index 0 out of reach.
        String[] numbers = new String[61];
        numberPicker.setMaxValue(numbers.length - 1);
        for (int i = 0; i < numbers.length; i++) {
            numbers[i] = Integer.toString(i * 5 + 5);
        }
        numberPicker.setDisplayedValues(numbers);
        numberPicker.setFocusable(true);
        numberPicker.setFocusableInTouchMode(true);

        btnCadastrar = (LinearLayout) v.findViewById(R.id.btnCadastrar);
        btnCadastrar.setOnClickListener(cadastrarMinutos());

        lvCadastrarEx = (ListView) v.findViewById(R.id.listCadastrarEx);
        adapter = new AdapterListaMinutos(getActivity(), cadList);
        lvCadastrarEx.setAdapter(adapter);

        tTempoTotal = (TextView) v.findViewById(R.id.tTempoTotal);
        tTempoTotal.setText("0");

        TextView tTempoPicker = (TextView) v.findViewById(R.id.TtempoPicker);
        tTitulo = (TextView) v.findViewById(R.id.tTitulo);
        tTtempoExercicio = (TextView) v.findViewById(R.id.tTempoExercicio);

        if (extras != null) {
            Bundle b = extras.getBundle("bundle");
            e = (Exercicio) b.getSerializable("exercicio");
            tTitulo.setText(e.getExercicio());
            String tempoExer = tTtempoExercicio.getText().toString();
            // Replaces the "30" in the layout's text with this exercise's aerobic time.
            String tempoExerToSet = StringUtils.replace(tempoExer, "30", String.valueOf(e.getTempoAerobico()));
            // The stair exercise counts steps rather than minutes, so its labels are set outright
            // and the aerobic-time text is not used.
            if (e.exercicio.equals("Subir escadas")){
                tTtempoExercicio.setText(" degrau(s)");
                tTempoPicker.setText("Degraus");
            } else {
                tTtempoExercicio.setText(tempoExerToSet);
            }
            diaMeuTreino = b.getInt("diaMeuTreino");
        }

        // Saved entries for this exercise and day seed the list and the total; when the service
        // returns null the list stays empty and no refresh is scheduled.
        List<CadastroExercicio> listCadExer = MedidaCertaService.getCadastroExercicioByExercicio(getContext(), e, diaMeuTreino);
        if(listCadExer != null) {
            for (CadastroExercicio cadExer : listCadExer) {
                cadList.add(cadExer);
                tempoTotal += cadExer.getQtdeEx();
            }
            tTempoTotal.setText(String.valueOf(tempoTotal));
            startTaskOffline(taskAtualizaLista(), R.id.progress);
        }
        return v;
    }

    private View.OnClickListener cadastrarMinutos() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker value, not its label, is multiplied by 5: value 3 gives num 15, and
                // the minimum value 1 gives 5.
                int num = numberPicker.getValue();
                num = num * 5;
                if (num > 0) {
                    String diaInicio = MedidaCertaApplication.getInstance().getCurrentUser().getStartDate();
                    int diaMeuTreino = MedidaCertaService.getDayTreinamento(diaInicio);
                    tempoTotal = tempoTotal + num;
                    tTempoTotal.setText(String.valueOf(tempoTotal));
                    CadastroExercicio cad = new CadastroExercicio();
                    cad.setIdEx(CadastrarExercicioFragment.this.e.getId());
                    cad.setNumDia(diaMeuTreino);
                    cad.setQtdeEx(num);
                    cadList.add(cad);
                    // The scan keeps the last index whose id matches; since cad was just appended,
                    // that is its own index, e.g. 2 when the list now holds three entries.
                    int positionCadList = 0;
                    for(int i = 0; i < cadList.size(); i++){
                        if (cadList.get(i).getIdEx() == cad.getIdEx()){
                            positionCadList = i;
                        }
                    }
                    cad.setNumCadastro(positionCadList);
                    // Saving and the training update run as a task; the activity is finished once
                    // it completes.
                    Task task = salvarExercicio(cad, getContext());
                    CadastrarExercicioFragment.this.startTaskOffline(task, false);
                }
            }
        };
    }

    private Task salvarExercicio(final CadastroExercicio cad, final Context context) {
        return new BaseTask() {
            @Override
            public void execute() throws Exception {
                Context context = getContext();
                MedidaCertaService.salvarExercicio(context, cad);
                String diaInicio = MedidaCertaApplication.getInstance().getCurrentUser().getStartDate();
                // The service day is made zero-based before grouping into weeks: day 8 becomes 7
                // and gives week 2, while days 1 to 7 give week 1.
                int diaMeuTreino = MedidaCertaService.getDayTreinamento(diaInicio)-1;
                int week = (diaMeuTreino / 7) + 1;
                String dataAtual = MedidaCertaService.getDataAtual();
                // Reuses today's stored record so the new amount adds to earlier exercises;
                // otherwise an aerobic record for this date and week is started.
                t = MedidaCertaService.getTreinamento(context, dataAtual, true);
                if(t==null) {
                    t = new Treinamento();
                    t.setDate(dataAtual);
                    t.setIsAerobic(1);
                    t.setWeek(week);
                }

                int amount = 0;
                // cad.getIdEx() >= 404 && cad.getIdEx() <= 457 => verifica se o exercício é de degraus
                if(cad.getIdEx() >= 404 && cad.getIdEx() <= 457){
                    // Stair quantities are steps, turned into minutes at 30 minutes per 200 steps
                    // with integer division. The steps of all stair entries in cadList, minus the
                    // entry just added, are those already counted in t: their minutes are taken
                    // out and the minutes of old plus new steps are put back. Example: amount 40
                    // with 100 old steps leaves 40 - 15 = 25; adding 100 steps makes 200 steps, 30
                    // minutes, so the new amount is 55.
                    int amountDegraus = 0;
                    for (CadastroExercicio cadTemp :cadList) {
                        if(cadTemp.getIdEx() >= 404 && cadTemp.getIdEx() <= 457){
                            amountDegraus += cadTemp.getQtdeEx();
                        }
                    }
                    int degrausAntigos = amountDegraus - cadList.get(cadList.size() - 1).getQtdeEx();
                    int minutosNaoDegraus = t.getAmount() -  (degrausAntigos * 30) / 200 ;

                    if (t.getAmount() <= 0  && cadList.size() <= 0){
                        amount = t.getAmount() + cad.getQtdeExParaSalvarDB();
                    } else {
                        int degraus = (cad.getQtdeEx() + degrausAntigos);
                        int minutosDegraus  = (degraus * 30) / 200;
                        amount = minutosNaoDegraus + minutosDegraus;

                    }
                } else {
                    // Other exercises add the entry's database value straight onto the stored
                    // amount.
                    amount = t.getAmount() + cad.getQtdeExParaSalvarDB();
                }

                t.setAmount(amount);
                // Persists the record whether it was loaded or created above.
                MedidaCertaService.addExercicioSemana(context, t);
            }

            @Override
            public void updateView() {
                // Informa o usuário que os minutos plicados foram cadastrados
                Toast.makeText(getContext(), getString(R.string.tempo_cad), Toast.LENGTH_SHORT).show();
                // Retorna o resultado
                Intent returnIntent = new Intent();
                // The calling activity receives result code 1 with a "result" extra set to true.
                returnIntent.putExtra("result", true);
                getActivity().setResult(1, returnIntent);
                getActivity().finish();
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        comScore.onEnterForeground();
        comScore.setLabel(getString(R.string.medida_certa_app), TAG);

        // Rebuilds the list when the fragment returns to the foreground, only if there are entries
        // to show.
        if(cadList != null){
            if(cadList.size() != 0){
                Task task = taskAtualizaLista();
                this.startTaskOffline(task, false);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        comScore.onExitForeground();
    }

    private Task taskAtualizaLista(){
        return new BaseTask(){
            @Override
            public void execute() throws Exception {
                // Nada a carregar; a lista já está em memória
            }

            @Override
            public void updateView() {
                // A fresh adapter over cadList gets this fragment as delegate, so clearMinutos
                // calls reach it; the adapter built in onCreateView has no delegate. tLinhaCad is
                // shown only while entries exist.
                if(cadList != null && cadList.size() > 0) {
                    tLinhaCad.setVisibility(View.VISIBLE);
                    adapter = new AdapterListaMinutos(getActivity(), cadList);
                    adapter.setDelegate(CadastrarExercicioFragment.this);
                    lvCadastrarEx.setAdapter(adapter);
                    lvCadastrarEx.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    tLinhaCad.setVisibility(View.GONE);
                }
            }
        };
    }

    @Override
    public void clearMinutos(int minutos) {
        // The guard keeps the total from going negative: a total of 20 with 30 cleared stays at
        // 20.
        if(tempoTotal >= minutos){
            tempoTotal -= minutos;
            tTempoTotal.setText(String.valueOf(tempoTotal));
        }
        // Hides tLinhaCad once the list shared with the adapter is empty.
        if(cadList == null || cadList.size() == 0){
            tLinhaCad.setVisibility(View.GONE);
        }
    }

}
