/*
 * Shares pedometer state across the app: the GoogleApiClient, an Intent, a data point listener, a
 * service-active flag and a DeactivatePedometer callback. Other code sets and reads all of these
 * through plain accessors. The constants name a broadcast action and two extra keys for step count
 * and distance.
 */
package br.com.melraren.medidacerta.domain;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.fitness.request.OnDataPointListener;

public class SingletonGoogle {
    private static SingletonGoogle instancia = null;
    public static final String BROADCAST_PEDOMETRO = "com.example.android.threadsample.BROADCASTPEDOMETRO";
    public static final String TAG_PASSOS = "NUM_PASSOS";
    public static final String TAG_DISTANCIA = "DISTANCIA";

    private boolean isServiceActiveted;
    private Intent it;
    private GoogleApiClient mClient;



    private DeactivatePedometer deactivatePedometer;
    private OnDataPointListener listener;


    /**
     * The constructor is public, so getInstance() guarantees one shared instance only for callers
     * that go through it; new SingletonGoogle() makes an independent one.
     */
    public SingletonGoogle() {}

    /**
     * Synchronized so that two threads calling it first at the same moment cannot each create an
     * instance.
     */
    public static synchronized SingletonGoogle getInstance() {

        if (instancia == null) {
            instancia = new SingletonGoogle();
        }

        return instancia;
    }

    public GoogleApiClient getmClient() {
        return mClient;
    }

    public void setmClient(GoogleApiClient mClient) {
        this.mClient = mClient;
    }

    public Intent getIt() {
        return it;
    }

    public void setIt(Intent it) {
        this.it = it;
    }

    public boolean isServiceActiveted() {
        return isServiceActiveted;
    }

    public void setServiceActiveted(boolean serviceActiveted) {
        isServiceActiveted = serviceActiveted;
    }

    public DeactivatePedometer getDeactivatePedometer() {
        return deactivatePedometer;
    }

    public void setDeactivatePedometer(DeactivatePedometer deactivatePedometer) {
        this.deactivatePedometer = deactivatePedometer;
    }

    public OnDataPointListener getListener() {
        return listener;
    }

    public void setListener(OnDataPointListener listener) {
        this.listener = listener;
    }

    /**
     * Passes isActivate to the registered callback and does nothing when none is set.
     */
    public void notifyPedometer(boolean isActivate){
        if(deactivatePedometer!=null)
            deactivatePedometer.deactivatePedometer(isActivate);
    }

    /**
     * Single-method callback that notifyPedometer forwards its flag to.
     */
    public interface DeactivatePedometer{
        public void deactivatePedometer(boolean isActivate);
    }
}
