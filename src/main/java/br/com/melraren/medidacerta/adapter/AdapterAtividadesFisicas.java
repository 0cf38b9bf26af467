/*
 * Backs an expandable list of exercise categories: each group is an AtividadesFisicasVO whose
 * getExercicios() supplies its child rows. getGroupView picks icons, colours and which field block
 * to show by matching the header title against the aerobic, anaerobic and domestic string
 * resources, and prints totalAerobico in every header. getChildView treats anaerobic exercises as
 * checkboxes backed by Pref entries keyed by exercise name. It treats other exercises as counters
 * summed from the CadastroExercicio entries in listCadastro. totalAerobico, listCadastro and
 * clearAnaerobic are read each time a view is built, so changes made through their setters only
 * show once the list redraws.
 */
package br.com.melraren.medidacerta.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.melraren.medidacerta.R;
import br.com.melraren.medidacerta.domain.CadastroExercicio;
import br.com.melraren.medidacerta.domain.Exercicio;
import br.com.melraren.medidacerta.domain.Treinamento;
import br.com.melraren.medidacerta.fragment.BaseFragment;
import br.com.melraren.medidacerta.model.AtividadesFisicasVO;
import br.com.melraren.medidacerta.utils.Pref;
import br.veltaren.utils.ColorUtils;
import br.veltaren.utils.StringUtils;

import java.util.List;

public class AdapterAtividadesFisicas extends BaseExpandableListAdapter {

    private LayoutInflater inflater;
    private List<AtividadesFisicasVO> list;
    private List<CadastroExercicio> listCadastro;
    private Context activity;
    private Context context;
    /**
     * Holds the name of the last anaerobic child drawn; it is overwritten on every such row and
     * used as the Pref key for that row.
     */
    private String flag = "";
    private int amount = 0;
    /**
     * While true, every anaerobic row that gets drawn writes its stored selection back to false
     * instead of reading it.
     */
    private boolean clearAnaerobic = false;
    private Treinamento t;
    private boolean showSeta;
    /**
     * Printed in the tTotalMin field of every group header, whichever category it belongs to.
     */
    private int totalAerobico;
    public static interface DelegateAtualizaPorcentagem {
        void atualizaPorcentagem();
    }
    private DelegateAtualizaPorcentagem delegate;
    private BaseFragment baseFragment;


    public AdapterAtividadesFisicas(Context activity, Context context, List<AtividadesFisicasVO> list, List<CadastroExercicio> listCadastro, Treinamento t, int totalAerobico){
        this.activity = activity;
        this.context = context;
        this.list = list;
        this.listCadastro = listCadastro;
        this.t = t;
        this.inflater = LayoutInflater.from(context);
        this.totalAerobico = totalAerobico;
    }

    public int getTotalAerobico() {
        return totalAerobico;
    }

    public void setTotalAerobico(int totalAerobico) {
        this.totalAerobico = totalAerobico;
    }

    public boolean isShowSeta() {
        return showSeta;
    }

    public void setShowSeta(boolean showSeta) {
        this.showSeta = showSeta;
    }

    public void setDelegate(DelegateAtualizaPorcentagem delegate){
        this.delegate=delegate;

    }

    /**
     * Only swaps the reference; child totals change once the list redraws and getChildView sums
     * the new entries.
     */
    public void setListaCadastro(List<CadastroExercicio> list){
        this.listCadastro = list;
    }

