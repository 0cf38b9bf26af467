/*
 * Stand-in for Google Play Services' Fitness DataPoint: not the real SDK; a run or a test builds
 * one with create(DataType), sets its time interval and field values, and hands it to a registered
 * OnDataPointListener. Nothing here produces data points by itself.
 */
package com.google.android.gms.fitness.data;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class DataPoint {

    private final DataType dataType;
    private final Map<Field, Value> values = new LinkedHashMap<Field, Value>();
    private long startNanos;
    private long endNanos;

    private DataPoint(DataType dataType) {
        this.dataType = dataType;
        for (Field field : dataType.getFields()) {
            values.put(field, new Value());
        }
    }

    public static DataPoint create(DataType dataType) {
        return new DataPoint(dataType);
    }

    public DataPoint setTimeInterval(long startTime, long endTime, TimeUnit timeUnit) {
        this.startNanos = timeUnit.toNanos(startTime);
        this.endNanos = timeUnit.toNanos(endTime);
        return this;
    }

    public DataType getDataType() {
        return dataType;
    }

    public long getStartTime(TimeUnit timeUnit) {
        return timeUnit.convert(startNanos, TimeUnit.NANOSECONDS);
    }

    public long getEndTime(TimeUnit timeUnit) {
        return timeUnit.convert(endNanos, TimeUnit.NANOSECONDS);
    }

    /** The value of one of this point's type fields; null for a field the type does not have. */
    public Value getValue(Field field) {
        return values.get(field);
    }
}
