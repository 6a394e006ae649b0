/*
 * Times one operation. start() captures the wall-clock start, and recordResponseTime later sets
 * the name, the elapsed milliseconds up to the given end time, and the measure time in seconds.
 */
package com.jalrafen.android.metrics;

public class Metric {
    public long measureTime;
    public String name;
    public long responseTime;
    public int statusCode;
    private long startTime;

    private Metric(long loadStartTime) {
        this.startTime = loadStartTime;
    }

    public Metric() {
    }

    public static Metric start() {
        return new Metric(System.currentTimeMillis());
    }

    public final long recordResponseTime(String title, long loadEndTime) {
        this.name = title;
        this.measureTime = System.currentTimeMillis() / 1000;
        // Example: a start of 1,000 ms and an end of 1,450 ms give 450.
        this.responseTime = loadEndTime - startTime;
        this.statusCode = 0;
        return this.responseTime;
    }

    @Override
    public String toString() {
        return "name : " + name + " | responseTime : " + responseTime + "| statusCode : " + statusCode;
    }
}
