/*
 * Schedules and cancels a daily repeating alarm that broadcasts to AlertaMaisReceiver, and keeps
 * an isServiceActivated flag that gates scheduling. iniciaAlarmeMais does nothing until
 * setServiceActivated(true) has been called, and cancelarAlarmeMais clears the flag after a
 * successful cancel. Both methods build the same PendingIntent, with the same receiver class and
 * request code 0, which is how the cancel finds the alarm that was set.
 */
package br.com.melraren.medidacerta.domain;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import br.com.melraren.medidacerta.R;
import br.com.melraren.medidacerta.activity.BaseActivity;
import br.com.melraren.medidacerta.receiver.AlertaMaisReceiver;
import br.com.melraren.medidacerta.utils.Pref;

import com.comscore.analytics.comScore;

import java.util.Calendar;

public class SingletonMais extends BaseActivity{

    private static SingletonMais instancia = null;
    private static final String TAG = SingletonMais.class.getSimpleName();
    private boolean isServiceActivated;
    private BaseActivity baseActivity;
    /**
     * 1000 * 60 * 1440 = 86,400,000 ms, one day, which fits in an int.
     */
    public static final int tempoRepetir = (1000 * 60 * 1440); //Repete de 24 em 24 horas
    public static final String SALVAR_HORAS_MAIS="SALVAR_HORAS_MAIS";
    public static final String SALVAR_MINUTOS_MAIS="SALVAR_MINUTOS_MAIS";

    private SingletonMais(){}

    public static synchronized SingletonMais getInstance(){
        if(instancia==null){
            instancia= new SingletonMais();
        }
        return instancia;
    }

    public boolean isServiceActivated() {
        return isServiceActivated;
    }

    public void setServiceActivated(boolean serviceActivated) {
        isServiceActivated = serviceActivated;
    }

    public void iniciaAlarmeMais(Context context, int horaMais, int minutosMais){
        Log.i(TAG,"Voce esta em iniciaAlarmeMais");
        if(isServiceActivated) {

            // The extras carry the horaMais and minutosMais arguments, but the trigger time below
            // comes from Pref.getHorasMais and Pref.getMinMais, so the two can differ.
            Intent it = new Intent(context, AlertaMaisReceiver.class);
            it.putExtra("horasMais", horaMais);
            it.putExtra("minutosMais", minutosMais);

            // FLAG_UPDATE_CURRENT reuses any existing PendingIntent for this receiver and request
            // code and replaces its extras. Calling again therefore reschedules the same alarm
            // rather than adding a second one.
            PendingIntent p = PendingIntent.getBroadcast(
                    context,
                    0,
                    it,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());

            // Only hour and minute are set, so seconds keep their current value. If that time has
            // already passed today, the trigger is in the past and AlarmManager fires it right
            // away.
            int hr = Pref.getHorasMais(context), min = Pref.getMinMais(context);
            calendar.set(Calendar.HOUR_OF_DAY, hr);
            calendar.set(Calendar.MINUTE, min);

            AlarmManager alarme = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            long time = calendar.getTimeInMillis();

            alarme.setRepeating(AlarmManager.RTC_WAKEUP,time, tempoRepetir, p);
            Toast.makeText(context, context.getString(R.string.alarme_mais_cadastrado), Toast.LENGTH_LONG).show();
            Log.i(TAG, "AlarmeMAIS ativado com sucesso!");
            Log.i(TAG, "AlarmeMAIS sera disparado em: " + tempoRepetir + " milisegundo-s");
        }

    }

    private Runnable clicouOk() {
        return new Runnable(){
            @Override
            public void run() {
                comScore.onUxInactive();
            }
        };
    }

    public void cancelarAlarmeMais(Context context) {
        try {



        Intent it = new Intent(context, AlertaMaisReceiver.class);

        // Must match the PendingIntent used when scheduling. Extras are ignored in that match, so
        // none are needed here.
        PendingIntent p = PendingIntent.getBroadcast(
                context,
                0,
                it,
                PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(p);

            // Avisando a ação
        Log.i(TAG, "AlarmeMAIS cancelado com sucesso!");
        appendLog("------------------------------");
        appendLog("AlarmeMais cancelado com sucesso!");
        appendLog("------------------------------");
        isServiceActivated = false;
        }catch(Exception e){
            appendLog("------------------------------");
            appendLog("AlarmeMais: Erro ao tentar parar o AlarmeMAIS: " + e.getMessage());
            appendLog("------------------------------");
            Log.e(TAG, "Erro ao tentar parar o AlarmeMAIS: " + e.getMessage(), e);
        }
    }
}
