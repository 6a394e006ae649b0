package com.jalrafen.android.interfaces;

import android.text.style.URLSpan;

/**
 * Use this class to manage clicks on urls in html text.
 * User must implement this class
 */

public interface HtmlTextClickListner {
    /**
     * Receives the span that was tapped, so the implementer can read its URL.
     */
    void onHtmlLinkClicked(URLSpan urlSpan);
}
