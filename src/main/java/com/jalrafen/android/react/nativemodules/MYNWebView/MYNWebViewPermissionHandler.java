/*
 * Handles browser-side requests from MYNWebView pages: JavaScript alerts, geolocation, camera and
 * media permissions, page titles and file choosers. Most requests go to the hosting activity, cast
 * to ReactActivity, which stores the page's callbacks and asks for Android permissions, or to
 * PermissionRequestCallback, for answering later. onReceivedTitle also updates the view's
 * currentUrl and pay-now flag, which the view's WebViewClient reads during navigation.
 */
package com.jalrafen.android.react.nativemodules.MYNWebView;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.facebook.react.bridge.WritableMap;
import com.jalrafen.android.activities.PermissionsActivity;
import com.jalrafen.android.activities.react.ReactActivity;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.misc.WebViewUtils;
import com.jalrafen.android.react.nativemodules.MYNWebView.events.TitleReceived;
import com.jalrafen.retail.sdk.base.PermissionsActivityBridge;

import java.io.File;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

class MYNWebViewPermissionHandler extends WebChromeClient {

    /**
     * The view whose React context, URL and shared state every callback uses.
     */
    final MYNWebView webView;

    public MYNWebViewPermissionHandler(MYNWebView webView) {
        super();
        this.webView = webView;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String geoLocationRequestOrigin,
                                                   GeolocationPermissions.Callback geoLocationCallback) {

        // Requires the activity to be a ReactActivity; with no activity the prompt is left
        // unanswered. Origin and callback are kept on the activity so they can be answered after
        // the permission or location-settings step.
        final ReactActivity parentActivity = (ReactActivity) Utils.getActivity(MYNWebView.getReactContext(webView));

        if (parentActivity == null) {
            return;
        }

        parentActivity.geoLocationRequestOrigin = geoLocationRequestOrigin;
        parentActivity.geoLocationCallback = geoLocationCallback;

        final boolean isAlreadyAllowedLocation = parentActivity.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        if (isAlreadyAllowedLocation) {
            parentActivity.requestLocationSettings();
        } else {
            // 2029 and 2028 are passed as the two numeric arguments for the location request.
            parentActivity.askForPermissions("webview", 2029, 2028,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
        }
    }

    @Override
    public boolean onJsAlert(final WebView view, final String url, final String message, final android.webkit.JsResult result) {

        // A null or empty message shows as empty text; message and URL are also set as
        // crash-report keys.
        final String alertMessage = TextUtils.isEmpty(message) ? "" : message;
        L.setCrashlyticsKey("jsAlertMessage", alertMessage);
        L.setCrashlyticsKey("URI", url);

        // The dialog cannot be cancelled, so only the OK button, through JsAlertConfirmListener,
        // completes the alert; if building or showing fails, the result is cancelled so the page's
        // alert call still returns.
        try {
            new AlertDialog.Builder(webView.getContext())
                    .setMessage(alertMessage)
                    .setPositiveButton(android.R.string.ok, new JsAlertConfirmListener(result))
                    .setCancelable(false)
                    .create()
                    .show();
        } catch (Exception e) {
            L.logException(e);
            result.cancel();
        }

        // True tells the WebView the app handled the alert, so its own dialog is not shown.
        return true;
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {

        String url = webView.getUrl();

        // The skin analyser page is matched by exact URL; each VIDEO_CAPTURE resource grants every
        // requested resource when the camera permission is held, otherwise the Android permission
        // is requested and PermissionRequestCallback answers later. If no VIDEO_CAPTURE resource
        // is listed, the request is left unanswered.
        if (url.equals("https://www.shop.example/skin-analyser")) {
            String[] resourceList = request.getResources();
            ReactActivity reactActivity = (ReactActivity) Utils.getActivity(MYNWebView.getReactContext(webView));

            for (int i = 0; i < resourceList.length; i++) {
                if (resourceList[i].equals("android.webkit.resource.VIDEO_CAPTURE")) {
                    if (reactActivity.hasPermission(Manifest.permission.CAMERA)) {
                        request.grant(request.getResources());
                    } else {
                        reactActivity.requestPermissions(new String[]{Manifest.permission.CAMERA},
                                new PermissionRequestCallback(reactActivity, request));
                    }
                }
            }
        } else if (WebViewUtils.isUrlWhitelisted(request.getOrigin())) {
            // Other pages get all requested resources only when the request origin is whitelisted,
            // and are denied otherwise.
            request.grant(request.getResources());
        } else {
            request.deny();
        }
    }

    /**
     * The permissionResult argument is ignored; grant or deny rests only on whether the camera
     * permission is held now.
     */
    static void handlePermissionResult(ReactActivity reactActivity, PermissionRequest request, PermissionsActivityBridge.PermissionResult permissionResult ) {
        if (reactActivity.hasPermission(Manifest.permission.CAMERA)) {
            request.grant(request.getResources());
        } else {
            request.deny();
        }
    }

    @Override
    public void onPermissionRequestCanceled(PermissionRequest request) {
        super.onPermissionRequestCanceled(request);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {

        String url = webView.getUrl();
        // A page titled exactly PAYMENT records its URL as currentUrl, which the view's
        // /checkout/payment check reads on the next navigation.
        if (title.equals("PAYMENT")) {
            MYNWebView.updateCurrentUrl(webView, url);
        }

        String webpageUrl = url;

        // Any URL containing /paynowform marks the pay-now form; the next navigation that
        // completes shouldOverrideUrlLoading clears it.
        if (webpageUrl.contains("/paynowform")) {
            MYNWebView.setPayNowForm(webView, true);
        }

        WritableMap event = MYNWebView.createEventMap(webView, url);
        // The received title overwrites the title that createEventMap read from the view.
        event.putString("title", title);

        MYNWebView.dispatchEvent(webView, new TitleReceived(webView.getId(), event));
        super.onReceivedTitle(view, title);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }

    //file chooser select for case like when we upload or submit profile
    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {

        // The callback is stored on the activity before any intent starts, so the activity holds
        // it while the chooser or camera runs.
        ReactActivity rct = (ReactActivity) Utils.getActivity(MYNWebView.getReactContext(webView));
        rct.setFilePathCallback(filePathCallback);

        Activity activity = Utils.getActivity(MYNWebView.getReactContext(webView));

        String fileType = "image/*";
        if (fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0) {
            String fileTypeTemp = fileChooserParams.getAcceptTypes()[0];

            if (!TextUtils.isEmpty(fileTypeTemp)) {
                fileType = fileTypeTemp;
            }
        }

        // Review pages with capture enabled go straight to the camera; the path checks are
        // case-sensitive prefixes of the current page's path.
        boolean isReviews = Uri.parse(webView.getUrl()).getPath().startsWith("/my/writeReview");
        if (isReviews && fileChooserParams.isCaptureEnabled()) {
            handleCameraIntent(filePathCallback);
            return true;
        }

        boolean isGiftCard = Uri.parse(webView.getUrl()).getPath().startsWith("/giftcard");

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(fileType);

        // Gift card pages use their own request code and never allow multiple selection.
        if (isGiftCard) {
            activity.startActivityForResult(Intent.createChooser(intent, "File Chooser"), WebViewUtils.IMAGE_CHOOSE_GIFT_CARD);
            return true;
        }

        // Review pages asking for images allow multiple selection under a separate request code;
        // everything else uses the single-file code.
        if (isReviews && fileType.equalsIgnoreCase("image/*")) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            activity.startActivityForResult(Intent.createChooser(intent, "File Chooser"), WebViewUtils.IMAGE_CHOOSE_MULTIPLE_WEB_VIEW);
            return true;
        }

        activity.startActivityForResult(Intent.createChooser(intent, "File Chooser"), WebViewUtils.FILE_CHOOSER_REQUEST_CODE_FOR_ANDROID_5);
        // Always true, so the WebView waits for the stored callback to be answered.
        return true;
    }

    private void handleCameraIntent(ValueCallback<Uri[]> valueCallback) {

        // Without a React context the chooser is answered with an empty array so the page's file
        // input is released.
        if (MYNWebView.getReactContext(webView) == null) {
            valueCallback.onReceiveValue(new Uri[0]);
            return;
        }

        final ReactActivity reactActivity =
                (ReactActivity)Utils.getActivity(MYNWebView.getReactContext(webView));

        if (reactActivity.hasPermission(Manifest.permission.CAMERA)) {
            // The photo target is cacheDir/shotimage/temp_photo.jpg, created if missing and reused
            // on each capture; the result arrives under request code 4034.
            reactActivity.createTempPhotoFile();

            File imagePath = new File(reactActivity.getCacheDir(), "shotimage");
            if (!imagePath.exists()) {
                imagePath.mkdirs();
            }

            File imgFile = new File(imagePath, "temp_photo.jpg");

            Intent imageCaptureIntent = U.buildImageCaptureIntent(
                    reactActivity.getBaseContext(), imgFile);

            reactActivity.startActivityForResult(
                    imageCaptureIntent,
                    4034);


        } else {
            // If the camera is already among the denied permissions, the chooser is answered with
            // an empty array, yet the permission is still requested below.
            final List<String> permissions = reactActivity.getPermDeniedPermissions();

            if (CollectionUtils.isNotEmpty(permissions)) {
                if (permissions.contains(Manifest.permission.CAMERA) && valueCallback != null) {
                    valueCallback.onReceiveValue(new Uri[0]);
                }
            }

            reactActivity.askForPermissions(
                    "reviews",
                    PermissionsActivity.REQUEST_CAMERA_WEB_VIEW,
                    PermissionsActivity.TYPE_CAMERA_WEB_VIEW,
                    new String[]{Manifest.permission.CAMERA}
            );
        }
    }
}
