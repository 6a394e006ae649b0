package com.jalrafen.android.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalrafen.android.R;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.utils.permission.PermissionUtils;
import com.jalrafen.android.views.common.MyntraButton;
import com.jalrafen.android.views.common.MyntraTextView;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * Class to
 * show Half card explaining the need for disabled permission
 * request permission again if required
 * open the app settings to enable the permission
 */

public class PermissionExplanationHalfCard extends BaseDialogFragment {
    @BindView(R.id.permissionIcon)
    ImageView permissionIcon;
    @BindView(R.id.permissionHeading)
    MyntraTextView permissionHeading;
    @BindView(R.id.permissionMessage)
    MyntraTextView permissionMessage;
    @BindView(R.id.askPermission)
    MyntraButton requestPermissionAgain;
    @BindView(R.id.enablePermissionSettings)
    MyntraButton redirectToSettings;

    /**
     * The permission code is used for requesting the permissions,
     * same permissionCode is returned as result of requested permission
     */
    private int permissionRequestCode;
    /**
     * A value of 0 means no icon: onCreateView hides the icon view.
     */
    private int iconDrawable;
    private String cardHeading;
    private String permissionHalfCardMessage;
    private String cardType;//whether "Upfront permission/feature"/"Ask again"/"Open settings form Upfront permission"
    /**
     * This is set only when the host activity implements the interface. When it is null, every
     * button just dismisses the card.
     */
    private PermissionsHalfCardListner permissionsHalfCardListner;
    private String currentAppPermission;
    private String currentPermissionGroup;

    /**
     * Listener Interface for Communication this Half card to activity
     */
    public interface PermissionsHalfCardListner {
        @SuppressWarnings("unused")
        void onPermissionsDismissed(@NonNull String[] permissions);

        void onHalfCardResult(int permissionCode, boolean permissionGiven);

        void openSettingsForPermissions(@NonNull String[] permissions);

        void requestPermissions(@NonNull String[] permissions,
                                int requestCode, int rationalCode);

        @SuppressWarnings("unused")
        void onHalfCardHidden();

        @SuppressWarnings("unused")
        void onHalfCardShown();
    }

