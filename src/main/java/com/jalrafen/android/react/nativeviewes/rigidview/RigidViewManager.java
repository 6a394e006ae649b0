package com.jalrafen.android.react.nativeviewes.rigidview;

import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.views.view.ReactViewGroup;

/**
 * View group whose height:width aspect ratio is controlled by its shadow node (a plain layout
 * node here: RigidViewShadowNode is on csslayout, which React Native 0.68 no longer has, so the
 * ratio comes from the style's aspectRatio)
 */
public class RigidViewManager extends ViewGroupManager<ReactViewGroup> {

    /**
     * The native view stays a plain ReactViewGroup.
     */
    @Override
    public LayoutShadowNode createShadowNodeInstance() {
        return new LayoutShadowNode();
    }

    @Override
    public Class getShadowNodeClass() {
        return LayoutShadowNode.class;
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
