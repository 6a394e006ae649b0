/*
 * Connects the Truecaller SDK to JavaScript for phone-number login. isUsable initializes the SDK
 * on first need, on the UI scheduler, and reports whether it can be used. requestConsentDialog
 * opens the profile consent flow and parks its promise in mPromise. The success and failure
 * callbacks in sdkCallback then settle that promise and clear it, so only one auth flow is pending
 * at a time.
 */
package com.jalrafen.android.react.nativemodules;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import com.jalrafen.android.R;
import com.jalrafen.android.activities.react.ReactActivity;
import com.jalrafen.android.commons.MYNSchedulars;
import com.truecaller.android.sdk.ITrueCallback;
import com.truecaller.android.sdk.TrueError;
import com.truecaller.android.sdk.TrueProfile;
import com.truecaller.android.sdk.TruecallerSDK;
import com.truecaller.android.sdk.TruecallerSdkScope;

@ReactModule(name = TrueCallerAuthModule.NAME)
public class TrueCallerAuthModule extends ReactContextBaseJavaModule {

  public static final String NAME = "TrueCallerAuthModule";

  private static final String TC_PHONE_NUMBER = "phoneNumber";
  private static final String TC_PAYLOAD = "payload";
  private static final String TC_SIGNATURE = "signature";
  private static final String TC_SIGNATURE_ALGORITHM = "signatureAlgorithm";
  private static final String TERMS_OF_USE_URL = "https://www.shop.example/termsofuse";
  private static final String PRIVACY_POLICY_URL = "https://www.shop.example/privacypolicy";
  /**
   * Promise of the auth flow in progress; non-null means a flow is pending. It is set by
   * requestConsentDialog and cleared by sdkCallback once settled.
   */
  private Promise mPromise = null;

  public TrueCallerAuthModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  @NonNull
  public String getName() {
    return NAME;
  }

  /**
   * On API level 22 and above the check runs on the UI scheduler; older devices get false without
   * touching the SDK.
   */
  @ReactMethod
  public void isUsable(Promise promise) {
    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
      Runnable r = () -> {
        TruecallerSDK trueSDK;
        // getInstance throws when the SDK has not been initialized. The catch then initializes it
        // with this module's callback and styling options and fetches the instance again.
        try {
          trueSDK = TruecallerSDK.getInstance();
        } catch (Exception e) {
          TruecallerSDK.init(
                  new TruecallerSdkScope.Builder(
                          getReactApplicationContext(),
                          sdkCallback)
                          .consentMode(128)
                          .buttonColor(ContextCompat.getColor(getReactApplicationContext(), R.color.watermelon))
                          .buttonTextColor(ContextCompat.getColor(getReactApplicationContext(), R.color.white))
                          .loginTextPrefix(1)
                          .loginTextSuffix(0)
                          .ctaTextPrefix(0)
                          .buttonShapeOptions(2048)
                          .privacyPolicyUrl(PRIVACY_POLICY_URL)
                          .termsOfServiceUrl(TERMS_OF_USE_URL)
                          .footerType(2)
                          .consentTitleOption(0)
                          .sdkOptions(16).build()
          );
          trueSDK = TruecallerSDK.getInstance();
        }
        Boolean usable = trueSDK.isUsable();
        promise.resolve(usable);
      };
      // The promise is resolved inside the posted runnable, so it settles only once the UI
      // scheduler runs it.
      MYNSchedulars.getUiSchedular().post(r);
    } else {
      promise.resolve(Boolean.FALSE);
    }
  }

  /**
   * Assigned while the module is constructed, so it is ready before any isUsable call can pass it
   * to the SDK. The success and failure paths act only when a flow is pending.
   */
  private final ITrueCallback sdkCallback = new ITrueCallback() {
    @Override
    public void onSuccessProfileShared(@NonNull TrueProfile trueProfile) {
      if (mPromise != null) {
        WritableMap writableMap = new WritableNativeMap();
        // The four profile fields go to JavaScript under the TC_* keys. Clearing mPromise right
        // after lets the next requestConsentDialog proceed.
        writableMap.putString(TC_PHONE_NUMBER, trueProfile.phoneNumber);
        writableMap.putString(TC_PAYLOAD, trueProfile.payload);
        writableMap.putString(TC_SIGNATURE, trueProfile.signature);
        writableMap.putString(TC_SIGNATURE_ALGORITHM, trueProfile.signatureAlgorithm);
        mPromise.resolve(writableMap);
        mPromise = null;
      }
    }

    @Override
    public void onFailureProfileShared(@NonNull TrueError trueError) {
      if (mPromise != null) {
        // The SDK's numeric error type becomes the rejection code; for example, type 2 gives code
        // "2".
        mPromise.reject(String.valueOf(trueError.getErrorType()), "Error while fetching Truecaller profile information");
        mPromise = null;
      }
    }

    @Override
    public void onVerificationRequired(TrueError trueError) {
    }
  };

  @ReactMethod
  public void requestConsentDialog(Promise promise) {
    try {
      // A second request while one is pending is rejected through this exception instead of
      // replacing the stored promise.
      if (mPromise != null) {
        throw new IllegalStateException("Processing an auth flow already. Cannot request new one.");
      }
      // A current activity of another type throws on the cast. Like the null case, it ends in the
      // catch below, which rejects the promise.
      ReactActivity mActivity = (ReactActivity)getCurrentActivity();
      if (mActivity == null) {
        throw new RuntimeException("Current Activity cannot be null");
      }
      // The promise is stored before getUserProfile so that sdkCallback can find it when the SDK
      // reports back.
      mPromise = promise;
      TruecallerSDK.getInstance().getUserProfile(mActivity);
    } catch(Exception ex) {
      promise.reject(ex);
    }
  }
}
