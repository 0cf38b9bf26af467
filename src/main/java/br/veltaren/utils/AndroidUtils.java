package br.veltaren.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import java.util.List;

/**
 * Helpers sobre o aparelho e o processo: versão do Android, rede, tela, tarefas e erros.
 */
public class AndroidUtils {

    public static int getAPILevel() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Android 3.0 (API 11) ou superior.
     */
    public static boolean isAndroid_3_x() {
        return getAPILevel() >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * True when the active network is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when the top activity of the foreground task belongs to this application.
     */
    public static boolean isMyApplicationTaskOnTop(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
            return context.getPackageName().equals(tasks.get(0).topActivity.getPackageName());
        }
        return false;
    }

    public static void killProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Development device: the installed build is debuggable.
     */
    public static boolean isDevelopmentDevice(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Same rule as isDevelopmentDevice.
     */
    public static boolean isDevelopmentDeviceLecheta(Context context) {
        return isDevelopmentDevice(context);
    }

    /**
     * Installs a handler for uncaught exceptions that logs the error under tag and then hands it
     * to the previous handler. devMode and fileName are not used.
     */
    public static void setDefaultErrorHandler(final String tag, boolean devMode, String fileName) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                Log.e(tag, "Erro não tratado na thread " + thread.getName() + ": " + ex, ex);
                if (previous != null) {
                    previous.uncaughtException(thread, ex);
                }
            }
        });
    }

    /**
     * Altura da tela em pixels.
     */
    public static int getHeightPixels(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Converts pixels to dip (px / density).
     */
    public static float toDip(Context context, int px) {
        return px / context.getResources().getDisplayMetrics().density;
    }
}
