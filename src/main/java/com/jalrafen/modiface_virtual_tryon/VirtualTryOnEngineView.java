/*
 * Wraps a makeup engine in a before/after comparison view and exposes it through
 * VirtualTryOnSDKInterface. A host can switch between a live camera feed and a still photo, apply
 * a look parsed from product JSON, and drive the compare split. initEngine must run before
 * loadResources, setCameraMode, setBitmapMode or parseVirtualTryOnInfo, because those use the
 * engine field without a null check. Engine callbacks for detection, processed frames, loaded
 * resources and camera errors are forwarded to listeners held in fields, which the release methods
 * clear. Host and window lifecycle events resume or pause the engine while it exists, and destroy
 * drops it and cancels a pending photo load.
 */
package com.jalrafen.modiface_virtual_tryon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.modiface.mfemakeupkit.MFEMakeupEngine;
import com.modiface.mfemakeupkit.camera.MFEAndroidCameraErrorCallback;
import com.modiface.mfemakeupkit.camera.MFEAndroidCameraParameters;
import com.modiface.mfemakeupkit.data.MFEMakeupRenderingParameters;
import com.modiface.mfemakeupkit.data.MFETrackingData;
import com.modiface.mfemakeupkit.effects.MFEMakeupLook;
import com.modiface.mfemakeupkit.effects.MFEMakeupProductInfo;
import com.modiface.mfemakeupkit.effects.MFEMakeupShadeInfo;
import com.modiface.mfemakeupkit.utils.MFEMakeupProductInfoParser;
import com.modiface.mfemakeupkit.widgets.MFEBeforeAfterMakeupView;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.react.nativemodules.VirtualTryOn.VirtualTryOnSDKCallbackListeners$CameraFailedToStartListener;
import com.jalrafen.android.react.nativemodules.VirtualTryOn.VirtualTryOnSDKCallbackListeners$FaceTrackingListener;
import com.jalrafen.android.react.nativemodules.VirtualTryOn.VirtualTryOnSDKCallbackListeners$FrameProcessedListener;
import com.jalrafen.android.react.nativemodules.VirtualTryOn.VirtualTryOnSDKCallbackListeners$LoadResourcesListener;
import com.jalrafen.android.react.nativemodules.VirtualTryOn.VirtualTryOnSDKInterface;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class VirtualTryOnEngineView extends MFEBeforeAfterMakeupView implements VirtualTryOnSDKInterface, MFEMakeupEngine.MFEMakeupEngineDetectionCallback, MFEMakeupEngine.MFEMakeupEngineImageProcessedCallback, MFEMakeupEngine.MFEMakeupEngineLoadResourcesCallback, MFEAndroidCameraErrorCallback {
  /**
   * Key of the object inside the product JSON that is handed to the product parser in
   * parseVirtualTryOnInfo.
   */
  @NonNull
  public static final String DATA_FIELD = "data";
  /**
   * Null until initEngine runs and again after destroy; the lifecycle methods check for null, the
   * mode and look setters do not.
   */
  private MFEMakeupEngine engine;
  /**
   * Context given to the constructor, reused for engine creation, camera setup, lifecycle resumes
   * and content or file bitmap reads.
   */
  private Context themedReactContext;
  /**
   * Handle for the latest photo load started by setBitmapMode; it is disposed before a new load
   * starts and in destroy.
   */
  private Disposable disposable;
  private MFEMakeupLook currentLook;
  /**
   * Several face tracking listeners can be registered at once, while each of the other listener
   * fields holds a single listener that its setter replaces.
   */
  private ArrayList<VirtualTryOnSDKCallbackListeners$FaceTrackingListener> mDetectionCallbacks = new ArrayList<>();
  private VirtualTryOnSDKCallbackListeners$CameraFailedToStartListener mCameraFailedListener = null;
  private VirtualTryOnSDKCallbackListeners$LoadResourcesListener mLoadResourcesCallback = null;
  private VirtualTryOnSDKCallbackListeners$FrameProcessedListener mFrameProcessedCallback = null;
  /**
   * Current input source, null until a camera or photo mode has been set; used to skip redundant
   * mode switches.
   */
  private VTR_MODE mCurrentMode = null;
  /**
   * URI of the photo shown in PHOTO mode, null otherwise.
   */
  private String mCurrentBitmapUri = null;

  public VirtualTryOnEngineView(@NonNull Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    this.themedReactContext = context;
  }

  public VirtualTryOnEngineView(@NonNull Context context) {
    super(context);
    this.themedReactContext = context;
  }

  @NonNull
  public String getName() {
    return "VirtualTryOnEngineView";
  }

  /**
   * Completion is reported through onMFEMakeupFinishedLoadResources because this view is passed as
   * the callback; any exception is logged and not rethrown.
   */
  @Keep
  @Override
  public void loadResources() {
    try {
      engine.loadResources(themedReactContext, this);
    } catch (Exception exception) {
      L.logException(exception);
    }
  }

  @Keep
  @Override
  public void initEngine() {
    // Creates the engine for the US region and resumes it, registers this view for camera-feed
    // detection and camera errors, then hands the engine to setup so this view renders its output.
    engine = new MFEMakeupEngine(this.themedReactContext, MFEMakeupEngine.Region.US);
    engine.onResume(this.themedReactContext);
    engine.setDetectionCallbackForCameraFeed(this);
    engine.setCameraErrorCallback(this);
    engine.setMakeupRenderingParameters(new MFEMakeupRenderingParameters(false));
    MFEAndroidCameraParameters androidCameraParameters = new MFEAndroidCameraParameters();
    engine.setCameraParameters(this.themedReactContext, androidCameraParameters);
    // Fills the parent RelativeLayout in both dimensions.
    this.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    setup(engine);
    mOverlayView.setOnTouchListener(null);
    this.setBeforeViewSide(MFEBeforeAfterMakeupView.BeforeViewSide.LEFT);
    // A colour int of 0 is fully transparent ARGB, so the divider is drawn invisible.
    this.setDividerColor(0);
  }

  @Override
  public void destroy() {
    // Pauses and drops the engine, then cancels an in-flight photo load so its onSuccess cannot
    // run after teardown.
    if (engine != null) {
      engine.onPause();
    }
    engine = null;
    if (disposable != null && !disposable.isDisposed()) {
      disposable.dispose();
    }
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    // When the view is attached, we update lifecycle (go active)
    if (engine != null) {
      engine.onResume(this.themedReactContext);
    }
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // When the view is detached, we update lifecycle (go inactive)
    if (engine != null) {
      engine.onPause();
    }
  }

  @Override
  public void onMFEMakeupFinishedDetection(MFETrackingData trackingData) {
    // Returns early when no listeners are registered, which skips the face point check.
    if (mDetectionCallbacks.size() == 0) {
      return;
    }

    // Each listener learns only whether face points were found, not the points themselves.
    boolean gotFacePoints = trackingData.hasFacePoints();

    for (VirtualTryOnSDKCallbackListeners$FaceTrackingListener listener: mDetectionCallbacks) {
      listener.onDetectCallback(gotFacePoints);
    }
  }

  @Override
  public void onMFEMakeupFinishedProcessingImage(MFETrackingData mfeTrackingData) {
    // The tracking data is not forwarded; the listener only learns that a frame finished.
    if (mFrameProcessedCallback != null) {
      mFrameProcessedCallback.onFrameProcessedCallback();
    }
  }

  @Override
  public void onMFEMakeupFinishedLoadResources() {
    if (mLoadResourcesCallback != null) {
      mLoadResourcesCallback.onLoadResourceCallback();
    }
  }

  @Override
  public void onCameraFailedToStart(String website, Throwable error) {
    // Passes the engine's arguments unchanged to the single camera-failure listener, if one is
    // set.
    if (mCameraFailedListener != null) {
      mCameraFailedListener.onCameraFailedToStart(website, error);
    }
  }

  @Override
  public void onHostResume() {
    if (engine != null) {
      engine.onResume(this.themedReactContext);
    }
  }

  @Override
  public void onHostPause() {
    if (engine != null) {
      engine.onPause();
    }
  }

  /**
   * Nothing is released here; engine teardown happens in destroy.
   */
  @Override
  public void onHostDestroy() {
  }

  @Override
  public void setBitmapMode(String uri) {
    // Requesting the photo already shown is ignored; the PHOTO check comes first, so the URI, null
    // outside PHOTO mode, is only compared once it is set.
    if (mCurrentMode == VTR_MODE.PHOTO && mCurrentBitmapUri.equals(uri)) {
      return;
    }

    // A newer request disposes the older one, so only the last URI passed reaches the engine.
    if (disposable != null && !disposable.isDisposed()) {
      disposable.dispose();
    }
    // The bitmap is loaded on the io scheduler and delivered on the main thread; if loadBitmap
    // returns null, Single.fromCallable signals an error, so onError logs it and the mode stays
    // unchanged.
    Callable<Bitmap> loadSingle = () -> loadBitmap(this, uri);
    Single<Bitmap> single = Single.fromCallable(loadSingle).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    disposable = single
      .subscribeWith(new DisposableSingleObserver<Bitmap>() {
        @Override
        public void onSuccess(Bitmap initBitmap) {
          // This view is passed as the engine's callbacks, so detection and image-processed events
          // fire for the photo.
          engine.startRunningWithPhoto(initBitmap, false, VirtualTryOnEngineView.this, VirtualTryOnEngineView.this);
          // Mode and URI are recorded only after success, so a failed load leaves the previous
          // mode in place and the same URI can be retried.
          mCurrentMode = VTR_MODE.PHOTO;
          mCurrentBitmapUri = uri;
          // Disposing after the value arrives marks the handle finished, so destroy and the next
          // call see it as disposed.
          if (!isDisposed()) {
            dispose();
          }
        }

        @Override
        public void onError(Throwable e) {
          L.logException(new Exception(e));
          if (!isDisposed()) {
            dispose();
          }
        }
      });
  }

  @Override
  public void setCameraMode() {
    // Skips restarting when already in VIDEO mode; clearing the URI makes any later setBitmapMode
    // call load again.
    if (mCurrentMode == VTR_MODE.VIDEO) {
      return;
    }

    engine.startRunningWithCamera(this.themedReactContext);
    mCurrentMode = VTR_MODE.VIDEO;
    mCurrentBitmapUri = null;
  }

  @Override
  public void disableCompare() {
    setBeforeViewVisible(false);
  }

  @Override
  public void enableCompare() {
    setBeforeViewVisible(true);
  }

  @Override
  public void setRelativeCompareAmount(float amount) {
    // The amount is passed straight to the base view without clamping.
    setBeforeVisibleAmount(amount);
  }

  @Override
  public void setFrameProcessedCallback(VirtualTryOnSDKCallbackListeners$FrameProcessedListener listener) {
    mFrameProcessedCallback = listener;
  }

  @Override
  public void setLoadResourcesCallback(VirtualTryOnSDKCallbackListeners$LoadResourcesListener listener) {
    mLoadResourcesCallback = listener;
  }
  @Override
  public void setCameraFailedToStartCallback(VirtualTryOnSDKCallbackListeners$CameraFailedToStartListener listener) {
    mCameraFailedListener = listener;
  }

  @Override
  public void addFaceTrackingListener(VirtualTryOnSDKCallbackListeners$FaceTrackingListener listener) {
    // Duplicates are allowed, so a listener added twice is called twice per detection;
    // removeFaceTrackingListener drops one occurrence per call.
    mDetectionCallbacks.add(listener);
  }

  @Override
  public void removeFaceTrackingListener(VirtualTryOnSDKCallbackListeners$FaceTrackingListener listener) {
    mDetectionCallbacks.remove(listener);
  }

  @Override
  public void releaseFaceTracker() {
    // Clears the camera-failure listener together with all face tracking listeners.
    mCameraFailedListener = null;
    mDetectionCallbacks.clear();
  }

  @Override
  public void releaseCamera() {
    // Only the load-resources listener is cleared; the engine is left running.
    mLoadResourcesCallback = null;
  }

  @Override
  public void releaseEngine() {
    // Only the frame-processed listener is cleared; the engine is kept until destroy.
    mFrameProcessedCallback = null;
  }

  @Keep
  @Override
  public void parseVirtualTryOnInfo(String productsJSON) {
    try {
      // Expects an object with a data member; that inner object is serialized again and parsed
      // into products.
      JSONObject resultObject = new JSONObject(productsJSON);
      JSONObject dataObj = resultObject.getJSONObject(DATA_FIELD);

      if (dataObj != null) {
        MFEMakeupProductInfoParser.Result parseResult = MFEMakeupProductInfoParser.parse(dataObj.toString());
        MFEMakeupLook look = new MFEMakeupLook();

        // Every shade of every parsed product is applied in order to a fresh look, which then
        // replaces the engine's current look.
        for (MFEMakeupProductInfo productInfo : parseResult.productInfoList) {
          for (MFEMakeupShadeInfo shadeInfo : productInfo.shadeInfoList) {
            shadeInfo.applyToLook(look, productInfo.category, false);
          }
        }

        currentLook = look;
        engine.setMakeupLook(currentLook);
      }
    } catch (MFEMakeupProductInfoParser.b | JSONException ignored) {
      // invalid product info is ignored and the current look is kept
    }
  }

  /**
   * Picks the source by URI prefix: http(s) is downloaded, content and file URIs go through the
   * utility helper, an absolute path is read from disk with EXIF rotation applied, and anything
   * else is decoded as Base64 image data. A download IOException is logged and yields null, as
   * does image data that fails to decode.
   */
  public static Bitmap loadBitmap(VirtualTryOnEngineView view, String uri) throws IOException {
    Bitmap initBitmap = null;
    boolean isUriPath = uri.startsWith("http") || uri.startsWith("https");
    boolean isAndroidUri = uri.startsWith("content") || uri.startsWith("file");

    if (isUriPath) {
      try {
        URL url = null;
        try {
          url = new URL(uri);
        } catch (MalformedURLException e) {
          L.logException(e);
        }

        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
          connection.setDoInput(true);
          connection.connect();
          InputStream input = connection.getInputStream();
          try {
            initBitmap = BitmapFactory.decodeStream(input);
          } finally {
            input.close();
          }
        } finally {
          connection.disconnect();
        }
      } catch (IOException e) {
        L.logException(e);
      }
    } else if (isAndroidUri){
      initBitmap = VirtualTryOnEngineViewUtils.getBitmapFromUri(view.themedReactContext, uri);
    } else if (uri.startsWith("/")){
      String photoPath = uri;
      ExifInterface ei = new ExifInterface(photoPath);
      // Only the three pure rotations are mapped; any other value, such as a mirrored orientation,
      // leaves rotate at 0. For example ORIENTATION_ROTATE_90 gives rotate 90, and the resulting
      // bitmap has width and height swapped relative to the stored file.
      int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
      int rotate = 0;
      switch (orientation) {

        case ExifInterface.ORIENTATION_ROTATE_270:
          rotate = 270;
          break;

        case ExifInterface.ORIENTATION_ROTATE_180:
          rotate = 180;
          break;

        case ExifInterface.ORIENTATION_ROTATE_90:
          rotate = 90;
          break;
      }
      Bitmap storedBitmap = BitmapFactory.decodeFile(photoPath, new BitmapFactory.Options());
      Matrix matrix = new Matrix();
      if (rotate > 0) {
        matrix.postRotate(rotate);
      }
      // With rotate 0 the identity matrix keeps the pixels as decoded; filtering is enabled so
      // rotated pixels are smoothed.
      initBitmap = Bitmap.createBitmap(storedBitmap, 0, 0,  storedBitmap.getWidth(),  storedBitmap.getHeight(), matrix, true);
    } else {
      // Base64.DEFAULT accepts line breaks in the input; a string that is not valid Base64 makes
      // decode throw IllegalArgumentException out of this method.
      byte[] decodedString = Base64.decode(uri, Base64.DEFAULT);
      initBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
    }

    return initBitmap;
  }

  /**
   * Created once so every requestLayout call posts the same Runnable instance.
   */
  private final Runnable measureAndLayout = () -> remeasureAndLayout(this);

  @Override
  public void requestLayout() {
    super.requestLayout();
    // Besides the normal request, posts a manual measure and layout pass at the current size, run
    // on the view's UI thread after the current message.
    VirtualTryOnEngineView.this.post(measureAndLayout);
  }

  public static void remeasureAndLayout(VirtualTryOnEngineView view) {
    // Measures with EXACTLY specs built from the current width and height, so a 1080x1920 view is
    // measured at exactly 1080x1920 and keeps its size while its children are measured again.
    view.measure(
      View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
      View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
    // Lays out at the current position, so only the children are placed again.
    view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
  }
}
