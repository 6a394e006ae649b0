/*
 * Lists the five alignment values: auto, flex-start, center, flex-end, stretch.
 */
package com.jalrafen.cortexlib.core;

public enum CSSAlign {
    AUTO,
    FLEX_START,
    CENTER,
    FLEX_END,
    STRETCH
}
