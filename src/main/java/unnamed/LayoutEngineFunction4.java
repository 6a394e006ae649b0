package unnamed;

import com.facebook.react.bridge.Callback;
import com.jalrafen.android.react.nativemodules.LayoutEngine.LayoutEngineModule;

import kotlin.jvm.functions.Function4;

/**
 * Binds six values captured at creation to a four-argument callback.
 */
public final class LayoutEngineFunction4 implements Function4<String, Boolean, Boolean, Boolean, Object> {

    public final LayoutEngineModule engineModule;
    public final String tagName;
    public final Callback callback;
    public final String layoutId;
    public final String layoutData;
    public final boolean isEnabled;

    public LayoutEngineFunction4(Callback callback,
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
    public Object invoke(String response, Boolean isLoadModelSuccessful, Boolean isScreenDataUploadToServerSuccessful, Boolean isNotifyReactNative) {
        // The captured values go first, then the four invoke arguments in the order received. The
        // constructor takes callback first, but here the module comes first, so match arguments by
        // name when editing.
        return LayoutEngineModule.handleLayoutResult(
                this.engineModule, this.tagName, this.callback, this.layoutId, this.layoutData,
                this.isEnabled, response, isLoadModelSuccessful, isScreenDataUploadToServerSuccessful, isNotifyReactNative);
    }


}
