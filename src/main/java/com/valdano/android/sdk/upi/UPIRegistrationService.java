/*
 * Registers the device for UPI on an IntentService worker thread: enqueueRegistration packs the
 * request and object factory into an Intent, and onHandleIntent reads the stored GET_CHALLENGE
 * record to choose an INITIAL or ROTATE challenge, or stops while that record is still within its
 * age limit. It then collects request headers, a challenge and a device id through three callbacks
 * joined by a latch, and posts the registration with the challenge. After a successful post it
 * queries the token status by reference id. processRegistrationStatus then stores the token
 * record, clears it, or reports pending, in which case a scheduled executor keeps polling.
 */
package com.valdano.android.sdk.upi;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.valdano.android.sdk.api.UPIRegistrationRequest;
import com.valdano.android.sdk.model.ChallengeData;
import com.valdano.android.sdk.networking.models.RegistrationData;
import com.valdano.android.sdk.networking.models.RegistrationResponse;
import com.valdano.android.sdk.networking.models.TokenData;
import com.valdano.android.sdk.utils.NPCIHelper;
import com.valdano.intent.sdk.contracts.iDeviceIdListener;
import com.valdano.intent.sdk.core.DataConfig;
import com.valdano.intent.sdk.core.ObjectFactory;
import com.valdano.intent.sdk.models.AbstractJson;
import com.valdano.intent.sdk.networking.APIHelper;
import com.valdano.intent.sdk.networking.APIManager;
import com.valdano.intent.sdk.networking.NetworkConstants;
import com.valdano.intent.sdk.utils.Config;
import com.valdano.intent.sdk.utils.DeviceIdGenerator;
import com.valdano.intent.sdk.utils.SdkLogger;
import com.valdano.intent.sdk.utils.Utils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class UPIRegistrationService extends IntentService {

    /**
     * Both are set by listener callbacks in onHandleIntent and read only after the latch there
     * reaches zero; as instance fields they are overwritten by each handled intent.
     */
    private String deviceId, challenge;

    public UPIRegistrationService() {
        super(UPIRegistrationService.class.getSimpleName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * The extra keys "request" and "data_factory" must match the ones onHandleIntent reads with
     * getParcelableExtra; startService queues the intent, and an IntentService handles queued
     * intents one at a time on its worker thread.
     */
    public static void enqueueRegistration(Context context, UPIRegistrationRequest request, ObjectFactory factory) {
        Intent intent = new Intent(context, UPIRegistrationService.class);
        intent.putExtra("request", request);
        intent.putExtra("data_factory", factory);
        context.startService(intent);
    }

    /**
     * Looks up the registration state by reference id, sending the registration token as
     * x-auth-token. Any exception is logged and the fresh, unfilled response is returned; with its
     * null code, processRegistrationStatus matches neither SUCCESS nor FAILED and reports pending.
     */
    private static RegistrationResponse<TokenData> fetchTokenStatus(RegistrationData registrationData, ObjectFactory factory) {
        final String TAG = "UPIRegistrationService";
        final APIManager manager = factory.get(APIManager.class);
        RegistrationResponse<TokenData> formedResponse = new RegistrationResponse<>();
        // For example, reference id r1 gives the base URL for the environment resolved from the
        // isUAT flag, followed by /apis/v1/sdk/status/r1.
        String url = NetworkConstants.getBaseUrl(Utils.resolveEnvironment((Boolean) ObjectFactory.getConfig("com.valdano.android.sdk.isUAT"))) + "/apis/v1/sdk/status/" + registrationData.referenceId;
        try {
            Map<String, String> m = ObjectFactory.newHeaderMap();
            m.put("x-auth-token", registrationData.token);
            APIManager.NetworkResponse state = manager.get(url, m);
            SdkLogger.info(TAG, String.format("token status response received. network status code = {%s}.", state.statusCode));
            // With isRegistration false, parseResponse returns the TokenData variant, and this
            // cast relies on that.
            formedResponse = (RegistrationResponse<TokenData>) parseResponse(state.body, false);
        } catch (Exception e) {
            SdkLogger.info(TAG, String.format("exception caught in getToken. exception message = {%s}", e.getMessage()), e);
        }
        return formedResponse;
    }

    /**
     * Fills two responses with the same success, code and message, puts the data object only into
     * the one chosen by isRegistration, and returns that one. Registration data reads referenceId,
     * token and phoneNumber; token data reads registrationToken and xmlPayloadString. Keys absent
     * from the JSON leave fields at their defaults, and a JSONException is logged and returns
     * whatever was filled before it.
     */
    private static RegistrationResponse parseResponse(String response, boolean isRegistration) {
        final String TAG = "UPIRegistrationService";

        RegistrationResponse<RegistrationData> formedResponse = new RegistrationResponse<>();

        RegistrationResponse<TokenData> tokenDataResponse = new RegistrationResponse<>();
        try {
            JSONObject object = new JSONObject(response);
            if (object.has("success")) {
                formedResponse.success = object.getBoolean("success");
                tokenDataResponse.success = object.getBoolean("success");
            }

            if (object.has("code")) {
                formedResponse.code = object.getString("code");
                tokenDataResponse.code = object.getString("code");
            }

            if (object.has("message")) {
                formedResponse.message = object.getString("message");
                tokenDataResponse.message = object.getString("message");
            }

            if (object.has("data")) {
                JSONObject newObject = object.getJSONObject("data");
                if (isRegistration) {
                    RegistrationData registrationData = new RegistrationData();
                    registrationData.referenceId = (String) AbstractJson.get(newObject, "referenceId");
                    registrationData.token = (String) AbstractJson.get(newObject, "token");
                    registrationData.phoneNumber = (String) AbstractJson.get(newObject, "phoneNumber");
                    formedResponse.data = registrationData;
                } else {
                    TokenData tokenData = new TokenData();
                    tokenData.token = (String) AbstractJson.get(newObject, "registrationToken");
                    tokenData.xmlPayload = (String) AbstractJson.get(newObject, "xmlPayloadString");
                    tokenDataResponse.data = tokenData;
                }
            }
        } catch (JSONException e) {
            SdkLogger.error(TAG, String.format("exception caught in parseResponse. exception message = {%s}.", e.getMessage()), e);
        }
        if (isRegistration) {
            return formedResponse;
        } else {
            return tokenDataResponse;
        }
    }

    /**
     * Posts {"request": request data, "sdkContext": {"challenge": challenge}} to the base URL plus
     * the request's path. On a successful network result the body is parsed as registration data.
     * On a failed result or any exception the empty response is returned, and onHandleIntent
     * checks its success flag before going on.
     */
    private static RegistrationResponse<RegistrationData> registerDevice(ObjectFactory factory, UPIRegistrationRequest request, String challenge, HashMap<String, String> map) {
        final String LOG_TAG = "UPIRegistrationService";

        final RegistrationResponse<RegistrationData> response = new RegistrationResponse<>();
        try {
            final APIManager apiManager = factory.get(APIManager.class);

            String newUrl = NetworkConstants.getBaseUrl(Utils.resolveEnvironment((Boolean) ObjectFactory.getConfig("com.valdano.android.sdk.isUAT"))) + request.getPath();

            JSONObject actualRequest = ObjectFactory.newJsonObject();
            actualRequest.put("request", request.getData());

            JSONObject sdkContext = ObjectFactory.newJsonObject();
            sdkContext.put("challenge", challenge);
            actualRequest.put("sdkContext", sdkContext);

            // The checksum is added to the caller's map, which already went through
            // APIHelper.addHeaders before the latch opened.
            map.put("X-VERIFY", request.getChecksum());

            APIManager.NetworkResponse networkResponse = apiManager.post(newUrl, true, map, actualRequest.toString());

            if (networkResponse.success) {
                SdkLogger.info(LOG_TAG, String.format(
                        "device registration is successful. network status code = {%s}.",
                        networkResponse.statusCode));
                return (RegistrationResponse<RegistrationData>) parseResponse(networkResponse.body, true);
            } else {
                SdkLogger.info(LOG_TAG, String.format(
                        "device registration failed. network response = {%s}, network status code = {%s}.",
                        networkResponse.body, networkResponse.statusCode));
            }

        } catch (Exception e) {
            SdkLogger.error(LOG_TAG, String.format("exception caught in registerDevice. exception message = {%s}.", e.getMessage()), e);
        }
        return response;
    }

    /**
     * Returns true once the status is final, whether stored or cleared, and false while pending,
     * so true means stop polling rather than success. Matching ignores case: success true with
     * code "success" stores, success false with "FAILED" clears, and success true with "FAILED"
     * counts as pending.
     */
    private static boolean processRegistrationStatus(ObjectFactory factory, RegistrationResponse<RegistrationData> registrationResponse, RegistrationResponse<TokenData> tokenStatus, String deviceId) {
        final String LOG_TAG = "UPIRegistrationService";
        final DataConfig keyValueStorage = factory.get(DataConfig.class);
        if (tokenStatus.success && "SUCCESS".equalsIgnoreCase(tokenStatus.code)) {
            // The millisecond timestamp becomes the second ### field, which onHandleIntent parses
            // as parts[1] to judge the record's age; the phone number is read from the
            // registration data.
            long currentTimeStamp = Calendar.getInstance().getTimeInMillis();
            TokenData data = tokenStatus.data;
            // Stored as token###timestamp###xmlPayload###phoneNumber###deviceId
            keyValueStorage.putString2("GET_CHALLENGE", data.token + "###" + currentTimeStamp + "###" + data.xmlPayload + "###" + registrationResponse.data.phoneNumber + "###" + deviceId);
            SdkLogger.info(LOG_TAG, "UPI registration is completed");
            return true;
        } else if (!tokenStatus.success && "FAILED".equalsIgnoreCase(tokenStatus.code)) {
            // With the record gone, the next handled intent finds no stored data and requests an
            // INITIAL challenge.
            keyValueStorage.remove2("GET_CHALLENGE");
            SdkLogger.debug(LOG_TAG, "UPI registration failed");
            return true;
        }
        SdkLogger.info(LOG_TAG, "UPI registration status is still pending....");
        return false;
    }

    /**
     * Decides whether registration is needed, gathers its inputs, registers, then settles the
     * status at once or by polling; a null intent is ignored.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        final String LOG_TAG = "UPIRegistrationService";

        if (intent != null) {
            final ObjectFactory factory = intent.getParcelableExtra("data_factory");
            final UPIRegistrationRequest request = intent.getParcelableExtra("request");

            DataConfig keyValueStorage = factory.get(DataConfig.class);
            ChallengeData challengeData = factory.get(ChallengeData.class);

            String data = keyValueStorage.getString2("GET_CHALLENGE", null);
            factory.get(Config.class);
            if (data == null) {
                challengeData.setType("INITIAL");
            } else {
                // parts[1] is the timestamp written by processRegistrationStatus. A current time
                // at or before it, e.g. stored 1000 and now 900, gives INITIAL; an age above
                // 1296000000000 ms gives ROTATE; any smaller positive age, e.g. 5000 ms, keeps the
                // stored record and registers nothing.
                String parts[] = data.split("###");
                long previousTime = Long.parseLong(parts[1]);
                long currentTime = Calendar.getInstance().getTimeInMillis();
                if (currentTime <= previousTime) {
                    challengeData.setType("INITIAL");
                } else if ((currentTime - previousTime) > 1296000000000L) {
                    challengeData.setType("ROTATE");
                } else {
                    // Null here is the signal for the early return below; the factory's
                    // ChallengeData object itself is left unchanged.
                    challengeData = null;
                }
            }
            if (challengeData == null) {
                SdkLogger.warn(LOG_TAG, "challenge data is null, registration key is valid");
                return;
            }
            // Waits for headers, challenge and device id
            final CountDownLatch latch = new CountDownLatch(3);

            final HashMap<String, String> headerMap = ObjectFactory.newHeaderMap();
            // The listener only counts down and ignores its headers argument; headerMap is the map
            // registerDevice later sends.
            factory.get(APIHelper.class).addHeaders(headerMap, new APIHelper.OnHeadersAddedListener() {
                @Override
                public final void onHeadersAdded(Map<String, String> headers) {
                    latch.countDown();
                }
            });

            factory.get(NPCIHelper.class).getChallenge(challengeData, new NPCIHelper.ChallengeListener() {

                @Override
                public final void onChallengeReceived(String challenge) {
                    UPIRegistrationService.this.challenge = challenge;
                    latch.countDown();
                }
            });

            factory.get(DeviceIdGenerator.class).fetchDeviceId(this, false, new iDeviceIdListener() {
                @Override
                public void onDeviceIdAvailable(String deviceId) {
                    UPIRegistrationService.this.deviceId = deviceId;
                    latch.countDown();
                }
            });


            try {
                // await has no timeout, so the worker thread stays blocked until all three
                // callbacks have counted down; an interrupt ends the intent without registering.
                latch.await();
            } catch (InterruptedException e) {
                SdkLogger.verbose(LOG_TAG, String.format("service thread is interrupted. exception message = {%s}", e.getMessage()), e);
                return;
            }

            factory.get(Config.class);
            // The challenge field read here was set by the challenge listener before the latch
            // opened.
            final RegistrationResponse<RegistrationData> registrationResponse = registerDevice(factory, request, challenge, headerMap);

            // A failed or unparsed registration ends the intent with no status query.
            if (registrationResponse.success) {
                RegistrationResponse<TokenData> tokenStatus = fetchTokenStatus(registrationResponse.data, factory);

                // A final status on this first query returns here, so no polling executor is
                // created.
                if (processRegistrationStatus(factory, registrationResponse, tokenStatus, deviceId)) {
                    return;
                }

                final ScheduledExecutorService executor = Config.newScheduledExecutor();

                // Polls every 3000 ms, starting after the first 3000 ms, from its own executor, so
                // polling outlives onHandleIntent. It stops on a SUCCESS or FAILED result, or when a
                // poll throws; with neither, it keeps running with no limit.
                executor.scheduleAtFixedRate(new Runnable() {
                    @Override
                    public void run() {
                        SdkLogger.warn(LOG_TAG, "Polling for registration status ...");
                        try {
                            RegistrationResponse<TokenData> tokenStatus = fetchTokenStatus(registrationResponse.data, factory);

                            // Returning on pending keeps the schedule; a final status falls
                            // through to the shutdown below.
                            if (!processRegistrationStatus(factory, registrationResponse, tokenStatus, deviceId)) {
                                return;
                            }
                        } catch (RuntimeException e) {
                            // A poll that throws ends polling, as a result does: its executor is
                            // shut down below.
                        }
                        SdkLogger.warn(LOG_TAG, "shutting down polling executor");
                        executor.shutdown();
                    }
                }, 3000L, 3000L, TimeUnit.MILLISECONDS);
            }
        }
    }
}
