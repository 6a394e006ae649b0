/*
 * Reloads the fragment's bound web view when clicked; the fragment sets it as the retry action on
 * the error panel.
 */
package com.jalrafen.android.refer.views;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
	final ReferTcFragment fragment;

	ReloadClickListener(ReferTcFragment referTcFragment) {
		fragment = referTcFragment;
	}

	@Override
	public void onClick(View vv) {
		fragment.mWebView.reload();
	}
}
