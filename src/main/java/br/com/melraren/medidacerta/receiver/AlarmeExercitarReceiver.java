/*
 * Handles the periodic movement reminder. It reads the chosen interval from Pref and, for 30, 60
 * or 120 minutes, posts a notification whose text matches that interval; any other stored value
 * posts nothing.
 */
package br.com.melraren.medidacerta.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import br.com.melraren.medidacerta.R;
import br.com.melraren.medidacerta.activity.MainActivity;
import br.com.melraren.medidacerta.utils.Pref;
import br.veltaren.utils.NotificationUtil;

import java.util.Calendar;

public class AlarmeExercitarReceiver extends BaseReceiver {
	private static final String TAG = AlarmeExercitarReceiver.class.getSimpleName();

	private String titulo;
	private String mensagem;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		titulo = context.getString(R.string.medida_certa);
		Class<?> alvo = MainActivity.class;
		
		Bundle extras = intent.getExtras();
		Calendar mcurrentTime = Calendar.getInstance();
		int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
		int minute = mcurrentTime.get(Calendar.MINUTE);
		int seconds = mcurrentTime.get(Calendar.SECOND);
		
		String minutos = minute + "";
		
		if (minute < 10) {
			minutos = "0" + minute;
		}
		
		int tempoEmMinutosParaExercitar = Pref.getTempoEmMinutosParaExercitar(context);
		
		// Only these three intervals map to a message. A stored 45, for example, falls through
		// every branch and the broadcast is ignored.
		if (tempoEmMinutosParaExercitar == 30) {
			// Cria uma notificação na barra de status
			criaNotificacao(context, alvo, 30);	
		} else if (tempoEmMinutosParaExercitar == 60) {
			criaNotificacao(context, alvo, 60);	
		} else if (tempoEmMinutosParaExercitar == 120) {
			criaNotificacao(context, alvo, 120);	
		}
		
	}

	/**
	 * If tempo matched no branch, mensagem would keep its earlier value. onReceive only passes 30,
	 * 60 or 120, so each call here sets it.
	 */
	private void criaNotificacao(Context context, Class<?> alvo, int tempo) {
		Intent intentMensagem = new Intent(context, alvo).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		if (tempo == 30) {
			mensagem = context.getString(R.string.hora_de_se_mexer);
		} else if (tempo == 60) {
			mensagem = context.getString(R.string.hora_de_se_mexer2);
		} else if (tempo == 120) {
			mensagem = context.getString(R.string.hora_de_se_mexer3);
		}
		
		NotificationUtil.create(context, titulo, null, mensagem, R.drawable.ic_launcher, 1, intentMensagem);
	}

}
