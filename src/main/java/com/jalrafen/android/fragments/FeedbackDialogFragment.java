/*
 * Runs a full-screen dialog where the user picks a feedback type from a spinner, types a message
 * and submits it. onCreateView binds the views, reads an optional preset type and builds the
 * spinner adapter, whose rows rely on the context stored in onActivityCreated. Each spinner
 * selection writes the feedback type into a shared UserFeedback object. On Submit, submitFeedback
 * fills in the rest of that object: text, timestamp, app version, account and session tokens,
 * network and device details. It then hands the object to FeedbackService, closes the dialog and
 * shows a thank-you snackbar.
 */
package com.jalrafen.android.fragments;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatSpinner;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.R;
import com.jalrafen.android.misc.DeviceUtils;
import com.jalrafen.android.misc.InstallationHelper;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.react.updater.MYNReactUpdater;
import com.jalrafen.android.views.common.MyntraTextView;
import com.jalrafen.mynaco.utils.MetaDataHelper;
import com.jalrafen.retail.sdk.model.UserFeedback;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.impl.FeedbackService;
import com.jalrafen.retail.sdk.service.user.TokenManager;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;

/**
 * The feedback dialog.
 */
public class FeedbackDialogFragment extends BaseDialogFragment {
    // Widgets
    @BindView(R.id.iv_cross)
    ImageView closeCross;
    @BindView(R.id.feedback_text)
    EditText feedbackEdittext;
    @BindView(R.id.submit_button)
    Button submitButton;
    @BindView(R.id.spinner)
    AppCompatSpinner spinner;
    /**
     * Optional feedback type from the "userChoice" argument; when non-empty it becomes the only
     * spinner option.
     */
    private String userChoice;
    /**
     * One object filled over the dialog's life: feedbackType on each spinner selection, every
     * other field when submitFeedback runs.
     */
    private UserFeedback userFeedback = new UserFeedback();
    /**
     * Shared by the adapter's row views and the selection listener, so a position means the same
     * entry in both.
     */
    private String[] selectOptions;
    /**
     * Activity context stored in onActivityCreated; the adapter inflates its rows with it.
     */
    private Context context;
    /**
     * The regular typeface
     */
    private Typeface mRegularTypeface;
    /**
     * The bold typeface
     */
    private Typeface mBoldTypeface;

