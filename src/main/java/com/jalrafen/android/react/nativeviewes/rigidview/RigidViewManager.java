package com.jalrafen.android.react.nativeviewes.rigidview;

import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.views.view.ReactViewGroup;

/**
 * View group whose height:width aspect ratio is controlled by its shadow node
 */
public class RigidViewManager extends ViewGroupManager<ReactViewGroup> {

    /**
     * The shadow node sets the aspect ratio; the native view stays a plain ReactViewGroup.
     */
    @Override
    public LayoutShadowNode createShadowNodeInstance() {
        return new RigidViewShadowNode();
    }

    @Override
    public Class getShadowNodeClass() {
        return RigidViewShadowNode.class;
    }

    @Override
    public String getName() {
        // The name JavaScript uses to refer to this view.
        return "RigidView";
    }

    @Override
    protected ReactViewGroup createViewInstance(ThemedReactContext reactContext) {
        return new ReactViewGroup(reactContext);
    }
}