    @Override
    public int getGroupCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Assumes getExercicios() of every group is non-null; only a null outer list is guarded.
        return list != null ? list.get(groupPosition).getExercicios().size() : 0 ;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list != null ? list.get(groupPosition) : null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list != null ? list.get(groupPosition).getExercicios().get(childPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within their group, so the same id repeats across groups;
        // hasStableIds returning false keeps the list from relying on them.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup viewGroup) {
        AtividadesFisicasVO header = (AtividadesFisicasVO) getGroup(groupPosition);
        // convertView is ignored and a new header is inflated on every call, so no colour or icon
        // from an earlier state can leak into this one.
        View view = inflater.inflate(R.layout.adapter_header_atividades_fisicas, null);
        LinearLayout layoutHeader = (LinearLayout)view.findViewById(R.id.layoutHeader);
        LinearLayout lAerobicoField = (LinearLayout)view.findViewById(R.id.lAerobicoField);
        LinearLayout lAnaerobicoField = (LinearLayout)view.findViewById(R.id.lAnaerobicoField);
        TextView tTotalMin = (TextView)view.findViewById(R.id.tTotalMin);
        tTotalMin.setText("" + getTotalAerobico());
        TextView tMinutos = (TextView)view.findViewById(R.id.tMinutos);
        ImageView imgSeta = (ImageView)view.findViewById(R.id.imgSeta);
        ImageView imgTraco = (ImageView)view.findViewById(R.id.imgTraco);
        ImageView iv = (ImageView) view.findViewById(R.id.imgHeader);
        TextView tv = (TextView) view.findViewById(R.id.tHeader);
        tv.setText(header.getTituloHeader());
        // Only the expanded state changes title colour and background; a collapsed header keeps
        // the values from its layout.
        if(isExpanded){
            tv.setTextColor(ColorUtils.getColor(context, R.color.azul_fundo));
            layoutHeader.setBackgroundColor(ColorUtils.getColor(context, R.color.branco));
        }
        // The title must equal the localized string exactly; a header matching none of the three
        // categories keeps the layout's default icons and field visibility.
        if(StringUtils.equals(header.getTituloHeader(), context.getString(R.string.aerobicos))){
            if(isExpanded){
                lAerobicoField.setVisibility(View.VISIBLE);
                lAnaerobicoField.setVisibility(View.GONE);
                iv.setImageResource(R.drawable.header_aerobicos_on);
                tTotalMin.setTextColor(ColorUtils.getColor(context, R.color.azul_fundo));
                tMinutos.setTextColor(ColorUtils.getColor(context, R.color.azul_fundo));
                imgSeta.setImageResource(R.drawable.seta_cima);
            }else {
                lAerobicoField.setVisibility(View.VISIBLE);
                lAnaerobicoField.setVisibility(View.GONE);
                iv.setImageResource(R.drawable.header_aerobicos);
                tTotalMin.setTextColor(ColorUtils.getColor(context, R.color.azul));
                tMinutos.setTextColor(ColorUtils.getColor(context, R.color.azul));
                imgSeta.setImageResource(R.drawable.seta_baixo);

            }
        }
        else if(StringUtils.equals(header.getTituloHeader(), context.getString(R.string.anaerobicos))){
            if(isExpanded){
                lAnaerobicoField.setVisibility(View.VISIBLE);
                lAerobicoField.setVisibility(View.GONE);

                imgSeta.setImageResource(R.drawable.seta_cima);
                // The expanded anaerobic header checks the four categories with Pref.getBoolean,
                // while the collapsed one uses Pref.getAnaerobico, so the check or dash can differ
                // between the two states.
                if((Pref.getBoolean(context,context.getString(R.string.musculacao)) || Pref.getBoolean(context,context.getString(R.string.abdominais)) ||
                        Pref.getBoolean(context,context.getString(R.string.pilates)) ||Pref.getBoolean(context,context.getString(R.string.exercicios_funcionais)))){
                    imgTraco.setImageResource(R.drawable.check_azul_escuro);
                }
                else{
                    imgTraco.setImageResource(R.drawable.traco_azul_escuro);
                }

                iv.setImageResource(R.drawable.header_anaerobicos_on);

            }else{
                lAnaerobicoField.setVisibility(View.VISIBLE);
                lAerobicoField.setVisibility(View.GONE);

                imgSeta.setImageResource(R.drawable.seta_baixo);
                if((Pref.getAnaerobico(context,context.getString(R.string.musculacao)) || Pref.getAnaerobico(context,context.getString(R.string.abdominais)) ||
                        Pref.getAnaerobico(context,context.getString(R.string.pilates)) ||Pref.getAnaerobico(context,context.getString(R.string.exercicios_funcionais)))){
                    imgTraco.setImageResource(R.drawable.check_azul_claro);
                }
                else{
                    imgTraco.setImageResource(R.drawable.traco_azul_claro);
                }
                iv.setImageResource(R.drawable.header_anaerobicos);

            }

        }
        else if(StringUtils.equals(header.getTituloHeader(), context.getString(R.string.domesticos))){
            if(isExpanded){
                iv.setImageResource(R.drawable.header_domesticos_on);
            }else{
                iv.setImageResource(R.drawable.header_domesticos);
            }
        }

        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup viewGroup) {

        Exercicio child = (Exercicio) getChild(groupPosition,childPosition);
        View view = inflater.inflate(R.layout.adapter_row_atividades_fisicas, null);
        LinearLayout layoutHeaderChild = (LinearLayout) view.findViewById(R.id.layoutHeaderChild);
        TextView tExercicio = (TextView)view.findViewById(R.id.tExercicio);
        tExercicio.setText(child.getExercicio());
        TextView tDuracao = (TextView)view.findViewById(R.id.tDuracao);
        ImageView imgMais = (ImageView) view.findViewById(R.id.imgMais);
        TextView tPercorrido = (TextView)view.findViewById(R.id.tPercorrido);
        int tempoDuracao = 0;
        // Anaerobic exercises have no duration, so both the unit and the value fields are hidden.
        if(child.isAnaerobico()){
            tDuracao.setVisibility(View.GONE);
            tPercorrido.setVisibility(View.GONE);
            flag = child.getExercicio();
            // Clearing applies only to rows actually drawn (expanded and on screen), and it also
            // resets setSetaAnaerobicos on each of them; the row keeps its normal background.
            if(clearAnaerobic) {
                Pref.setExerciseAnaerobic(context,flag,false);

                Pref.setSetaAnaerobicos(context,false);
                imgMais.setImageDrawable(context.getResources().getDrawable(R.drawable.checkbox_off));


            }else{
                // A selected exercise gets the checked icon and the dark background; otherwise the
                // key is written as false explicitly.
                if(Pref.getBoolean(context, flag)){
                    imgMais.setImageDrawable(context.getResources().getDrawable(R.drawable.checkbox_on));
                    layoutHeaderChild.setBackgroundColor(context.getResources().getColor(R.color.cinza_escuro));
                }else{
                    Pref.setBoolean(context,flag,false);
                    imgMais.setImageDrawable(context.getResources().getDrawable(R.drawable.checkbox_off));

                }
            }
        }
        else{
            tDuracao.setVisibility(View.VISIBLE);
            tPercorrido.setVisibility(View.VISIBLE);
            // The unit is chosen by exact exercise text: "Subir escadas" counts steps, every other
            // aerobic exercise counts minutes.
            if(child.getExercicio().equals("Subir escadas")){
                tDuracao.setText(" degrau(s)");
            }else{
                tDuracao.setText(" min");
            }
            // Adds up getQtdeEx of every entry whose idEx equals this child's id, e.g. two entries
            // of 10 and 20 show 30 and darken the row; a null list or no match shows 0 with the
            // default background.
            if(listCadastro != null){
                for(CadastroExercicio exer : listCadastro){
                    if(exer.getIdEx() == child.getId()){
                        tempoDuracao = tempoDuracao+exer.getQtdeEx();
                    }
                }
            }

            tPercorrido.setText(String.valueOf(tempoDuracao));
            if(tempoDuracao > 0){
                layoutHeaderChild.setBackgroundColor(context.getResources().getColor(R.color.cinza_escuro));
            }
        }

        return view;
    }

    /**
     * Thresholds: 30 or more is light green, any other non-zero value (negatives included) is dark
     * orange, and exactly 0 is grey; e.g. 45 gives verde_claro, 12 gives laranja_oscuro.
     */
    public void setCorNumTempoTotal(TextView tTempoTotal, int tempoTotal) {
            if(tempoTotal>=30){
                tTempoTotal.setTextColor(ColorUtils.getColor(context, R.color.verde_claro));
            }else if(tempoTotal<30 && tempoTotal != 0){
                tTempoTotal.setTextColor(ColorUtils.getColor(context, R.color.laranja_oscuro));
            }else{
                tTempoTotal.setTextColor(ColorUtils.getColor(context, R.color.cinza));
            }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child reports selectable so the list dispatches child clicks for all rows.
        return true;
    }

    /**
     * The flag stays set until called again with false, so every later redraw keeps clearing
     * anaerobic selections.
     */
    public void setClearAnaerobic(boolean clearAnaerobic){
        this.clearAnaerobic = clearAnaerobic;
    }

}
