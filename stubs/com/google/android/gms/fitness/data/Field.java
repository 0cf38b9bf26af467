/*
 * Stand-in for Google Play Services' Fitness Field: not the real SDK; a named field of a DataType.
 */
package com.google.android.gms.fitness.data;

public final class Field {

    public static final Field FIELD_STEPS = new Field("steps");

    private final String name;

    private Field(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
