/*
 * Stand-in for Google Play Services' Fitness HistoryApi: not the real SDK; there is no history
 * store behind it, so a read answers a DataReadResult with no buckets.
 */
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResult;

import java.util.ArrayList;

public final class HistoryApi {

    HistoryApi() {}

    public PendingResult<DataReadResult> readData(GoogleApiClient client, DataReadRequest request) {
        return new PendingResult<DataReadResult>(
                new DataReadResult(new ArrayList<Bucket>()));
    }
}
