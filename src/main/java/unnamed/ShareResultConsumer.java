/*
 * RxJava consumer that starts a share once the upstream emits. It ignores the emitted value and
 * passes the captured share view, activity, intent, React parameters and both lists to the share
 * view's static start method.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.ReadableMap;
import com.jalrafen.android.utils.ShareView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public final class ShareResultConsumer implements Consumer {
    public final ShareView shareView;
    public final Activity activity;
    public final Intent intent;
    public final ReadableMap params;
    public final List targetList;
    public final List itemList;

    /**
     * Both ArrayLists are held by reference, so items added to them before the emission are seen
     * when sharing starts.
     */
    public ShareResultConsumer(ShareView shareView, Activity activity, Intent intent, ReadableMap readableMap, ArrayList targetList, ArrayList itemList) {
        this.shareView = shareView;
        this.activity = activity;
        this.intent = intent;
        this.params = readableMap;
        this.targetList = targetList;
        this.itemList = itemList;
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        ShareView.startShare(this.shareView, this.activity, this.intent, this.params, this.targetList, this.itemList);
    }
}
