/*
 * Drives mobile-number verification as a bound Android service. It requests SMS templates and a
 * token through the injected request manager, decrypts the token, builds the message the user must
 * send, then polls verification status until the backend reports success or an error. Results from
 * the request manager arrive through loaderCallbacks, which route by loader id into
 * processSmsTokenResponse and handleStatusCursor. Shared fields carry the flow between these
 * steps: the templates, the current template index, the decrypted token and message, and one-shot
 * flags that keep success and failure notifications from repeating within a polling session.
 * Clients bind, then must call setRequestManager and setStatusListener before
 * startSmsVerification, since that method dereferences both without a null check.
 */
package com.valdano.onboarding.sms;

import android.app.Service;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.valdano.basephonepemodule.crypto.CryptoUtils;
import com.valdano.basephonepemodule.loader.callbacks.LoaderCallbacks;
import com.valdano.networkclient.logging.Logger;
import com.valdano.networkclient.logging.LoggerFactory2;
import com.valdano.networkclient.rest.response.ErrorResponse;
import com.valdano.networkclient.rest.response.SmsTokenResponse;
import com.valdano.networkclient.rest.response.VerifyUserResponse;
import com.valdano.onboarding.util.SmsHashHelper;
import com.valdano.onboarding.di.component.OnboardingInjector;
import com.valdano.onboarding.request.RequestManager;
import com.valdano.onboarding.preference.OnboardingPreferences;
import com.valdano.onboarding.presentation.verification.contract.SmsVerificationCallback;
import com.valdano.phonepecore.model.SaveUserRequest;
import com.valdano.phonepecore.util.KeyProvider;
import com.valdano.phonepecore.util.UriDeleteTask;
import com.valdano.phonepecore.provider.PhonePeContentProvider;
import com.valdano.phonepecore.provider.uri.VerificationUriBuilder;
import com.valdano.phonepecore.security.NativeSupport;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.inject.Inject;

/**
 * Implements SmsVerificationCallback so a client can drive the flow (save the token, pick the next
 * template, cancel the registration check), and Loader.OnLoadCompleteListener, whose callback
 * forwards to onCursorLoaded.
 */
public class MobileVerificationService extends Service implements Loader.OnLoadCompleteListener<Cursor>, SmsVerificationCallback {

    /**
     * Injected fields are null until onCreate runs the injector, so nothing that reads them may
     * run before the service is created.
     */
    @Inject
    OnboardingPreferences onboardingPrefs;
    @Inject
    VerificationUriBuilder uriBuilder;
    @Inject
    Gson gson;
    @Inject
    KeyProvider keyProvider;
    /**
     * Receives every progress and result notification; the bound client sets it through
     * setStatusListener.
     */
    private MobileVerificationStatusListener statusListener;
    /**
     * Full text the user is expected to send: the current template's message, a space, then the
     * decrypted token. It is set in processSmsTokenResponse and compared verbatim by the
     * outgoing-SMS observer.
     */
    private String smsMessage;
    /**
     * Decrypted verification token; processSmsTokenResponse clears it to null before decrypting,
     * and it also serves as the key into fetchedTemplates.
     */
    private String smsToken;
    private List<SmsTokenResponse.SmsTemplate> smsTemplates;
    private RequestManager requestManager;
    private final Logger logger = LoggerFactory2.getLogger(MobileVerificationService.class);
    /**
     * Index of the template in use; reset to 0 on each new template response and advanced or
     * wrapped by nextTemplateIndex.
     */
    private int templateIndex = 0;
    /**
     * Records, per token, whether handleStatusCursor has already registered the SMS observer and
     * announced the template, so repeated polling rows for the same token don't repeat that work.
     */
    private HashMap<String, Boolean> fetchedTemplates = new HashMap<>();
    /**
     * This flag and the next are one-shot guards cleared by startStatusPolling; each lets its
     * notification fire at most once per polling session.
     */
    private boolean userRegisteredNotified = false;
    private boolean failureNotified = false;
    /**
     * Returned from onBind so local clients get this instance.
     */
    private final IBinder binder = new MobileVerificationServiceBinder();

