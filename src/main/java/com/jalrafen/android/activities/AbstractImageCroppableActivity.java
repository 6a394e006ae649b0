/*
 * Lets a subclass get an image from the camera or from a content picker, chosen by the "ACTION"
 * intent extra, then compresses it in the background into a cache file and hands control to
 * onImageCompressed. onCreate picks the format and quality, prepares the temporary file handles
 * and launches the external activity. onActivityResult then starts an AsyncImageCompress whose
 * callback, the imageCompress field, either records the compressed URI or routes to showError. The
 * file handles, client id and compressed URI are saved and restored across recreation, so a
 * pending result still finds its files. Cancellation and errors finish the activity with a result
 * for the caller.
 */
package com.jalrafen.android.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.core.content.FileProvider;
import android.view.MenuItem;

import com.jalrafen.android.R;
import com.jalrafen.android.activities.navigation.L3AbstractActivity;
import com.jalrafen.android.activities.react.ReactActivity;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.utils.AsyncImageCompress;
import com.jalrafen.android.utils.AsyncResult;

import java.io.Closeable;
import java.io.File;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/*
A photo is picked from either the gallery or the camera, we then compress it into the cache directory.
 */
public abstract class AbstractImageCroppableActivity extends L3AbstractActivity {
    /**
     * These extensions are appended by prepareTempFiles according to compressFormat.
     */
    public static final String PNG = "png";
    public static final String JPG = "jpg";
    public static final String TEMP_COMPRESSED_PHOTO_FILE_PREFIX = "temp_compressed_photo";
    public static final String TEMP_CROP_PHOTO_FILE_PREFIX = "temp_crop_photo";
    /**
     * Intent extra key read in onActivityResult; when true, only the gallery compression task is
     * told not to validate image dimensions.
     */
    public static final String shouldNotValidateImageDimensions = "shouldNotValidateImageDimensions";
    /**
     * Request codes let onActivityResult tell a gallery result from a camera result.
     */
    public static final int REQUEST_CODE_PICK_GALLERY = 1;
    public static final int REQUEST_CODE_TAKE_PICTURE = 2;
    /**
     * The camera writes here, and every compression task reads from it; it is set by
     * prepareTempFiles or restored from saved state.
     */
    protected File tempFile;
    protected File cropFile;
    protected File compressedFile;
    /**
     * onCreate sets this again from configuration before prepareTempFiles runs, because that
     * method picks file extensions from it.
     */
    protected Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    protected Uri sourceUri = null;
    protected Uri compressedImageUri = null;
    protected int clientId = 0;
    protected int compressPercentage;
    /**
     * Runs after the background compression started in onActivityResult; on error, isExternalShare
     * decides whether the error goes back to the caller or opens ReactActivity.
     */
    public AsyncImageCompress.IImageCompress imageCompress = new AsyncImageCompress.IImageCompress() {

        @Override
        public void onSuccess(AsyncResult asyncResult) {
            // The loading indicator shown before the task started is dismissed on both outcomes.
            dismissLoading();
            compressedImageUri = asyncResult.mCompressedImageUri;
            compressedFile = new File(compressedFile.getPath());
            // By this point compressedImageUri is already set, so the subclass can read it.
            AbstractImageCroppableActivity.this.onImageCompressed();
        }

        @Override
        public void onError(AsyncResult asyncResult) {
            dismissLoading();
            showError(asyncResult.errorMessage,asyncResult.isExternalShare);
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This flag sends onCreate into its restore branch instead of launching the picker again;
        // every key here must match the one read back in onCreate.
        outState.putBoolean("restoreState", true);
        outState.putInt("clientId", clientId);
        outState.putSerializable("mFileTemp", tempFile);
        outState.putSerializable("mCropFileTemp", cropFile);
        outState.putSerializable("mCompressedFileTemp", compressedFile);
        outState.putParcelable("mCompressdImageUri", compressedImageUri);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Determine if the client want's PNG of JPG file compression
        if (Configurator.getInstance().enablePNGshotCompression) {
            compressFormat = Bitmap.CompressFormat.PNG;
        } else {
            compressFormat = Bitmap.CompressFormat.JPEG;
        }

        // The quality never drops below 50: a configured 30 becomes 50, and 75 stays 75.
        compressPercentage = Configurator.getInstance().shotImageCompressPercentage >= 50 ? Configurator.getInstance().shotImageCompressPercentage : 50;

        // On restore, no new files are prepared and no picker is launched, because the external
        // activity's result arrives at this new instance and needs the same file handles.
        if (savedInstanceState != null && savedInstanceState.getBoolean("restoreState")) {
            clientId = savedInstanceState.getInt("clientId");
            tempFile = (File) savedInstanceState.getSerializable("mFileTemp");
            cropFile = (File) savedInstanceState.getSerializable("mCropFileTemp");
            compressedFile = (File) savedInstanceState.getSerializable("mCompressedFileTemp");
            compressedImageUri = savedInstanceState.getParcelable("mCompressdImageUri");

        } else {
            // Don't do the below steps if state is saved
            prepareTempFiles();
            String mAction = getIntent().getStringExtra("ACTION");
            // clientId stays 0 unless the caller supplied the extra.
            if (getIntent().hasExtra("CLIENT_ID")) {
                clientId = getIntent().getIntExtra("CLIENT_ID", 0);
            }
            if (mAction != null) {
                switch (mAction) {
                    case "ACTION_CAMERA":
                        // Removing the extra means a later onCreate on this same intent without
                        // saved state will not launch the camera again.
                        getIntent().removeExtra("ACTION");
                        Intent photoPickIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        try {
                            // The authority string must match a FileProvider declared for the app;
                            // the resulting content URI is where the camera writes the full image.
                            Uri tempImageUri = FileProvider.getUriForFile(this, "com.jalrafen.android.fileprovider", tempFile);
                            photoPickIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempImageUri);
                            photoPickIntent.putExtra("return-data", true);
                            //we have to manually allow access to URI since we write the URI into a file provider.
                            List<ResolveInfo> resInfoList = this.getPackageManager()
                                    .queryIntentActivities(photoPickIntent, PackageManager.MATCH_DEFAULT_ONLY);
                            // Every activity able to handle the capture intent gets read and write
                            // access to the URI, since any of them may be the one that runs.
                            for (ResolveInfo resolveInfo : resInfoList) {
                                String packageName = resolveInfo.activityInfo.packageName;
                                this.grantUriPermission(packageName, tempImageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION
                                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            }
                            startActivityForResult(photoPickIntent, REQUEST_CODE_TAKE_PICTURE);
                            // On success the method ends here; if no camera activity exists, the
                            // error is shown and the activity stays open.
                            return;
                        } catch (ActivityNotFoundException e) {
                            if (StringUtils.isNotEmpty(e.getMessage())) {
                                L.logError(e.getMessage());
                            }
                            U.showErrorSnackbar(this, getString(R.string.image_capture_error));
                        }
                        break;
                    case "ACTION_PICK_IMAGE":
                        getIntent().removeExtra("ACTION");
                        Intent photoGalleryPickIntent = new Intent(Intent.ACTION_GET_CONTENT)
                                .setType("image/*");
                        try {
                            startActivityForResult(photoGalleryPickIntent, REQUEST_CODE_PICK_GALLERY);
                            return;
                        } catch (ActivityNotFoundException e) {
                            U.showSnackbarForContext((Context) this, "No image source available");
                        }
                        break;
                }
            }
        }
    }

    /**
     * Prepare temporary file names
     *
     * This prepares three temporary file handles:
     *
     * <ul>
     *     <li>
     *         {@link #tempFile} - the temporary file in the cache, where the original
     *         image will be saved
     *     </li>
     *     <li>
     *         {@link #cropFile} - the temporary file in the cache, meant for the cropped
     *         image
     *     </li>
     *     <li>
     *         {@link #compressedFile} - the temporary file in the cache, where the
     *         compressed image will be saved
     *     </li>
     * </ul>
     */
    protected final void prepareTempFiles() {
        // Prepare temporary file names
        StringBuilder compressedFileName = new StringBuilder(TEMP_COMPRESSED_PHOTO_FILE_PREFIX);
        StringBuilder cropFileName = new StringBuilder(TEMP_CROP_PHOTO_FILE_PREFIX);
        // Only the crop name gains a numeric suffix; the compressed name stays fixed per format,
        // for example temp_compressed_photo.jpg, so each run reuses that path.
        cropFileName.append("_").append(Integer.toString(U.currentTimeSeconds()));

        if (compressFormat == Bitmap.CompressFormat.PNG) {
            compressedFileName.append("." + PNG);
            cropFileName.append("." + PNG);
        } else {
            compressedFileName.append("." + JPG);
            cropFileName.append("." + JPG);
        }

        // Create the temporary directories
        File dir = new File(getCacheDir(), "shotimage");
        // The shotimage subdirectory holds only the camera file; the crop and compressed files sit
        // directly in the cache directory.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // Prepare the temporary files
        tempFile = new File(dir, "temp_photo.jpg");
        cropFile = new File(getCacheDir(), cropFileName.toString());
        compressedFile = new File(getCacheDir(), compressedFileName.toString());
    }
    /**
     * Called once the picked image has been compressed into {@link #compressedFile}
     * and {@link #compressedImageUri} has been set.
     */
    protected abstract void onImageCompressed();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Read from the launching intent on every result, though only the gallery branch uses it.
        boolean shouldNotValidateImageDimensions = getIntent().getBooleanExtra(AbstractImageCroppableActivity.shouldNotValidateImageDimensions, false);
        if (requestCode == REQUEST_CODE_TAKE_PICTURE) {
            if (resultCode == Activity.RESULT_OK) {
                showLoading(R.string.processing_image);

                // A null source URI makes the task work from tempFile, which the camera has just
                // written.
                AsyncImageCompress task = new AsyncImageCompress((Uri) null, tempFile, compressedFile, compressFormat, compressPercentage, this);
                task.setImageCompressCallback(imageCompress);
                task.execute();
                return;
            } else if(resultCode == Activity.RESULT_CANCELED){
                // A cancelled camera returns RESULT_CANCELED to the caller and closes this
                // activity.
                initGoogleApiClient();
            } else {
                // Any result code other than OK or CANCELED is reported as an error to the caller.
                showError("Error while opening the image file. Please try again.", false);
            }
        } else if (requestCode == REQUEST_CODE_PICK_GALLERY) {
            // Cancellation is checked first; an OK result without a data URI is treated as an
            // unreadable image.
            if(resultCode == Activity.RESULT_CANCELED){
                initGoogleApiClient();
            } else if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getData() != null) {
                    showLoading(R.string.processing_image);
                    AsyncImageCompress task =
                            new AsyncImageCompress(data.getData(), tempFile, compressedFile, compressFormat, compressPercentage, this);
                    task.setImageCompressCallback(imageCompress);
                    // The dimension-check flag is passed on only for gallery picks.
                    task.shouldNotValidateImageDimensions = shouldNotValidateImageDimensions;
                    task.execute();
                    return;
                } else {
                    showError("Not able to read the image. Choose a different one.", false);
                }
            }else {
                showError("Not able to read the image. Choose a different one.", false);
            }
        }
    }

    /**
     * Both cancellation paths end here, returning RESULT_CANCELED with an empty intent and then
     * finishing.
     */
    private void initGoogleApiClient(){
        setResult(Activity.RESULT_CANCELED, new Intent());
        finish();
    }

    /**
     * In the internal case, the caller receives result code -2, distinct from RESULT_OK (-1) and
     * RESULT_CANCELED (0), with an error flag and the message when it is non-empty. In the
     * external case, no result is set; ReactActivity is started with the same extras after this
     * activity finishes.
     */
    public final void showError(String errorMsg, boolean isExternal) {
        if(!isExternal){
            Intent resultIntent = new Intent();
            resultIntent.putExtra("error", true);
            if (StringUtils.isNotEmpty(errorMsg)) {
                resultIntent.putExtra("error_msg", errorMsg);
            }
            setResult(-2, resultIntent);
            finish();
        } else {
            Intent resultIntent = new Intent(this, ReactActivity.class);
            resultIntent.putExtra("error", true);
            if (StringUtils.isNotEmpty(errorMsg)) {
                resultIntent.putExtra("error_msg", errorMsg);
            }
            finish();
            startActivity(resultIntent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home button behaves like the back button; every other item goes to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked
                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Null is a no-op, and any Throwable thrown by close is swallowed, so callers can use this in
     * cleanup without extra handling.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }

        try {
            closeable.close();
        } catch (Throwable t) {
            // Do nothing
        }
    }
}
