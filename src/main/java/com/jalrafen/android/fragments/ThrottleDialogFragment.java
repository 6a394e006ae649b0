/*
 * Shows a full-screen dialog that the user cannot cancel, which blocks the app while the user is
 * throttled and counts down until the block ends. The block details arrive as a MYNBlockResponse
 * in the arguments. onCreateView shows an image, a web page or a bare image container, sets the
 * remind-me button and footer, sends a wait analytics event, and saves the response with a
 * timestamp to shared preferences. onStart starts two timers over the remaining time: one updates
 * the clock every second and, at zero, clears the block cookies, reloads the host activity and
 * dismisses; the other reloads the host activity every two minutes. onPause records when the user
 * left so that onStart can subtract the time away, and onStop cancels both timers and clears
 * WebView cookies.
 */
package com.jalrafen.android.fragments;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.R;
import com.jalrafen.android.activities.AbstractBaseActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.fresco.MYNImagePipeline;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.fresco.utils.CloudinaryImageDownloader;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.misc.WebViewUtils;
import com.jalrafen.android.network.extras.interceptors.KeyStoreSPHandler;
import com.jalrafen.android.network.extras.interceptors.MYNBlockResponseInterceptor;
import com.jalrafen.android.network.extras.model.MYNBlockResponse;
import com.jalrafen.android.notifications.helpers.NotificationScheduler;
import com.jalrafen.android.notifications.model.MyntraNotification;
import com.jalrafen.android.notifications.model.NotificationSchedule;
import com.jalrafen.android.notifications.model.ScheduledNotification;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.retail.sdk.base.MyntraSDKApplication;
import com.jalrafen.retail.sdk.service.ResponseTranslator;
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

/**
 * Listens for keys on its own dialog. The back key first steps back through the web page history,
 * then shows a warning, then asks every activity to finish.
 */
public class ThrottleDialogFragment extends DialogFragment implements DialogInterface.OnKeyListener {
    @BindView(R.id.throttle_timer)
    TextView mThrottleTimer;
    @BindView(R.id.image_container)
    View mImageContainer;
    @BindView(R.id.block_wv)
    WebView mWebView;
    @BindView(R.id.btn_remind_me)
    Button remindMeButton;
    @BindView(R.id.store_full_img)
    MYNDraweeView storeFullImage;
    @BindView(R.id.throttle_footer)
    TextView mThrottleFooter;
    /**
     * Read from the arguments in onCreateView. It stays null when the key is absent or the value
     * cannot be cast, and the remind-me button is only made visible when it is non-null.
     */
    public MYNBlockResponse blockResponse = null;
    @BindView(R.id.remind_me_confirm)
    TextView mRemindMeConfirmation;
    @BindView(R.id.remind_me_confirm_subtitle)
    TextView mRemindMeConfirmationSubTitle;
    public static final String URL = "url";
    public static final String K_BLOCKED_RESPONSE = "BLOCKED_RESPONSE";
    public static final String K_SHOULD_LIFT_BAN = "CLOSE_FLAG";
    /**
     * Used when no block response is given: 1800 seconds, which the clock shows as 30:00.
     */
    public static final long K_DEFAULT_EXPIRYTIME_IN_SECONDS = 1800;
    /**
     * Milliseconds the timers run for. It is set in onCreateView and shortened in onStart by any
     * time spent paused.
     */
    private long mExpiryTime;
    private CountDownTimer mCountDownTimer, mReloadTimer;
    private static final String TAG = "ThrottleDialogFragment";
    private static final String NOTIFICATION_ID = "throttle";
    /**
     * With a 30-minute block, the reload timer fires about every two minutes until expiry.
     */
    private static final int RETRY_INTERVAL = 120 * 1000;//Polling interval to refresh the main screen
    /**
     * Last known milliseconds left, refreshed on every one-second tick and used to time the
     * reminder. Zero means unknown, and onStart then skips the paused-time correction.
     */
    private long timeRemaining = 0L;
    /**
     * Wall-clock time of the last onPause. Zero means the fragment has not been paused yet.
     */
    private long pausedTimeStamp = 0L;

