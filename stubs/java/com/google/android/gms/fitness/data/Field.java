/*
 * Stand-in for com.google.android.gms.fitness.data.Field of Google Fit (play-services-fitness),
 * which the registry does not serve: a named field of a fitness data point.
 */
package com.google.android.gms.fitness.data;

public final class Field {

    public static final int FORMAT_INT32 = 1;

    public static final Field FIELD_STEPS = new Field("steps", FORMAT_INT32);

    private final String name;
    private final int format;

    private Field(String name, int format) {
        this.name = name;
        this.format = format;
    }

    public String getName() {
        return name;
    }

    public int getFormat() {
        return format;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Field && name.equals(((Field) o).name) && format == ((Field) o).format;
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
