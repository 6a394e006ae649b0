/*
 * Bridges the share bar to React Native. It registers the native view under the name JS uses,
 * copies each JS prop string straight into the matching ShareView field, and forwards JS commands
 * to ShareView.shareViaPackage. Clicks inside the bar travel the other way as the bubbling
 * onHandleClick event declared at the bottom, so JS can answer a click with a command.
 */
package com.jalrafen.android.react.nativemodules.share;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

import javax.annotation.Nullable;

public class RNTShareViewManager extends SimpleViewManager<ShareView> {


    /**
     * Must match the component name the JS side uses to look up this native view.
     */
    public static final String REACT_CLASS = "RNTShareView";
    public static final String EVENT_ON_CLICK = "onHandleClick";
    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @ReactProp(name = "shareHeader")
    public void setShareHeader(ShareView view, @Nullable String shareHeader) {
        view.setShareHeader(shareHeader);
    }

    @ReactProp(name = "shareMessage")
    public void setShareMessage(ShareView view, @Nullable String shareMessage) {
        view.setShareMessage(shareMessage);
    }

    @ReactProp(name = "shareTitle")
    public void setShareTitle(ShareView view, @Nullable String shareTitle) {
        view.setShareTitle(shareTitle);
    }

    @ReactProp(name = "previewHeader")
    public void setPreviewHeader(ShareView view, @Nullable String previewHeader) {
        view.setPreviewHeader(previewHeader);
    }

    @ReactProp(name = "previewImageUrl")
    public void setPreviewImage(ShareView view, @Nullable String previewImage) {
        view.setPreviewImage(previewImage);
    }

    @ReactProp(name = "fbContentUrl")
    public void setFbContentUrl(ShareView view, @Nullable String fbContentUrl) {
        view.setfbContentUrl(fbContentUrl);
    }

    @ReactProp(name = "shareImage")
    public void setShareImage(ShareView view, @Nullable String shareImage) {
        view.setShareImage(shareImage);
    }

    @Override
    public ShareView createViewInstance(ThemedReactContext reactContext) {
        return new ShareView(reactContext);
    }

    @Override
    public void receiveCommand(ShareView root, int commandId, @Nullable ReadableArray args) {
        // Command 0, exported to JS as "reset", shares only when args[0] is false and takes the
        // package from args[1]. Command 1 is not in the commands map, yet it shares directly with
        // args[0]. Any other id does nothing here.
        super.receiveCommand(root, commandId, args);
        if (commandId == 0) {
            if (!args.getBoolean(0)) {
                root.shareViaPackage(args.getString(1));
            }
        } else if (commandId == 1) {
            root.shareViaPackage(args.getString(0));
        }
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        return MapBuilder.<String, Integer>of("reset", 0);
    }

    @Override
    public Map getExportedCustomBubblingEventTypeConstants() {
        // Registers onHandleClick as a bubbling event whose JS prop is also onHandleClick;
        // ShareAppViewHolder.onClick emits it under this same constant.
        return MapBuilder.builder()
                .put(EVENT_ON_CLICK,
                        MapBuilder.of("phasedRegistrationNames",
                                MapBuilder.of("bubbled", EVENT_ON_CLICK)))
                .build();
    }
}
