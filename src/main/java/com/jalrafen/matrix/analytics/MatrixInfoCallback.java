/*
 * Empty callback interface that declares no methods to implement.
 */
package com.jalrafen.matrix.analytics;

public interface MatrixInfoCallback {
}
