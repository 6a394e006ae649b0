/*
 * Bound Android service behind the UPI requests. onBind takes an ObjectFactory from the intent and
 * pulls the device info provider and NPCIHelper from it. Each of the three request methods queues
 * a task on the executor from the factory's Config, and the tasks read the service's
 * package-private fields. Credential results come back through onCredentialsResult, which updates
 * status and credBlockStore before calling the listener. The request methods need a completed
 * bind, since they use objectFactory.
 */
package com.valdano.android.sdk.upi;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.valdano.android.sdk.contracts.jCredentialsCallback;
import com.valdano.android.sdk.model.ChallengeData;
import com.valdano.android.sdk.model.CredBlock;
import com.valdano.android.sdk.model.CredBlockStore;
import com.valdano.android.sdk.model.CredblockBodyData;
import com.valdano.android.sdk.model.GenerateCredBlockData;
import com.valdano.android.sdk.model.PayInfo;
import com.valdano.android.sdk.model.RegisteredAppData;
import com.valdano.android.sdk.utils.NPCIHelper;
import com.valdano.intent.sdk.core.ObjectFactory;
import com.valdano.intent.sdk.models.Body;
import com.valdano.intent.sdk.utils.Config;
import com.valdano.intent.sdk.utils.SDKDeviceInfoProvider;
import com.valdano.intent.sdk.utils.SdkLogger;

public class TransactionService extends Service implements jCredentialsCallback {

    /**
     * CredBlockTask sets status to REQUESTED and onCredentialsResult sets it to FETCHED.
     */
    static String REQUESTED_STATUS = "REQUESTED";
    public static String FETCHED_STATUS = "FETCHED";
    private IBinder binder = new TransactionBinder();
    public ObjectFactory objectFactory;
    NPCIHelper npciHelper;
    SDKDeviceInfoProvider deviceInfoProvider;
    public String status;
    /**
     * CredBlockTask clears this, and onCredentialsResult replaces it only for statuses 3 and 2.
     */
    public CredBlockStore credBlockStore;

    @Override
    public IBinder onBind(Intent intent) {
        // Android calls onBind once per distinct intent and reuses the binder for later clients,
        // so the factory from that first bind is the one kept.
        objectFactory = intent.getParcelableExtra("data_factory");
        deviceInfoProvider = objectFactory.get(SDKDeviceInfoProvider.class);
        npciHelper = objectFactory.get(NPCIHelper.class);
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning false means onRebind is not called when a client binds again after all clients
        // have unbound.
        return false;
    }

    public static Intent newIntent(ObjectFactory objectFactory) {
        Intent intent = ObjectFactory.createIntent(ObjectFactory.getAppContext(), TransactionService.class, null);
        intent.putExtra("data_factory", objectFactory);
        return intent;
    }


    public class TransactionBinder extends Binder {
        TransactionService getService() {
            return TransactionService.this;
        }
    }

    @Override
    public final void onCredentialsResult(int credStatus, String errorCode, String pidBlock, String credType, String context, String callback, TransactionServiceListener transactionServiceListener) {
        SdkLogger.verbose("TransactionService", String.format("Credentials fetched with status ={%s}, errorType = {%s}, credBody = {%s}, credType = {%s}, context = {%s}, callback = {%s}.", credStatus, errorCode, pidBlock, credType, context, callback));
        String responseBody = null, error = null, body;

        Body data = objectFactory.get(Body.class);
        // status becomes FETCHED for every credStatus, the default case included.
        status = FETCHED_STATUS;
        switch (credStatus) {
            // credential fetch failed
            case 3: {
                // pidBlock becomes the error message, and the body is a Body with no data set.
                error = buildErrorJson(errorCode, pidBlock);
                body = data.toJsonString();
                credBlockStore = new CredBlockStore(error, null, context, body, callback);
                break;
            }
            // credentials fetched
            case 2: {
                responseBody = objectFactory.createResponse("SUCCESS").toJsonString();
                // The raw pidBlock and credType become a CredBlock that is wrapped in
                // CredblockBodyData as the Body's data.
                CredBlock credBlock = CredBlockHelper.buildCredBlock(pidBlock, credType, objectFactory);
                CredblockBodyData bodyData = objectFactory.get(CredblockBodyData.class);
                bodyData.setCredBlock(credBlock);
                data.setData(bodyData);
                body = data.toJsonString();
                credBlockStore = new CredBlockStore(error, responseBody, context, body, callback);
                break;
            }
            // Any other status sends error, response and body all as null and leaves
            // credBlockStore unchanged.
            default: {
                body = null;
                break;
            }
        }
        transactionServiceListener.onServiceDone(error, responseBody, body, context, callback);
    }

    /**
     * ChallengeListenerAdapter and NpciRegistrationListener pass null as the message.
     * onCredentialsResult passes pidBlock, which is a CredBlockErrorResponse JSON string for
     * validation failures.
     */
    final String buildErrorJson(String errorCode, String errorMessage) {
        com.valdano.intent.sdk.models.Error error = objectFactory.get(com.valdano.intent.sdk.models.Error.class);
        error.put("code", errorCode);
        error.put("message", errorMessage);
        return error.toJsonString();
    }

    public interface TransactionServiceListener {
        void onServiceDone(String error, String response, String body, String context, String callback);
    }

    /**
     * The calls a payment page makes through the bridge: each runs as its task on the SDK's
     * executor and answers through the listener.
     */
    public final void generateOtpOrValidateMpin(ChallengeData data, String context, String callback,
                                                TransactionServiceListener listener) {
        objectFactory.get(Config.class).executor.execute(new ChallengeTask(this, data, context, callback, listener));
    }

    public final void reportRegisteredApps(RegisteredAppData data, String context, String callback,
                                           TransactionServiceListener listener) {
        objectFactory.get(Config.class).executor.execute(new RegisteredAppTask(this, data, context, callback, listener));
    }

    public final void generateCredBlock(GenerateCredBlockData data, String context, String callback,
                                        TransactionServiceListener listener) {
        objectFactory.get(Config.class).executor.execute(new CredBlockTask(this, data, context, callback, listener));
    }

    /**
     * CredBlockDeviceIdListener builds each pay-info entry through this.
     */
    final PayInfo createPayInfo(String key, String value) {
        PayInfo payInfo = objectFactory.get(PayInfo.class);
        payInfo.setName(key);
        payInfo.setValue(value);
        return payInfo;
    }
}
