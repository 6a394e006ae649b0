/*
 * Shows a full-screen story-share dialog with Facebook and Instagram buttons, then hands off to an
 * image chooser. showStoryShareDialog checks a config flag, puts the request code and share data
 * in the fragment arguments, shows the dialog and logs an event. A button tap runs
 * chooseSharePlatform, which appends the platform to the share data in those arguments, opens an
 * ImageChooserDialog with them, dismisses this dialog and logs the choice. Texts and button
 * visibility are read from Configurator when the view is built.
 */
package com.jalrafen.android.react.nativemodules.MYNWebView;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalrafen.android.R;
import com.jalrafen.android.activities.react.ReactActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.fragments.ImageChooserDialog;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.views.common.MyntraTextView;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;

import java.util.Objects;

public class FBStoryShareDialog extends AppCompatDialogFragment {
    @BindView(R.id.storyTitle)
    MyntraTextView mStoryTitleMTV;
    @BindView(R.id.storyDesc)
    MyntraTextView mStoryDescMTV;
    @BindView(R.id.storySubTitle)
    MyntraTextView mStorySubTitleMTV;
    @BindView(R.id.facebookBtn)
    View mFacebookShareBtn;
    @BindView(R.id.instagramBtn)
    View mInstaShareBtn;

    /**
     * Does nothing when the activity is null or enableStoryShare is off, so callers need no checks
     * of their own. The activity must be a ReactActivity because its support fragment manager
     * shows the dialog.
     */
    public static void showStoryShareDialog(Activity activity, String shareExtra) {
        if (activity == null || !Configurator.getInstance().enableStoryShare) {
            return;
        }

        FBStoryShareDialog dialog = new FBStoryShareDialog();

        Bundle args = new Bundle();
        args.putInt("requestType", FacebookStories.FACEBOOK_STORY_REQUEST_CODE);
        args.putString("extraShareData", shareExtra);

        dialog.setArguments(args);

        dialog.show(((ReactActivity) activity).getSupportFragmentManager(), "FBStoryShareDialog");

        MynacoEventBuilder eventBuilder = new MynacoEventBuilder();
        eventBuilder.setScreenName("profile");
        eventBuilder.setAction("share story");
        eventBuilder.setEventType("widgetClick");
        AnalyticsHelper.routeEvent(eventBuilder.build());

    }

    @OnClick(R.id.facebookBtn)
    public void onFacebookShare() {
        chooseSharePlatform("facebook");
    }

    @OnClick(R.id.instagramBtn)
    public void onInstagramShare() {
        chooseSharePlatform("instagram");
    }

    public final void chooseSharePlatform(String platform) {
        FragmentManager fragmentManager = null;
        if (getActivity() != null) {
            fragmentManager = getActivity().getSupportFragmentManager();
        }
        // Checking the tag first stops a second chooser from stacking on one already showing. With
        // no activity, no chooser opens, but the dialog is still dismissed and the event still
        // logged.
        if (fragmentManager != null && fragmentManager.findFragmentByTag("ImageChooserDialog") == null) {
            ImageChooserDialog dialog = new ImageChooserDialog();

            Bundle bundle = getArguments();
            if (bundle != null) {
                bundle.putString("&platform=", platform);
                // Example: share data "abc" with platform "instagram" becomes
                // "abc&platform=instagram".
                bundle.putString("extraShareData", bundle.getString("extraShareData") + "&platform=" + platform);
            }
            dialog.setArguments(getArguments());
            dialog.show(fragmentManager, "ImageChooserDialog");
        }
        // Runs whether or not a chooser was opened, so this dialog always closes after a button
        // tap.
        dismiss();

        MynacoEventBuilder eventBuilder = new MynacoEventBuilder();
        eventBuilder.setScreenName("profile");
        eventBuilder.setAction("select photo");
        eventBuilder.setLabel(platform);
        eventBuilder.setEventType("widgetClick");
        AnalyticsHelper.routeEvent(eventBuilder.build());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds the dialog by hand: a placeholder LinearLayout as content, no title bar, a
        // transparent background and a full-screen window. If anything throws, the error is logged
        // and the superclass's default dialog is used. This includes requireNonNull when the
        // fragment has no activity.
        try {
            FragmentActivity activity = getActivity();
            View view = new LinearLayout(activity);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Dialog dialog = new Dialog(Objects.requireNonNull(getActivity()));
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            return dialog;
        } catch (Exception e) {
            L.logThrowable(e);
            return super.onCreateDialog(savedInstanceState);
        }
    }

    /**
     * ButterKnife.bind must run before the fields are used, since they are null until then. A
     * button is only made visible here. With its flag off, it keeps whatever visibility the layout
     * gives it.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fb_story_share, container, false);
        ButterKnife.bind(this, view);

        Configurator configurator = Configurator.getInstance();

        if (configurator.enableFBStoryShare) {
            mFacebookShareBtn.setVisibility(View.VISIBLE);
        }

        if (configurator.enableInstaStoryShare) {
            mInstaShareBtn.setVisibility(View.VISIBLE);
        }

        mStoryTitleMTV.setText(configurator.storyShareTitle);
        mStoryDescMTV.setText(configurator.storyShareDesc);
        mStorySubTitleMTV.setText(configurator.storyShareSubTitle);

        return view;
    }
}
