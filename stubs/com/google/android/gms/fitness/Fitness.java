/*
 * Stand-in for Google Play Services' Fitness entry point: not the real SDK; it holds the API token,
 * the activity scopes and the three stand-in APIs (history, recording, sensors) the app uses.
 */
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public final class Fitness {

    public static final Api API = new Api();
    public static final Scope SCOPE_ACTIVITY_READ = new Scope();
    public static final Scope SCOPE_ACTIVITY_READ_WRITE = new Scope();

    public static final HistoryApi HistoryApi = new HistoryApi();
    public static final RecordingApi RecordingApi = new RecordingApi();
    public static final SensorsApi SensorsApi = new SensorsApi();

    private Fitness() {}
}
