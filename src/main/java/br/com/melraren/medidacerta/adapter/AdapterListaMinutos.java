/*
 * Lists the exercise entries (CadastroExercicio) registered for the user, one row per entry
 * showing its quantity with a remove button. Removing asks for confirmation. On yes, the entry
 * leaves the in-memory list and the optional delegate gets the removed quantity. The entry is then
 * deleted through MedidaCertaService and today's training total is adjusted. Stair entries (idEx
 * 404–457) recompute the converted step minutes of a Treinamento; other entries go through
 * removeExercicioSemana. The list is held by reference, so removals also show in the caller's
 * list.
 */
package br.com.melraren.medidacerta.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.melraren.medidacerta.MedidaCertaApplication;
import br.com.melraren.medidacerta.R;
import br.com.melraren.medidacerta.domain.CadastroExercicio;
import br.com.melraren.medidacerta.domain.MedidaCertaService;
import br.com.melraren.medidacerta.domain.Treinamento;
import br.veltaren.utils.DialogUtis;

import java.util.List;

public class AdapterListaMinutos extends BaseAdapter {

    private LayoutInflater inflater;
    private List<CadastroExercicio> list;
    private Activity context;
    /**
     * Today's Treinamento, loaded or created during a stair removal and replaced on each one.
     */
    private Treinamento t;

    public interface DelegateClearMinutos {
        void clearMinutos(int minutos);
    }

    private DelegateClearMinutos delegate;

    public AdapterListaMinutos(Activity context, List<CadastroExercicio> cadastraEList) {
        this.context = context;
        this.list = cadastraEList;
        this.inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        CadastroExercicio item = (CadastroExercicio) getItem(position);
        // A new row is inflated on each call; the view argument is never reused.
        View row = inflater.inflate(R.layout.adapter_row_cadastra_exercicio, null);
        TextView tMinuto = (TextView) row.findViewById(R.id.tMinuto);
        TextView tTempo = row.findViewById(R.id.Ttempo);

        // IDs 404 to 457 are stair-climbing exercises, counted in steps
        if (item.getIdEx() >= 404 && item.getIdEx() <= 457) {
            // Non-stair rows keep the unit text from the layout.
            tTempo.setText("degraus");
        }
        tMinuto.setText(String.valueOf(item.getQtdeEx()));
        ImageView btnRemover = row.findViewById(R.id.btnRemover);
        // The position is captured at bind time and resolved to an entry only when the dialog
        // opens.
        btnRemover.setOnClickListener(onClickRemover(position));
        return row;
    }



    /**
     * The "no" button has a null action, so declining just closes the dialog.
     */
    private View.OnClickListener onClickRemover(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtis.alertDialogConfirm(context, -1,
                        context.getString(R.string.medida_certa),context.getString(R.string.deseja_excluir),
                        context.getString(R.string.sim),
                        onClickSim(position),
                        context.getString(R.string.nao), null);

            }
        };
    }

    private Runnable onClickSim(final int position) {
        // The entry is taken when its dialog opens: the list may change before the confirmation,
        // for example after a second confirm dialog on the same row, which then removes nothing.
        final CadastroExercicio cadastroExercicio = list.get(position);
        return new Runnable() {
            @Override
            public void run() {
                // Removal is by equals, so the exact entry shown is the one removed even if
                // positions shifted.
                if (list.contains(cadastroExercicio)) {

                    list.remove(cadastroExercicio);
                    // The row vanishes and the delegate is told before the delete and the weekly
                    // recalculation run.
                    notifyDataSetChanged();
                    if (delegate != null) {
                        delegate.clearMinutos(cadastroExercicio.getQtdeEx());
                    }
                    String diaInicio;
                    int diaMeuTreino;
                    int week;
                    MedidaCertaService.deleteCadastroExercicio(context, cadastroExercicio);


                    diaInicio = MedidaCertaApplication.getInstance().getCurrentUser().getStartDate();
                    diaMeuTreino = MedidaCertaService.getDayTreinamento(diaInicio) - 1;
                    // The day index is zero-based, e.g. day 10 gives index 9 and week 2, day 7
                    // gives index 6 and week 1; the week is used only when a new Treinamento must
                    // be created.
                    week = (diaMeuTreino / 7) + 1;


                    if (cadastroExercicio.getIdEx() >= 404 && cadastroExercicio.getIdEx() <= 457) {

                        String dataAtual = MedidaCertaService.getDataAtual();
                        // When no training exists for today, a new aerobic one dated today with
                        // the computed week is used instead.
                        t = MedidaCertaService.getTreinamento(context, dataAtual, true);
                        if (t == null)  {
                            t = new Treinamento();
                            t.setDate(dataAtual);
                            t.setIsAerobic(1);
                            t.setWeek(week);
                        }

                        // steps are converted to minutes at 200 steps per 30 minutes
                        int degraus = 0;
                        // The removed entry is already out of the list, so this sums only the
                        // remaining stair entries.
                        for (CadastroExercicio cad : list) {
                            if (cad.getIdEx() >= 404 && cad.getIdEx() <= 457) {
                                degraus = (degraus + cad.getQtdeEx());
                            }
                        }
                        // The total is converted before and after, e.g. amount 50, removed 100
                        // steps, 200 remaining: 50 − (300·30/200 = 45) = 5, plus 200·30/200 = 30
                        // gives 35; integer division truncates each converted sum once.
                        int notDegraus = t.getAmount() - (cadastroExercicio.getQtdeEx() + degraus) * 30 / 200;
                        int convertedValue = degraus  * 30 / 200;
                        int minutosAtualizados = notDegraus + convertedValue;
                        t.setAmount(minutosAtualizados);
                        // The updated training is handed to addExercicioSemana with its new
                        // amount.
                        MedidaCertaService.addExercicioSemana(context, t);
            } else {
                        // Non-stair entries subtract their quantity as minutes against today's
                        // date from getDataAtual.
                        MedidaCertaService.removeExercicioSemana(context, cadastroExercicio.getQtdeEx(), MedidaCertaService.getDataAtual(), true);
                    }

                }

            }

        };
    }

    /**
     * Optional; with no delegate, removals still persist but nobody is told the removed minutes.
     */
    public void setDelegate(DelegateClearMinutos delegate) {
        this.delegate = delegate;
    }
}
