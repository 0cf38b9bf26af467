package br.com.melraren.medidacerta.domain;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import br.veltaren.utils.DateUtils;

import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.OnDataPointListener;
import com.google.android.gms.fitness.request.SensorRequest;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * Counts steps while the pedometer is on. MainActivity starts it once the Google Fit client
 * (kept in SingletonGoogle) is connected; it listens to step deltas, adds each one to the count of
 * the day and hour it ends in and broadcasts today's steps and distance to the screens.
 */
public class PedometroService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();

        OnDataPointListener listener = new OnDataPointListener() {
            @Override
            public void onDataPoint(DataPoint dataPoint) {
                int passos = dataPoint.getValue(Field.FIELD_STEPS).asInt();
                Calendar fim = Calendar.getInstance();
                fim.setTimeInMillis(dataPoint.getEndTime(TimeUnit.MILLISECONDS));
                int hora = fim.get(Calendar.HOUR_OF_DAY);

                Context context = getApplicationContext();
                String data = MedidaCertaService.getDataAtual();
                MedidaCertaService.addPassos(context, DateUtils.toString(fim.getTime(), "dd/MM/yyyy"), hora, passos);

                int passosHoje = MedidaCertaService.getSteps(context, data);
                Intent it = new Intent(SingletonGoogle.BROADCAST_PEDOMETRO);
                it.putExtra(SingletonGoogle.TAG_PASSOS, passosHoje);
                it.putExtra(SingletonGoogle.TAG_DISTANCIA, MedidaCertaService.calculaDistancia(passosHoje, context));
                LocalBroadcastManager.getInstance(context).sendBroadcast(it);
            }
        };

        SensorRequest request = new SensorRequest.Builder()
                .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
                .setSamplingRate(10, TimeUnit.SECONDS)
                .build();
        Fitness.SensorsApi.add(SingletonGoogle.getInstance().getmClient(), request, listener);
        // Kept there so MainActivity can remove it when the pedometer is switched off.
        SingletonGoogle.getInstance().setListener(listener);
    }

    /**
     * Not sticky: the client lives in MainActivity, so a restart by the system would have none.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    /** MainActivity.deactivatePedometer removes the listener from the client. */
    @Override
    public void onDestroy() {
        SingletonGoogle.getInstance().setListener(null);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
