/*
 * Says whether items stay on one line or may wrap.
 */
package com.jalrafen.cortexlib.core;

public enum CSSWrap {
    NOWRAP,
    WRAP
}
