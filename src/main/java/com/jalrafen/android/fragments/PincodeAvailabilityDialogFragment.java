/*
 * Dialog that checks whether a six-digit pincode is served and then lists the delivery options for
 * it. onAttach takes the host activity as both the listener and the base activity, and
 * onCreateView relies on it. onCreateView binds views, fills in a saved pincode, opens the
 * keyboard and gives the adapter a list that the fragment later refills in place. A button tap or
 * the keyboard's done or search action validates the input and hands the pincode, with a callback,
 * to the activity. The callback then shows the options or a red message. onResume pins the window
 * to the bottom at full screen width.
 */
package com.jalrafen.android.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.R;
import com.jalrafen.android.activities.AbstractBaseActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.listadapters.ServiceabilityOptionsRecyclerViewAdapter;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.views.TypefaceButton;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.builders.resultset.Screen;
import com.jalrafen.retail.sdk.model.ServiceabilityOptions;
import com.jalrafen.retail.sdk.model.pdp.PincodeAvailabilityInfo;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class PincodeAvailabilityDialogFragment extends BaseDialogFragment {
    private IPincodeAvailabilityListener pincodeAvailabilityListener;
    /**
     * Looked up in the response's payment modes only to build the analytics label.
     */
    private static final String COD_AVAILABLE = "cod";

    /**
     * The same instance is handed to the adapter in onCreateView and is cleared and refilled on
     * each successful check.
     */
    private List<ServiceabilityOptions> pincodeServiceabilityOptions;
    private ServiceabilityOptionsRecyclerViewAdapter serviceabilityOptionsRecyclerViewAdapter;


    @BindView(R.id.pdpa_pincode_et)
    EditText mPincodeEditText;
    @BindView(R.id.pdpa_get_pincode_response)
    TypefaceButton mGetPincodeResponse;

    @BindView(R.id.pdpa_pincode_tv_msg)
    TypefaceTextView mMsg;
    @BindView(R.id.pdpa_pincode_tv_search)
    TypefaceTextView mPincode;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindView(R.id.pincode_availability_recycler_view)
    RecyclerView mServiceabilityOptionsRecyclerView;

    private AbstractBaseActivity mActivity;

    /**
     * Closes the keyboard before checking, so that the result area is not hidden behind it.
     */
    private View.OnClickListener onClickImageView = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideKeyboard();
            checkForPinCodeServiceability();
        }
    };

    private OnEditorActionListener mPincodeCheckActionListener = new OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Returns true only for done or search, so other editor actions keep their default
            // handling. Unlike the button, this path leaves the keyboard open.
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH) {
                checkForPinCodeServiceability();
                handled = true;
            }
            return handled;
        }
    };

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.pdp_pincode_availability_dialog, container, false);
        // Must run before any of the bound fields below are used, because they are null until
        // binding fills them.
        ButterKnife.bind(this, rootview);

        mGetPincodeResponse.setOnClickListener(onClickImageView);

        mPincodeEditText.setOnEditorActionListener(mPincodeCheckActionListener);
        // mActivity is set in onAttach, which runs before onCreateView, so it is available here.
        mPincodeEditText.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), mActivity.getString(R.string.font_name_myntra_headline_semibold)));
        prePopulatePincodeToInputField();
        mPincodeEditText.requestFocus();
        // With focus already on the input, this opens the keyboard as the dialog appears.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        LinearLayoutManager customLinearLayoutManager = new LinearLayoutManager(getActivity(), OrientationHelper.VERTICAL, false);
        mServiceabilityOptionsRecyclerView.setLayoutManager(customLinearLayoutManager);
        pincodeServiceabilityOptions = new ArrayList<>();
        // The adapter holds pincodeServiceabilityOptions itself, so later in-place changes to that
        // list are what it shows after a refresh.
        serviceabilityOptionsRecyclerViewAdapter = new ServiceabilityOptionsRecyclerViewAdapter(getActivity(), pincodeServiceabilityOptions, getActivity().getLayoutInflater(), false);

        mServiceabilityOptionsRecyclerView.setAdapter(serviceabilityOptionsRecyclerViewAdapter);
        // 10 dp of space below each row, converted to pixels inside the decoration.
        mServiceabilityOptionsRecyclerView.addItemDecoration(new ItemSpacingDecoration(10));

        return rootview;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);

        // A host activity that lacks the interface fails here, before any view is created.
        if (context instanceof IPincodeAvailabilityListener) {
            pincodeAvailabilityListener = (IPincodeAvailabilityListener) context;

        } else {
            throw new RuntimeException("activity must implement "
                    + IPincodeAvailabilityListener.class.getCanonicalName());
        }

        // The cast also requires the host to extend AbstractBaseActivity. Otherwise it throws
        // ClassCastException.
        mActivity = (AbstractBaseActivity)context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimR2L;
        // request a window without the title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);

        // Starts at full size. doDialogLayout in onResume later narrows this to screen width by
        // content height.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    /**
     * True only when Integer.parseInt accepts the whole string. For example, "560001" and "-5"
     * give true, while "", "56a001" and "2147483648" (past the int range) give false.
     */
    public boolean isInteger(String input) {
        boolean retValue;
        try {
            Integer.parseInt(input);
            retValue = true;
        } catch (NumberFormatException e) {
            retValue = false;
        }
        return retValue;
    }

    private void hideErrorMsgs() {
        mMsg.setVisibility(View.GONE);
    }

    private void showErrorMsgs(String strError, @ColorInt int errorColor) {
        mMsg.setText(strError);
        mMsg.setTextColor(errorColor);
        mMsg.setVisibility(View.VISIBLE);
        // A fresh empty list clears the shown rows without touching pincodeServiceabilityOptions.
        serviceabilityOptionsRecyclerViewAdapter.refresh(new ArrayList<ServiceabilityOptions>());
    }

    private void prePopulatePincodeToInputField() {
        String pincode = UserProfileManager.getInstance().getSavedPincodeFromUserProfile();
        // A missing value or "0" leaves the field empty. Otherwise the cursor is placed after the
        // last digit.
        if (pincode != null && !StringUtils.equals(pincode, "0")) {
            mPincodeEditText.setText(pincode);
            mPincodeEditText.setSelection(pincode.length());
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The token comes from the input field, so this closes the keyboard that is attached to
        // the dialog's window.
        imm.hideSoftInputFromWindow(mPincodeEditText.getWindowToken(), 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        doDialogLayout();
    }

    private void doDialogLayout() {
        Point size = MyntraApplication.getInstance().getScreenDimensions();

        TypedArray styledAttributes = MyntraApplication.getInstance().getTheme()
                .obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        styledAttributes.recycle();

        Window window = getDialog().getWindow();
        // Uses the screen width in pixels and lets the height wrap the content. Because onResume
        // calls this, the size is applied again each time the dialog resumes.
        window.setLayout(size.x, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }

    private void checkForPinCodeServiceability() {
        // Accepts values from 100000 to 999999. For example, "560001" passes, while "099999"
        // parses to 99999 and fails. The raw text, not the parsed number, is sent, so "0560001"
        // also passes and is sent with its leading zero.
        if (isInteger(mPincodeEditText.getText().toString()) && Integer.parseInt(mPincodeEditText.getText().toString()) > 99999 && Integer.parseInt(mPincodeEditText.getText().toString()) < 1000000) {

            // Shown until a callback arrives. The invalid-input branch never shows it.
            progressBar.setVisibility(View.VISIBLE);

            pincodeAvailabilityListener.onProcessPincodeAvailability(mPincodeEditText.getText().toString(), new ServiceCallback<PincodeAvailabilityInfo>() {
                @Override
                public void onSuccess(PincodeAvailabilityInfo pincodeAvailabilityInfo) {
                    // If the dialog is no longer visible when the result arrives, nothing is
                    // changed, the progress bar included.
                    if (isVisible()) {
                        // serviceable is a Boolean, so a null value is treated as not served.
                        if (pincodeAvailabilityInfo.serviceable != null && pincodeAvailabilityInfo.serviceable) {
                            hideErrorMsgs();

                            // Cleared and refilled in place so that the adapter's shared list
                            // holds exactly the new options.
                            pincodeServiceabilityOptions.clear();
                            pincodeServiceabilityOptions.addAll(pincodeAvailabilityInfo.serviceabilityOptions);
                            showServiceabilityInfo();

                            Screen screen1 = screenDelegate.getScreenData();
                            // The label joins the typed text, whether the payment modes contain
                            // "cod", and the served flag, for example
                            // "560001|COD-true|Serviceable-true". In this branch the last part is
                            // always true.
                            AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                                    .category("shopping")
                                    .action("checkDeliveryOptions")
                                    .label(mPincodeEditText.getText().toString() + "|COD-" + pincodeAvailabilityInfo.paymentModes.contains(COD_AVAILABLE) + "|Serviceable-" + (pincodeAvailabilityInfo.serviceable != null && pincodeAvailabilityInfo.serviceable))
                                    .screenName(screen1.screenName)
                                    .type("pdp-check-delivery")
                                    .build());

                        } else {

                            // Not served: the red message replaces any earlier options with an
                            // empty list.
                            showErrorMsgs(getActivity().getString(R.string.pdp_pincode_check_no_service), Color.RED);
                        }
                        // Hidden after either branch. INVISIBLE keeps the bar's space in the
                        // layout.
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onFailure(MyntraException exception) {
                    if (isVisible()) {
                        // On failure, a red message derived from the exception text, with the
                        // unknown-error string as the other argument, clears the options.
                        showErrorMsgs(U.getErrorMessage(exception.getMessage(), getActivity().getString(R.string.err_unknown)), Color.RED);
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                }
            });
        } else {

            // Invalid input sends no request and shows the hint in red instead.
            showErrorMsgs(getActivity().getString(R.string.pdp_pincode_check_hint), Color.RED);
        }
    }

    public void showServiceabilityInfo() {
        // An empty list skips the refresh, so the adapter keeps whatever it showed before.
        if (pincodeServiceabilityOptions != null && pincodeServiceabilityOptions.size() > 0) {
            serviceabilityOptionsRecyclerViewAdapter.refresh(pincodeServiceabilityOptions);

        }
    }

    /**
     * An inner class, because it reads the fragment's resources to convert dp to pixels. It can
     * only be built while the fragment is attached.
     */
    private class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public ItemSpacingDecoration(int space) {
            // The product is cast to int after multiplying, so a density of 1.5 gives 15 px
            // for 10 dp.
            this.space = (int) (space * getResources().getDisplayMetrics().density);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // A view being removed has position -1 and gets no offset. Every other row gets bottom
            // space, the last one included.
            if (position >= 0) {
                outRect.bottom = space;
            }
        }

    }


    /**
     * The host activity does the lookup and must report back through the callback's onSuccess or
     * onFailure.
     */
    public interface IPincodeAvailabilityListener {
        void onProcessPincodeAvailability(String pincode, ServiceCallback<PincodeAvailabilityInfo> callback);
    }
}
