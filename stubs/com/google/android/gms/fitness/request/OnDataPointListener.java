/*
 * Stand-in for Google Play Services' Fitness OnDataPointListener: not the real SDK; receives the
 * data points handed to it.
 */
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataPoint;

public interface OnDataPointListener {

    void onDataPoint(DataPoint dataPoint);
}
