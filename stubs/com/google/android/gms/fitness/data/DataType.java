/*
 * Stand-in for Google Play Services' Fitness DataType: not the real SDK; a name and its fields,
 * for the types the app uses.
 */
package com.google.android.gms.fitness.data;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class DataType {

    public static final DataType TYPE_STEP_COUNT_DELTA =
            new DataType("com.google.step_count.delta", Field.FIELD_STEPS);
    public static final DataType AGGREGATE_STEP_COUNT_DELTA =
            new DataType("com.google.step_count.delta", Field.FIELD_STEPS);
    public static final DataType TYPE_ACTIVITY_SAMPLE =
            new DataType("com.google.activity.sample");

    private final String name;
    private final List<Field> fields;

    private DataType(String name, Field... fields) {
        this.name = name;
        this.fields = Collections.unmodifiableList(Arrays.asList(fields));
    }

    public String getName() {
        return name;
    }

    public List<Field> getFields() {
        return fields;
    }
}
