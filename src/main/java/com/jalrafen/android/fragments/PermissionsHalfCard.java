/*
 * A full-width dialog fragment explains missing permissions and passes the user's choice to the
 * host activity. onAttach keeps the activity as the listener. onCreateDialog builds a titleless,
 * slide-animated window. onCreateView reads the arguments and wires three buttons. Skip, back and
 * outside-touch cancel report a dismissal. The main button either asks the listener to open
 * settings or re-requests the given permissions with the request code. "Don't ask again" hands the
 * permission list over and shows an info snackbar.
 */
package com.jalrafen.android.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.R;
import com.jalrafen.android.misc.MiscUtils;
import com.jalrafen.android.views.common.MyntraButton;
import com.jalrafen.android.views.common.MyntraTextView;

public class PermissionsHalfCard extends BaseDialogFragment {
    @BindView(R.id.permissions_warning)
    MyntraTextView permissiosnWarnings;

    @BindView(R.id.permissions_halfcard_title)
    MyntraTextView permissiosnHalfCardTitle;

    @BindView(R.id.permissions_skip)
    MyntraTextView permissionsSkip;

    @BindView(R.id.request_again)
    MyntraButton requestAgain;
    @BindView(R.id.dont_ask_again)
    MyntraButton donotAskAgain;


    /**
     * Set only in onAttach. It stays null when the activity does not implement the nested
     * interface.
     */
    private PermissionsHalfCardListner mListner;
    /**
     * Defaults to false. When true, requiredPermissions and reqCode are never read, so they stay
     * null and 0.
     */
    private boolean redirectToSettings;
    /**
     * Keys that onCreateView looks up in getArguments().
     */
    public static final String PERMISSIONS_WARNING = "permissions_warning";
    public static final String REDIRECT_TO_SETTINGS = "Redirect_to_settings";
    public static final String REQ_PERMISSIONS = "Required_permissions";
    public static final String REQ_CODE = "Request_code";
    String[] requiredPermissions;
    private int reqCode;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that is not a PermissionsHalfCardListner gets no callbacks at all.
        if (activity instanceof PermissionsHalfCardListner)
            mListner = (PermissionsHalfCardListner) activity;

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Overriding onBackPressed without calling super skips the dialog's own cancel path. So
        // onCancel does not also run, and the listener hears one dismissal, not two.
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                dismiss();
                if (mListner != null) {
                    mListner.onPermissionsDismissed();
                }
            }
        };
        // An outside touch cancels the dialog, which reaches onCancel and reports a dismissal.
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().getAttributes().windowAnimations = R.style.rate_dialog_slide_animation;
        // A window feature must be requested before content is set, so this happens while the
        // dialog is still empty.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow()
                .setBackgroundDrawableResource(R.drawable.background_top_rounded_corner);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mListner != null) {
            mListner.onPermissionsDismissed();
        }
    }

    @Override
    public final Integer getDialogWidth() {
        // Width is the x of the application's screen size, and height wraps the content.
        return MyntraApplication.getInstance2().getScreenSize().x;
    }

    @Override
    public final Integer getDialogHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Committing with state loss allowed avoids an exception when the activity has already
        // saved its state. The added fragment may then be lost if the activity is recreated.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.permissions_half_card, container, false);
        ButterKnife.bind(this, view);
        // With no arguments, the warning keeps its layout text, redirectToSettings stays false,
        // requiredPermissions is null and reqCode is 0.
        if (getArguments() != null) {
            if (getArguments().containsKey(PERMISSIONS_WARNING)) {
                permissiosnWarnings.setText(getArguments().getString(PERMISSIONS_WARNING));
            }
            // For example, {Redirect_to_settings: true} yields a "Settings" button and skips the
            // permission keys. With false or no entry, Required_permissions and Request_code are
            // read.
            redirectToSettings = getArguments().getBoolean(REDIRECT_TO_SETTINGS, false);
            if (!redirectToSettings) {
                requiredPermissions = getArguments().getStringArray(REQ_PERMISSIONS);
                reqCode = getArguments().getInt(REQ_CODE);
            }
        }

        permissionsSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Like back, cancel and "do not ask again", this handler calls the listener
                // only when the activity implements the interface.
                if (mListner != null) {
                    mListner.onPermissionsDismissed();
                }
            }
        });

        if (redirectToSettings) {
            // The redirect label is a literal string, while the other label comes from resources.
            requestAgain.setText("Settings");
        } else {
            requestAgain.setText(getString(R.string.request_again));
        }
        requestAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal comes before the listener check, so the card closes even with no
                // listener.
                dismiss();
                if (mListner == null) {
                    return;
                }
                // The mode is read at click time from the field set in onCreateView.
                if (redirectToSettings) {
                    mListner.onOpenSettingsRequested();
                } else {
                    mListner.onPermissionsRequested(requiredPermissions, reqCode);
                }
            }
        });

        donotAskAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListner != null) {
                    // In redirect mode, or with no arguments, requiredPermissions is null here.
                    mListner.onDoNotAskAgain(requiredPermissions);
                }
                // getActivity() and getResources() are used before dismiss, which is why this
                // button dismisses last.
                MiscUtils.showInfoSnackbar(getActivity(), getResources().getString(R.string.contact_sync_setting_option_info));
                dismiss();
            }
        });
        return view;
    }


    /**
     * The host activity implements this. There is one method per exit: re-request, plain
     * dismissal, open settings, or stop asking for the listed permissions.
     */
    public interface PermissionsHalfCardListner {
        public void onPermissionsRequested(String[] requiredPermissions, int reqCode);

        public void onPermissionsDismissed();

        public void onOpenSettingsRequested();

        void onDoNotAskAgain(String[] requiredPermissions);
    }

}
