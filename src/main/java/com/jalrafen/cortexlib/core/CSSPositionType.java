/*
 * Distinguishes relative positioning from absolute positioning for laid-out nodes.
 */
package com.jalrafen.cortexlib.core;

public enum CSSPositionType {
    RELATIVE,
    ABSOLUTE
}