    /**
     * Fills the user feedback with app, user and device details and submits it.
     */
    public static void submitFeedback(FeedbackDialogFragment feedbackDialogFragment) {

        // Set user feedback
        feedbackDialogFragment.userFeedback.feedback = feedbackDialogFragment.feedbackEdittext.getText().toString();
        // Milliseconds since the epoch at the moment Submit is tapped.
        feedbackDialogFragment.userFeedback.timestamp = System.currentTimeMillis();

        UserFeedback userFeedback = feedbackDialogFragment.userFeedback;

        userFeedback.buildNumber = InstallationHelper.getInstance().getCurrentAppVersionCode().toString();
        userFeedback.osVersion = InstallationHelper.getInstance().getAndroidVersion();
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();

        String version = "";
        try {
            version = MyntraApplication.getInstance().getPackageManager()
                    .getPackageInfo(MyntraApplication.getInstance().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            L.logThrowable(e);
        }
        // If the package lookup fails, version stays empty and versionName is a single space;
        // otherwise it is the version name with one leading space.
        stringBuilder.append(" ").append(version);
        userFeedback.versionName = stringBuilder.toString();
        userFeedback.jsBundleVersion = MYNReactUpdater.getSavedVersion();
        // Account identity is attached only when a user is logged in and a profile object exists;
        // otherwise uidx and email keep their starting values.
        if (!UserProfileManager.getInstance().isLoggedOut() && UserProfileManager.getInstance().getUser() != null) {
            userFeedback.uidx = UserProfileManager.getInstance().getUser().getUidx();
            userFeedback.email = UserProfileManager.getInstance().getUser().getEmail();
        }
        // Session tokens are copied whether or not the user is logged in.
        userFeedback.xid = TokenManager.getInstance().getXid();
        userFeedback.sxid = TokenManager.getInstance().getSxid();
        userFeedback.xsrf = TokenManager.getInstance().getXsrf();

        userFeedback.connectionQuality = CloudinaryUtils.getConnectionQuality();
        userFeedback.serviceProvider = MetaDataHelper.getInstance()
                .getServiceProvider(MyntraApplication.getInstance());
        MetaDataHelper metaDataHelper = MetaDataHelper.getInstance();
        MyntraApplication application = MyntraApplication.getInstance();
        userFeedback.deviceCategory = metaDataHelper.getDeviceCategory(application);
        userFeedback.deviceHeight = metaDataHelper.getDeviceHeight(application);
        userFeedback.deviceWidth = metaDataHelper.getDeviceWidth(application);
        userFeedback.deviceIP = metaDataHelper.getDeviceIp(application);
        userFeedback.deviceName = metaDataHelper.getDeviceName();
        userFeedback.deviceBuild = metaDataHelper.getDeviceProduct();
        userFeedback.deviceModel = metaDataHelper.getDeviceModel();
        userFeedback.deviceArchitecture = metaDataHelper.getDeviceArchitecture();
        userFeedback.isRooted = DeviceUtils.isDeviceRooted();
        userFeedback.devideId = InstallationHelper.getInstance().getDeviceId();
        userFeedback.deviceManufacturer = InstallationHelper.getInstance().getManufacturer();

        final FeedbackService feedbackService = new FeedbackService();
        // Both callbacks ignore the outcome, so nothing the service reports changes what the user
        // sees.
        feedbackService.submitFeedback(feedbackDialogFragment.userFeedback, new ServiceCallback() {
            @Override
            public void onSuccess(Object result) {
                Boolean success = (Boolean) result;
            }

            @Override
            public void onError(MyntraException exception) {
            }
        });
        // The dialog closes and the thank-you snackbar is attempted right after the request is
        // handed to the service, without waiting for a callback.
        feedbackDialogFragment.dismiss();
        // The snackbar needs the host activity, so it is shown only while the fragment is still
        // attached.
        if (feedbackDialogFragment.isAdded())
            U.showInfoSnackbarById(feedbackDialogFragment.getActivity(), R.string.feedback_thanks);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Adapter rows depend on this context being set before the spinner draws them.
        this.context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.user_feedback_dialog, container, false);
        ButterKnife.bind(this, layout);

        // Arguments are optional; without the key, userChoice stays null and the full option list
        // from resources is used.
        if (getArguments() != null && getArguments().containsKey("userChoice")) {
            this.userChoice = getArguments().getString("userChoice");
        }

        // Initialize Regular and Bold Typeface.
        mRegularTypeface = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.typeface_regular));
        mBoldTypeface = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.typeface_bold));
        feedbackEdittext.setTypeface(mRegularTypeface);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitFeedback(FeedbackDialogFragment.this);
            }
        });

        // Set select options for the spinner.
        selectOptions = getResources().getStringArray(R.array.feedback_options);
        // A userChoice of "Bug", for example, turns the spinner into a one-row list holding only
        // that entry, which is then the only type that can be stored.
        if (userChoice != null && !TextUtils.isEmpty(userChoice)) {
            selectOptions = new String[]{userChoice};
        }

        // The superclass gets the application singleton as its context, while the overridden row
        // methods inflate with the fragment's stored context.
        SpinnerFeedbackType spinnerFeedbackType = new SpinnerFeedbackType(MyntraApplication.getInstance(), selectOptions);
        spinner.setAdapter(spinnerFeedbackType);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int feedbackIndex, long id) {
                // The position indexes selectOptions, the same array the adapter displays.
                userFeedback.feedbackType = selectOptions[feedbackIndex];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        closeCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return layout;
    }

    /**
     * Both dimensions ask the base dialog class for full-screen size.
     */
    @Override
    public Integer getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public Integer getDialogHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied again on every resume so the dialog window fills the screen.
        getDialog()
                .getWindow()
                .setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * The spinner adapter.
     */
    public class SpinnerFeedbackType extends ArrayAdapter<String> {
        /**
         * Instantiates a new Spinner adapter.
         *
         * @param context the context
         * @param arr     the options to show
         */
        public SpinnerFeedbackType(MyntraApplication context, String[] arr) {
            // Rows use spinner_item, with the option text placed in its title view.
            super(context, R.layout.spinner_item, R.id.title, arr);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated for every position instead of reusing convertView.
            View row = View.inflate(context, R.layout.spinner_item, null);
            MyntraTextView title = row.findViewById(R.id.title);
            ImageView arrow = row.findViewById(R.id.imv_arrow);
            View view = row.findViewById(R.id.view_separator);
            title.setTypeface(mRegularTypeface);

            // Only the first drop-down row shows the up arrow, and the last row hides its
            // separator. With a single option, that one row shows the arrow and no separator; with
            // four options, only row 3 lacks a separator.
            if (position == 0) {
                arrow.setVisibility(View.VISIBLE);
                arrow.setImageResource(R.drawable.ic_arrow_drop_up);
            } else {
                arrow.setVisibility(View.GONE);
            }

            view.setVisibility(View.VISIBLE);
            if (position == selectOptions.length - 1) {
                view.setVisibility(View.GONE);
            }

            title.setText(selectOptions[position]);
            return row;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The collapsed spinner shows the selected option in bold capitals with a down arrow.
            View row = View.inflate(context, R.layout.spinner_item, null);
            MyntraTextView title = row.findViewById(R.id.title);
            ImageView imv_arrow = row.findViewById(R.id.imv_arrow);
            title.setText(selectOptions[position]);
            title.setAllCaps(true);
            title.setTypeface(mBoldTypeface);
            imv_arrow.setVisibility(View.VISIBLE);
            imv_arrow.setImageResource(R.drawable.ic_arrow_drop_down);
            return row;
        }
    }
}
