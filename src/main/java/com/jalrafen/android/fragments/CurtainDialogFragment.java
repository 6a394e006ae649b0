/*
 * Shows a full-screen dialog that cannot be canceled, built from an MYNCurtainResponse passed in
 * the arguments. onCreateView fills the texts and shows either a WebView page or an image. It also
 * sets mExpiryTime to the milliseconds left until the response's open timestamp, or to 30 seconds
 * when there are no arguments. Each onStart sends a health check and starts a ReloadCountDownTimer
 * over that time, which onStop cancels. The static isActive flag is set true when the dialog is
 * shown and false when it is dismissed; back presses go through onKey.
 */
package com.jalrafen.android.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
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
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.activities.AbstractBaseActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.fresco.MYNImagePipeline;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.misc.WebViewUtils;
import com.jalrafen.android.network.extras.model.MYNCurtainResponse;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.retail.sdk.network.api.MyntraAPI;
import com.jalrafen.retail.sdk.network.utils.MYNConnectionUtils;

import java.util.HashMap;

public class CurtainDialogFragment extends DialogFragment implements DialogInterface.OnKeyListener {
    public static final String K_CURTAIN_RESPONSE = "CURTAIN_RESPONSE";
    public static final String K_SHOULD_LIFT_CURTAIN = "CLOSE_FLAG";
    public static final String URL = "url";
    /**
     * Used only when no arguments were given, multiplied by 1000 into milliseconds.
     */
    public static final long K_CURTAIN_DEFAULT_EXPIRYTIME_IN_SECONDS = 30;
    /**
     * Shared by all instances; show sets it true and dismiss sets it false, so it reflects the
     * last such call, not how many curtains are open.
     */
    public static Boolean isActive = false;
    private static final int CURTAIN_RETRY_INTERVAL = 120000;
    @BindView(R.id.curtain_image)
    MYNDraweeView mCurtainImage;
    @BindView(R.id.eoss_header)
    TextView mCurtainHeader;
    @BindView(R.id.eoss_message)
    TextView mCurtainMessage;
    @BindView(R.id.eoss_time)
    TextView mCurtainTime;
    @BindView(R.id.eoss_subText)
    TextView mCurtainSubText;
    @BindView(R.id.block_cf)
    WebView mWebView;
    private final static String TAG = "CurtainDialogFragment";
    private MYNCurtainResponse mCurtainResponse = null;
    /**
     * Counts back-button releases that the WebView could not handle; it is public and never reset.
     */
    public int backPressCount = 0;
    private CountDownTimer mReloadTimer;
    private AbstractBaseActivity mActivity;
    private long mExpiryTime;

    public CurtainDialogFragment() {
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clears the shared flag after the normal dismiss has run.
        isActive = false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof AbstractBaseActivity)
            mActivity = (AbstractBaseActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies a no-title style with the CurtainDialog theme before the dialog is created.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CurtainDialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Prevent dialog from being dismissed
        setCancelable(false);

        // Handle back presses for web navigation and exiting the app
        dialog.setOnKeyListener(this);

        Window window = dialog.getWindow();
        if (window != null) {
            // A dim amount of 1.0 darkens everything behind the dialog fully.
            window.setDimAmount(1.0f);
        }

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_curtain_user, container, false);
        ButterKnife.bind(this, view);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // When arguments exist, the response is read and used at once, so callers must put one
            // under K_CURTAIN_RESPONSE. Each text replaces the layout's default only when it is
            // non-empty.
            mCurtainResponse = arguments.getParcelable(K_CURTAIN_RESPONSE);
            if (!TextUtils.isEmpty(mCurtainResponse.message)) {
                mCurtainMessage.setText(mCurtainResponse.message);
            }

            if (!TextUtils.isEmpty(mCurtainResponse.title)) {
                mCurtainHeader.setText(mCurtainResponse.title);
            }

            if (!TextUtils.isEmpty(mCurtainResponse.subText)) {
                mCurtainSubText.setText(mCurtainResponse.subText);
            }

            // An empty url shows the image instead of the WebView; otherwise the WebView is shown
            // and the image hidden, and onReceivedError can swap them back.
            if (TextUtils.isEmpty(mCurtainResponse.url)) {
                mWebView.setVisibility(View.GONE);
                mCurtainImage.setVisibility(View.VISIBLE);
            } else {
                mWebView.setVisibility(View.VISIBLE);
                mCurtainImage.setVisibility(View.GONE);

                // Copies the cookies from WebViewUtils into the WebView cookie store for the site
                // domain before the page loads, so the page request carries them.
                CookieManager.getInstance().setAcceptCookie(true);
                for (String cookieString : WebViewUtils.buildCookieList()) {
                    CookieManager.getInstance().setCookie(".shop.example", cookieString);
                }

                mWebView.setWebViewClient(mWebViewClient);
                mWebView.setWebChromeClient(new WebChromeClient());

                WebSettings webSettings = mWebView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webSettings.setUserAgentString(U.buildUserAgent(getActivity(), webSettings.getUserAgentString()));

                String urlString = mCurtainResponse.url;

                if (!TextUtils.isEmpty(urlString)) {
                    urlString = urlString.replace("http:", "https:");
                }

                // These headers go with this first load only; later navigation inside the WebView
                // does not get them from this call.
                HashMap<String, String> headers = new HashMap<>();
                headers.put("X-MYNTRA-APP", U.getCustomHeaderMeta(false));
                headers.put("X-META-APP", U.getCustomHeaderMeta(true));
                mWebView.loadUrl(urlString, headers);
            }

