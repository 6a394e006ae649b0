/*
 * Marker interface that adds nothing to the base transaction view.
 */
package com.valdano.android.sdk.ui;

import com.valdano.intent.sdk.mvp.iTransactionView;

public interface jTransactionView extends iTransactionView {
}
