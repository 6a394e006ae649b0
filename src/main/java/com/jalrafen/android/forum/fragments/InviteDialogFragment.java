/*
 * Shows a dialog that asks the user to request forum access and, once they have, offers a share
 * action instead. Whether they have asked is one boolean stored under the "FORUM_INVITED" key in a
 * private preferences file of the same name. onCreateView reads that flag to choose between the
 * invite state and the shared state. The invite click saves the flag, switches the views and sends
 * an analytics event. The share click calls the listener from setClickListener and then dismisses.
 * On each resume the window is set to the screen width less 40dp and centred.
 */
package com.jalrafen.android.forum.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.R;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.forum.misc.Utils;
import com.jalrafen.android.fragments.BaseDialogFragment;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

public class InviteDialogFragment extends BaseDialogFragment {

    @BindView(R.id.invite_button)
    TypefaceTextView inviteButton;

    @BindView(R.id.invite_title)
    TypefaceTextView inviteTitle;

    @BindView(R.id.invite_description)
    TypefaceTextView inviteDescription;

    @BindView(R.id.share_button)
    TypefaceTextView shareButton;

    /**
     * Called without a null check by the share click, so setClickListener must run before that
     * button can be tapped.
     */
    private OnShareClickListener listener;
    private SharedPreferences prefs;
    /**
     * Read once in onCreateView. The invite click saves true to preferences but does not change
     * this field; it hides the invite button instead.
     */
    private boolean isInvited;
    private int hookId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invite_dialog, container, false);
        ButterKnife.bind(this, view);
        // On first use neither the file nor the key exists, so the flag defaults to false and the
        // invite state is shown.
        prefs = getActivity().getSharedPreferences("FORUM_INVITED", Context.MODE_PRIVATE);
        isInvited = prefs.getBoolean("FORUM_INVITED", false);
        // Without a "hook-id" argument, hookId stays at its default of 0.
        if (getArguments() != null && getArguments().containsKey("hook-id")) {
            hookId = getArguments().getInt("hook-id");
        }

        // Applies the same view changes as a successful invite click. When the flag is false, the
        // layout's own invite state is left as it is.
        if (isInvited) {
            shareButton.setVisibility(View.VISIBLE);
            inviteButton.setVisibility(View.GONE);
            inviteTitle.setText(getResources().getString(R.string.invite_dialog_title_invited));
            inviteDescription.setText(getResources().getString(R.string.invite_dialog_description_invited));
        }

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onShare();
                InviteDialogFragment.this.dismiss();
            }
        });

        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isAdded guards the getResources and getActivity calls below, which need the
                // fragment to be attached.
                if (isAdded() && !isInvited) {
                    SharedPreferences.Editor prefsEditor = prefs.edit();
                    prefsEditor.putBoolean("FORUM_INVITED", true);
                    // apply writes to disk in the background, but this preferences object returns
                    // the new value at once.
                    prefsEditor.apply();

                    shareButton.setVisibility(View.VISIBLE);
                    inviteButton.setVisibility(View.GONE);

                    inviteTitle.setText(getResources().getString(R.string.invite_dialog_title_invited));
                    inviteDescription.setText(getResources().getString(R.string.invite_dialog_description_invited));

                    // Defaults to the host activity's simple class name and is replaced by the
                    // screenDelegate's screen name when a delegate is present.
                    String screenName = getActivity().getClass().getSimpleName();
                    if (screenDelegate != null) {
                        screenName = screenDelegate.getScreenData().screenName;
                    }

                    // The event label is the uidx of the current user from UserProfileManager.
                    AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                            .type("forum-request-invite")
                            .category("Forum")
                            .action("Request-Invite")
                            .label(UserProfileManager.getInstance().getUser().getUidx())
                            .screenName(screenName)
                            .build());
                }
            }
        });
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog mDialog = super.onCreateDialog(savedInstanceState);
        // A window feature has to be requested before content is added, and onCreateDialog runs
        // before the fragment's view is placed in the dialog.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().getAttributes().windowAnimations = R.style.CenterDialogAnimation;
        return mDialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the width follows the current screen dimensions, for example
        // after a rotation.
        doDialogLayout();
    }

    private void doDialogLayout() {
        Point size = MyntraApplication.getInstance().getScreenDimensions();

        /**
         * Get APP Action bar height
         */
        TypedArray styledAttributes = MyntraApplication.getInstance().getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.actionBarSize}
        );
        styledAttributes.recycle();

        Window window = getDialog().getWindow();
        // If dpToPx(40) returns 120 on a screen 1080 pixels wide, the window is 960 pixels wide,
        // with its height wrapping the content.
        window.setLayout(size.x - Utils.dpToPx(40), WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    public void setClickListener(OnShareClickListener listener) {
        this.listener = listener;
    }

    /**
     * Fired by the share click just before the dialog dismisses itself.
     */
    public interface OnShareClickListener {
        void onShare();
    }
}
