/*
 * Stand-in for Google Play Services' Fitness SensorsApi: not the real SDK; there is no sensor
 * behind it. add() registers the listener for the client and remove() drops it; data points reach
 * a listener only when someone builds them and hands them to its onDataPoint (a run or a test).
 */
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.request.OnDataPointListener;
import com.google.android.gms.fitness.request.SensorRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SensorsApi {

    private final Map<GoogleApiClient, List<OnDataPointListener>> listeners =
            new HashMap<GoogleApiClient, List<OnDataPointListener>>();

    SensorsApi() {}

    public synchronized PendingResult<Status> add(GoogleApiClient client, SensorRequest request,
                                                  OnDataPointListener listener) {
        List<OnDataPointListener> list = listeners.get(client);
        if (list == null) {
            list = new ArrayList<OnDataPointListener>();
            listeners.put(client, list);
        }
        list.add(listener);
        return new PendingResult<Status>(new Status(Status.SUCCESS));
    }

    public synchronized PendingResult<Status> remove(GoogleApiClient client, OnDataPointListener listener) {
        List<OnDataPointListener> list = listeners.get(client);
        if (list != null) {
            list.remove(listener);
        }
        return new PendingResult<Status>(new Status(Status.SUCCESS));
    }
}
