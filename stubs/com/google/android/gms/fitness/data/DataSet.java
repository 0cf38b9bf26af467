/*
 * Stand-in for Google Play Services' Fitness DataSet: not the real SDK; a list of data points.
 */
package com.google.android.gms.fitness.data;

import java.util.List;

public final class DataSet {

    private final List<DataPoint> dataPoints;

    public DataSet(List<DataPoint> dataPoints) {
        this.dataPoints = dataPoints;
    }

    public List<DataPoint> getDataPoints() {
        return dataPoints;
    }
}