    /**
     * onCreate
     *
     * @param savedInstanceState Bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing keys give 0 from getInt and null from getString. The rest of the class
            // treats a 0 icon as hidden and a 0 request code as nothing to request.
            iconDrawable = bundle.getInt("PERMISSION_HALF_CARD_ICON");
            cardHeading = bundle.getString("PERMISSION_HALF_CARD_HEADING");
            permissionHalfCardMessage = bundle.getString("PERMISSION_HALF_CARD_MESSAGE");
            cardType = bundle.getString("PERMISSION_HALF_CARD_TYPE");
            currentAppPermission = bundle.getString("MANIFEST_PERMISSION");
            permissionRequestCode = bundle.getInt("PERMISSION_REQUEST_CODE");
            currentPermissionGroup = bundle.getString("PERMISSION_GROUP");
            // A missing or empty type shows the card as ask-again, which means the ask-again
            // button is shown rather than settings.
            if (TextUtils.isEmpty(cardType))
                cardType = "ASK_AGAIN";//on default try again
            // This is only set when arguments exist, but onDestroy always clears it.
            SharedPreferenceHelper.putBoolean("com.jalrafen.android", "IS_NATIVE_HC_VISIBLE", true);
        }
    }

    /**
     * Create view
     *
     * @param inflater           LayoutInflater
     * @param container          Viewgroup
     * @param savedInstanceState Bundle
     * @return inflated view for rendering
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.permission_info_half_card, container, false);
        ButterKnife.bind(this, root);
        // INVISIBLE keeps the slot's space, so the layout does not shift when the icon, heading or
        // message is absent.
        if (iconDrawable != 0) {
            permissionIcon.setVisibility(View.VISIBLE);
            permissionIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), iconDrawable));
        } else permissionIcon.setVisibility(View.INVISIBLE);

        if (!TextUtils.isEmpty(cardHeading)) {
            permissionHeading.setText(cardHeading);
            permissionHeading.setVisibility(View.VISIBLE);
        } else permissionHeading.setVisibility(View.INVISIBLE);

        if (!TextUtils.isEmpty(permissionHalfCardMessage)) {
            permissionMessage.setText(permissionHalfCardMessage);
            permissionMessage.setVisibility(View.VISIBLE);
        } else permissionMessage.setVisibility(View.INVISIBLE);

        // Only these two types show the settings button. Any other value, including the ASK_AGAIN
        // default, shows ask-again instead. Exactly one of the two buttons is ever visible.
        if ("UPFRONT_ENABLE_FROM_SETTINGS".equals(cardType)
                || "FEATURE_ENABLE_FROM_SETTINGS".equals(cardType)) {
            redirectToSettings.setVisibility(View.VISIBLE);
            requestPermissionAgain.setVisibility(View.GONE);
        } else {
            redirectToSettings.setVisibility(View.GONE);
            requestPermissionAgain.setVisibility(View.VISIBLE);
        }
        return root;
    }

    /**
     * called when this Fragments is attached to activity
     *
     * @param activity Context
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (activity instanceof PermissionsHalfCardListner) {
            permissionsHalfCardListner = (PermissionsHalfCardListner) activity;
        }
    }

    /**
     * Ask for permissions again
     * requires the Activity to implement {@link PermissionsHalfCardListner} for communication
     */
    @OnClick(R.id.askPermission)
    public void askPermissionAgain() {
        //make a call to the listner to request permission again if activity is active
        if (permissionsHalfCardListner != null && isActivityActive()) {
            // A request code of 0 is taken as no request. Nothing is asked, but the card is still
            // dismissed below.
            if (permissionRequestCode != 0) {
                // A non-empty group takes priority over the single permission. If both are empty,
                // getPermissionsForGroup returns null and no call is made. The single permission
                // is used only when the group is empty and the permission is set.
                if (!TextUtils.isEmpty(currentPermissionGroup)
                        || TextUtils.isEmpty(currentAppPermission)) {
                    String[] currentPermissionsArray = getPermissionsForGroup();
                    if (currentPermissionsArray != null) {
                        // The same code is passed as both the request code and the rational code.
                        permissionsHalfCardListner.requestPermissions(currentPermissionsArray,
                                permissionRequestCode, permissionRequestCode);
                    }
                } else {
                    // Only the single-permission path reports a false result before asking again.
                    // The group path reports nothing.
                    permissionsHalfCardListner.onHalfCardResult(permissionRequestCode, false);
                    permissionsHalfCardListner.requestPermissions(new String[]{currentAppPermission},
                            permissionRequestCode, permissionRequestCode);
                }
            }
        }
        //dismiss half card if isn't
        if (isAdded()) {
            // dismissAllowingStateLoss avoids the exception a plain dismiss raises after the
            // activity's state has been saved.
            if (isActivityActive())
                this.dismissAllowingStateLoss();
        }
    }

    /**
     * redirect to Settings
     * requires the Activity to implement {@link PermissionsHalfCardListner} for communication
     */
    @OnClick(R.id.enablePermissionSettings)
    public void redirectToSettings() {
        //make a call to the listner to open the settings if activity is active
        if (permissionsHalfCardListner != null && isActivityActive()) {
            if (!TextUtils.isEmpty(currentPermissionGroup)
                    || TextUtils.isEmpty(currentAppPermission)) {
                String[] currentPermissionsArray = getPermissionsForGroup();
                if (currentPermissionsArray != null) {//i.e group exists
                    permissionsHalfCardListner.openSettingsForPermissions(currentPermissionsArray);
                }
            } else
                permissionsHalfCardListner.openSettingsForPermissions(new String[]{currentAppPermission});
        }
        //dismiss half card if isn't
        if (isAdded()) {
            if (isActivityActive())
                this.dismissAllowingStateLoss();
        }
        // This runs whenever a listener exists, even if the activity is finishing and no settings
        // call was made above. The result is always reported as true here.
        if (permissionsHalfCardListner != null)
            permissionsHalfCardListner.onHalfCardResult(permissionRequestCode, true);
    }

