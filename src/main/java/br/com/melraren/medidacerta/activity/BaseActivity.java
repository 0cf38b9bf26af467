package br.com.melraren.medidacerta.activity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import br.com.melraren.medidacerta.MedidaCertaApplication;
import br.com.melraren.medidacerta.utils.LogUtil;
import br.veltaren.actionbar.compat.utils.VeltaRenActionBarActivity;
import br.veltaren.utils.AndroidUtils;
import br.veltaren.utils.StringUtils;

/**
 * Base of every screen of the app. It is also extended by helpers that are only created with new
 * (FormatIdadeWatcher, FormatAlturaWatcher, SingletonMais), so it stays concrete and nothing here
 * may need the activity's own Context except where a running screen calls it.
 */
public class BaseActivity extends VeltaRenActionBarActivity {

    /**
     * Sends a screen view with this name to the app's analytics tracker.
     */
    public void tracker(String screenName) {
        Tracker t = MedidaCertaApplication.getInstance().getTracker(MedidaCertaApplication.TrackerMedidaCerta.APP_TRACKER);
        t.setScreenName(screenName);
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Toast shown only on a development device.
     */
    protected void toastDev(String msg) {
        if (AndroidUtils.isDevelopmentDevice(getContext())) {
            toast(msg);
        }
    }

    /**
     * Appends a line to the log shown by LogsActivity. Uses the application context, because
     * SingletonMais is made with new and has no Context of its own.
     */
    protected void appendLog(String msg) {
        LogUtil.append(MedidaCertaApplication.getInstance(), msg);
    }

    /**
     * Height text in metres from what was typed: only the digits count, as whole centimetres (the
     * way the height is stored), so "175" and "1,75" both give "1,75" and "90" gives "0,90".
     */
    public String formataAltura(String altura) {
        String cm = altura.replaceAll("[^0-9]", "");
        if (cm.length() == 0) {
            return altura;
        }
        cm = StringUtils.leftPad(cm, 3, "0");
        String metros = cm.substring(0, cm.length() - 2).replaceFirst("^0+(?=.)", "");
        return metros + "," + cm.substring(cm.length() - 2);
    }
}
