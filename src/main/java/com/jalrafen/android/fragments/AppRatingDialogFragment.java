/*
 * Dialog that asks the user to mail feedback or rate the app. The buttons are bound by ButterKnife
 * in onCreateView and call the static shareFeedback or rateApp with this fragment, then dismiss
 * it; both read mActivity, set in onAttach, and mark the rating done in SPHandler. When the
 * arguments carry a non-empty order id, each click also sends an analytics event. The width and
 * height overrides feed BaseDialogFragment's window layout.
 */
package com.jalrafen.android.fragments;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.R;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.helpers.ISnackyBarContainer;
import com.jalrafen.android.metrics.Connectivity;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.misc.WebViewUtils;
import com.jalrafen.android.views.common.MyntraButton;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.builders.MynacoScreenBuilder;
import com.jalrafen.mynaco.builders.MynacoWidgetBuilder;
import com.jalrafen.mynaco.builders.resultset.Entity;
import com.jalrafen.retail.sdk.service.user.SPHandler;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AppRatingDialogFragment extends BaseDialogFragment {
    private String mOrderId;
    private String mScreenName;

    public static void shareFeedback(AppRatingDialogFragment dialogFragment) {
        // Without an order id no event is sent; a mail click counts as negative feedback.
        if (!TextUtils.isEmpty(dialogFragment.mOrderId)) {
            dialogFragment.trackFeedbackClick(false);
        }

        // Address and subject come from string resources and are read again below for the extras.
        String uriText = "mailto:" + dialogFragment.mActivity.getString(R.string.app_feedback_email_id) + "?subject=" + dialogFragment.mActivity.getString(R.string.app_feedback_subject);

        // A mail with an attachment is a send intent; the mailto selector keeps the choice to mail
        // apps, which take the address and subject from the extras.
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setSelector(new Intent(Intent.ACTION_SENDTO, Uri.parse(uriText)));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{dialogFragment.mActivity.getString(R.string.app_feedback_email_id)});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, dialogFragment.mActivity.getString(R.string.app_feedback_subject));
        StringBuilder feedbackData = new StringBuilder();
        String newLine = "\n";
        // Each detail becomes one line of the attachment; the version lines depend on the package
        // lookup, and the user id line appears only for a logged-in user.
        feedbackData.append("Device Model: ").append(Build.MODEL).append(newLine);
        feedbackData.append("Device Manufacturer: ").append(Build.MANUFACTURER).append(newLine);
        feedbackData.append("Device OS Version: ").append(Build.VERSION.SDK).append(newLine);
        try {
            feedbackData.append("Application Version Name: ").append(getPackageInfo().versionName).append(newLine);
            feedbackData.append("Application Version Code: ").append(getPackageInfo().versionCode).append(newLine);
        } catch (PackageManager.NameNotFoundException e) {
            L.logThrowable(e);
        }
        if (UserProfileManager.getInstance().getUser() != null) {
            feedbackData.append("Loggedin UserId: ").append(UserProfileManager.getInstance().getUser().getUserId()).append(newLine);
        }
        feedbackData.append("Connectivity: ").append(Connectivity.getConnectionType(dialogFragment.mActivity)).append(newLine);
        // Device and app details go into info.txt in the app cache directory and are attached as
        // a content URI of the app's FileProvider, which the mail app is granted to read.
        File file = new File(dialogFragment.mActivity.getCacheDir(), "info.txt");
        try {
            // createNewFile leaves an existing file in place and the stream then overwrites it, so
            // each mail replaces the earlier text; a write failure is logged and the file is
            // attached anyway.
            file.createNewFile();
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(feedbackData.toString().getBytes());
                fos.flush();
            }
        } catch (IOException e) {
            L.logThrowable(e);
        }
        // The authority string has to match a FileProvider configured for the app and for the
        // cache path, or getUriForFile throws.
        Uri attachmentUri = FileProvider.getUriForFile(dialogFragment.mActivity, "com.jalrafen.android.fileprovider", file);
        emailIntent.putExtra(Intent.EXTRA_STREAM, attachmentUri);
        // ClipData plus the read flag grants the receiving app access to the content URI; the
        // stream extra alone carries no grant.
        emailIntent.setClipData(ClipData.newRawUri(null, attachmentUri));
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Activity activity =  dialogFragment.getActivity();
        // With no live activity or no app that can take the intent, a snackbar reports it instead
        // and the rating is not marked done.
        if(activity == null || activity.isFinishing() || emailIntent.resolveActivity(activity.getPackageManager()) == null) {
            Context context = dialogFragment.getActivity();
            String mailClientMsg = dialogFragment.mActivity.getString(R.string.no_mailclient_msg);
            // A null activity means nothing is shown at all.
            if(context!=null){
                // The snackbar text uses the bold typeface named in resources, loaded from assets,
                // on a dark background.
                Snackbar bar = Snackbar.make(U.getActivityRootView(context), mailClientMsg, Snackbar.LENGTH_LONG);
                View snackbarView = bar.getView();
                ((TextView)snackbarView.findViewById(R.id.snackbar_text)).setTypeface(Typeface.createFromAsset(context.getAssets(),
                        context.getResources().getString(R.string.typeface_bold)));
                snackbarView.setBackground(ContextCompat.getDrawable(context, R.color.ultra_dark));
                bar.show();
            }
        } else {
            // Rating is marked done only once a mail app was started.
            dialogFragment.mActivity.startActivityForResult(emailIntent, WebViewUtils.REQUEST_FOR_FEEDBACK);
            SPHandler.getInstance().setAppRatingDone();
        }
    }

    public static void rateApp(AppRatingDialogFragment dialogFragment) {
        if (!TextUtils.isEmpty(dialogFragment.mOrderId)) {
            dialogFragment.trackFeedbackClick(true);
        }
        // Opens the store listing for this app's own package name.
        Intent rateAppIntent;
        try {
            PackageInfo packageInfo = getPackageInfo();
            rateAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageInfo.packageName));
            rateAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The request code lets the host's onActivityResult recognise a return from the store.
            dialogFragment.mActivity.startActivityForResult(rateAppIntent, WebViewUtils.REQUEST_FOR_RATE_THIS_APP);
        } catch (PackageManager.NameNotFoundException e) {
            L.logThrowable(e);
        }
        // This runs after the try block, so the rating is marked done even when the package lookup
        // throws and nothing was opened.
        SPHandler.getInstance().setAppRatingDone();
    }

    /**
     * Looks up the running app's own package with no extra flags; callers read packageName,
     * versionName and versionCode.
     */
    public static PackageInfo getPackageInfo() throws PackageManager.NameNotFoundException {
        PackageManager packageManager = MyntraApplication.getInstance().getPackageManager();
        return packageManager.getPackageInfo(MyntraApplication.getInstance().getPackageName(), 0);
    }

    @BindView(R.id.btn_give_suggestions)
    MyntraButton mBtnFeedback;

    @BindView(R.id.btn_rate_now)
    MyntraButton mBtnRateNow;

    private Activity mActivity;

    /**
     * Builds one widget-click event for the order confirmation page: the order as the clicked
     * item's entity, the screen name from the arguments, Yes or No as the clicked widget, and
     * app_feedback as the parent widget and key, then hands it to AnalyticsHelper.
     */
    public final void trackFeedbackClick(boolean positiveFeedback) {
        String widgetName = positiveFeedback ? "Yes" : "No";
        List<Entity> entities = new ArrayList<>();
        entities.add(new Entity(mOrderId, null, "order", null));
        MynacoEventBuilder eventBuilder = new MynacoEventBuilder();
        eventBuilder.putProperty("Order Confirmation Page - app feedback widget click", "eventName");
        eventBuilder.putProperty("widgetClick", "eventType");
        eventBuilder.putProperty("Order Confirmation Page", "eventCategory");

        MynacoScreenBuilder screenBuilder = new MynacoScreenBuilder();
        screenBuilder.setScreenName(mScreenName);
        eventBuilder.setScreen(screenBuilder.build());

        MynacoWidgetBuilder widgetBuilder = new MynacoWidgetBuilder();
        widgetBuilder.setName(widgetName);
        widgetBuilder.setType("button");
        widgetBuilder.setEntities(entities);

        eventBuilder.setWidgetItem(widgetBuilder.build());

        MynacoWidgetBuilder mynacoWidgetBuilder = new MynacoWidgetBuilder();
        mynacoWidgetBuilder.setName("app_feedback");
        mynacoWidgetBuilder.setType("button");

        eventBuilder.setWidget(mynacoWidgetBuilder.build());
        eventBuilder.setWidgetKey("app_feedback");

        AnalyticsHelper.routeEvent(eventBuilder.build());
    }

    /**
     * Runs during attach and keeps the host activity for the static click handlers, which use it
     * for strings, the cache directory and starting activities.
     */
    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mActivity = activity;
        } catch (ClassCastException ignored) {
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rate_this_app, container, false);
        ButterKnife.bind(this, view);
        // Missing arguments leave mOrderId null and a missing key gives an empty string; either
        // way no order event is sent.
        Bundle bundle = getArguments();
        if(bundle!=null) {
            this.mOrderId = bundle.getString("orderId", "");
            this.mScreenName = bundle.getString("screenName", "");
            if(this.mScreenName == null){
                this.mScreenName = U.EMPTY_STRING;
            }
        }
        mBtnFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareFeedback(AppRatingDialogFragment.this);
                dismiss();
            }
        });
        mBtnRateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateApp(AppRatingDialogFragment.this);
                dismiss();
            }
        });
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Activity activity = getActivity();
        // A host that implements ISnackyBarContainer gets this dialog's root as the container to
        // attach to; the finishing check skips a host that is closing.
        if(activity != null && !activity.isFinishing() && activity instanceof ISnackyBarContainer){
            ((ISnackyBarContainer) activity).attachTo((ViewGroup) view);
        }
    }

    /**
     * Wrap-content height and full width replace the base sizes in BaseDialogFragment's setLayout
     * calls.
     */
    @Override
    public final Integer getDialogHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public final Integer getDialogWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

}