    /**
     * Get permissions that set of permissions under the group the current permission belongs to, nullable
     *
     * @return String[] permissions
     */
    public String[] getPermissionsForGroup() {
        String[] currentPermissionsArray = null;
        if (!TextUtils.isEmpty(currentPermissionGroup)) {
            // An unknown group, or one mapped to an empty list, leaves the result null. Callers
            // treat null as no call.
            List<String> currentPermissionList = PermissionUtils.groupPermissionMap.get(currentPermissionGroup);
            if (CollectionUtils.isNotEmpty(currentPermissionList))
                currentPermissionsArray = (currentPermissionList.toArray(new String[currentPermissionList.size()]));
        }
        return currentPermissionsArray;
    }

    /**
     * Dismiss the half card reporting back to requestor the user didn't give permission
     */
    @Override
    public void onCancel(DialogInterface d) {
        super.onCancel(d);
        // The dialog is already being cancelled, so unlike the click handlers this does not
        // dismiss it again.
        if (permissionsHalfCardListner != null && isActivityActive()) {
            if (!TextUtils.isEmpty(currentPermissionGroup)
                    || TextUtils.isEmpty(currentAppPermission)) {
                String[] currentPermissionsArray = getPermissionsForGroup();
                if (currentPermissionsArray != null) {
                    permissionsHalfCardListner.onPermissionsDismissed(currentPermissionsArray);
                }
            } else
                permissionsHalfCardListner.onPermissionsDismissed(new String[]{currentAppPermission});
        }
        // As with the close button, the result is reported as false once a listener exists,
        // whatever happened above.
        if (permissionsHalfCardListner != null)
            permissionsHalfCardListner.onHalfCardResult(permissionRequestCode, false);
    }

    /**
     * Dismiss the half card reporting back to requestor the user didn't give permission
     * requires the Activity to implement {@link PermissionsHalfCardListner} for communication
     */
    @OnClick(R.id.closeDialog)
    public void dismissHalfCard() {
        if (permissionsHalfCardListner != null && isActivityActive()) {
            if (!TextUtils.isEmpty(currentPermissionGroup)
                    || TextUtils.isEmpty(currentAppPermission)) {
                String[] currentPermissionsArray = getPermissionsForGroup();
                if (currentPermissionsArray != null) {
                    permissionsHalfCardListner.onPermissionsDismissed(currentPermissionsArray);
                }
            } else
                permissionsHalfCardListner.onPermissionsDismissed(new String[]{currentAppPermission});
        }
        //dismiss half card if isn't
        if (isAdded()) {
            if (isActivityActive())
                this.dismissAllowingStateLoss();
        }
        if (permissionsHalfCardListner != null)
            permissionsHalfCardListner.onHalfCardResult(permissionRequestCode, false);
    }

    /**
     * Check if current activity reference is still valid
     * in which this Fragment is held
     *
     * @return boolean valid activity
     */
    public boolean isActivityActive() {
        Activity activity = getActivity();
        // getActivity() is null once the fragment is detached. A finishing activity is treated the
        // same, so no listener calls are made during teardown.
        return !(activity == null || activity.isFinishing());
    }

    @Override
    public Integer getDialogHeight() {
        // The card spans the full width and is only as tall as its content.
        return RelativeLayout.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public Integer getDialogWidth() {
        return RelativeLayout.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This clears the visibility flag set in onCreate. It runs on every destroy, even if the
        // flag was never set.
        SharedPreferenceHelper.putBoolean("com.jalrafen.android", "IS_NATIVE_HC_VISIBLE", false);
    }
}
