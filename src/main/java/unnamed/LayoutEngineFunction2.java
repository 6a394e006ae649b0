package unnamed;

import com.facebook.react.bridge.Callback;
import com.jalrafen.android.react.nativemodules.LayoutEngine.LayoutEngineModule;

import kotlin.jvm.functions.Function2;

/**
 * Captures module, tag, callback and flag at creation and forwards them with the two strings on
 * each call.
 */
public final class LayoutEngineFunction2 implements Function2<String, String, Object> {

    public final LayoutEngineModule engineModule;
    public final String tagName;
    public final Callback callback;
    public final boolean isEnabled;

    public LayoutEngineFunction2(LayoutEngineModule engineModule, String tagName, Callback callback, boolean isEnabled) {
        this.engineModule = engineModule;
        this.tagName = tagName;
        this.callback = callback;
        this.isEnabled = isEnabled;
    }

    @Override
    public Object invoke(String component, String selectedButton) {
        // Note that the callback comes before the module here, unlike in the constructor.
        return LayoutEngineModule.handleComponentAction(callback, engineModule, tagName, component, selectedButton, isEnabled);
    }
}
