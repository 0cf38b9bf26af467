/*
 * Stand-in for Google Play Services' Fitness DataReadRequest: not the real SDK; the HistoryApi
 * stand-in has no store to read from, so the aggregation, bucket size and time range given to the
 * builder are accepted and not kept.
 */
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.concurrent.TimeUnit;

public final class DataReadRequest {

    private DataReadRequest() {}

    public static class Builder {

        public Builder aggregate(DataType inputType, DataType aggregateType) {
            return this;
        }

        public Builder bucketByTime(int duration, TimeUnit timeUnit) {
            return this;
        }

        public Builder setTimeRange(long start, long end, TimeUnit timeUnit) {
            return this;
        }

        public DataReadRequest build() {
            return new DataReadRequest();
        }
    }
}
