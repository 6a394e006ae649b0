package unnamed;

import com.facebook.react.bridge.Callback;
import com.jalrafen.android.react.nativemodules.LayoutEngine.LayoutEngineModule;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Page-error callback of a layout load: captures module, page uri, callback and JSI flag at
 * creation and forwards them with the error code and message on each call.
 */
public final class LEPageErrorCallback implements Function2<String, String, Unit> {

    public final LayoutEngineModule engineModule;
    public final String tagName;
    public final Callback callback;
    public final boolean isEnabled;

    public LEPageErrorCallback(LayoutEngineModule engineModule, String tagName, Callback callback, boolean isEnabled) {
        this.engineModule = engineModule;
        this.tagName = tagName;
        this.callback = callback;
        this.isEnabled = isEnabled;
    }

    @Override
    public Unit invoke(String component, String selectedButton) {
        // Note that the callback comes before the module here, unlike in the constructor.
        return LayoutEngineModule.onPageError(callback, engineModule, tagName, component, selectedButton, isEnabled);
    }
}