    public ThrottleDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A light Holo theme with no title, so the window has no dialog frame of its own.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();

        // Outside touches and the back key cannot close the dialog, so only expiry of the
        // countdown dismisses it.
        setCancelable(false);
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // A window feature has to be requested before content is set, and that is why it
            // happens here rather than in onCreateView.
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }

        //To prevent backkey press for throttled pages
        dialog.setOnKeyListener(this);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_throttle_user, container, false);
        // Fills the @BindView fields and wires the remind-me click through
        // ThrottleDialogFragment_ViewBinding.
        ButterKnife.bind(this, view);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A value of the wrong type throws ClassCastException, which is swallowed, so
            // blockResponse stays null.
            try {
                blockResponse = (MYNBlockResponse) bundle.get(ThrottleDialogFragment.K_BLOCKED_RESPONSE);
            } catch (Exception e) { // an unreadable response is treated as missing
            }

            if (blockResponse != null) {
                // Display priority: an image URL wins over a web URL. With neither, the image
                // container is shown with no image loaded.
                if (!TextUtils.isEmpty(blockResponse.imageURL)) {
                    mWebView.setVisibility(View.GONE);
                    mImageContainer.setVisibility(View.VISIBLE);
                    // The downloader holds the drawee view only weakly, so a late callback does
                    // not keep a dismissed dialog's view alive.
                    CloudinaryUtils.fetchImageUrl(blockResponse.imageURL,
                            new CloudinaryImageDownloader(new WeakReference<SimpleDraweeView>(storeFullImage)) {
                        @Override
                        public void onSuccess(String imageUrl) {
                            this.imageUrl = imageUrl;
                            //Fall back to the original url when none was resolved
                            if (TextUtils.isEmpty(imageUrl)) {
                                this.imageUrl = ThrottleDialogFragment.this.blockResponse.imageURL;
                            }
                            // Loads only when the view still exists and some URL is known. The new
                            // controller reuses the old one so Fresco can recycle its resources.
                            Reference imageReference = this.imageReference;
                            if (imageReference != null && imageReference.get() != null
                                    && !TextUtils.isEmpty(this.imageUrl)) {
                                DraweeView draweeView = this.imageReference.get();
                                MYNImagePipeline pipeline = MYNImagePipeline.fromUrl(this.imageUrl);
                                pipeline.setOldController(this.imageReference.get().getController());
                                draweeView.setController(pipeline.build());
                            }
                        }

                        @Override
                        public void onFailure(String imageUrl) {
                            // A failure is handled like a success, so the original imageURL is
                            // loaded as the fallback.
                            onSuccess(imageUrl);
                        }
                    });
                } else if (!TextUtils.isEmpty(blockResponse.url)) {
                    mWebView.setVisibility(View.VISIBLE);
                    mImageContainer.setVisibility(View.GONE);

                    // Copies the stored cookies into the WebView's cookie store for the shop
                    // domain before the page loads, so the page sees the app's session.
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.setAcceptCookie(true);
                    ArrayList<String> cookieList = WebViewUtils.getCookieList();
                    for (String cookie : cookieList) {
                        cookieManager.setCookie(".shop.example", cookie);
                    }
                    mWebView.setWebViewClient(mWebViewClient);
                    mWebView.setWebChromeClient(new WebChromeClient());
                    WebSettings settings = mWebView.getSettings();
                    settings.setJavaScriptEnabled(true);
                    // Appends app details to the WebView's default user agent.
                    settings.setUserAgentString(U.buildUserAgent(getActivity(), settings.getUserAgentString()));
                    String webURL = blockResponse.url;
                    if (!TextUtils.isEmpty(webURL))
                        webURL = webURL.replace("http:", "https:");
                    HashMap<String, String> headers = new HashMap<>();
                    // Sends the app identification headers with the first page request.
                    headers.put("X-MYNTRA-APP", U.getAppHeader(false));
                    headers.put("X-META-APP", U.getAppHeader(true));
                    mWebView.loadUrl(webURL, headers);
                } else {
                    mWebView.setVisibility(View.GONE);
                    mImageContainer.setVisibility(View.VISIBLE);
                }

                //Remind me button
                String remindCtaText = blockResponse != null ? blockResponse.remindMeTitle : null;

                if (!TextUtils.isEmpty(remindCtaText)) {
                    remindMeButton.setText(remindCtaText);
                    remindMeButton.setVisibility(View.VISIBLE);
                    // to remove shadow below button
                    remindMeButton.setStateListAnimator(null);
                }

            } else {
                mWebView.setVisibility(View.GONE);
                mImageContainer.setVisibility(View.VISIBLE);
            }

            // Converts seconds to milliseconds in long arithmetic. For example, timeToBlock 600
            // gives 600000 ms, and the clock starts at 10:00.
            mExpiryTime = blockResponse != null ? blockResponse.timeToBlock * 1000L : ThrottleDialogFragment.K_DEFAULT_EXPIRYTIME_IN_SECONDS * 1000L;
            mThrottleTimer.setText(formatTime(mExpiryTime));
            if (blockResponse != null) {
                mThrottleFooter.setText(blockResponse.throttleFooter);
            }
            // Seeds timeRemaining so that the first onStart after a pause can correct for time
            // spent away.
            timeRemaining = mExpiryTime;
        } else {
            // Without arguments timeRemaining stays 0, so onStart never applies the paused-time
            // correction in this case.
            mExpiryTime = ThrottleDialogFragment.K_DEFAULT_EXPIRYTIME_IN_SECONDS * 1000L;
        }

        // Runs on a background thread and reads mExpiryTime, so it must come after mExpiryTime is
        // set above.
        new SendEventAsyncTask().execute();

        if (blockResponse != null) {
            // Records the block details as a key attached to crash reports.
            L.setCrashlyticsKey("ThrottleDialogFragment.blockResponse", blockResponse.toString());

            // Stamps the moment the block was shown, then saves the response as JSON under
            // "MYNBlockResponse" while holding the KeyStoreSPHandler instance's lock.
            blockResponse.timeStamp = System.currentTimeMillis();
            KeyStoreSPHandler handler = KeyStoreSPHandler.getInstance();
            synchronized (handler) {
                try {
                    SharedPreferences.Editor editor = MyntraSDKApplication.getAppContext()
                            .getSharedPreferences("com.jalrafen.android.keystore", Context.MODE_PRIVATE).edit();
                    editor.putString("MYNBlockResponse", ResponseTranslator.getInstance().toJson(blockResponse));
                    // apply() writes to disk asynchronously, so the UI thread is not blocked.
                    editor.apply();
                } catch (Exception e) {
                    L.logException(e);
                }
            }
        }
        return view;
    }

    /**
     * Formats milliseconds as two-digit minutes and seconds. For example, 125000 gives 125 s,
     * which is 2 min and 5 s, so "02:05". Minutes are not capped at 59, so 3600000 gives "60:00".
     */
    public final String formatTime(long millis) {
        int seconds = (int) millis / 1000;
        int minutes = seconds / 60;

        return String.format(Locale.getDefault(), "%02d", minutes) + ":" + String.format(Locale.getDefault(), "%02d", (seconds - minutes * 60));
    }

    /**
     * Handles the block page's web view: it saves cookies after each load and swaps in the image
     * container when a shop-domain page fails.
     */
    private final WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            try {
                CookieManager cookieManager = CookieManager.getInstance();
                // Saves the cookies the page set back into WebViewUtils, so later requests can
                // reuse them.
                String cookie = cookieManager.getCookie(".shop.example");
                WebViewUtils.storeCookies(cookie);
            } catch (Exception e) {
                L.logException(e);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // On a shop-domain failure, the broken page is replaced with an empty document and the
            // image container is shown instead. Errors on other hosts get the default handling.
            if (failingUrl.contains("shop.example")) {
                mWebView.loadDataWithBaseURL("https://shop.example/", "<html></html>", "text/html", "UTF-8", null);
                mWebView.setVisibility(View.GONE);
                mImageContainer.setVisibility(View.VISIBLE);
            } else {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        }
    };

    /**
     * Counts back-key down events. From the second press on, each press broadcasts the
     * finish-all-activities action.
     */
    public int backPressCount = 0;

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // On release, a back key that the web view can handle is consumed to go back one page.
        // Otherwise the key is left unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            }
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // For example, the first press only shows the snackbar and sets the count to 1. The
            // second press broadcasts the finish action and shows the snackbar again.
            if (backPressCount > 0) {
                if (getActivity() instanceof AbstractBaseActivity)
                    getActivity().sendBroadcast(new Intent("com.jalrafen.android.FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION"));
            }

            backPressCount++;
            if (getActivity() instanceof AbstractBaseActivity)
                U.showInfoSnackbar(getActivity(), "Press the back button again to exit");

            // Leaving the key unhandled does not close the dialog, because it was made
            // non-cancelable.
            return false;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // onStart subtracts the time since this moment from timeRemaining.
        pausedTimeStamp = System.currentTimeMillis();
    }

    @Override
    public void onResume() {
        super.onResume();


        // Returns early when there is no window to size.
        if (null == getDialog() || null == getDialog().getWindow()) {
            return;
        }

        Window window = getDialog().getWindow();
        MyntraApplication myntraApplication = MyntraApplication.getInstance();
        myntraApplication.getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize}).recycle();

        // Makes the dialog window fill the screen each time the fragment resumes.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
    }

    @OnClick(R.id.btn_remind_me)
    public void onClickRemindMe() {
        ScheduledNotification throttleNotification = new ScheduledNotification();
        // Fires 5 seconds after the block should lift. For example, with timeRemaining 90000 it is
        // scheduled at now + 95000 ms, within a 5000 ms window.
        throttleNotification.scheduledTimeInMillis = System.currentTimeMillis() + timeRemaining + 5000L;
        throttleNotification.scheduledWindowInMillis = 5000;
        throttleNotification.disableTimeCorrection = true;

        MyntraNotification myntraNotification = new MyntraNotification();

        // Falls back to the home query and a default message when the response leaves them empty.
        myntraNotification.query = (!TextUtils.isEmpty(blockResponse.notificationQuery)) ? blockResponse.notificationQuery : "/home";
        myntraNotification.message = (!TextUtils.isEmpty(blockResponse.notificationMessage)) ? blockResponse.notificationMessage :
                "Congratulations! You can now shop at India's Largest Online Fashion Portal";
        // A fresh random variantId per click, with a fixed notification id.
        myntraNotification.variantId = UUID.randomUUID().toString();
        myntraNotification.notificationId = NOTIFICATION_ID;
        throttleNotification.notification = myntraNotification;

        NotificationSchedule schedule = new NotificationSchedule();
        schedule.scheduledNotificationList = new ArrayList<>();
        schedule.scheduledNotificationList.add(throttleNotification);

        // Hands the one-item schedule to the scheduler.
        NotificationScheduler.syncSchedule(schedule);

        // Confirmation texts come from the response and fall back to string resources when empty.
        String successText = !TextUtils.isEmpty(blockResponse.notificationSuccess) ? blockResponse.notificationSuccess :
                getResources().getString(R.string.throttle_remind_me_success);
        String successSubText = !TextUtils.isEmpty(blockResponse.notificationSuccessSubtitle) ? blockResponse.notificationSuccessSubtitle :
                getResources().getString(R.string.throttle_remind_me_success_sub);

        mRemindMeConfirmation.setText(successText);
        mRemindMeConfirmationSubTitle.setText(successSubText);

        // Fades the button out over 500 ms, then reveals both confirmation lines and animates
        // their alpha to 1 together over 500 ms.
        remindMeButton.animate().alpha(0.0f).setDuration(500L).withEndAction(new Runnable() {
            @Override
            public void run() {
                remindMeButton.setVisibility(View.GONE);
                remindMeButton.setAlpha(0.0f);
                mRemindMeConfirmation.setVisibility(View.VISIBLE);
                mRemindMeConfirmationSubTitle.setVisibility(View.VISIBLE);
                ObjectAnimator remindHeading = ObjectAnimator.ofFloat(mRemindMeConfirmation, "alpha", 1.0f).setDuration(500);
                ObjectAnimator remindSubHeading = ObjectAnimator.ofFloat(mRemindMeConfirmationSubTitle, "alpha", 1.0f).setDuration(500);

                AnimatorSet set = new AnimatorSet();
                set.playTogether(remindHeading, remindSubHeading);
                set.start();
            }
        }).start();

        //Analytics
        MynacoEventBuilder builder = new MynacoEventBuilder();
        // Reports the remind-me click as an interactive analytics event.
        builder.setLabel("Throttle");
        builder.addCustomData("remind-me-throttle", "eventName");
        builder.addCustomData("entity_event", "eventType");
        builder.addCustomData("Remind Me | Throttle Dialog", "eventCategory");
        builder.setEventName("remind-me-throttle");
        builder.setCategory("Remind Me | Throttle Dialog");
        builder.setAction("Click");
        builder.setInteractive(true);
        AnalyticsHelper.routeEvent(builder.build());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Shortens the remaining time by how long the fragment was paused. For example, 600000 ms
        // left with 90000 ms away leaves 510000 ms.
        if (timeRemaining != 0 && pausedTimeStamp != 0) {
            long timeDifference = (System.currentTimeMillis() - pausedTimeStamp);
            timeRemaining = timeRemaining - timeDifference;
            mExpiryTime = timeRemaining;
        }

        // If the block already ran out while away, it lifts the block as onFinish does and
        // dismisses instead of starting timers.
        if (mExpiryTime <= 0) {
            MYNBlockResponseInterceptor.clearBlockCookies();
            if (getActivity() instanceof AbstractBaseActivity) {
                ((AbstractBaseActivity) getActivity()).reload();
            }
            if (!isDetached()) {
                dismiss();
                return;
            }
        }

        // Ticks every second, keeps both the clock and timeRemaining current, and lifts the block
        // at zero.
        mCountDownTimer = new CountDownTimer(mExpiryTime, DateUtils.SECOND_IN_MILLIS) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks that arrive after the fragment is removed are ignored, so detached views
                // are not touched.
                if (!isAdded()) {
                    return;
                }
                mThrottleTimer.setText(formatTime(millisUntilFinished));
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // Clears the block cookies before reloading, so the reloaded screen is no longer
                // blocked.
                MYNBlockResponseInterceptor.clearBlockCookies();
                if (getActivity() instanceof AbstractBaseActivity) {
                    ((AbstractBaseActivity) getActivity()).reload();
                }
                if (!isDetached())
                    dismiss();
            }
        };

        //Reload the underlying screen every RETRY_INTERVAL milliseconds
        mReloadTimer = new CountDownTimer(mExpiryTime, RETRY_INTERVAL) {

            // Reloads the host activity on each tick. onFinish is empty because the one-second
            // timer handles expiry.
            @Override
            public void onTick(long millisUntilFinished) {
                if (getActivity() instanceof AbstractBaseActivity) {
                    ((AbstractBaseActivity) getActivity()).reload();
                }
            }

            @Override
            public void onFinish() {

            }
        };
        // Both timers run for the same mExpiryTime.
        mCountDownTimer.start();
        mReloadTimer.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels both timers so nothing ticks while stopped. onStart builds new timers from the
        // corrected remaining time.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        if (mReloadTimer != null) {
            mReloadTimer.cancel();
        }
        CookieManager cookieManager = CookieManager.getInstance();
        // Clears every cookie in the WebView cookie store, not only the shop domain's.
        cookieManager.removeAllCookie();
    }

    /**
     * Sends the "oops-wait" analytics event off the UI thread. Any exception is logged rather than
     * thrown.
     */
    public class SendEventAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The label is the expiry in milliseconds, for example "1800000".
                String expiryTime = Long.valueOf(mExpiryTime).toString();
                MynacoEventBuilder builder = new MynacoEventBuilder();
                builder.setScreenName("EorsStoreThrottle");
                builder.setLabel(expiryTime);
                builder.setEventName("oops-wait");
                builder.setCategory("OOPS wait");
                builder.setAction("Wait");
                AnalyticsHelper.routeEvent(builder.build());
            } catch (Exception e) {
                L.logErrorWithMessage("throttle-event-failure", e);
            }
            return null;
        }
    }
}