    /*
        Observer for outgoing SMS.
        It detects when the verification SMS has actually been sent.
    */
    SmsObserver smsObserver =
            new SmsObserver(this, new Handler(), new SmsObserver.SmsDetectionListener() {
                @Override
                public void onOutGoingSMSDetected(String address, String smsBody) {
                    // Checks only while a current template exists; without one, a detected SMS is
                    // ignored.
                    if (smsTemplates != null && smsTemplates.size() > templateIndex) {
                        // Matches only when the recipient equals the current template's address
                        // after both are normalized the same way, and the body equals smsMessage
                        // exactly; a single extra trailing space in the sent text fails the match.
                        if (SmsHashHelper.normalize(address, true).equals(SmsHashHelper.normalize(smsTemplates.get(templateIndex).getAddress(), true)) && smsBody.equals(smsMessage)) {
                            if (statusListener != null) {
                                statusListener.onSMSSendSuccessfullyRead();
                            }
                        } else {
                            // A mismatched SMS is only logged, and only when debug logging is on.
                            if (logger.isDebugEnabled()) {
                                logger.error("You are playing prank with me Bro!");
                            }
                        }
                    }
                }
            });
    /**
     * Receives request and polling updates from the request manager once setRequestManager
     * registers it; the loader ids here must match those passed to startRequest and startPolling
     * in this class: 3000 for the template request, and 4000 and 100001 for the two polls.
     */
    LoaderCallbacks loaderCallbacks = new LoaderCallbacks() {
        @Override
        public void onStatusUpdated(int loaderId, int requestStatus, int statusCode, String deviceIdentifier, String response) {
            // Only the template request id is handled in this overload; other ids are ignored.
            switch (loaderId) {
                case 3000:
                    switch (requestStatus) {
                        case 1:
                            if (logger.isDebugEnabled()) {
                                logger.debug("REFACTOR MVF LOADER_ID_REQUEST_SMS_TEMPLATE_STATUS  : REQUEST_STATUS_FETCHING");
                            }
                            break;
                        case 2:
                            if (logger.isDebugEnabled()) {
                                logger.debug("REFACTOR MVF LOADER_ID_REQUEST_SMS_TEMPLATE_STATUS : REQUEST_STATUS_COMPLETED");
                            }
                            // Parses the raw JSON body; a null parse result is treated as a
                            // template fetch failure.
                            SmsTokenResponse smsTokenResponse = gson.fromJson(response, SmsTokenResponse.class);
                            if (smsTokenResponse != null) {
                                statusListener.onSMSTokenResponse(true);
                                // Decryption and token persistence continue on a background task
                                // inside processSmsTokenResponse.
                                processSmsTokenResponse(smsTokenResponse);
                            } else {
                                statusListener.onSMSTokenResponse(false);
                                if (statusListener != null) {
                                    statusListener.onSMSTemplateFetchFailed();
                                }
                            }
                            break;
                        case 3:
                            if (logger.isDebugEnabled()) {
                                logger.debug("REFACTOR MVF LOADER_ID_REQUEST_SMS_TEMPLATE_STATUS : REQUEST_STATUS_ERROR");
                            }
                            statusListener.onSMSTokenResponse(false);
                            // Status code 6020 is reported as an invalid device; every other error
                            // code becomes a generic template fetch failure.
                            switch (statusCode) {
                                case 6020:
                                    if (statusListener != null) {
                                        statusListener.onInvalidDevice();
                                    }
                                    break;
                                default:
                                    if (statusListener != null) {
                                        statusListener.onSMSTemplateFetchFailed();
                                    }
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
            }
        }

        @Override
        public void onDataUpdated(final int loaderId, Cursor cursor) {

        }

        // Overload fed by the polls: it reads the code, response and status_code columns of the
        // first row, then dispatches by loader id; an empty cursor is ignored.
        @Override
        public void onStatusUpdated(int loaderId, Cursor cursor) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                final int status = cursor.getInt(cursor.getColumnIndex("code"));
                final String deviceIdentifier = cursor.getString(cursor.getColumnIndex("response"));
                final int statusCode = cursor.getInt(cursor.getColumnIndex("status_code"));
                switch (loaderId) {
                    // The verification poll passes the whole cursor to handleStatusCursor whatever
                    // the first row's code is.
                    case 4000:
                        handleStatusCursor(cursor, statusCode, status, deviceIdentifier);
                        break;
                    // For the previous-registration poll, only a completed state is parsed as a
                    // verification result; fetching is just logged, and an error calls
                    // resumeMVFError.
                    case 100001:
                        switch (status) {
                            case 1:
                                if (logger.isDebugEnabled()) {
                                    logger.debug("REFACTOR MVF LOADER_CHECK_PREV_MOBILE_REG_STATUS  : REQUEST_STATUS_FETCHING");
                                }
                                break;
                            case 2:
                                if (logger.isDebugEnabled()) {
                                    logger.debug("REFACTOR MVF LOADER_CHECK_PREV_MOBILE_REG_STATUS  : REQUEST_STATUS_COMPLETED");
                                }
                                handleStatusCursor(cursor, statusCode, status, deviceIdentifier);
                                break;
                            case 3:
                                if (logger.isDebugEnabled()) {
                                    logger.debug("REFACTOR MVF LOADER_CHECK_PREV_MOBILE_REG_STATUS  : REQUEST_STATUS_ERROR");
                                }
                                statusListener.resumeMVFError();
                            default:
                                break;
                        }
                        break;
                }
            }
        }
    };

