/*
 * Handles a meal alarm broadcast by reading the alarm number that AlertasUtil put into the intent.
 * It then posts a status-bar notification whose text MedidaCertaService builds for that number,
 * and calls tocarMusica. Any exception in these steps is logged to Logcat and to LogUtil instead
 * of leaving the receiver.
 */
package br.com.melraren.medidacerta.receiver;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.util.Log;

import br.com.melraren.medidacerta.R;
import br.com.melraren.medidacerta.activity.MainActivity;
import br.com.melraren.medidacerta.domain.MedidaCertaService;
import br.com.melraren.medidacerta.utils.LogUtil;
import br.veltaren.utils.NotificationUtil;

public class AlarmeComerReceiver extends BaseReceiver {
	
	public static final String QTD_ALARME_COMER = "qtdAlarmeComer";
	private static final String TAG = AlarmeComerReceiver.class.getSimpleName();
	private String titulo;
	private String mensagem;
	private MediaPlayer mp;
	private String dateStr;
	private int hr = 0;

	@Override
	public void onReceive(final Context context, final Intent intent) {
		
		titulo = context.getString(R.string.medida_certa);
		Class<?> alvo = MainActivity.class;
		
		// Read outside the try block, so the extra must be present;
		// AlertasUtil.scheduleRepeatEveryDay adds it to every intent aimed at this receiver.
		int numeroAlarme = intent.getExtras().getInt("numeroAlarme");
		
		try {
			// Cria uma notificação na barra de status
			criaNotificacao(context, alvo, numeroAlarme);
			
			tocarMusica(context);
			
		} catch (Exception e) {
			Log.e(TAG, "Erro ao mostrar o alarme: " + e.getMessage());
			LogUtil.append(context, "Erro ao mostrar o alarme: " + e.getMessage());
		}
	}
	
	private void criaNotificacao(Context context, Class<?> alvo, int numeroAlarme) {
		
		// SINGLE_TOP makes a tap on the notification reuse MainActivity when it is already on top,
		// instead of stacking a new copy.
		Intent intentMensagem = new Intent(context, alvo).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mensagem = MedidaCertaService.getMensagemNotificacao(context, numeroAlarme);		
		NotificationUtil.create(context, titulo, null, mensagem, R.drawable.ic_launcher, 3, intentMensagem);
	}
}
