/*
 * Stand-in for the comScore Android SDK's comScore class: not the real SDK; it accepts the calls
 * the app makes and does nothing else (no measurement, nothing sent).
 */
package com.comscore.analytics;

import android.content.Context;

public final class comScore {

    private comScore() {}

    public static void setAppContext(Context context) {}

    public static void setAppName(String appName) {}

    public static void setLabel(String name, String value) {}

    public static void onEnterForeground() {}

    public static void onExitForeground() {}

    public static void onUxInactive() {}
}
