package br.veltaren;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import br.veltaren.utils.AlertUtils;

/**
 * Helpers estáticos da biblioteca: log, abertura de activities e alertas.
 */
public class VeltaRen {

    /**
     * Debug log with the application's tag (getLogCatTag).
     */
    public static void log(String msg) {
        Log.d(VeltaRenApplication.getInstance().getLogCatTag(), msg);
    }

    public static void show(Activity activity, Class<? extends Activity> cls) {
        show(activity, cls, null);
    }

    /**
     * Abre a activity passando os parâmetros como extras da Intent (params pode ser null).
     */
    public static void show(Activity activity, Class<? extends Activity> cls, Bundle params) {
        activity.startActivity(newIntent(activity, cls, params));
    }

    public static void showTop(Activity activity, Class<? extends Activity> cls) {
        showTop(activity, cls, null);
    }

    /**
     * Like show, with FLAG_ACTIVITY_CLEAR_TOP: an instance of cls already in the task comes to the
     * top and the activities above it are closed.
     */
    public static void showTop(Activity activity, Class<? extends Activity> cls, Bundle params) {
        Intent intent = newIntent(activity, cls, params);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    public static void showForResult(Activity activity, Class<? extends Activity> cls, Bundle params, int requestCode) {
        activity.startActivityForResult(newIntent(activity, cls, params), requestCode);
    }

    public static void alertDialog(Activity activity, int msg) {
        AlertUtils.alert(activity, msg);
    }

    public static void alertDialog(Activity activity, String msg) {
        AlertUtils.alert(activity, msg);
    }

    private static Intent newIntent(Activity activity, Class<? extends Activity> cls, Bundle params) {
        Intent intent = new Intent(activity, cls);
        if (params != null) {
            intent.putExtras(params);
        }
        return intent;
    }
}
