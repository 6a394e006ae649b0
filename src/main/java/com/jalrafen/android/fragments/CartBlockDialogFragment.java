/*
 * Shows a dialog at the bottom of the screen saying the cart is throttled, with a countdown taken
 * from an unexpired "xtc" cookie for the configured base URL. The first time the view is created,
 * it works out the wait once and stores it in mExpiryTime, fills the two texts from Configurator,
 * and starts a ThrottleCountDownTimer. That timer rewrites the timer text every second and
 * dismisses the dialog when it ends. Each view creation also sends an analytics event in the
 * background, labelled with the computed wait.
 */
package com.jalrafen.android.fragments;

import android.app.Dialog;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.R;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.misc.L;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;

import java.util.List;
import java.util.Locale;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import org.apache.commons.collections.CollectionUtils;

public class CartBlockDialogFragment extends DialogFragment {

    /**
     * Tag that the close button searches for; it must match the tag passed to show, or the close
     * button finds nothing and the dialog stays open.
     */
    private static final String fragmentTag = "cart_block_fragment";
    @BindView(R.id.btn_cancel)
    TextView closeButton;

    @BindView(R.id.header_text)
    TextView primaryText;

    @BindView(R.id.bottom_text)
    TextView secondaryText;

    @BindView(R.id.throttle_timer)
    TextView mThrottleTimer;

    @BindView(R.id.timer_header)
    TextView mTimerHeader;

    private CountDownTimer mCountDownTimer;
    /**
     * -1 means the wait has not been computed yet; once onCreateView sets it, later view creations
     * leave it and the running timer alone.
     */
    private long mExpiryTime = -1;
    /**
     * Ten seconds, in milliseconds, added to any positive wait before it is shown and counted
     * down.
     */
    private static final int BUFFER_TIME = 10000;
    private static final long ZERO_SECONDS = 0;

    /**
     * Turns a millisecond count into zero-padded "MM:SS": 75000 gives 75 seconds, which is 1
     * minute 15 seconds, "01:15". Minutes are not capped at 59, so 3600000 gives "60:00".
     */
    public String formatTime(long millis) {
        int seconds = (int) millis / 1000;

        int minutes = seconds / 60;
        seconds = seconds % 60;

        return String.format(Locale.getDefault(), "%02d", minutes) + ":" + String.format(Locale.getDefault(), "%02d", seconds);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Styles the window before any view exists; onResume later changes the height to wrap
        // content and pins the window to the bottom.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().getAttributes().windowAnimations = R.style.rate_dialog_slide_animation;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.background_top_rounded_corner_with_border);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout to use as dialog or embedded fragment
        View view = inflater.inflate(R.layout.fragment_cart_block, container, false);
        ButterKnife.bind(this, view);

        // Looks the dialog up again by fragmentTag instead of dismissing this instance, so nothing
        // happens if it was shown under another tag.
        closeButton.setOnClickListener(v -> {
            DialogFragment cartBlockDialogFragment = (DialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag(fragmentTag);
            if (null != cartBlockDialogFragment) {
                cartBlockDialogFragment.dismiss();
            }
        });

        // Runs once per instance; later view creations reuse the stored wait and the existing
        // timer.
        if (mExpiryTime == -1) {
            long xtcValue = ZERO_SECONDS;
            List<Cookie> cookies = MyntraApplication.getInstance3().getPersistentCookieJar().loadForRequest(HttpUrl.parse(Configurator.getInstance().baseHTTPURL));
            // An empty or null cookie list sets a fixed wait of 1800, counted in milliseconds like
            // the cookie case; with the buffer the timer starts at 11800 ms and shows "00:11". A
            // non-empty list with no matching cookie leaves the wait at zero.
            if (!CollectionUtils.isEmpty(cookies)) {
                for (Cookie cookie : cookies) {
                    // The first unexpired "xtc" cookie gives the remaining throttle time
                    if (cookie.expiresAt() >= System.currentTimeMillis() && cookie.name().equalsIgnoreCase("xtc")) {
                        // The first match ends the loop. Its expiry is compared with the current
                        // time in milliseconds, so the difference is the wait left in
                        // milliseconds.
                        xtcValue = cookie.expiresAt() - System.currentTimeMillis();
                        break;
                    }
                }
            } else {
                xtcValue = 1800;
            }

            mExpiryTime = xtcValue;
            // Example: a cookie expiring 65000 ms from now becomes 75000 after the buffer and
            // shows "01:15". A zero wait hides the timer and its header and leaves the timer
            // unstarted.
            if (mExpiryTime > 0) {
                mExpiryTime += BUFFER_TIME;
                mThrottleTimer.setText(formatTime(mExpiryTime));
            } else {
                mThrottleTimer.setVisibility(View.GONE);
                mTimerHeader.setVisibility(View.GONE);
            }

            primaryText.setText(Configurator.getInstance().checkoutThrottleTextPrimary);
            secondaryText.setText(Configurator.getInstance().checkoutThrottleTextSecondary);

            // The timer object is built even when the wait is zero, but it is only started when
            // the wait is positive.
            mCountDownTimer = new ThrottleCountDownTimer(this, mExpiryTime);
            if (mExpiryTime > 0)
                mCountDownTimer.start();
        }
        // Sent on every view creation, so recreating the view logs the event again with the same
        // label.
        new SendEventAsyncTask().execute();
        return view;
    }

    @Override
    public void onResume() {
        TypedArray styledAttributes = MyntraApplication.getInstance3().getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.actionBarSize});
        styledAttributes.recycle();

        // Replaces the full-screen height set in onCreateDialog with wrap content, anchored to the
        // bottom of the screen.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
        super.onResume();
    }

    @Override
    public void show(FragmentManager manager, String tag) {

        // Does not show the dialog if the manager already holds a fragment under this tag, so
        // repeated calls do not stack dialogs.
        if (manager.findFragmentByTag(tag) == null) {
            super.show(manager, tag);
        }
    }

    /**
     * Lets ThrottleCountDownTimer reach the private timer so it can cancel it when the countdown
     * finishes.
     */
    public static CountDownTimer getCountDownTimer(CartBlockDialogFragment fragment) {
        return fragment.mCountDownTimer;
    }


    /**
     * Runs the analytics call off the main thread and catches and logs any exception. The label is
     * mExpiryTime as text with the buffer included, for example "75000", or "0" when no wait was
     * found.
     */
    public class SendEventAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                MynacoEventBuilder eventBuilder = new MynacoEventBuilder();
                eventBuilder.setEventName("EorsCartThrottle");
                String expiryTime = Long.valueOf(mExpiryTime).toString();
                eventBuilder.setLabel(expiryTime);
                eventBuilder.setScreenId("oops-wait");
                eventBuilder.setScreenName("OOPS wait");
                eventBuilder.setCategory("Wait");
                AnalyticsHelper.routeEvent(eventBuilder.build());
            } catch (Exception e) {
                L.logErrorWithMessage("cart-block-event-failure", e);
            }

            return null;
        }
    }
}
