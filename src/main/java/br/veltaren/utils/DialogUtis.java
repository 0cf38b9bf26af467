package br.veltaren.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Dialogs de alerta e de confirmação que executam um Runnable em cada botão.
 */
public class DialogUtis {

    /**
     * Alerta com a mensagem e um único botão (okLabel) que apenas fecha.
     */
    public static void alertDialog(Activity activity, int msg, int okLabel) {
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setPositiveButton(okLabel, null)
                .show();
    }

    /**
     * Confirmation dialog. icon -1 means no icon; onOk / onCancel may be null (the button just
     * closes), and without cancelLabel there is only the ok button.
     */
    public static void alertDialogConfirm(Activity activity, int icon, String title, String msg,
                                          String okLabel, final Runnable onOk,
                                          String cancelLabel, final Runnable onCancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (icon != -1) {
            builder.setIcon(icon);
        }
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(okLabel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onOk != null) {
                    onOk.run();
                }
            }
        });
        if (cancelLabel != null) {
            builder.setNegativeButton(cancelLabel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (onCancel != null) {
                        onCancel.run();
                    }
                }
            });
        }
        builder.show();
    }
}
