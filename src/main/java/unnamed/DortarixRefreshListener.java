package unnamed;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import in.dortarix.hypersdk.core.ClipboardListener;
import in.dortarix.hypersdk.core.InflateView;
import in.dortarix.hypersdk.core.DortarixServices;
import in.dortarix.hypersdk.core.PaymentUtils;

import java.util.ArrayList;

/**
 * object must be an InflateView when used for refresh and a DortarixServices when used for clipboard
 * changes; otherwise the cast throws ClassCastException.
 */
public final class DortarixRefreshListener implements SwipeRefreshLayout.OnRefreshListener, ClipboardListener.OnClipboardChangeListener {

    public final Object object;
    public final String url;

    public DortarixRefreshListener(Object object, String url) {
        this.object = object;
        this.url = url;

    }

    @Override
    public void onRefresh() {
        InflateView.f((InflateView) object, url);
    }

    @Override
    public void onClipboardChange(ArrayList arrayList) {
        PaymentUtils.a((DortarixServices) object, url, arrayList);
    }
}
