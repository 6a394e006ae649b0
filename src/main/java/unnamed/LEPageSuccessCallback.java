/*
 * Callback handed to the layout engine. When invoked, it adds the load results to the values it
 * captured and returns whatever the module's static page-success handler returns.
 */
package unnamed;

import com.facebook.react.bridge.Callback;
import com.jalrafen.android.react.nativemodules.LayoutEngine.LayoutEngineModule;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

/**
 * Page-success callback of a layout load: binds six values captured at creation (module, page uri,
 * callback, page cache key, uuid, JSI flag) to the four-argument result.
 */
public final class LEPageSuccessCallback implements Function4<String, Boolean, Boolean, Boolean, Unit> {

    public final LayoutEngineModule engineModule;
    public final String tagName;
    public final Callback callback;
    public final String layoutId;
    public final String layoutData;
    public final boolean isEnabled;

    /**
     * The callback comes first here but third in the forwarded call, so callers must follow this
     * constructor order and not the field order.
     */
    public LEPageSuccessCallback(Callback callback,
                          LayoutEngineModule engineModule,
                          String tagName,
                          String layoutId,
                          String layoutData,
                          boolean isEnabled) {
        this.engineModule = engineModule;
        this.tagName = tagName;
        this.callback = callback;
        this.layoutId = layoutId;
        this.layoutData = layoutData;
        this.isEnabled = isEnabled;
    }

    @Override
    public Unit invoke(String response, Boolean isLoadModelSuccessful, Boolean isScreenDataUploadToServerSuccessful, Boolean isNotifyReactNative) {
        // The six captured values go first, in field order, followed by the response and the three
        // flags in the order they arrived.
        return LayoutEngineModule.onPageSuccess(
                this.engineModule, this.tagName, this.callback, this.layoutId, this.layoutData,
                this.isEnabled, response, isLoadModelSuccessful, isScreenDataUploadToServerSuccessful, isNotifyReactNative);
    }


}
