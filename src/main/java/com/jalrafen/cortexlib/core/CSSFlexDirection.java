/*
 * Names the two flex directions the layout core knows: column and row.
 */
package com.jalrafen.cortexlib.core;

public enum CSSFlexDirection {
    COLUMN,
    ROW
}
