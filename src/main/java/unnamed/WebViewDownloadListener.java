/*
 * Forwards each download that a web view starts to the web view module's static download handler,
 * along with the React context that this listener was built with.
 */
package unnamed;

import android.webkit.DownloadListener;

import com.facebook.react.bridge.ReactContext;
import com.jalrafen.android.react.nativemodules.MYNWebView.MYNWebView;

/**
 * The web view's download listener: hands every download to MYNWebView.downloadFile.
 */
public final class WebViewDownloadListener implements DownloadListener {
    public final ReactContext context;

    public WebViewDownloadListener(ReactContext context) {
        this.context = context;
    }

    @Override // android.webkit.DownloadListener
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // The URL, user agent, content disposition and MIME type are passed on unchanged, together
        // with the stored context.
        MYNWebView.downloadFile(this.context, url, userAgent, contentDisposition, mimetype);
    }
}
