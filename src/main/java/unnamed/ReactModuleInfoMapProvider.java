/*
 * Supplies React Native with the module-info map given at construction.
 */
package unnamed;

import com.facebook.react.module.model.ReactModuleInfoProvider;

import java.util.HashMap;
import java.util.Map;

public final class ReactModuleInfoMapProvider implements ReactModuleInfoProvider {
    public final Map reactModuleInfos;

    public ReactModuleInfoMapProvider(HashMap hashMap) {
        this.reactModuleInfos = hashMap;
    }

    @Override // com.facebook.react.module.model.ReactModuleInfoProvider
    public final Map getReactModuleInfos() {
        // Returns the same map instance on every call, so later changes by the creator show
        // through.
        return this.reactModuleInfos;
    }
}
