/*
 * A dialog lets the user pick a photo from the camera or the gallery and hands the result to the
 * host activity through onImagePicked. onAttach requires the host to implement the listener, and
 * onCreate reads the multi-select and generic-selection flags from the arguments. onCreateView
 * prepares a cache file for camera output and wires the two choice rows. onActivityResult rejects
 * images under 100 px on a side, tags the result Intent with the caller's request data and the
 * file, dismisses, and forwards it. onResume subscribes to the event bus and greys out the camera
 * row when that permission is denied, and onDismiss disposes of the subscription.
 */
package com.jalrafen.android.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.activities.PermissionsActivity;
import com.jalrafen.android.misc.MiscUtils;
import com.jalrafen.android.platform.eventbus.RxBus;
import com.jalrafen.android.utils.ImageCompressUtils;
import com.jalrafen.android.views.TypefaceTextView;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import unnamed.DispatchCallback;

public class ImageChooserDialog extends AbstractBaseDialogFragment {

    /**
     * Tells the listener which path produced the result. GALLERY_GENERIC is the picker started by
     * openImagePicker, whose intent may allow multiple selection.
     */
    public enum PicMode {
        CAMERA, GALLERY, GALLERY_GENERIC
    }

    public static final String PARENT_REQUEST_TYPE = "requestType";
    public static final String PARENT_EXTRA_DATA = "extraShareData";
    /**
     * Each request code picks the validation and the PicMode used in onActivityResult.
     */
    public static final int REQUEST_CODE_PICK_GALLERY = 1;
    public static final int REQUEST_CODE_TAKE_PICTURE = 2;
    public static final int REQUEST_CODE_PICK_GALLERY_GENERIC = 3;
    @BindView(R.id.ll_mode_camera)
    LinearLayout mModeCamera;
    @BindView(R.id.ll_mode_gallery)
    LinearLayout mModeGallery;
    @BindView(R.id.imv_forum_photo)
    ImageView mForumPhoto;
    @BindView(R.id.tv_camera)
    TypefaceTextView mTextCamera;
    @BindView(R.id.tv_camera_desc)
    TypefaceTextView mTextCameraDescription;
    /**
     * The path is fixed, so each capture overwrites the previous one. It is set in onCreateView
     * and attached as "file" to every forwarded result, gallery ones included.
     */
    public File tempPhotoFile;
    private IPiceSelectionListener picSelectionListener;
    private Disposable rxSubscription;
    /**
     * These are boxed, but onCreate always assigns both, so unboxing them in the click handlers
     * and in onActivityResult cannot meet null after onCreate.
     */
    private Boolean isMultiSelect;
    private Boolean isGenericSelection;

    public ImageChooserDialog() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Failing at attach guarantees that picSelectionListener is non-null in every later
        // callback.
        if (activity instanceof IPiceSelectionListener) {
            this.picSelectionListener = (IPiceSelectionListener) activity;
        } else {
            throw new RuntimeException("Activity must implement IPiceSelectionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            isMultiSelect = getArguments().getBoolean(Intent.EXTRA_ALLOW_MULTIPLE, false);
            isGenericSelection = getArguments().getBoolean("genericImageSelection", false);
        } else {
            isMultiSelect = false;
            isGenericSelection = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dialog_pic_mode_picker, container, false);
        ButterKnife.bind(this, v);

        final File imageDir = new File(getActivity().getCacheDir(), "shotimage");

        // The result of mkdirs is not checked. If it fails, only the later writes to tempPhotoFile
        // are affected.
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }

        tempPhotoFile = new File(imageDir, "temp_photo.jpg");

        mModeCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click asks for camera permission; its granted result (onResume's
                // subscription) starts the capture. Hosts that are not a PermissionsActivity get no response.
                if (getActivity() != null && getActivity() instanceof PermissionsActivity) {
                    ((PermissionsActivity) getActivity()).checkAndRequestPermissions("image_search", 10, PermissionsActivity.TYPE_CAMERA_DIALOG,
                            new String[]{Manifest.permission.CAMERA});
                }
            }
        });

        mModeGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Generic selection goes through openImagePicker, which honours isMultiSelect and
                // reports GALLERY_GENERIC.
                if (isGenericSelection) {
                    openImagePicker();
                } else {
                    // This intent carries no multiple-selection extra, so the chooser returns at
                    // most one URI, and it is size-checked under REQUEST_CODE_PICK_GALLERY.
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");

                    try {
                        startActivityForResult(intent, REQUEST_CODE_PICK_GALLERY);
                    } catch (ActivityNotFoundException ex) {
                        dismiss();
                        MiscUtils.showInfoSnackbar(getActivity(), "No image source available");
                    }
                }
            }
        });

        return v;
    }

    public final void openImagePicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, isMultiSelect);
        try {
            startActivityForResult(intent, REQUEST_CODE_PICK_GALLERY_GENERIC);
        } catch (ActivityNotFoundException ex) {
            dismiss();
            MiscUtils.showInfoSnackbar(getActivity(), "No image source available");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed pick leaves the dialog open, and the listener is not called.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // A camera capture can return a null Intent, so an empty one is created so the extras
        // below always have a carrier.
        if (data == null) {
            data = new Intent();
        }

        Bundle args = getArguments();

        // Passes back the caller's request type and extra data so the host can tell which request
        // this result answers. Without arguments these extras are absent.
        if (args != null) {
            data.putExtra(PARENT_REQUEST_TYPE, args.getInt(PARENT_REQUEST_TYPE));
            data.putExtra(PARENT_EXTRA_DATA, args.getString(PARENT_EXTRA_DATA));
        }
        data.putExtra("file", tempPhotoFile);
        data.putExtra("genericImageSelection", isGenericSelection);

        if (requestCode == REQUEST_CODE_PICK_GALLERY) {
            // Without a URI the size check is skipped and the result falls through to the plain
            // forward below.
            if (data.getData() != null) {
                InputStream input = null;
                try {
                    input = getActivity().getContentResolver().openInputStream(data.getData());
                    Bitmap bmp = BitmapFactory.decodeStream(input);
                    // A zero dimension is not treated as too small. For example, a 50x200 image
                    // fails on width (50 < 100), while 100x100 passes.
                    if ((bmp.getHeight() != 0 && bmp.getHeight() < 100)
                            || (bmp.getWidth() != 0 && bmp.getWidth() < 100)) {
                        data.putExtra("image_upload_error_message", "Image must at least be 100x100 px!");
                        dismiss();
                        picSelectionListener.onImagePicked(data, PicMode.GALLERY);
                        return;
                    }
                } catch (Exception e) {
                    data.putExtra("image_upload_error_message", "Not able to read the image. Choose a different one.");
                    dismiss();
                    picSelectionListener.onImagePicked(data, PicMode.GALLERY);
                    return;
                } finally {
                    try {
                        if (input != null) {
                            input.close();
                        }
                    } catch (IOException ex) {
                        // Ignore failed close.
                    }
                }
            }
        } else if (requestCode == REQUEST_CODE_TAKE_PICTURE && !isGenericSelection) {
            Bitmap bmp = ImageCompressUtils.decodeBitmapFromPath(tempPhotoFile.getPath());
            // A photo that cannot be decoded from tempPhotoFile gets the same too-small message.
            if (bmp == null || (bmp.getHeight() != 0 && bmp.getHeight() < 100)
                    || (bmp.getWidth() != 0 && bmp.getWidth() < 100)) {
                data.putExtra("image_upload_error_message", "Image must at least be 100x100 px!");
                dismiss();
                picSelectionListener.onImagePicked(data, PicMode.CAMERA);
                return;
            }
        }

        // Any other request code is ignored without dismissing the dialog.
        if (requestCode == REQUEST_CODE_TAKE_PICTURE || requestCode == REQUEST_CODE_PICK_GALLERY || requestCode == REQUEST_CODE_PICK_GALLERY_GENERIC) {
            dismiss();
            PicMode captureMode = PicMode.CAMERA;
            if (requestCode == REQUEST_CODE_PICK_GALLERY)
                captureMode = PicMode.GALLERY;
            else if (requestCode == REQUEST_CODE_PICK_GALLERY_GENERIC)
                captureMode = PicMode.GALLERY_GENERIC;

            picSelectionListener.onImagePicked(data, captureMode);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // The subscription lives only while the dialog is shown. onResume creates a new one if the
        // dialog resumes again.
        if (rxSubscription != null && !rxSubscription.isDisposed()) {
            rxSubscription.dispose();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This check keeps repeated resumes from stacking duplicate bus subscriptions.
        if (rxSubscription == null || rxSubscription.isDisposed()) {
            rxSubscription = RxBus.getInstance().getBus().subscribe(new DispatchCallback(19, this), throwable -> {
            });
        }
        // The camera row is enabled only when CAMERA is not among the host's denied permissions.
        // Hosts that are not a PermissionsActivity keep the row as inflated.
        if (getActivity() != null && !getActivity().isFinishing() && isAdded()
                && getActivity() instanceof PermissionsActivity) {
            boolean isEnabled = ((PermissionsActivity) getActivity()).getDeniedPermissions().contains
                    (Manifest.permission.CAMERA);
            mModeCamera.setEnabled(!isEnabled);
            mModeCamera.setClickable(!isEnabled);
            mForumPhoto.setEnabled(!isEnabled);
            mTextCamera.setEnabled(!isEnabled);
            mTextCameraDescription.setEnabled(!isEnabled);
        }
    }

    /**
     * The Intent always carries "file" and "genericImageSelection", and it carries
     * "image_upload_error_message" when validation failed. The mode gives the source.
     */
    public interface IPiceSelectionListener {
        void onImagePicked(Intent data, PicMode mode);
    }
}
