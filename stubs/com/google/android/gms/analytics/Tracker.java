/*
 * Stand-in for Google Play Services' Analytics Tracker: not the real SDK; it accepts the calls and
 * does nothing else (no hit is sent anywhere).
 */
package com.google.android.gms.analytics;

import java.util.Map;

public final class Tracker {

    Tracker() {}

    public void setScreenName(String screenName) {}

    public void send(Map<String, String> params) {}
}
