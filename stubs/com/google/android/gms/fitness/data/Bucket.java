/*
 * Stand-in for Google Play Services' Fitness Bucket: not the real SDK; the data sets of one time
 * bucket of a history read.
 */
package com.google.android.gms.fitness.data;

import java.util.List;

public final class Bucket {

    private final List<DataSet> dataSets;

    public Bucket(List<DataSet> dataSets) {
        this.dataSets = dataSets;
    }

    public List<DataSet> getDataSets() {
        return dataSets;
    }
}
