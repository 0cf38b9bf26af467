/*
 * Lists every pedometer record returned by MedidaCertaService, one row per Pedometro with its
 * date, hour and step count. The list is loaded once in onCreate, so records saved while the
 * screen is open appear only after it is created again. The adapter reads the same list for its
 * count and its items, and comScore foreground time is paired across onResume and onPause.
 */
package br.com.melraren.medidacerta.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import br.com.melraren.medidacerta.R;
import br.com.melraren.medidacerta.domain.MedidaCertaService;
import br.com.melraren.medidacerta.domain.Pedometro;

import com.comscore.analytics.comScore;

import java.util.List;

public class TodosOsPassosActivity extends BaseActivity {

    /**
     * Shared by the adapter below; its size and order define the rows shown.
     */
    List<Pedometro> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todos_os_passos);

        list = MedidaCertaService.getPedometer(getContext());

        ListView listView = (ListView) findViewById(R.id.listViewPassosDebug);
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public Object getItem(int position) {
                return list.get(position);
            }

            @Override
            public long getItemId(int position) {
                // Every row reports id 0, so item ids cannot tell records apart.
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                // A fresh row is inflated on every call; convertView is never reused.
                View row = inflater.inflate(R.layout.adapter_row_passos_debug, null);

                TextView txtData = (TextView) row.findViewById(R.id.tData);
                TextView txtHora = (TextView) row.findViewById(R.id.tHora);
                TextView txtPassos = (TextView) row.findViewById(R.id.tPassos);


                Pedometro p = (Pedometro) getItem(position);
                // The empty-string prefix turns each value into text, so a numeric value is
                // displayed rather than taken by setText(int) as a string resource id.
                txtData.setText("" + p.getDate());
                txtHora.setText("" + p.getHour());
                txtPassos.setText("" + p.getSteps());

                return row;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        comScore.onEnterForeground();
    }

    @Override
    protected void onPause() {
        super.onPause();
        comScore.onExitForeground();
    }
}
