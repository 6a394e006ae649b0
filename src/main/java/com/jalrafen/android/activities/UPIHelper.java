/*
 * Reads payment details from a URI's query string, checks that the required ones are present, and
 * hands them to the PayU UPI SDK to start a payment from the Activity behind the stored context.
 * startPaymentFromUri fills the instance fields, startUpiPayment builds SDK post data from them
 * and launches the payment, and the anonymous SDK callback reports the outcome to the listener
 * through notifyPaymentComplete. The fields are overwritten on each parse, so the callback URL
 * reported is the one from the latest parsed URI.
 */
package com.jalrafen.android.activities;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.text.TextUtils;

import com.jalrafen.android.interfaces.UPIPaymentCallbackListener;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.react.nativemodules.MYNWebView.Utils;
import com.payu.upisdk.Upi;
import com.payu.upisdk.bean.UpiConfig;
import com.payu.upisdk.callbacks.PayUUPICallback;
import com.payu.upisdk.generatepostdata.PaymentParamsUpiSdk;
import com.payu.upisdk.generatepostdata.PostDataGenerate;
import com.payu.upisdk.upi.IValidityCheck;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class UPIHelper {

    /**
     * Request code handed to the listener with each result from notifyPaymentComplete.
     */
    public static final int UPI_NATIVE_INTENT_REQUEST_ID = 11009;

    /**
     * The UPI apps a payment can be handed to.
     */
    public static final List<String> SUPPORTED_PG = Arrays.asList(
            "com.phonepe.app",
            "com.google.android.apps.nbu.paisa.user",
            "net.one97.paytm",
            "in.org.npci.upiapp");

    /**
     * Set from the URI query on each startPaymentFromUri call, then read by startUpiPayment and by
     * the callback.
     */
    private String packageName, txnid, productInfo, firstName, email, phone, vpa, hash, merchantKey, surl, furl, payuUpiCallbackUrl;
    private Context context;
    private Uri uri;
    private double amount;
    private UPIPaymentCallbackListener upiPaymentCallbackListener;


    public UPIHelper(Context context, UPIPaymentCallbackListener upiPaymentCallbackListener, Uri uri) {
        this.upiPaymentCallbackListener = upiPaymentCallbackListener;
        this.uri = uri;
        this.context = context;
    }

    public final boolean handlePayment() {
        return startPaymentFromUri();
    }

    /**
     * Returns true once the SDK has been asked to pay. It returns false for a null context,
     * missing required fields or any exception, such as a missing or non-numeric amount that makes
     * parseDouble throw.
     */
    public final boolean startPaymentFromUri() {
        try {
            if (context == null) {
                return false;
            }
            UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(uri.toString());

            packageName = sanitizer.getValue("package_name");
            txnid = sanitizer.getValue("txnid");
            amount = Double.parseDouble(sanitizer.getValue("amount"));
            productInfo = sanitizer.getValue("product_info");
            firstName = sanitizer.getValue("first_name");
            email = sanitizer.getValue("email");
            phone = sanitizer.getValue("phone");
            vpa = sanitizer.getValue("vpa");
            hash = sanitizer.getValue("hash");
            surl = sanitizer.getValue("surl");
            furl = sanitizer.getValue("furl");
            merchantKey = sanitizer.getValue("merchant_key");
            payuUpiCallbackUrl = sanitizer.getValue("callback_url");

            // Fall back to the generic UPI mode when no package is given or a VPA is present
            if (TextUtils.isEmpty(packageName) || !TextUtils.isEmpty(vpa))
                packageName = "upi";

            // Product info, name, email, phone, surl and furl are not checked here and go to the
            // SDK as read.
            if (TextUtils.isEmpty(txnid) ||
                    TextUtils.isEmpty(merchantKey) ||
                    TextUtils.isEmpty(payuUpiCallbackUrl) ||
                    TextUtils.isEmpty(hash)) {
                Throwable throwable = new Throwable("Incorrect data to process the payment...");
                L.logThrowable(throwable); //incorrect data passed
                return false;
            }
            // Example: package_name=TEZ with no vpa stays TEZ, while any unrecognised value, or
            // any value when vpa is set, ends up as upi.
            switch (packageName) {
                case "TEZ":
                case "upi":
                case "INTENT":
                    return startUpiPayment(packageName);
                default:
                    return startUpiPayment("upi");
            }
        } catch (Exception e) {
            L.logError(e.getMessage());
        }
        return false;
    }

    private boolean startUpiPayment(String packageName) {
        try {
            PaymentParamsUpiSdk pay = new PaymentParamsUpiSdk();

            pay.setKey(merchantKey);
            pay.setProductInfo(productInfo);
            pay.setFirstName(firstName);
            pay.setEmail(email);
            pay.setTxnId(txnid);
            pay.setSurl(surl);
            pay.setFurl(furl);
            double amount = this.amount;
            // Locale.US keeps a period as the decimal separator whatever the device locale, so
            // 250.5 becomes "250.50".
            pay.setAmount(String.format(Locale.US, "%.2f", amount));
            pay.setUdf1("");
            pay.setUdf2("");
            pay.setUdf3("");
            pay.setUdf4("");
            pay.setUdf5("");
            // The VPA is only set when present, and in that case the mode was already forced to
            // upi.
            if (!TextUtils.isEmpty(vpa))
                pay.setVpa(vpa);
            pay.setPhone(phone);
            pay.setHash(hash);

            // The mode chosen in startPaymentFromUri goes into the post data, which the config
            // then carries as a string together with the merchant key.
            PostDataGenerate.PostDataBuilder builder = new PostDataGenerate.PostDataBuilder(context);
            builder.setPaymentMode(packageName).setPaymentParamUpiSdk(pay);
            PostDataGenerate postData = builder.build();

            UpiConfig config = new UpiConfig();
            config.setMerchantKey(merchantKey);
            config.setPayuPostData(postData.toString());
            Upi upi = Upi.getInstance();
            final Activity act = Utils.getActivity(this.context);

            // Without an Activity, nothing is launched, false is returned and the callback never
            // fires.
            if (act == null)
                return false;

            upi.makePayment(payUUpiSdkCallbackUpiSdk, act, config);
            return true;

        } catch (Exception e) {
            L.logError(e.getMessage());
        }
        return false;
    }

    /**
     * Failure, success and SDK errors all report back the same way, so the listener gets the
     * callback URL but not which outcome occurred. A VPA entry only defers to the default
     * handling.
     */
    private PayUUPICallback payUUpiSdkCallbackUpiSdk = new PayUUPICallback() {
        @Override
        public void onPaymentFailure(String response, String payuResponse) {
            super.onPaymentFailure(response, payuResponse);
            notifyPaymentComplete();
        }

        @Override
        public void onPaymentSuccess(String payuResponse, String merchantResponse) {
            super.onPaymentSuccess(payuResponse, merchantResponse);
            notifyPaymentComplete();
        }

        @Override
        public void onVpaEntered(String vpa, IValidityCheck ivc) {
            super.onVpaEntered(vpa, ivc);
        }

        @Override
        public void onUpiErrorReceived(int errorCode, String errorMsg) {
            super.onUpiErrorReceived(errorCode, errorMsg);
            notifyPaymentComplete();
        }
    };

    /**
     * Sends the request code and the callback URL from the last parsed URI, so the listener must
     * be set before the SDK calls back.
     */
    public final void notifyPaymentComplete() {
        upiPaymentCallbackListener.onUpiPaymentResult(UPI_NATIVE_INTENT_REQUEST_ID, payuUpiCallbackUrl);
    }

}
