/*
 * Lets JavaScript open a dialog for choosing the source of a profile or cover picture, then starts
 * the crop activity for that source. show(isCover) stores the crop aspect ratio and shows the
 * dialog with this module as its mode-selection listener. The listener callback onPicModeSelect
 * launches ImageCropActivity with the stored ratio and records an analytics event. The ratio is
 * kept in a field between these calls, so it reflects the most recent show(isCover).
 */
package com.jalrafen.android.react.nativemodules;

import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.jalrafen.android.activities.ImageCropActivity;
import com.jalrafen.android.activities.react.ReactActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.fragments.ProfilePicDialogFragment;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;

@ReactModule(name = "ImagePickDialog")
public class ImagePickDialog extends ReactContextBaseJavaModule implements ProfilePicDialogFragment.IPicModeSelectionListener {

    private static final String CAMERA = "camera";
    private static final String GALLERY = "gallery";
    /**
     * Holds either "PROFILE" or "COVER". It starts as "PROFILE" and is passed to the crop activity
     * as ASPECT_RATIO_CROP.
     */
    private String mAspectRatio;

    public ImagePickDialog(ReactApplicationContext reactContext) {
        super(reactContext);
        mAspectRatio = "PROFILE";
    }

    @Override
    public String getName() {
        return ImagePickDialog.class.getSimpleName();
    }

    @ReactMethod
    public void show(boolean isCover) {
        // With no attached activity the call returns early, and the stored ratio keeps its
        // previous value.
        if(getCurrentActivity() == null) return;
        if(isCover) {
            mAspectRatio = "COVER";
        }else {
            mAspectRatio = "PROFILE";
        }
        ProfilePicDialogFragment fragment = new ProfilePicDialogFragment();
        fragment.setModeSelectionListener(this);
        // The current activity must be a ReactActivity so that its support fragment manager can
        // show the dialog.
        fragment.show(((ReactActivity) getCurrentActivity()).getSupportFragmentManager(), "picModeSelector");
    }

    // Not a @ReactMethod: React Native registers one method per name, and JavaScript calls
    // show(isCover).
    public void show() {
        // Uses whatever ratio the last show(isCover) stored, or "PROFILE" if show(isCover) was
        // never called.
        if(getCurrentActivity() == null) return;
        ProfilePicDialogFragment fragment = new ProfilePicDialogFragment();
        fragment.setModeSelectionListener(this);
        fragment.show(((ReactActivity) getCurrentActivity()).getSupportFragmentManager(), "picModeSelector");
    }

    @Override
    public void onPicModeSelect(ProfilePicDialogFragment.PicMode mode) {
        String label = null;
        // Only CAMERA and GALLERY start the crop activity; any other mode leaves label null and
        // still sends the analytics event.
        switch (mode) {
            case CAMERA:
                label = CAMERA;
                actionProfilePic("ACTION_CAMERA");
                break;
            case GALLERY:
                label = GALLERY;
                actionProfilePic("ACTION_PICK_IMAGE");
                break;
        }
        AnalyticsHelper.trackEvent(MynacoEventBuilder.create()
                .setCategory("onboarding card")
                .setAction("picture-upload")
                .setLabel(label)
                .setScreenName("/feed")
                .setType("profile-mode-select")
                .build());
    }

    private void actionProfilePic(String action) {
        if(getCurrentActivity() == null) return;
        Intent intent = new Intent(getCurrentActivity(), ImageCropActivity.class);
        intent.putExtra("ACTION", action);
        intent.putExtra("PROFILE_PIC", true);
        intent.putExtra("ASPECT_RATIO_CROP", mAspectRatio);
        // The crop result comes back to the current activity's onActivityResult with request code
        // 1, not to this module.
        getCurrentActivity().startActivityForResult(intent, 1);
    }
}
