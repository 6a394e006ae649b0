/*
 * Implements MatrixInfoCallback without declaring any members of its own.
 */
package com.jalrafen.android.matrix;

import com.jalrafen.matrix.analytics.MatrixInfoCallback;

public class MatrixInfoManager implements MatrixInfoCallback {
}
