/*
 * Stand-in for Google Play Services' Analytics entry point (GoogleAnalytics): not the real SDK; it
 * hands out trackers that accept calls and do nothing else.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {

    private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

    private GoogleAnalytics() {}

    public static GoogleAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    /** configResId is the tracker's XML configuration; it is not read. */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }
}