            if (!TextUtils.isEmpty(mCurtainResponse.openTime)) {
                mCurtainTime.setText(mCurtainResponse.openTime);
            }

            if (!TextUtils.isEmpty(mCurtainResponse.imageURL)) {
                mCurtainImage.setController(MYNImagePipeline.getControllerBuilder(mCurtainResponse.imageURL).build());
                mCurtainImage.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            }

            // Open timestamp minus the current time, in milliseconds: five minutes ahead gives
            // 300000. A timestamp already passed gives zero or less, and the reload timer then
            // finishes at once.
            mExpiryTime = mCurtainResponse.openTimeStamp - System.currentTimeMillis();
        } else {
            mExpiryTime = K_CURTAIN_DEFAULT_EXPIRYTIME_IN_SECONDS * 1000;
        }

        // Sent on every view creation, off the main thread.
        new SendEventAsyncTask().execute();
        return view;
    }

    /**
     * A back release goes back in the WebView when it can; otherwise it increments the counter and
     * shows the snackbar, and from the second such release on it also broadcasts the finish-all
     * action. Every other key event returns false without touching the counter. The counter is
     * never reset, and mActivity is set only when the host is an AbstractBaseActivity.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            }
        } else {
            return false;
        }

    if (backPressCount > 0) {
        mActivity.sendBroadcast(new Intent("com.jalrafen.android.FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION"));
    }
    backPressCount++;
    U.showInfoSnackbar(mActivity, "Press the back button again to exit");

    return false;
}

    @Override
    public void onStart() {
        super.onStart();
        // Sends one health check as soon as the dialog starts, in addition to the timer's ticks.
        MyntraAPI.HealthCheck healthCheckApi = MYNConnectionUtils.createDefault().createApi(MyntraAPI.HealthCheck.class);
        healthCheckApi.getHealthCheck().enqueue(new HealthCheckResponseHandler());

        // Each start builds a new timer from the same mExpiryTime computed in onCreateView, so
        // coming back from the background counts down the full span again rather than the time
        // left.
        mReloadTimer = new ReloadCountDownTimer(this, mExpiryTime);
        mReloadTimer.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling here stops any more health checks from being sent while the dialog is
        // stopped.
        if (mReloadTimer != null) {
            mReloadTimer.cancel();
        }
    }

    /**
     * Sets the flag after the show call; the transaction overload below sets it before.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);

        isActive = true;
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        isActive = true;

        return super.show(transaction, tag);
    }

    /**
     * Static accessor for the response; it returns null before onCreateView runs or when no
     * arguments were given.
     */
    public static MYNCurtainResponse getCurtainResponse(CurtainDialogFragment fragment) {
        return fragment.mCurtainResponse;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Created along with the fragment and attached in onCreateView only when a url is loaded.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // An error on a URL containing "shop.example" blanks the WebView and falls back to the
            // image; any other failing URL gets the default handling.
            if (failingUrl.contains("shop.example")) {
                mWebView.loadDataWithBaseURL("https://shop.example/", "<html></html>", "text/html", "UTF-8", null);
                mWebView.setVisibility(View.GONE);
                mCurtainImage.setVisibility(View.VISIBLE);
            } else {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        }
    };

    /**
     * The label is the response's openTime when it is present, otherwise null; any exception is
     * caught and logged.
     */
    public class SendEventAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                String openTime = null;
                if (getCurtainResponse(CurtainDialogFragment.this) != null && !TextUtils.isEmpty(getCurtainResponse(CurtainDialogFragment.this).openTime)) {
                    openTime = getCurtainResponse(CurtainDialogFragment.this).openTime;
                }

                MynacoEventBuilder eventBuilder = new MynacoEventBuilder();
                eventBuilder.setEventName("EorsStoreBlock");
                eventBuilder.setLabel(openTime);
                eventBuilder.setScreenId("curtain-wait");
                eventBuilder.setScreenName("Curtain Wait");
                eventBuilder.setCategory("Wait");
                AnalyticsHelper.routeEvent(eventBuilder.build());
            } catch (Exception e) {
                L.logErrorWithMessage("curtain-raiser-event-failure", e);
            }

            return null;
        }
    }
}
