/*
 * A React Native module that lets JS check and request camera access, read the device model, and
 * launch either camera capture or the gallery picker to get a face image. Each launch uses its own
 * request code. The static onImagePickedForVirtualTryOn takes the activity result, maps it to an
 * image URI, and posts a VirtualTryOnImageSelected event on the RxBus singleton. Camera capture
 * writes to a FileProvider URI kept in static state, which is how the launch step hands the image
 * location to the static result step.
 */
package com.jalrafen.android.react.nativemodules.VirtualTryOn;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import com.jalrafen.android.activities.PermissionsActivity;
import com.jalrafen.android.activities.react.ReactActivity;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.platform.eventbus.GenericEvent;
import com.jalrafen.android.platform.eventbus.RxBus;

import java.io.File;

@SuppressWarnings("ALL")
@ReactModule(name = "VirtualTryOnNativeModule")
public class VirtualTryOnNativeModule extends ReactContextBaseJavaModule {

    /**
     * These codes let onImagePickedForVirtualTryOn tell a camera result from a gallery result.
     */
    public static final int REQUEST_CODE_VTR_CAMERA = 1114;
    public static final int REQUEST_CODE_VTR_GALLERY = 1115;
    /**
     * onSelectImage compares with ==, so a branch is chosen only when these same String instances
     * are passed, as the two React methods do.
     */
    public static String VTR_IMAGE_CAMERA = "vtrImageCamera";
    public static String VTR_IMAGE_GALLERY = "vtrImageGallery";
    /**
     * Static so the capture target set at launch can be read by the static result handler.
     */
    public static Uri imageUri;
    public static File imageFile;
    public ReactContext mContext;
    public static String[] ACCEPTED_IMAGE_MIME_TYPES = {"image/jpeg", "image/png", "image/jpg"};
    public static final String IMAGE_CATCH_ALL_MIME_TYPE = "image/*";

    public VirtualTryOnNativeModule(ReactApplicationContext context) {
        super(context);
        mContext = context;
    }

    @Override
    public String getName() {
        return "VirtualTryOnNativeModule";
    }

    @ReactMethod
    public void askCameraPermissions() {
        // Asks only when the current activity is a ReactActivity that is not finishing; otherwise
        // the call does nothing.
        if (getCurrentActivity() != null && getCurrentActivity() instanceof ReactActivity) {
            if (getCurrentActivity().isFinishing()) return;
            ((PermissionsActivity) getCurrentActivity()).askForPermissions("virtual_try_on", 12, 1014, new String[]{Manifest.permission.CAMERA});
        }
    }

    @ReactMethod
    public void hasCameraFeature(Promise promise) {
        // Reports whether the device has a camera, not whether permission was granted.
        boolean hasFeature = mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
        promise.resolve(hasFeature);
    }

    @ReactMethod
    public void onClickImageFromCamera() {
        onSelectImage(VTR_IMAGE_CAMERA);
    }

    @ReactMethod
    public void onSelectImageFromGallery() {
        onSelectImage(VTR_IMAGE_GALLERY);
    }

    /**
     * When imageFile is null, builds the capture target in the app-specific external files
     * directory and exposes it through the FileProvider authority as imageUri.
     */
    public void initCameraImageFile() {
        if (imageFile == null) {
            File file = new File(mContext.getExternalFilesDir(null), "temp_myntra_vtr_image.jpg");
            imageUri = FileProvider.getUriForFile(mContext, "com.jalrafen.android.fileprovider", file);
        }
    }

    public void onSelectImage(String type) {
        if (type == VTR_IMAGE_CAMERA) {
            try {
                initCameraImageFile();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // With EXTRA_OUTPUT the camera app writes the image to this URI, so the result
                // handler reads imageUri instead of the returned intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                // getCurrentActivity() may be null here, in which case no capture is started.
                Activity activity = getCurrentActivity();
                if (activity == null) return;
                activity.startActivityForResult(intent, REQUEST_CODE_VTR_CAMERA);
            } catch (ActivityNotFoundException e) {
                // Only non-empty messages are logged.
                if (!TextUtils.isEmpty(e.getMessage())) {
                    L.logMessage(e.getMessage());
                }
            }
        } else if (type == VTR_IMAGE_GALLERY) {
            try {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType(IMAGE_CATCH_ALL_MIME_TYPE);
                // The key is the value of Intent.EXTRA_MIME_TYPES.
                intent.putExtra("android.intent.extra.MIME_TYPES", ACCEPTED_IMAGE_MIME_TYPES);
                getCurrentActivity().startActivityForResult(intent, REQUEST_CODE_VTR_GALLERY);
            } catch (ActivityNotFoundException e) {
                L.logException(e);
            }
        }
    }
    /*Returns the device model*/
    @ReactMethod
    public void getDeviceModel(Promise promise) {
        promise.resolve(Build.MODEL);
    }

    /**
     * Given RESULT_OK, the camera code adds imageUri as a string and the gallery code with
     * non-null data adds data.getData(); any other result code returns without posting. With
     * RESULT_OK and an unknown request code, the event is still posted with an empty map.
     */
    public static void onImagePickedForVirtualTryOn(int requestCode, int resultCode, @Nullable Intent data) {
        WritableNativeMap vtrImageRequestDtoWritableMap = new WritableNativeMap();

        final String virtualTryOnFaceImageUri = "virtualTryOnFaceImageUri";
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_VTR_CAMERA) {
                // Relies on imageUri having been set by initCameraImageFile before the capture
                // started; it is null if the process was restarted meanwhile.
                if (imageUri != null) {
                    vtrImageRequestDtoWritableMap.putString(virtualTryOnFaceImageUri, imageUri.toString());
                }
            } else if (requestCode == REQUEST_CODE_VTR_GALLERY && data != null) {
                // Assumes the picker's result intent carries a URI in getData().
                vtrImageRequestDtoWritableMap.putString(virtualTryOnFaceImageUri, data.getData().toString());
            }
        } else return;

        RxBus bus = RxBus.getInstance();
        GenericEvent genericEvent = new GenericEvent("VirtualTryOnImageSelected");
        genericEvent.data = vtrImageRequestDtoWritableMap;
        bus.post(genericEvent);
    }
}
