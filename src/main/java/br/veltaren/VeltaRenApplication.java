package br.veltaren;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Application base da biblioteca: guarda a instância em execução e envia um tick por segundo aos
 * TickListeners registrados (as activities, entre onResume e onPause).
 */
public abstract class VeltaRenApplication extends Application {

    private static final long TICK_INTERVAL = 1000;

    private static VeltaRenApplication instance;

    private final List<TickListener> listeners = new ArrayList<TickListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            for (TickListener tl : listeners) {
                tl.tick();
            }
            if (!listeners.isEmpty()) {
                handler.postDelayed(this, TICK_INTERVAL);
            }
        }
    };

    /**
     * Recebe o tick periódico da aplicação.
     */
    public interface TickListener {
        void tick();
    }

    /**
     * Implemented by objects that forward their tick to listeners of their own.
     */
    public interface AddTickListener {
        void addTickListener(TickListener listener);

        void removeTickListener(TickListener listener);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * The running application, or null before its onCreate.
     */
    public static VeltaRenApplication getInstance() {
        return instance;
    }

    /**
     * Registers the listener (once); the first listener starts the ticks.
     */
    public void addListener(TickListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            if (listeners.size() == 1) {
                handler.postDelayed(tickRunnable, TICK_INTERVAL);
            }
        }
    }

    /**
     * Unregisters the listener; the ticks stop when none is left.
     */
    public void removeListener(TickListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            handler.removeCallbacks(tickRunnable);
        }
    }

    /**
     * Tag usada no LogCat.
     */
    public abstract String getLogCatTag();

    /**
     * Nome das preferências da aplicação.
     */
    public abstract String getPrefsTag();

    /**
     * Drawable shown as the icon of the library's alert dialogs.
     */
    public abstract int getLogoAlert();

    /**
     * Id of the application's default progress view.
     */
    public abstract int getProgressId();
}
