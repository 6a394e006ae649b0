/*
 * WorkManager worker that processes a scheduled install referrer once per install. It acts only
 * while the stored referrer is still "0". In that case it stores the new referrer, marks the
 * install event initiated and sends it through MA. It then URL-decodes the referrer, saves any
 * myn_refer code it finds and announces it on the event bus. Finally it sets the NOT_ACQUIRED
 * preference. Both return points report success, so WorkManager never retries because of the
 * result.
 */
package com.jalrafen.android.analytics;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.gson.JsonObject;
import com.jalrafen.android.analytics.external.AppPerformanceManager;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.misc.InstallationHelper;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.platform.eventbus.RxBus;
import com.jalrafen.mynaco.MynACo;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import unnamed.ConcatHelper;

public class MYNInstallService extends Worker {
    private static final String JOB_ID = "MYNInstallService";
    private static final String REFERRER_KEY = "referrer";
    public static final String MYN_REFER = "myn_refer=";

    public MYNInstallService(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        AppPerformanceManager.getInstance().discardAppLaunchTrace();

        // Read under the same "referrer" key that MYNInstallReceiver puts in its bundle.
        final String referrerCode = getInputData().getString(REFERRER_KEY);

        // A missing or empty referrer ends the work with nothing stored.
        if (TextUtils.isEmpty(referrerCode)) {
            return Result.success();
        }

        InstallationHelper installationHelper = InstallationHelper.getInstance();
        // A stored "0" means no referrer has been recorded yet. Once a referrer is stored, later
        // runs skip everything and just succeed. The empty check repeats the one above and always
        // passes here.
        if (installationHelper.getInstallReferrer().equalsIgnoreCase("0") && !TextUtils.isEmpty(referrerCode)) {
            installationHelper.setInstallReferrer(referrerCode);

            // Marked before dispatch. If sending fails,
            // InstallAttributionHelper.checkInstallReferrer sees the initiated flag and resends
            // with the saved referrer.
            installationHelper.setInstallEventInitiated();

            try {
                Map<String, Object> extraFields = new HashMap<>();
                extraFields.put("referrer", referrerCode);
                Context context = getApplicationContext();
                MynacoInstanceBuilder mynacoInstanceBuilder = MynacoInstanceBuilder.create(getApplicationContext());
                mynacoInstanceBuilder.configureMA();
                MynACo myntraMynaco = mynacoInstanceBuilder.build();
                MynacoEventBuilder mynacoEventBuilder = new MynacoEventBuilder();
                mynacoEventBuilder.setInteractive(false);
                // The referrer goes both into the payload's extra fields and into the top-level
                // "referrer" data key.
                mynacoEventBuilder.putData("install", "eventName").putData("install", "eventType").setPayload(null, null, null, extraFields).putData(referrerCode, "referrer")
                        .setEventType("install")
                        .setEventCategory("Install")
                        .addTimestamp()
                        .setAction("Track");

                AnalyticsHelper.dispatchEvent(context, myntraMynaco, mynacoEventBuilder.build(), new ServiceCallback() {
                    @Override
                    public void onError(MyntraException error) {

                    }

                    @Override
                    public void onSuccess(Object response) {
                        JsonObject wrapper = (JsonObject) response;
                        InstallationHelper.getInstance().setInstallEventFired();
                    }
                });
            } catch (Exception e) {
                // Any failure while sending is only logged, and the referral-code handling below
                // still runs.
                L.logErrorWithMessage("install event failure", e);
            }

            String referral = referrerCode;
            try {
                // Tries UTF-8 first, then the one-argument decode with the platform default. If
                // both throw, the raw referrer is used. For example,
                // "utm_source%3Dx%26myn_refer%3DAB12%26y%3D1" decodes to
                // "utm_source=x&myn_refer=AB12&y=1".
                referral = URLDecoder.decode(referrerCode, "UTF-8");
            } catch (Exception iex) {
                try {
                    referral = URLDecoder.decode(referrerCode);
                } catch (Exception iiex) {
                    // Ignore
                }
            }

            if (!TextUtils.isEmpty(referral)) {
                // Extract 'myn_refer' query parameter value.
                String referralCode = U.substringAfter(referral, MYN_REFER);
                if (!TextUtils.isEmpty(referralCode)) {
                    // Keep only the referral code, dropping any following parameters.
                    SharedPreferenceHelper.putString(null, "myn.refer.code", StringUtils.substringBefore(referralCode, "&"), false);
                    // The onboarding event is posted only when a non-empty code was found.
                    ConcatHelper.postEvent("referralOnboarding", RxBus.getInstance());
                }
            }
            // Set whenever a referrer was newly stored, whether or not it held a referral code.
            SharedPreferenceHelper.putBoolean("com.jalrafen.android", "NOT_ACQUIRED", true);
        }
        return Result.success();
    }

    @Override
    public void onStopped() {
    }
}
