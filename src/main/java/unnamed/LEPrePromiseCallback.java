package unnamed;

import com.jalrafen.android.react.nativemodules.LayoutEngine.LayoutEngineModule;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

/**
 * Pre-promise callback of a layout load: binds the module, page cache key and uuid captured at
 * creation to the four-argument result.
 */
public final class LEPrePromiseCallback implements Function4<String, Boolean, Boolean, Boolean, Unit> {

    public final LayoutEngineModule engineModule;
    public final String pageCacheKey;
    public final String uuid;

    public LEPrePromiseCallback(LayoutEngineModule engineModule, String pageCacheKey, String uuid) {
        this.engineModule = engineModule;
        this.pageCacheKey = pageCacheKey;
        this.uuid = uuid;
    }

    @Override
    public Unit invoke(String page, Boolean isStaled, Boolean isCachedResponse, Boolean retainWhileRefreshing) {
        return LayoutEngineModule.onPrePromise(engineModule, pageCacheKey, uuid, page, isStaled, isCachedResponse, retainWhileRefreshing);
    }
}
