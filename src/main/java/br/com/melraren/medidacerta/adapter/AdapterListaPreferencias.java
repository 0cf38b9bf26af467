/*
 * Renders preference choices as a single list that mixes header rows and option rows, choosing the
 * layout by isHeader(). Option rows show a name, an optional profile description and green or
 * white colouring from isChecked(). The ativo flag drives ativaBotaoUtils for the "quanto_tempo"
 * header and for every option with objetivo 3. While set, it also skips colouring those objetivo-3
 * rows. getSelected looks up the checked choice for objectives 1 to 3.
 */
package br.com.melraren.medidacerta.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.melraren.medidacerta.R;
import br.com.melraren.medidacerta.model.Preferencia;
import br.com.melraren.medidacerta.utils.ativaBotaoUtils;
import br.veltaren.utils.StringUtils;

import java.util.List;

public class AdapterListaPreferencias extends BaseAdapter {


    private List<Preferencia> listPreferencia;
    private LayoutInflater inflater;
    /**
     * When true, ativaBotao is called with false on the affected rows, and with true otherwise.
     */
    private boolean ativo;
    private Context context;

    public boolean isAtivo() {
        return this.ativo;
    }

    public void setAtivo(boolean ativo){
        this.ativo = ativo;
    }

    public AdapterListaPreferencias(Context context, List<Preferencia> listPreferencia) {
        this.listPreferencia = listPreferencia;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return listPreferencia != null ? listPreferencia.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return listPreferencia != null ? listPreferencia.get(position) : null;
    }
    /**
     * Returns the first checked preference whose objetivo equals num, in list order; num outside
     * 1–3 or no checked match gives null, and unlike getCount it needs a non-null list.
     */
    public Preferencia getSelected(int num){

        for(Preferencia preferencia : listPreferencia){

            if(preferencia.getObjetivo() == 1 && preferencia.isChecked() && preferencia.getObjetivo() == num ||
                    preferencia.getObjetivo() == 2 && preferencia.isChecked() && preferencia.getObjetivo() == num ||
                    preferencia.getObjetivo() == 3 && preferencia.isChecked() && preferencia.getObjetivo() == num){

                return preferencia;
            }
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        Preferencia item = (Preferencia) getItem(position);
        View row;
        // A new row is inflated on every call, so the header or option layout is always fresh for
        // the item's kind.
        if (item.isHeader()) {
            row = inflater.inflate(R.layout.adapter_header_preferencias, null);
            TextView tv = (TextView) row.findViewById(R.id.tNomeSimples);
            tv.setText(item.getNome());

            // Only the header whose name equals the "quanto_tempo" string is toggled; other
            // headers just show their text.
            if(isAtivo()){
                if(StringUtils.equals(context.getString(R.string.quanto_tempo), item.getNome())){
                    ativaBotaoUtils.ativaBotao(false, row);
                }
            } else{
                if(StringUtils.equals(context.getString(R.string.quanto_tempo), item.getNome())){
                    ativaBotaoUtils.ativaBotao(true, row);
                }
            }

        }else{
            row = inflater.inflate(R.layout.adapter_row_preferencias, null);
            TextView tNome = row.findViewById(R.id.tNomeCompleto);
            TextView tPerfilDesc = row.findViewById(R.id.tPerflDesc);
            LinearLayout fundoRow = (LinearLayout) row.findViewById(R.id.fundoRow);
            tNome.setText(item.getNome());
            if(StringUtils.isEmpty(item.getDescPerfil())){
                tPerfilDesc.setVisibility(View.GONE);
            } else{
                tPerfilDesc.setText(item.getDescPerfil());
            }
            // Applies the same objetivo-3 enablement rule to option rows.
            setAtivo(view, item, row);

            if(item.isChecked()) {
                // With ativo set, objetivo-3 rows are left uncoloured, keeping the colours they
                // were inflated with rather than the checked or unchecked scheme.
                if(!(isAtivo() && item.getObjetivo() == 3)) {
                    fundoRow.setBackgroundColor(row.getResources().getColor(R.color.verde_btn));
                    tNome.setTextColor(row.getResources().getColor(R.color.branco));
                    if (!StringUtils.isEmpty(item.getDescPerfil())) {
                        tPerfilDesc.setTextColor(row.getResources().getColor(R.color.branco));

                    }
                }
            }
            else{
                if(!(isAtivo() && item.getObjetivo() == 3) ){
                    fundoRow.setBackgroundColor(row.getResources().getColor(R.color.branco));
                    tNome.setTextColor(row.getResources().getColor(R.color.cinza_cadastro));
                    if(!StringUtils.isEmpty(item.getDescPerfil())) {
                        tPerfilDesc.setTextColor(row.getResources().getColor(R.color.cinza));

                    }
                }
            }
        }

        return row;
    }

    /**
     * Only objetivo 3 is affected; the view argument plays no part in the result.
     */
    private void setAtivo(View view, Preferencia item, View row) {
        if(isAtivo()){
            if (item.getObjetivo() == 3) {
                ativaBotaoUtils.ativaBotao(false, row);

            }

        }else{
            if(item.getObjetivo()==3){
                ativaBotaoUtils.ativaBotao(true, row);

            }
        }

    }

}
