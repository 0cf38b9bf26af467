package br.veltaren.utils;

import android.app.Activity;
import android.app.AlertDialog;

import br.veltaren.VeltaRenApplication;

/**
 * Alertas simples (mensagem e botão OK), com o nome e o ícone da aplicação no título.
 */
public class AlertUtils {

    public static void alert(Activity activity, int msg) {
        alert(activity, activity.getString(msg));
    }

    public static void alert(Activity activity, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(VeltaRenApplication.getInstance().getLogoAlert());
        // The dialog shows the icon only next to a title.
        builder.setTitle(activity.getApplicationInfo().loadLabel(activity.getPackageManager()));
        builder.setMessage(msg);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.show();
    }
}
