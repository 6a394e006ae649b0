/*
 * Stand-in for com.tune.TunePreloadData of the Tune SDK (not served): the publisher of a
 * preloaded app.
 */
package com.tune;

public class TunePreloadData {

    public final String publisherId;

    public TunePreloadData(String publisherId) {
        this.publisherId = publisherId;
    }
}
