/*
 * Hosts an inline profile flow in which an injected profile presenter decides which screen to show
 * and calls back into this activity. The activity adds the sign-up, sign-in or linking fragment to
 * id_container and toggles the progress bar, the no-connection view and a bottom sheet. Fragment
 * callbacks for account checks, phone numbers, sign-in, sign-up and retries are passed straight to
 * the presenter. The activity binds to PhRemoteService in every onStart and, while bound, cancels
 * the transaction for the merchant user id when it finishes with a transaction id or is destroyed.
 * The launching intent must carry key_payment_merchant_user_id, or onCreate throws.
 */
package com.valdano.android.sdk.user.profile.views;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valdano.android.sdk.R;
import com.valdano.android.sdk.api.PhonePe;
import com.valdano.android.sdk.base.listeners.AccountDetailsListener;
import com.valdano.android.sdk.base.models.ErrorInfo;
import com.valdano.android.sdk.base.models.MerchantBannerInfo;
import com.valdano.android.sdk.base.models.SignUpRequest;
import com.valdano.android.sdk.base.models.UserInfo;
import com.valdano.android.sdk.callback.PhonePeCallback;
import com.valdano.android.sdk.core.mvp.contract.ActivityHost;
import com.valdano.android.sdk.core.mvp.contract.BaseComponent;
import com.valdano.android.sdk.core.mvp.contract.BasePresenter;
import com.valdano.android.sdk.core.mvp.view.BaseActivity;
import com.valdano.android.sdk.interaction.PhRemoteService;
import com.valdano.android.sdk.user.injection.component.ProfileComponentFactory;
import com.valdano.android.sdk.user.profile.contract.ProfileListener;
import com.valdano.android.sdk.user.profile.contract.ProfilePresenter;
import com.valdano.android.sdk.user.signin.views.InlineSignInFragment;
import com.valdano.android.sdk.user.signup.views.InlineSignUpFragment;

import javax.inject.Inject;

