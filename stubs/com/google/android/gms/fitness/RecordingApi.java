/*
 * Stand-in for Google Play Services' Fitness RecordingApi: not the real SDK; nothing records in the
 * background, and a subscription simply answers success.
 */
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataType;

public final class RecordingApi {

    RecordingApi() {}

    public PendingResult<Status> subscribe(GoogleApiClient client, DataType dataType) {
        return new PendingResult<Status>(new Status(Status.SUCCESS));
    }
}
