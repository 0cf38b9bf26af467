/*
 * Stand-in for Google Play Services' Analytics HitBuilders: not the real SDK; a screen view hit is
 * an empty parameter map that Tracker.send accepts and ignores.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public final class HitBuilders {

    private HitBuilders() {}

    public static class ScreenViewBuilder {

        public Map<String, String> build() {
            return new HashMap<String, String>();
        }
    }
}
