/*
 * Shows the text returned by LogUtil.getText in a text view, with a button that deletes the logs
 * through LogUtil.delete. The screen shows a confirmation toast and closes only when the delete
 * reports success.
 */
package br.com.melraren.medidacerta.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import br.com.melraren.medidacerta.R;
import br.com.melraren.medidacerta.utils.LogUtil;

public class LogsActivity extends BaseActivity {
    private static final String TAG = LogsActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log);

        // The listener is built by deletar and attached before the log text is loaded.
        findViewById(R.id.btDeletar).setOnClickListener(deletar());

        String text = LogUtil.getText(this);
        TextView tvLog = (TextView) findViewById(R.id.tvLog);
        tvLog.setText(text);
    }

    private View.OnClickListener deletar() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When delete returns false the screen stays open, shows no message and keeps the
                // old text.
                boolean deletado = LogUtil.delete(getContext());
                if(deletado) {
                    Toast.makeText(getContext(), getString(R.string.deletado), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        };
    }
}
