/*
 * Stand-in for com.tune.TuneGender of the Tune SDK (not served).
 */
package com.tune;

public enum TuneGender {
    MALE, FEMALE, UNKNOWN
}
