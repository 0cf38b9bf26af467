/*
 * Stand-in for Google Play Services' Fitness Value: not the real SDK; holds one int field value of
 * a DataPoint (0 until set).
 */
package com.google.android.gms.fitness.data;

public final class Value {

    private int value;

    Value() {}

    public int asInt() {
        return value;
    }

    public void setInt(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
