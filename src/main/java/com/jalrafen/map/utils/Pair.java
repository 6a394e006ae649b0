package com.jalrafen.map.utils;

/**
 * Mutable pair of values; a callback fills in an empty pair after the fact.
 */
public class Pair<F, S> {
    public F first;
    public S second;

    public Pair() {
    }

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }
}
