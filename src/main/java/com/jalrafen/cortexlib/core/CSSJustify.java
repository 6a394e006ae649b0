/*
 * Lists the five justify-content modes, from flex-start through space-around.
 */
package com.jalrafen.cortexlib.core;

public enum CSSJustify {
    FLEX_START,
    CENTER,
    FLEX_END,
    SPACE_BETWEEN,
    SPACE_AROUND;
}
