/*
 * Stand-in for Google Play Services' Fitness SensorRequest: not the real SDK; there is no sensor to
 * sample, so the data type and sampling rate given to the builder are accepted and not kept.
 */
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.concurrent.TimeUnit;

public final class SensorRequest {

    private SensorRequest() {}

    public static class Builder {

        public Builder setDataType(DataType dataType) {
            return this;
        }

        public Builder setSamplingRate(long interval, TimeUnit timeUnit) {
            return this;
        }

        public SensorRequest build() {
            return new SensorRequest();
        }
    }
}
