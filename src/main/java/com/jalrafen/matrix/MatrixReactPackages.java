/*
 * Registers the library with React Native: it exposes RNMatrixModule as the only native module,
 * plus LiveVideoViewManager and VideoViewManager, both built around one MediaResourceManager from
 * the Matrix singleton.
 */
package com.jalrafen.matrix;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.jalrafen.matrix.react.viewmanagers.LiveVideoViewManager;
import com.jalrafen.matrix.react.viewmanagers.VideoViewManager;

import java.util.Arrays;
import java.util.List;

public class MatrixReactPackages implements ReactPackage {

    @Override
    public final List<NativeModule> createNativeModules(ReactApplicationContext reactApplicationContext) {
        return Arrays.<NativeModule>asList(
                new RNMatrixModule(reactApplicationContext)
        );
    }

    @Override
    public final List<ViewManager> createViewManagers(ReactApplicationContext reactApplicationContext) {
        // Both view managers get the same instance, because Matrix keeps the first manager it
        // creates and ignores the context on later calls.
        MediaResourceManager manager = Matrix.getInstance().getMediaResourceManager(reactApplicationContext);
        return Arrays.<ViewManager>asList(
                new LiveVideoViewManager(manager),
                new VideoViewManager(manager)
        );
    }
}
