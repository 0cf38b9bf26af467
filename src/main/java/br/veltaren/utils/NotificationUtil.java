package br.veltaren.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

/**
 * Notificações da barra de status.
 */
public class NotificationUtil {

    /**
     * Posts notification id; tapping it starts intent (an Activity intent) and dismisses it.
     * A newer notification with the same id replaces the older one.
     */
    public static void create(Context context, String title, String ticker, String msg, int icon, int id, Intent intent) {
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(msg)
                .setTicker(ticker)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(id, builder.build());
    }

    /**
     * Cancela todas as notificações da aplicação.
     */
    public static void cancellAll(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
    }
}
