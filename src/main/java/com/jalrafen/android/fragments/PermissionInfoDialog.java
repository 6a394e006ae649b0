/*
 * Shows a frameless dialog that explains which runtime permissions will be requested, then hands
 * the user's choice back to the hosting activity. The activity is captured as the listener on
 * attach if it implements the interface. When the view is created, the arguments supply the
 * permission array and request code, which decide which explanation rows stay visible. The ask
 * button forwards those same values to onAskPermissions, while skip or back press dismiss the
 * dialog and call onSkip.
 */
package com.jalrafen.android.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.helpers.ISnackyBarContainer;
import com.jalrafen.android.views.common.MyntraButton;
import com.jalrafen.android.views.common.MyntraTextView;

import java.util.Arrays;

public class PermissionInfoDialog extends DialogFragment implements View.OnClickListener {

  /**
   * Implemented by the host activity; the dialog never requests permissions itself, it only
   * reports which choice was made.
   */
  public interface PermissionsInfoListener {
    void onSkip();

    /**
     * Receives the array and code read from the arguments, so the host can start the request and
     * match its result by code.
     */
    void onAskPermissions(String[] permissions, int requestCode);
  }

  /**
   * Stays null if the activity does not implement the interface; every callback is guarded, so the
   * dialog still dismisses without notifying anyone.
   */
  private PermissionsInfoListener mListner;
  private String[] reqPermissions;
  private int reqCode;

  @BindView(R.id.tv_permissions_location) MyntraTextView tvPermissionLocation;
  @BindView(R.id.tv_permissions_location_desc) MyntraTextView tvPermissionLocationDesc;
  @BindView(R.id.tv_permissions_storage) MyntraTextView tvPermissionStorage;
  @BindView(R.id.tv_permissions_storage_desc) MyntraTextView tvPermissionStorageDesc;
  @BindView(R.id.btn_permission_ask) MyntraButton btnPermissionAsk;
  @BindView(R.id.tv_permissions_skip) MyntraButton tvPermissionsSkip;

  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
    if (activity instanceof PermissionsInfoListener) {
      mListner = (PermissionsInfoListener)activity;
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(STYLE_NO_FRAME, R.style.CurtainDialog);
  }

  @NonNull @Override public Dialog onCreateDialog(final Bundle savedInstanceState) {
    // Back press is routed through notifySkipped so the host still gets onSkip.
    final Dialog dialog = new Dialog(getActivity(), getTheme()) {
      @Override public void onBackPressed() {
        notifySkipped();
      }
    };
    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
    params.windowAnimations = R.style.rate_dialog_slide_animation;
    return dialog;
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.permission_info, container, false);
    ButterKnife.bind(this, view);
    if (null != getArguments()) {
      reqPermissions = getArguments().getStringArray("Required_permissions");
      reqCode = getArguments().getInt("Request_code");
    }
    // Each section is hidden unless its permission is in the array; for example, an array holding
    // only WRITE_EXTERNAL_STORAGE hides both location views.
    if (!Arrays.asList(reqPermissions).contains(Manifest.permission.ACCESS_COARSE_LOCATION)) {
      tvPermissionLocation.setVisibility(View.GONE);
      tvPermissionLocationDesc.setVisibility(View.GONE);
    }
    if (!Arrays.asList(reqPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
      tvPermissionStorage.setVisibility(View.GONE);
      tvPermissionStorageDesc.setVisibility(View.GONE);
    }
    btnPermissionAsk.setOnClickListener(this);
    tvPermissionsSkip.setOnClickListener(this);
    return view;
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Snackbars are attached to this dialog's root view when the activity can host them.
    if (getActivity() instanceof ISnackyBarContainer) {
      ((ISnackyBarContainer)getActivity()).attachTo((ViewGroup)view);
    }
  }

  @Override public void onClick(View v) {
    // The ask button forwards the request and the skip button notifies a skip; both are then
    // dismissed below.
    switch (v.getId()) {
      case R.id.btn_permission_ask:
        if (null != mListner) {
          mListner.onAskPermissions(reqPermissions, reqCode);
        }
        break;
      case R.id.tv_permissions_skip:
        notifySkipped();
        break;
    }
    dismiss();
  }

  private void notifySkipped() {
    // Dismisses before notifying, so the host's onSkip runs after the dialog has been dismissed.
    dismiss();
    if (null != mListner) {
      mListner.onSkip();
    }
  }
}
