/*
 * Schedules and cancels the app's repeating daily alarms through AlarmManager. scheduleAll reads
 * three on/off settings from Pref and schedules the meal, training and movement alarms. Each alarm
 * is a broadcast PendingIntent aimed at one receiver class, and alarms are told apart by request
 * code. Cancelling rebuilds a PendingIntent with the same receiver class and request code, the
 * pair that identifies an alarm to AlarmManager, so the numbering in the schedule and cancel
 * methods must stay in step.
 */
package br.com.melraren.medidacerta.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import br.com.melraren.medidacerta.domain.HoraMinuto;
import br.com.melraren.medidacerta.receiver.AlarmeComerReceiver;
import br.com.melraren.medidacerta.receiver.AlarmeExercitarReceiver;
import br.com.melraren.medidacerta.receiver.AlertaMaisReceiver;
import br.veltaren.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AlertasUtil {
	
	private static final String TAG = "AlertasUtil";
	/**
	 * Shared by all methods and overwritten by each schedule or cancel call, so it holds only the
	 * most recent PendingIntent.
	 */
	private static PendingIntent pendingIntentEveryDay;
	
	/**
	 * Base request codes: meal alarms use 2, 3, ... (one past CODE_COMER), training uses 10, and
	 * movement alarms use 21, 22, ...
	 */
	public static final int CODE_COMER = 1;
	public static final int CODE_TREINO = 10;
	public static final int CODE_EXERCITAR = 20;

	public static void scheduleAll(final Context context) {
		
		boolean scheduleAlarmsComer = Pref.getServiceComer(context);
		boolean scheduleAlarmsTreino = Pref.getServiceAlarmTreino(context);
		boolean scheduleAlarmsExercitar = Pref.getServiceExercitar(context);

		if(scheduleAlarmsComer) {
			// Agenda os alarmes para todos os horários
			List<HoraMinuto> listComer = HoraMinuto.getListComer(context);
			scheduleAlertaComer(context, listComer);
		}
		
		if(scheduleAlarmsTreino) {
			scheduleAlertaTreino(context);
		}
		
		if(scheduleAlarmsExercitar) {
			scheduleAlertaExercitar(context);
		}
	}

	public static void scheduleAlertaComer(final Context context,
			List<HoraMinuto> list) {
		if (list != null) {
			int id = CODE_COMER;
			// The counter is incremented before use, so three meal times get request codes 2, 3
			// and 4.
			for (HoraMinuto hm : list) {
				id++;
				long time = hm.calendar.getTimeInMillis();
				scheduleRepeatEveryDay(context, AlarmeComerReceiver.class, id, time);
				
				LogUtil.append(context, "Alarme comer agendado " + hm.formatHoraMinuto() + ", id: " + id);
			}
		}
	}

	public static void cancelaAlarmeComer(final Context context) {
		List<HoraMinuto> list = HoraMinuto.getListComer(context);
		if (list != null) {
			int id = CODE_COMER;
			for (HoraMinuto hm : list) {
				id++;
				// This intent carries no numeroAlarme extra, yet it still matches the scheduled
				// alarm because PendingIntent matching ignores extras.
				Intent it = new Intent(context, AlarmeComerReceiver.class);
				pendingIntentEveryDay = PendingIntent.getBroadcast(context, id, it, PendingIntent.FLAG_CANCEL_CURRENT);
				AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				am.cancel(pendingIntentEveryDay);
				
				LogUtil.append(context, "Alarme comer " + hm.formatHoraMinuto() + " cancelado, id: " + id);
			}
		}
	}

	public static long scheduleAlertaTreino(final Context context) {
		int hora = Pref.getHorasMais(context);
		int min = Pref.getMinMais(context);
		// Uses today's date at the configured hour and minute with seconds zeroed, while
		// milliseconds keep their current value. If that time has already passed today, for
		// example 08:30 configured at 15:00, the trigger lies in the past and AlarmManager
		// delivers it at once before repeating daily.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		c.set(Calendar.HOUR_OF_DAY, hora);
		c.set(Calendar.MINUTE, min);
		c.set(Calendar.SECOND, 0);
		long time = c.getTimeInMillis();
		scheduleRepeatEveryDay(context, AlertaMaisReceiver.class, CODE_TREINO, time);
		LogUtil.append(context, "Alarme treino agendado "+hora+":"+min);
		return time;
	}
	
	public static void scheduleAlertaExercitar(final Context context) {
		List<HoraMinuto> list = HoraMinuto.getListExercitar(context, true);
		if (list != null) {
			int id = CODE_EXERCITAR;
			for (HoraMinuto hm : list) {
				id++;
				long time = hm.calendar.getTimeInMillis();
				scheduleRepeatEveryDay(context, AlarmeExercitarReceiver.class, id, time);
				
				LogUtil.append(context, "Alarme exercitar agendado "+hm.formatHoraMinuto()+", id: " +  id);
			}
		}
	}

	/**
	 * Cancels the alarms of both lists that getListExercitar returns. Each list is numbered from
	 * 21, as in scheduleAlertaExercitar, so request codes produced from either list are covered.
	 */
	public static void cancelaAlarmeExercitar(final Context context) {
		
		List<HoraMinuto> listAntiga = HoraMinuto.getListExercitar(context, false); 
		deletaListaDeAlarmes(context, listAntiga);
		
		List<HoraMinuto> list = HoraMinuto.getListExercitar(context, true); 
		deletaListaDeAlarmes(context, list);
		
		
	}

	private static void deletaListaDeAlarmes(final Context context, List<HoraMinuto> list) {
		if (list != null) {
				int id = CODE_EXERCITAR;
			for (HoraMinuto hm : list) {
					id++;
					Intent it = new Intent(context, AlarmeExercitarReceiver.class);
				    pendingIntentEveryDay = PendingIntent.getBroadcast(context, id, it, 0);
				    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				    am.cancel(pendingIntentEveryDay);
				    LogUtil.append(context, "Alarme exercitar " + hm.formatHoraMinuto() + " cancelado, id: " + id);
			}
		}
	}

	/**
	 * Schedules a single, non-repeating wake-up alarm and logs its time.
	 */
	private static void schedule(Context context, Class<?> cls, int requestCode, long time) {
		Intent alarmIntent = new Intent(context, cls);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, alarmIntent, requestCode);
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);

		Date dt = new Date();
		dt.setTime(time);

		LogUtil.append(context, "------");
		LogUtil.append(context, "Alarme " + "("+cls.getSimpleName()+")");
		LogUtil.append(context, "Agendado: " + format(dt) + " :");

	}

	private static String format(Date dt) {
		return DateUtils.toString(dt, "dd/MM/yyyy HH:mm:ss");
	}

	/**
	 * All daily alarms go through here: one RTC_WAKEUP alarm at time, repeating every
	 * INTERVAL_DAY, with the request code keeping alarms for the same receiver apart.
	 */
	private static void scheduleRepeatEveryDay(Context context, Class<?> cls, int requestCode, long time) {
		
		Intent alarmIntent = new Intent(context, cls);
		// AlarmeComerReceiver reads which meal this is (1..6, from request codes 2..7).
		if (cls == AlarmeComerReceiver.class) {
			alarmIntent.putExtra("numeroAlarme", requestCode - CODE_COMER);
		}
		// With flags 0, an existing PendingIntent for the same class and request code is reused,
		// so rescheduling replaces the earlier alarm rather than adding a second one.
		pendingIntentEveryDay = PendingIntent.getBroadcast(context, requestCode, alarmIntent, 0);
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		manager.setRepeating(AlarmManager.RTC_WAKEUP, time, AlarmManager.INTERVAL_DAY, pendingIntentEveryDay);

		Date dt = new Date();
		dt.setTime(time);
		LogUtil.append(context, "------");
		LogUtil.append(context, "Alarme repeat 1 day " + "("+cls.getSimpleName()+")");
		LogUtil.append(context, "Agendado: " + DateUtils.toString(dt, "dd/MM/yyyy HH:mm:ss") + " :");
	}

	/**
	 * Cancels the single training alarm under request code CODE_TREINO.
	 */
	public static void cancelaAlarmeTreino(final Context context) {
		Intent it = new Intent(context, AlertaMaisReceiver.class);
		pendingIntentEveryDay = PendingIntent.getBroadcast(context, CODE_TREINO, it, PendingIntent.FLAG_CANCEL_CURRENT);
		
		LogUtil.append(context, "Alarme treino cancelado");
		
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pendingIntentEveryDay);
	}

}
