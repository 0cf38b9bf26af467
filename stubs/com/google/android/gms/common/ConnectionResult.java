/*
 * Stand-in for Google Play Services' ConnectionResult: not the real SDK; the GoogleApiClient
 * stand-in never fails to connect, and a failure here has no resolution to start.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public final class ConnectionResult {

    public boolean hasResolution() {
        return false;
    }

    /** There is no resolution activity, so nothing is started. */
    public void startResolutionForResult(Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
    }
}
