package com.valdano.android.sdk.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valdano.android.sdk.api.listeners.DataListener;
import com.valdano.android.sdk.base.model.UserDetails;
import com.valdano.android.sdk.ui.MerchantTransactionActivity;
import com.valdano.android.sdk.upi.UPIRegistrationService;
import com.valdano.android.sdk.utils.HeaderHolder;
import com.valdano.android.sdk.utils.PhonePeUserDetailsHelper;
import com.valdano.intent.sdk.api.PhonePeInitException;
import com.valdano.intent.sdk.api.RequestCallback;
import com.valdano.intent.sdk.api.ShowPhonePeCallback;
import com.valdano.intent.sdk.api.TransactionRequest;
import com.valdano.intent.sdk.contracts.iDeviceIdListener;
import com.valdano.intent.sdk.core.DataConfig;
import com.valdano.intent.sdk.core.ObjectFactory;
import com.valdano.intent.sdk.networking.NetworkConstants;
import com.valdano.intent.sdk.networking.models.RedirectResponse;
import com.valdano.intent.sdk.utils.DeviceIdGenerator;
import com.valdano.intent.sdk.utils.SdkLogger;
import com.valdano.intent.sdk.utils.Utils;

public class PhonePe {

    public static final String TAG = "PhonePe";

    private static Application.ActivityLifecycleCallbacks sReferralCallbacks;

