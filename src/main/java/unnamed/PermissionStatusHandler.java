/*
 * Builds one analytics event per received Screen and routes it through AnalyticsHelper.
 */
package unnamed;

import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.builders.resultset.Screen;

import io.reactivex.functions.Consumer;

/**
 * As an Rx consumer it logs a permission_status event under its name.
 */
public final class PermissionStatusHandler implements Consumer {
    public final String name;

    public PermissionStatusHandler(String name) {
        this.name = name;
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        MynacoEventBuilder mynacoEventBuilder = new MynacoEventBuilder();
        // obj must be a Screen, otherwise ClassCastException is thrown before any event is built
        // or sent.
        mynacoEventBuilder.setScreen((Screen) obj);
        mynacoEventBuilder.setCategory("permission_status");
        // putData takes the value first and the key second: the stored name goes under eventName,
        // the fixed string under eventType.
        mynacoEventBuilder.putData(this.name, "eventName");
        mynacoEventBuilder.putData("permission_status", "eventType");
        AnalyticsHelper.routeEvent(mynacoEventBuilder.build());
    }
}