public class InlineProfileActivity extends BaseActivity implements View.OnClickListener,
    AccountDetailsListener,
    PhonePeCallback,
    ProfileListener,
    InlineSignUpFragment.SignUpListener {

  @Inject ProfilePresenter profilePresenter;
  @Inject BasePresenter basePresenter;
  /**
   * Set only while connected, and each use is guarded by the isServiceBound check.
   */
  private PhRemoteService remoteService;
  private String merchantUserId;

  private ProgressBar progressBar;

  private BottomSheetBehavior<View> bottomSheetBehavior;
  private View bottomSheetView;
  private TextView bottomSheetText;

  private View noConnectionView;
  private View retryButton;
  private TextView statusText;

  /**
   * isServiceBound follows the live connection and drives cancelTransaction, while isBindRequested
   * records that bindService accepted a request and drives unbindService. The service can
   * disconnect while the bind is still held, so the two flags can differ.
   */
  private boolean isServiceBound = false;
  private boolean isBindRequested = false;
  private ServiceConnection serviceConnection = new ServiceConnection() {

    @Override public void onServiceConnected(final ComponentName name, final IBinder service) {
      // The binder is cast to the service's RemoteBinder to reach the service instance.
      remoteService = ((PhRemoteService.RemoteBinder) service).getService();
      isServiceBound = true;
    }

    @Override public void onServiceDisconnected(final ComponentName name) {
      if (PhonePe.isDebuggable()) {
        Log.d("InlineProfileActivity",
            "BasicProfileFragment disconnected from PhRemoteService");
      }
      remoteService = null;
      isServiceBound = false;
    }
  };

  /**
   * Packs the merchant id, the merchant user id, the serializable user info and the debug flag.
   * onCreate rejects an intent without the merchant user id.
   */
  public static Intent createProfileIntent(final Context context,
      final String phMerchantId,
      final String phMerchantUserId,
      final UserInfo userInfo,
      final boolean isDebuggable) {
    final Intent intent = new Intent(context, InlineProfileActivity.class);
    final Bundle extras = new Bundle();
    extras.putString("key_payment_merchant_id", phMerchantId);
    extras.putString("key_payment_merchant_user_id", phMerchantUserId);
    extras.putSerializable("key_user_info", userInfo);
    extras.putBoolean("key_debuggable", isDebuggable);
    intent.putExtras(extras);

    return intent;
  }

  /**
   * Must run after setContentView, since every lookup reads the inflated layout, and
   * setupBottomSheet needs bottomSheetView to be found first.
   */
  private void bindViews() {
    progressBar = (ProgressBar) findViewById(R.id.id_progressBar);
    bottomSheetView = findViewById(R.id.container_profile_bottom_sheet);
    bottomSheetText = (TextView) findViewById(R.id.tv_bottom_sheet_text);
    noConnectionView = findViewById(R.id.ll_no_connection_error);
    retryButton = findViewById(R.id.id_button_retry);
    statusText = (TextView) findViewById(R.id.id_status);
    retryButton.setOnClickListener(this);
    setupBottomSheet();
  }

  private void setupBottomSheet() {
    bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView);
    bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
      // Keeps the sheet expanded: a drag snaps it back open
      @Override public void onStateChanged(final View bottomSheet, final int newState) {
        if (newState == BottomSheetBehavior.STATE_DRAGGING) {
          bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
      }

      @Override public void onSlide(final View bottomSheet, final float slideOffset) {

      }
    });
  }

  @Override public void showProgress() {
    progressBar.setVisibility(View.VISIBLE);
  }

  @Override public void onMessage(final String message) {

  }

  @Override
  public void showSignUp(final String merchantId, final SignUpRequest signUpRequest, final boolean shouldValidateSignUp) {
    final InlineSignUpFragment signUpFragment =
        InlineSignUpFragment.newInstance(merchantId, signUpRequest, shouldValidateSignUp);
    // The same string serves as the fragment tag and as the last argument to addFragment.
    addFragment(R.id.id_container, signUpFragment, "InlineSignUpFragment",
        false, "InlineSignUpFragment");

  }

  @Override public void showSignIn(final String phMerchantId,
      final String phMerchantUserId,
      final String phoneNumber,
      final MerchantBannerInfo merchantBannerInfo,
      final String signUpGatewaytxnId) {
    // A fixed status code is reported through the base presenter before the sign-in screen is
    // added.
    basePresenter.reportStatus(6017);
    final InlineSignInFragment inlineSignInFragment =
        InlineSignInFragment.newInstance(phMerchantId, phMerchantUserId,
            phoneNumber, merchantBannerInfo, signUpGatewaytxnId, false);
    addFragmentWithOption(R.id.id_container, inlineSignInFragment, "InlineSignInFragment", false,
        "InlineSignInFragment", true);
  }

  @Override public void showPhonePeFragment(final String phMerchantId,
      final String phMerchantUserId,
      final String appId,
      final boolean isRequestUserPhone, final boolean isRequestAccount,
      final boolean hasPhonePe, final boolean isLinkedOnPhonePe) {
    // Reuses a fragment already registered under the tag when it has the expected class, so
    // repeated calls do not create a second instance. Otherwise a new one is built from the
    // arguments.
    final Fragment phonePeFragmentTemp = getSupportFragmentManager().findFragmentByTag("PhonePe");
    final Fragment phonePeFragment = (phonePeFragmentTemp == null || !(phonePeFragmentTemp
        instanceof PhonePeFragment))
        ? PhonePeFragment.newInstance(phMerchantId, phMerchantUserId, appId, isRequestUserPhone, isRequestAccount,
                hasPhonePe, isLinkedOnPhonePe) : phonePeFragmentTemp;
    addFragmentWithOption(R.id.id_container, phonePeFragment, "PhonePe", false, null, true);
  }

  @Override public void onAccountCheck(String merchantId, boolean shouldVerifyAccount) {
    profilePresenter.checkAccount(merchantId, shouldVerifyAccount);
  }

  @Override public void onAccountError(String merchantId, boolean shouldVerifyAccount, ErrorInfo e) {
    profilePresenter.handleAccountError(merchantId, shouldVerifyAccount, e);

  }

  @Override public void onAccountResult(String merchantId, boolean shouldVerifyAccount, String queriedResult) {
    // Only the merchant id and the verify flag are passed on.
    profilePresenter.handleAccountResult(merchantId, shouldVerifyAccount);
  }

  @Override public void onProfileRequested() {
    profilePresenter.requestProfile();
  }

  @Override public void hideProgress() {
    progressBar.setVisibility(View.GONE);
  }

  @Override protected void onLogoutRequested(int ofLogoutFinish) {
    profilePresenter.logout();
  }

  /**
   * The error view replaces the bottom sheet. hideError hides both, so after it neither is shown
   * until showBlacklisted reopens the sheet.
   */
  @Override public void showError(String errorMessage) {
    statusText.setText(errorMessage);
    noConnectionView.setVisibility(View.VISIBLE);
    bottomSheetView.setVisibility(View.GONE);
  }

  @Override public void hideError() {
    noConnectionView.setVisibility(View.GONE);
    bottomSheetView.setVisibility(View.GONE);
  }

  @Override public void onPhoneNumberEntered(final String phoneNumber) {
    profilePresenter.submitPhoneNumber(phoneNumber);
  }

  @Override protected BasePresenter getPresenter() {
    return basePresenter;
  }

  /**
   * Cancels the remote transaction for this merchant user before returning, and the transaction id
   * comes back with RESULT_CANCELED under key_txn_id.
   */
  @Override public void finishWithTxnId(final String txnId) {
    if (isServiceBound) {
      remoteService.cancelTransaction(merchantUserId);
    }
    final Intent returnIntent = new Intent();
    returnIntent.putExtra("key_txn_id", txnId);
    setResult(RESULT_CANCELED, returnIntent);
    finish();
  }

  @Override protected BaseComponent createComponent() {
    // Injection fills both presenter fields, and the profile presenter doubles as the returned
    // component.
    ProfileComponentFactory.create(this, PhonePe.isDebuggable()).inject(this);
    return profilePresenter;
  }

  @Override public void onRetryRequested(String lastRequestedMerchantId) {
    profilePresenter.retryLastRequest();
  }

  @Override protected ActivityHost getViewConfig() {
    return this;
  }

  @Override public Context getContext() {
    return this;
  }

  @Override public void onBlacklistChecked() {
    clearScreen();
  }

  @Override public void showBlacklisted() {
    bottomSheetView.setVisibility(View.VISIBLE);
    bottomSheetText.setText(getString(R.string.user_blacklisted));
    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
  }

  /**
   * Back navigation runs first, and then the presenter is told the profile was left.
   */
  @Override public void onBackPressed() {
    super.onBackPressed();
    profilePresenter.exitProfile();
  }

  @Override public void onClick(View v) {
    if (v.getId() == R.id.id_button_retry) {
      profilePresenter.onRetryClicked();
    }

  }

  @Override protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_inline_profile);
    bindViews();
    // Views are bound before this check, but a missing merchant user id throws before setUp runs.
    if (getIntent().getStringExtra("key_payment_merchant_user_id") == null) {
      throw new RuntimeException("MerchantUserID cannot be null");
    } else {
      merchantUserId = getIntent().getStringExtra("key_payment_merchant_user_id");
    }
    setUp(savedInstanceState);
  }

  /**
   * bindService is called in every onStart but unbinding happens only here, whenever a bind
   * was accepted.
   */
  @Override public void onDestroy() {
    super.onDestroy();
    // Cancellation is skipped when the connection never completed or was lost, since remoteService
    // is then null.
    if (isServiceBound) {
      remoteService.cancelTransaction(merchantUserId);
    }
    if (isBindRequested) {
      unbindService(serviceConnection);
      isBindRequested = false;
      if (PhonePe.isDebuggable()) {
        Log.d("InlineProfileActivity",
            "InlineProfileActivity releasing reference to PhRemoteService");
      }
      remoteService = null;
      isServiceBound = false;
    }
  }

  @Override public void onProfileDetailsExited() {
    profilePresenter.exitProfile();
  }

  @Override public void onSignInClicked() {
    profilePresenter.signIn();
  }

  @Override public void onSignUpClicked() {
    profilePresenter.signUp();
  }

  @Override public void onStart() {
    super.onStart();
    if(PhonePe.isDebuggable()) {
      Log.d("InlineProfileActivity", "InlineProfileActivity binding with PhRemoteService");
    }
    // The flag is set only when bindService returns true, so onDestroy never unbinds a request the
    // system refused.
    if (bindService(new Intent(this, PhRemoteService.class), serviceConnection,
        Context.BIND_AUTO_CREATE)) {
      isBindRequested = true;
    }
  }

  @Override public void onUnlinkClicked() {
    // The screen is cleared before logout is requested.
    clearScreen();
    profilePresenter.logout();
  }
}