    /**
     * Private constructor.
     *
     * @param context app context
     */
    private PhonePe(Context context) {
        // -- init the intent sdk's PhonePe api class.
        com.valdano.intent.sdk.api.PhonePe.init(context);

        try {
            // -- persist the referrer if sdk can handle the referDeepLink.
            final HeaderHolder headerHolder = getObjectFactory().get(HeaderHolder.class);
            // The slot is cleared at every construction, so a referral captured before a logout
            // never carries over into the new instance.
            headerHolder.put("key_referral_value", null);

            getObjectFactory();
            final Application application = (Application) ObjectFactory.getAppContext();
            if (sReferralCallbacks != null) {
                application.unregisterActivityLifecycleCallbacks(sReferralCallbacks);
            }
            application.registerActivityLifecycleCallbacks(sReferralCallbacks =
                    new Application.ActivityLifecycleCallbacks() {
                        @Override
                        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                            // Activities started without an intent or without data are skipped, so
                            // launchers and internal screens leave the stored referral untouched.
                            if (activity == null || activity.getIntent() == null ||
                                    activity.getIntent().getData() == null) {
                                return;
                            }
                            final String referralValue = activity.getIntent().getData().toString();
                            if (Utils.isReferralLink(referralValue)) {
                                // Only activities opened through a URI that Utils.isReferralLink
                                // accepts overwrite the value, and a later link replaces an
                                // earlier one.
                                headerHolder.put("key_referral_value", referralValue);
                            }
                        }

                        @Override
                        public void onActivityStarted(Activity activity) {

                        }

                        @Override
                        public void onActivityResumed(Activity activity) {

                        }

                        @Override
                        public void onActivityPaused(Activity activity) {

                        }

                        @Override
                        public void onActivityStopped(Activity activity) {

                        }

                        @Override
                        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                        }

                        @Override
                        public void onActivityDestroyed(Activity activity) {

                        }
                    });
        } catch (PhonePeInitException e) {
            // If the factory is unavailable, the instance is still returned but no referral
            // capture is registered.
            SdkLogger.info(TAG, e.getMessage(), e);
        }
    }

    /**
     * Basic initializer.
     *
     * @param context app context
     * @return returns the phonePe instance
     */
    private static PhonePe createAndRegister(Context context) {
        PhonePe phonepe = new PhonePe(context);
        try {
            getObjectFactory();
            // The instance is stored under its canonical class name, and an init failure leaves it
            // unregistered while still returning it to the caller.
            ObjectFactory.putValue(PhonePe.class.getCanonicalName(), phonepe);
        } catch (PhonePeInitException e) {
            SdkLogger.info(TAG, e.getMessage(), e);
        }
        return phonepe;
    }

    /**
     * Initializes the SDK.
     *
     * @param context app context
     */
    public static void init(Context context) {
        createAndRegister(context);
    }

    /**
     * Returns the transaction intent from the int sdk.
     *
     * @param context context
     * @param request transaction request
     * @return transaction intent
     * @throws PhonePeInitException throw PhonePeInitException
     */
    public static Intent getTransactionIntent(Context context, TransactionRequest request)
            throws PhonePeInitException {
        return com.valdano.android.sdk.ui.MerchantTransactionActivity.
                createIntent(context, request, getObjectFactory());
    }

    /**
     * Starts the UPI registration.
     *
     * @param context      context to launch the auth app.
     * @param registrationRequest registration request object
     */
    public static void startUPIRegistration(Context context,
                                            UPIRegistrationRequest registrationRequest) {
        try {
            // Failures to reach the factory are logged and swallowed, so the caller gets no signal
            // that registration was never queued.
            UPIRegistrationService
                    .enqueueRegistration(context, registrationRequest,
                            getObjectFactory());
        } catch (PhonePeInitException e) {
            SdkLogger.info(TAG, e.getMessage(), e);
        }
    }

    /**
     * Clears the stored data, resets the object factory and registers a new PhonePe instance.
     *
     * @throws PhonePeInitException this exception gets thrown if the SDK has not
     *                              been initialized
     */
    public static void logout() throws PhonePeInitException {
        // The data is cleared before the reset so that it goes from the store the old factory
        // holds, not from a fresh one.
        getObjectFactory().get(DataConfig.class).clear2();
        getObjectFactory();
        ObjectFactory.reset();
        getObjectFactory();
        // A new instance is built on the reset factory, which replaces the previously
        // registered lifecycle callback with its own.
        createAndRegister(ObjectFactory.getAppContext());
    }

    /**
     * Creates a transaction intent from an implicit call using action.
     *
     * @param context        context
     * @param requestContext request context
     * @return returns a transaction intent
     * @throws PhonePeInitException throws PhonePeInitException
     */
    public static Intent getImplicitIntent(Context context, TransactionRequest requestContext)
            throws PhonePeInitException {
        return com.valdano.android.sdk.ui.MerchantTransactionActivity
                .createImplicitIntent(context, requestContext, getObjectFactory());
    }

    /**
     * Get object factory object.
     *
     * @return the object factory instance
     * @throws PhonePeInitException throws PhonePeInitException
     */
    public static ObjectFactory getObjectFactory() throws PhonePeInitException {
        return com.valdano.intent.sdk.api.PhonePe.getObjectFactory();
    }

    /**
     * Returns the internal phonepe instance.
     *
     * @return com.valdano.intent.sdk.api.PhonePe
     * @throws PhonePeInitException this exception gets thrown if the SDK has not
     *                              been initialized
     */
    private static com.valdano.intent.sdk.api.PhonePe getInternalPhonePe()
            throws PhonePeInitException {
        getObjectFactory();
        return (com.valdano.intent.sdk.api.PhonePe)
                ObjectFactory.getValue(com.valdano.intent.sdk.api.PhonePe.class.getCanonicalName());
    }

    /**
     * Check if the app is built in the debug mode or not.
     *
     * @return true if the app is debuggable, false otherwise.
     */
    public boolean isDebuggable() {
        try {
            // This lookup is made only so that an uninitialised SDK takes the catch branch and
            // returns false instead of reaching the static check.
            getInternalPhonePe();
            return com.valdano.intent.sdk.api.PhonePe.isDebuggable();
        } catch (PhonePeInitException e) {
            SdkLogger.info(TAG, e.getMessage(), e);
            return false;
        }
    }

    /**
     * Check if the app is in UAT mode.
     *
     * @return <b>true</b> if the app is in UAT mode, <b>false</b> otherwise.
     */
    public boolean isInUATMode() {
        try {
            // As in isDebuggable, an uninitialised SDK reports false rather than throwing.
            getInternalPhonePe();
            return com.valdano.intent.sdk.api.PhonePe.isInUATMode();
        } catch (PhonePeInitException e) {
            SdkLogger.info(TAG, e.getMessage(), e);
            return false;
        }
    }

    /**
     * Gets the devices ID.
     *
     * @param context context
     * @param listener device id listener
     * @throws PhonePeInitException throws PhonePeInitException 
     */
    public static void getDeviceId(Context context, final iDeviceIdListener listener)
            throws PhonePeInitException {
        getObjectFactory().get(DeviceIdGenerator.class).fetchDeviceId(context, true, listener);
    }

    /**
     * Fetches the PhonePe user details (if any). Can be used to determine if
     * the phone number provided by the merchant is a valid PhonePe user or not.
     *
     * @param path             path
     * @param checksum         checksum
     * @param dataListener     data listener
     * @throws PhonePeInitException throws PhonePeInitException
     */
    public static void fetchPhonePeUserDetails(final String path, final String checksum,
                                               final DataListener<UserDetails> dataListener)
            throws PhonePeInitException {

        PhonePeUserDetailsHelper phonePeUserDetailsHelper =
                getObjectFactory().get(PhonePeUserDetailsHelper.class);

        // A missing value under this key is passed as null to Utils.shouldDeviceUseUATEnvironment,
        // and the result picks the base URL.
        final boolean isDebug = Utils
                .shouldDeviceUseUATEnvironment((Boolean) ObjectFactory.getValue("com.valdano.android.sdk.isUAT"));
        // The path is appended as given, so it must start exactly where the base URL ends, with no
        // separator added.
        String fetchUserDetailsEndPoint = NetworkConstants.getBaseUrl(isDebug)
                + path;
        phonePeUserDetailsHelper.getUserDetails(fetchUserDetailsEndPoint, checksum,
                dataListener);


    }

    /**
     * Checks if the PhonePe app is installed on the user's device.
     *
     * @return boolean value if the PhonePe app is installed or not.
     * @throws PhonePeInitException throws PhonePeInitException 
     */
    public static boolean isAppInstalled() throws PhonePeInitException {
        return Utils.isPhonePeAppInstalled(getObjectFactory());
    }

    /**
     * Gets the transaction intent from the PhonePe sdk.
     *
     * @param context context
     * @param request transaction request
     * @return an intent to be used to initiate transaction
     * @throws PhonePeInitException throws PhonePeInitException 
     */
    public Intent getPayWithRedirectResponse(Context context, RedirectResponse request)
            throws PhonePeInitException {
        return MerchantTransactionActivity
                .createRedirectIntent(context, request, getObjectFactory());
    }

    /**
     * Should show any specific options related to the SDK if required.
     *
     * @param callback response callback
     * @throws PhonePeInitException throws PhonePeInitException 
     */
    public static void shouldShow(ShowPhonePeCallback callback) throws PhonePeInitException {
        com.valdano.intent.sdk.api.PhonePe.shouldShow(callback);
    }

    /**
     * Primes the PhonePe SDK.
     *
     * @throws Exception returns an exception
     */
    public static void prime() throws Exception {
        com.valdano.intent.sdk.api.PhonePe.prime();
    }

    /**
     * Raises a request to reach out to the server.
     *
     * @param verb     request HTTP verb
     * @param endpoint endpoint which the request needs to be raised to
     * @param listener request listener
     * @throws PhonePeInitException throws PhonePeInitException 
     */
    public static void request(final String verb, final String endpoint,
                               final RequestCallback listener) throws PhonePeInitException {
        com.valdano.intent.sdk.api.PhonePe.request(verb, endpoint, listener);
    }

    /**
     * Returns the SDK's version string.
     *
     * @return returns the SDK version
     */
    public static String getSDKVersion() {
        // This is a fixed string returned without initialisation, so it must be updated by hand on
        // each release.
        return "1.0.4-1428";
    }
}
