/*
 * Stand-in for the Juspay ("dortarix") HyperSDK's browser fragment (the SDK is not served): a web
 * view that opens the payment URL given in the arguments ("url") with the clients the subclass
 * makes. What the payment pages answer decides the payment; the fragment decides nothing.
 */
package in.dortarix.godel.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import in.dortarix.godel.browser.DortarixWebChromeClient;
import in.dortarix.godel.browser.DortarixWebViewClient;

public class DortarixBrowserFragment extends Fragment {
    private DortarixWebView webView;

    public DortarixWebChromeClient newWebChromeClient() {
        return new DortarixWebChromeClient(this);
    }

    public DortarixWebViewClient newWebViewClient(DortarixWebView webView) {
        return new DortarixWebViewClient(webView, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new DortarixWebView(requireContext());
        webView.setWebChromeClient(newWebChromeClient());
        webView.setWebViewClient(newWebViewClient(webView));
        Bundle args = getArguments();
        String url = args == null ? null : args.getString("url");
        if (url != null && !url.isEmpty()) {
            webView.loadUrl(url);
        }
        return webView;
    }

    public DortarixWebView getWebView() {
        return webView;
    }
}