    /**
     * Explicit intent for starting or binding this service.
     */
    public static Intent getStartIntent(Context context) {
        return new Intent(context, MobileVerificationService.class);
    }

    /**
     * Walks every row of the status cursor, switching on each row's own code column. A completed
     * row returns at once, so rows after it are never handled.
     */
    private void handleStatusCursor(Cursor cursor, int statusCode, int status,
                                    final String deviceIdentifier) {
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                int tmpStatus = cursor.getInt(cursor.getColumnIndex("code"));
                if (logger.isDebugEnabled()) {
                    logger.debug("TESTING POLLING FLOW from mobile verification " + tmpStatus);
                }
                switch (tmpStatus) {
                    case 1:
                        if (logger.isDebugEnabled()) {
                            logger.debug("REFACTOR MVF LOADER_ID_REQUEST_MOBILE_VERIFICATION_STATUS : REQUEST_STATUS_FETCHING");
                        }
                        // Defaults to false when the token has no entry yet, avoiding unboxing a
                        // null Boolean.
                        boolean tokenProcessCompleted = fetchedTemplates.get(smsToken) != null ? fetchedTemplates.get(smsToken) : false;
                        // Only status code 107, on the first sighting for this token, starts
                        // watching outgoing SMS and announces the template; three fetching rows
                        // with 107 for the same token trigger this once, because the first stores
                        // true for it.
                        if (statusCode == 107 && !tokenProcessCompleted) {
                            fetchedTemplates.put(smsToken, true);
                            registerSmsObserver();
                            if (statusListener != null && smsTemplates != null && smsTemplates.size() > templateIndex) {
                                statusListener.onSMSTemplateFetched(smsTemplates.get(templateIndex).getAddress(), smsMessage, smsToken);
                            }
                        }
                        break;
                    case 2:
                        if (logger.isDebugEnabled()) {
                            logger.debug("REFACTOR MVF LOADER_ID_REQUEST_MOBILE_VERIFICATION_STATUS : REQUEST_STATUS_COMPLETED");
                        }
                        // The completed row's response column holds the verification result JSON.
                        final String responseData = cursor.getString(cursor.getColumnIndex("response"));
                        final VerifyUserResponse verifyAndCreateUserResponse = gson.fromJson(responseData, VerifyUserResponse.class);
                        if (verifyAndCreateUserResponse != null) {
                            // Key handling and content provider writes run off the main thread;
                            // the returned flag picks the success or failure callbacks in
                            // onPostExecute.
                            new AsyncTask<Void, Void, Boolean>() {
                                @Override
                                protected Boolean doInBackground(Void... voids) {
                                    boolean success = false;
                                    // Clears the role 2 and role 3 rows written by saveTokens and
                                    // the token saved by saveSmsToken, whatever the outcome below.
                                    deleteRoleTokens();
                                    onboardingPrefs.setMvfToken(null);
                                    // read private key and save it
                                    final String privateKey = verifyAndCreateUserResponse.getKey();
                                    // The result is the user key candidate passed to saveUser and
                                    // compared against preferences afterwards.
                                    String generatedKey = NativeSupport.g(privateKey, new KeyProvider().getKey(getContentResolver()).getBytes());
                                    // A response without a profile URL counts as failure, and no
                                    // tokens are deleted and no user is saved.
                                    if (TextUtils.isEmpty(verifyAndCreateUserResponse.getProfileUrl())) {
                                        success = false;
                                    } else {
                                        deleteSmsTokens(true);
                                        // The registered callback fires at most once per polling
                                        // session, even if later polls report completion again.
                                        if (!userRegisteredNotified) {
                                            userRegisteredNotified = true;
                                            statusListener.onUserRegistered(true);
                                        }
                                        // An existing user succeeds without saving a user record
                                        // locally.
                                        if (verifyAndCreateUserResponse.isExistingUser()) {
                                            success = true;
                                        } else {
                                            saveUser(generatedKey, verifyAndCreateUserResponse.getFirstName(),
                                                    verifyAndCreateUserResponse.getLastName(),
                                                    verifyAndCreateUserResponse.getDob(),
                                                    verifyAndCreateUserResponse.getProfileUrl());
                                            // saveUser stores the key in preferences only after
                                            // the save returns without throwing, so a thrown save
                                            // normally leaves a different stored key and this
                                            // comparison yields false.
                                            success = TextUtils.equals(generatedKey, onboardingPrefs.getUserKey());
                                        }
                                    }
                                    return success;
                                }

                                @Override
                                protected void onPostExecute(Boolean success) {
                                    super.onPostExecute(success);
                                    // Failure calls resumeMVFError and, once per session, reports
                                    // the failure with the value read from the first row's
                                    // response column.
                                    if (success) {
                                        if (statusListener != null) {
                                            statusListener.onNumberVerificationSucceded();
                                        }
                                    } else {
                                        statusListener.resumeMVFError();
                                        notifyVerificationFailed(deviceIdentifier);
                                    }
                                }
                            }.execute();

                        } else {
                            statusListener.resumeMVFError();
                        }
                        // Returns rather than breaking, so no further rows are processed after a
                        // completed one.
                        return;
                    case 3:
                        if (logger.isDebugEnabled()) {
                            logger.debug("REFACTOR MVF LOADER_ID_REQUEST_MOBILE_VERIFICATION_STATUS : REQUEST_STATUS_ERROR");
                        }
                        // Status 6035 acts only when the error body parses and its code equals
                        // USR1039 ignoring case; otherwise that branch does nothing. Any other
                        // status code reports a general failure once per session.
                        switch (statusCode) {
                            case 6035:
                                final String errorData = cursor.getString(cursor.getColumnIndex("response"));
                                ErrorResponse errorResponse = gson.fromJson(errorData, ErrorResponse.class);
                                if (errorResponse != null && errorResponse.getCode() != null
                                        && "USR1039".
                                        equalsIgnoreCase(errorResponse.getCode())) {
                                    // Mobile number mismatch: reset the stored tokens and notify the listener once
                                    statusListener.resumeMVFError();
                                    deleteSmsTokens(true);
                                    onboardingPrefs.setMvfToken(null);
                                    if (!failureNotified) {
                                        failureNotified = true;
                                        statusListener.onNumberVerificationFailedWithMobileNumberMismatch();
                                    }
                                }
                                break;
                            default:
                                statusListener.resumeMVFError();
                                notifyVerificationFailed(deviceIdentifier);
                                break;
                        }
                        break;
                }
                // Advances to the next row; the loop ends after the last row or at a completed
                // row's return.
                cursor.moveToNext();
            }
        }
    }

    /**
     * Load-complete results are not acted on; all work arrives through loaderCallbacks.
     */
    public void onCursorLoaded(Loader<Cursor> loader, Cursor cursor) {

    }

    /**
     * Registers loaderCallbacks with the manager; this must happen before any request or poll
     * starts, since those methods call requestManager directly.
     */
    public void setRequestManager(RequestManager requestManager) {
        this.requestManager = requestManager;
        requestManager.registerCallbacks(loaderCallbacks);
    }

    public void setStatusListener(MobileVerificationStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    @Override
    public void checkPreviousRegistration(String address) {
        // Polls only when a user key is already stored; otherwise nothing happens. The poll uses
        // id 100001, which loaderCallbacks dispatches on and cancelRegistrationCheck cancels.
        if (!TextUtils.isEmpty(onboardingPrefs.getUserKey())) {
            Uri userVerificationStatusUri =
                    uriBuilder.buildPreviousRegistrationStatusUri(address, true, (onboardingPrefs.getPollingInterval() * 1000L));
            requestManager.startPolling(userVerificationStatusUri,
                    100001, false, true, 78);
        }
    }

    /**
     * Notifies the listener first, then requests the template; the reply comes back later through
     * loaderCallbacks under id 3000.
     */
    public void startSmsVerification(final String mobileNumber, final String mobileNumberSig, final String appInstallID, final String appVersion) {
        if (logger.isDebugEnabled()) {
            logger.debug("Fetching information about where to recipient of SMS for verification");
        }
        notifySmsTokenInitiate(mobileNumber, mobileNumberSig, appInstallID, appVersion);
        requestSmsTemplate(mobileNumber, mobileNumberSig);
    }

    // Persists the current SMS token.
    @Override
    public void saveSmsToken() {
        if (logger.isDebugEnabled()) {
            logger.debug("TEST_NEW_SAFETY  saving  mvf token ");
        }
        // Stores null if decryption never produced a token; the completed-verification and
        // mismatch paths set the saved token back to null.
        onboardingPrefs.setMvfToken(smsToken);
    }

    /**
     * Advances to the next template before reading it, so the first call returns the second
     * template. With two templates and index 0, the first call uses index 1 and the second returns
     * null after resetting the index to 0.
     */
    @Override
    public SmsTemplateDetails getSmsTemplateDetails() {
        int tmpTemplateIndex = nextTemplateIndex();
        if (tmpTemplateIndex != -1 && smsTemplates != null && smsTemplates.size() > tmpTemplateIndex) {
            // The body is rebuilt here from the chosen template and the token, joined by one
            // space.
            String messageBody = smsTemplates.get(tmpTemplateIndex).getMessage() + " " + smsToken;
            String mobileNumber = smsTemplates.get(tmpTemplateIndex).getAddress();
            return new SmsTemplateDetails(mobileNumber, messageBody, smsToken);
        }
        return null;
    }

    @Override
    public String getSenderAddress() {
        // Uses the current index, which getSmsTemplateDetails may already have advanced.
        if (smsTemplates != null && smsTemplates.size() > templateIndex) {
            return smsTemplates.get(templateIndex).getAddress();
        }
        return null;
    }

    @Override
    public void clearSmsTokens() {
        // Deletes with the unsuccessful-flow flag, unlike the success and mismatch paths, which
        // pass true.
        deleteSmsTokens(false);
    }

    @Override
    public void cancelRegistrationCheck() {
        // Cancels the poll checkPreviousRegistration started under the same id.
        requestManager.cancelRequest(100001);
    }

    public void notifySmsTokenInitiate(final String tokenMsg, final String smsTokenStr, final String smsSendTo, final String smsToken) {
        // Passes the four arguments to the listener unchanged and in the same order.
        statusListener.onSMSTokenInitiate(tokenMsg, smsTokenStr, smsSendTo, smsToken);
    }

    /**
     * Pre-increments, so it never returns 0; a null list or running past the end resets the index
     * to 0 and returns -1. With three templates, successive calls from index 0 return 1, 2, then
     * -1.
     */
    public int nextTemplateIndex() {
        templateIndex++;
        if (smsTemplates == null || templateIndex >= smsTemplates.size()) {
            templateIndex = 0;
            return -1;
        } else {
            return templateIndex;
        }
    }

    /**
     * Builds the token request URI from the number, its signature, the stored device id and client
     * info, then starts a one-shot request under id 3000.
     */
    private void requestSmsTemplate(final String mobileNumber, final String mobileNumberSig) {
        final Uri smsTemplateUri =
                uriBuilder.buildSmsTokenUri(mobileNumber, mobileNumberSig, onboardingPrefs.getDeviceId(), onboardingPrefs.getClientInfo(true));
        requestManager.startRequest(smsTemplateUri,
                3000, true);
    }

    /**
     * Persists tokens and decrypts off the main thread, then on the main thread builds the SMS
     * text and starts status polling.
     */
    private void processSmsTokenResponse(final SmsTokenResponse smsTokenResponse) {
        new AsyncTask<Void, Void, List<SmsTokenResponse.SmsTemplate>>() {
            @Override
            protected List<SmsTokenResponse.SmsTemplate> doInBackground(Void... voids) {
                /*
                  If a token was saved from a previous attempt, it is reused.
                */
                String previousSavedToken = getStoredToken();
                // A role 1 token already in the provider takes precedence over the one in this
                // response; either way it is written as role 2 and role 3 rows.
                if (!TextUtils.isEmpty(previousSavedToken)) {
                    saveTokens(previousSavedToken);
                } else {
                    saveTokens(smsTokenResponse.getToken());
                }

                // Replaces the templates and resets the index and token, so a token from an
                // earlier attempt can't survive a failed decryption.
                smsTemplates = smsTokenResponse.getTemplates();
                templateIndex = 0;
                smsToken = null;
                try {
                    smsToken = CryptoUtils.decrypt(smsTokenResponse.getEncryptedToken(),
                            keyProvider.getKey(getContentResolver()));
                } catch (InvalidKeyException | BadPaddingException |
                        IllegalBlockSizeException | NoSuchPaddingException | NoSuchAlgorithmException e) {
                    if (statusListener != null) {
                        statusListener.onSMSTemplateFetchFailed();
                    }
                }
                // Removes token rows of type 78 once the new tokens are saved.
                getContentResolver().delete(uriBuilder.buildTokenTypeUri(78), null, null);
                return smsTemplates;
            }

            @Override
            protected void onPostExecute(List<SmsTokenResponse.SmsTemplate> smsTemplates) {
                super.onPostExecute(smsTemplates);
                // The parameter shadows the field of the same name; both hold the same list, and
                // the message is read through the field.
                if (smsTemplates != null && smsTemplates.size() > templateIndex) {
                    // A null token ends the flow here without polling; when decryption threw, the
                    // failure callback was already issued in the background step.
                    if (smsToken == null) {
                        return;
                    }
                    String messageBody = MobileVerificationService.this.smsTemplates.get(templateIndex).getMessage();
                    // A template message VERIFY and token ab12 give the text VERIFY ab12.
                    smsMessage = messageBody + " " + smsToken;
                    trackVerificationStatus(smsToken);
                } else {
                    if (statusListener != null) {
                        statusListener.onSMSTemplateFetchFailed();
                    }
                }
            }
        }.execute();
    }

    /**
     * Builds the user record from the verification response and saves it through the content
     * provider; a failed save is caught and logged only at debug level, leaving the stored user
     * key unchanged.
     */
    private void saveUser(String privateKey, String firstName, String lastName, long dob, String profileUrl) {
        SaveUserRequest saveUserRequest = new SaveUserRequest(privateKey);
        saveUserRequest.setFirstName(firstName);
        saveUserRequest.setLastName(lastName);
        saveUserRequest.setDateOfBirth(dob);
        saveUserRequest.setProfileUrl(profileUrl, true);
        try {
            saveUserRequest.save(uriBuilder, getContentResolver(), onboardingPrefs, true, false, true);
            // The user key is stored only once the user has been saved through the content provider.
            onboardingPrefs.setUserKey(privateKey);
        } catch (RemoteException | OperationApplicationException e) {
            if (logger.isDebugEnabled()) {
                logger.debug("TESTING SAVE USER : " + e.getMessage());
                e.printStackTrace();
            }
        }
    }


    /**
     * Deletes token rows of type 78 asynchronously through UriDeleteTask; the flag is carried in
     * the delete URI built by uriBuilder.
     */
    private void deleteSmsTokens(boolean isSuccessfulFlow) {
        new UriDeleteTask(getApplicationContext().getContentResolver()).execute(
                new Uri[]{uriBuilder.buildTokenDeleteUri(78, isSuccessfulFlow)});
    }

    /**
     * Notifies failure at most once per polling session; later failures in that session are
     * dropped until startStatusPolling clears the flag.
     */
    private void notifyVerificationFailed(final String response) {
        if (!failureNotified) {
            failureNotified = true;
            statusListener.resumeMVFError();
            statusListener.onUserRegistered(false);
            statusListener.onNumberVerificationFailed(response);
        }
    }

    @Override
    public void onLoadComplete(Loader loader, Cursor data) {
        onCursorLoaded(loader, data);
    }

    /**
     * Inserts the same token twice, once with role 2 and once with role 3, as one batch under the
     * provider authority; an exception from the batch is caught, so the caller carries on either
     * way.
     */
    private void saveTokens(String token) {
        ArrayList<ContentProviderOperation> operationList = new ArrayList<>();

        ContentValues contentValues = new ContentValues();
        contentValues.put("token", token);
        contentValues.put("role", 2);
        operationList.add(ContentProviderOperation.newInsert(uriBuilder.buildRoleTokenUri()).
                withValues(contentValues).build());

        ContentValues verificationContentValues = new ContentValues();
        verificationContentValues.put("token", token);
        verificationContentValues.put("role", 3);
        operationList.add(ContentProviderOperation.newInsert(uriBuilder.buildRoleTokenUri()).
                withValues(verificationContentValues).build());

        try {
            getContentResolver().applyBatch(PhonePeContentProvider.AUTHORITY, operationList);
        } catch (Exception exp) {

        }
    }

    /**
     * Clears both one-shot flags so the new session can report success or failure once, then polls
     * under id 4000 with the same interval scaling as the registration check.
     */
    private void startStatusPolling(String token) {
        userRegisteredNotified = false;
        failureNotified = false;
        Uri mobileVerificationStatusUri =
                uriBuilder.buildVerificationStatusUri(token, true, (onboardingPrefs.getPollingInterval() * 1000L));
        requestManager.startPolling(mobileVerificationStatusUri,
                4000, false, true, 78);
    }

    private void trackVerificationStatus(String token) {
        if (logger.isDebugEnabled()) {
            logger.debug("Tracking the status of mobile verification");
        }
        // The listener gets ingestSecurityData and then the token before polling starts.
        statusListener.ingestSecurityData();
        statusListener.onMobileVerificationStatusInitiated(token);
        startStatusPolling(token);
    }

    /**
     * Scans every row and keeps the token of the last role 1 row; returns null when the query
     * gives no cursor or no role 1 row exists, and closes the cursor before returning.
     */
    private String getStoredToken() {
        String token = null;
        Cursor tokenCursor = getContentResolver().query(uriBuilder.buildRoleTokenUri(), null, null, null, null);
        if (tokenCursor != null) {
            tokenCursor.moveToFirst();
            while (!tokenCursor.isAfterLast()) {
                int role = tokenCursor.getInt(tokenCursor.getColumnIndex("role"));
                if (role == 1) {
                    token = tokenCursor.getString(tokenCursor.getColumnIndex("token"));
                }
                tokenCursor.moveToNext();
            }
            tokenCursor.close();
        }
        return token;
    }

    private void deleteRoleTokens() {
        // Matches only role 2 and role 3 rows, the ones saveTokens writes; role 1 rows remain.
        String selection = "role=?" + " OR role=?";
        String[] selectionArgs = {String.valueOf(2), String.valueOf(3)};
        getContentResolver().delete(uriBuilder.buildRoleTokenUri(), selection, selectionArgs);
    }

    private void registerSmsObserver() {
        unregisterSmsObserver();
        getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, smsObserver);
    }

    private void unregisterSmsObserver() {
        if (smsObserver != null) {
            getContentResolver().unregisterContentObserver(smsObserver);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Injection must run here before any injected field is read.
        OnboardingInjector.Initializer.init(getApplicationContext()).inject(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops watching outgoing SMS when the service is destroyed.
        unregisterSmsObserver();
    }

    /**
     * Callbacks the service issues to its client; the client must supply one via setStatusListener
     * before verification starts.
     */
    public interface MobileVerificationStatusListener {
        void onSMSSendSuccessfullyRead();

        void onSMSTemplateFetched(String senderId, String message, String smsToken);

        void onMobileVerificationStatusInitiated(String token);

        void onSMSTemplateFetchFailed();

        void onNumberVerificationSucceded();

        void onSMSTokenResponse(boolean success);

        void onInvalidDevice();

        void onNumberVerificationFailedWithMobileNumberMismatch();

        void ingestSecurityData();

        void onNumberVerificationFailed(String response);

        void onSMSTokenInitiate(String mobileNumber, String sesionId, String adId, String appId);

        void onUserRegistered(boolean response);

        void resumeMVFError();

        void onSMSTampered();
    }

    /**
     * Local binder: clients bound in the same process receive the service object directly and call
     * its public methods.
     */
    public class MobileVerificationServiceBinder extends Binder {
        public MobileVerificationService getService() {
            return MobileVerificationService.this;
        }
    }
}
