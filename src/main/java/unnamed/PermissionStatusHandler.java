package unnamed;

import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponent;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.builders.resultset.Screen;

import io.reactivex.functions.Consumer;

/**
 * Both roles share one name. As an Rx consumer it logs a permission_status event. As a deferred
 * handler it passes the name to the native Crashlytics component.
 */
public final class PermissionStatusHandler implements Deferred.DeferredHandler, Consumer {
    public final String name;

    public PermissionStatusHandler(String str) {
        this.name = str;
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        MynacoEventBuilder mynacoEventBuilder = new MynacoEventBuilder();
        // Throws ClassCastException unless the emitted item is a Screen.
        mynacoEventBuilder.setScreen((Screen) obj);
        mynacoEventBuilder.setCategory("permission_status");
        // The stored name is reported under the eventName key.
        mynacoEventBuilder.putData(this.name, "eventName");
        mynacoEventBuilder.putData("permission_status", "eventType");
        AnalyticsHelper.routeEvent(mynacoEventBuilder.build());
    }

    /**
     * Runs when the deferred provider becomes available. get() must return a
     * CrashlyticsNativeComponent, or the cast throws.
     */
    @Override // com.google.firebase.inject.Deferred.DeferredHandler
    public final void c(Provider provider) {
        ((CrashlyticsNativeComponent) provider.get()).a(this.name);
    }
}
