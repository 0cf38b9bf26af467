/*
 * Handles the daily training reminder scheduled by AlertasUtil.scheduleAlertaTreino. Each
 * broadcast posts one notification with the fixed encouragement text that opens MainActivity, and
 * any exception is logged instead of leaving onReceive.
 */
package br.com.melraren.medidacerta.receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import br.com.melraren.medidacerta.R;
import br.com.melraren.medidacerta.activity.MainActivity;
import br.com.melraren.medidacerta.utils.LogUtil;
import br.veltaren.utils.NotificationUtil;

public class AlertaMaisReceiver extends BaseReceiver {

	private static final String TAG = AlertaMaisReceiver.class.getSimpleName();
	private String titulo;
	private String mensagem;
	private String dateStr;

	@Override
	public void onReceive(Context context, Intent intent) {
		
		// Both strings are loaded into fields before criaNotificacao runs, because that method
		// reads them from the fields rather than taking them as parameters.
		titulo = context.getString(R.string.medida_certa);
		mensagem = context.getString(R.string.mensagem_incentivo);
		Class<?> alvo = MainActivity.class;
		
		try {
			// Cria uma notificação na barra de status
			criaNotificacao(context, alvo);
			
		} catch (Exception e) {
			Log.e(TAG, "Erro ao mostrar o alarme: " + e.getMessage());
			LogUtil.append(context, "Erro ao mostrar o alarme: " + e.getMessage());
		}
	}
	
	private void criaNotificacao(Context context, Class<?> alvo) {
		Intent intentMensagem = new Intent(context, alvo).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		NotificationUtil.create(context, titulo, null, mensagem, R.drawable.ic_launcher, 2, intentMensagem);
	}
	
}
