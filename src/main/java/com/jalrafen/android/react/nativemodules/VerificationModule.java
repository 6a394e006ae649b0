/*
 * Gives JavaScript the phone-login helpers: a phone-number hint picker, automatic OTP reading
 * through the SMS Retriever API, OTP login, and a check on whether to ask for mobile verification
 * after login. startSmsReceiver starts the retriever and registers the module's single receiver on
 * the current ReactActivity. An OTP read from an incoming SMS is sent to JavaScript as
 * otpReceivedEvent. stopSmsReceiver has to run on that same activity to unregister it. Hint
 * picking and login only act when the current activity is a LoginBaseActivity, whose Google API
 * client and login handlers they use.
 */
package com.jalrafen.android.react.nativemodules;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentFilter;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.jalrafen.android.activities.LoginBaseActivity;
import com.jalrafen.android.activities.react.ReactActivity;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.helpers.LoginHelper;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.platform.abtest.MYNABTest;
import com.jalrafen.android.utils.AutoReadOtpBroadcastReceiver;
import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

@ReactModule(name = "VerificationModule")
public class VerificationModule extends ReactContextBaseJavaModule implements GoogleApiClient.OnConnectionFailedListener {
  private static final String TAG = VerificationModule.class.getSimpleName();
  /**
   * Created on the first startSmsReceiver and reused after that, bound to the activity that was
   * current then.
   */
  private SmsRetrieverClient client;

  /**
   * A single receiver instance, so registering and unregistering act on the same object.
   */
  private final AutoReadOtpBroadcastReceiver receiver =
      new AutoReadOtpBroadcastReceiver(
          new AutoReadOtpBroadcastReceiver.AutoReadCompletionListener() {
            @Override
            public void onAutoReadSuccess(String otp, final String senderNumer) {
              // The OTP is sent only while a ReactActivity is in front, and only the otp value
              // goes to JavaScript; the sender number is dropped.
              if(getCurrentActivity() instanceof ReactActivity) {
                WritableMap params = Arguments.createMap();
                params.putString("otp", otp);
                getReactApplicationContext()
                        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("otpReceivedEvent", params);
              }
            }

            @Override
            public void onAutoReadFailure() {
              // A failed read is only logged; JavaScript gets no event.
              L.logDebug("onFailure() called");
            }
          });

  public VerificationModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return VerificationModule.class.getSimpleName();
  }

  @ReactMethod
  public void openPhoneSelector() {
    GoogleApiClient mGoogleAPIClient = null;
    if (getCurrentActivity() instanceof LoginBaseActivity) {
      mGoogleAPIClient = ((LoginBaseActivity) getCurrentActivity()).mGoogleApiClient;
    }

    // With no LoginBaseActivity or no client, the picker is not shown and nothing is reported
    // back.
    if (mGoogleAPIClient == null) return;

    // The hint request asks only for phone-number identifiers.
    HintRequest hintRequest = new HintRequest.Builder().setPhoneNumberIdentifierSupported(true).build();
    PendingIntent mCredentialsHintPickerIntent =
        Auth.CredentialsApi.getHintPickerIntent(mGoogleAPIClient, hintRequest);
    try {
      // The picked number returns to the activity's result handler under
      // REQUEST_CODE_SELECT_PHONE_NUM.
      getCurrentActivity().startIntentSenderForResult(mCredentialsHintPickerIntent.getIntentSender(), ReactActivity.REQUEST_CODE_SELECT_PHONE_NUM, null, 0, 0, 0, null);
    } catch (Exception e) {
      // A failure to launch the picker is logged and not reported to JavaScript.
      L.logThrowable(e);
    }
  }

  @ReactMethod
  public void startSmsReceiver() {

    Activity activityContext = getCurrentActivity();

    if (activityContext == null) return;

    if (!(activityContext instanceof ReactActivity)) return;

    if (client == null) {
      client = SmsRetriever.getClient(activityContext);
    }

    // The retriever waits a limited time for a matching SMS and delivers it as the
    // SMS_RETRIEVED_ACTION broadcast that the receiver below handles.
    Task<Void> task = client.startSmsRetriever();
    task.addOnSuccessListener(
        new OnSuccessListener<Void>() {
          @Override
          public void onSuccess(Void aVoid) {
          }
        });
    try {
      IntentFilter filter = new IntentFilter();
      filter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
      // The receiver is registered whether or not the task succeeds; a failed task is only logged
      // by the listener added next.
      activityContext.registerReceiver(receiver, filter);
    } catch (Exception ex) {
      L.logThrowable(ex);
    }
    task.addOnFailureListener(
        (OnFailureListener) L::logThrowable);
  }

  @ReactMethod
  public void loginUsingOtpAndPhone(final String mobile, String otpCode, final Promise promise) {
    final LoginBaseActivity loginActivity;
    // When the current activity is not a LoginBaseActivity, the method returns without resolving
    // or rejecting the promise.
    if (getCurrentActivity() != null && getCurrentActivity() instanceof LoginBaseActivity) {
      loginActivity = (LoginBaseActivity) getCurrentActivity();

    } else {
      return;
    }

    LoginHelper loginHelper = new LoginHelper();
    // LoginHelper reports asynchronously through the ServiceCallback; on success the activity
    // handles the login and the promise resolves to true.
    loginHelper.loginWithPhone(
        mobile,
        null,
        otpCode,
        new ServiceCallback() {
          @Override
          public void onSuccess(Object response) {
            loginActivity.handleLoginSuccess();
            promise.resolve(Boolean.TRUE);
          }

          @Override
          public void onError(MyntraException ex) {
            loginActivity.resetLoginMode();
            // The activity's login mode is reset first; the rejection message is the server's
            // "response" entry when there is one, otherwise the exception is wrapped.
            if (ex != null
                && ex.getAdditionalInfo() != null
                && ex.getAdditionalInfo().containsKey("response")) {
              promise.reject(ex.getAdditionalInfo().get("response").toString());
            } else {
              promise.reject(new Throwable(ex));
            }
          }
        });
  }

  @ReactMethod
  public void stopSmsReceiver() {

    Activity activityContext = getCurrentActivity();
    if (activityContext == null) return;
    if (!(activityContext instanceof ReactActivity)) return;

    try {
      // Unregistering a receiver that was never registered throws IllegalArgumentException, which
      // is caught and logged here.
      activityContext.unregisterReceiver(receiver);
    } catch (Exception ex) {
      L.logThrowable(ex);
    }
  }

  @Override
  public void onConnectionFailed(ConnectionResult connectionResult) {
    // Connection failures are only logged, using the result's error message as the exception text.
    L.logThrowable(new Exception(connectionResult.getErrorMessage()));
  }

  @ReactMethod
  public void showVerificationPostLogin(final Promise promise) {
    final User user = UserProfileManager.getInstance().getUser();
    WritableMap params = new WritableNativeMap();

    // Verification is offered only when both the config flag and
    // MYNABTest.isMobileNumberLoginEnabled are on and a user exists whose phone is unverified; for
    // example, with both on and phoneVerified false, JavaScript gets {showVerification: true,
    // mobileNumber: user.mobile}.
    if (Configurator.getInstance().enableMobileVerificationOnLogin && MYNABTest.isMobileNumberLoginEnabled()
        && user != null && !user.phoneVerified) {
      params.putBoolean("showVerification", true);
      params.putString("mobileNumber", user.mobile);
    } else {
      // mobileNumber is left out here; the map is resolved either way.
      params.putBoolean("showVerification", false);
    }
    promise.resolve(params);
  }
}
