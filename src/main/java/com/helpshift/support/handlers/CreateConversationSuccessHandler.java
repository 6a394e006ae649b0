/*
 * Handles a successful create-conversation response. It stores the returned record as a
 * one-element message array under the local id from apiData, records the user's name and email,
 * notifies the listener and sends a funnel event. With a screenshot path it then starts an upload
 * whose outcome goes to handlers built by the listener; without one it ends the flow at once. A
 * JSONException from any read ends the flow with PARSE_ERROR.
 */
package com.helpshift.support.handlers;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.helpshift.network.util.constants.NetworkConstants;
import com.helpshift.support.HSApiData;
import com.helpshift.support.HSFunnel;
import com.helpshift.support.HSStorage;
import com.helpshift.support.SupportInternal;
import com.helpshift.support.storage.IMAppSessionStorage;
import com.helpshift.support.util.AttachmentUtil;
import com.helpshift.support.viewstructs.HSMsg;
import com.helpshift.util.HSLogger;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateConversationSuccessHandler extends Handler {

    private HSApiData apiData;
    private SupportInternal.Delegate delegate;
    private HSStorage storage;

    private String userName;
    private String userEmail;
    private String screenshotPath;

    private CreateConversationSuccessListener listener;

    CreateConversationSuccessHandler(HSApiData apiData, String userName, String userEmail, String screenshotPath, CreateConversationSuccessListener listener) {
        this.apiData = apiData;
        // Taken from apiData, so writes here go to the same storage object that apiData holds.
        this.storage = apiData.c;
        this.delegate = SupportInternal.a();

        this.userName = userName;
        this.userEmail = userEmail;
        this.screenshotPath = screenshotPath;

        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            HashMap successExtras = (HashMap) msg.obj;
            successExtras.get("message-text");
            // getString throws JSONException when a key is absent. Both keys are read before any
            // storage call, so a missing one reaches the outer catch with nothing stored.
            JSONObject res = (JSONObject) successExtras.get("response");

            String conversationId = res.getString("");
            JSONArray messages = new JSONArray();
            // Storage takes an array, so the single response object is wrapped as a list of one.
            messages.put(res);

            String localId = apiData.p();
            String defaultUserId = apiData.o();

            storage.c(res.getString("created_at"), localId);
            storage.a(messages, localId, true, false);

            apiData.j(userName);
            apiData.k(userEmail);

            storage.i("", localId);
            storage.j("", defaultUserId);
            storage.k("", defaultUserId);

            listener.onConversationCreated("");

            JSONObject funnelData = new JSONObject();
            // A failure while building the funnel payload is only logged. The event below is still
            // sent and the flow continues.
            try {
                funnelData.put("tt", res.optBoolean("chat?", false) ? "" : "");
            } catch (JSONException e) {
                HSLogger.a("CreateConversationSuccessHandler, error adding funnel events : ", e);
            }

            HSFunnel.a("", funnelData);

            // TextUtils.isEmpty is true for both null and an empty path, so either one takes the
            // completion branch.
            if (!TextUtils.isEmpty(screenshotPath)) {
                storage.m(conversationId);

                HSMsg screenshotMsg = AttachmentUtil.a(conversationId, screenshotPath, true);
                // The attachment record's message id goes both to the failure handler and to the
                // upload call.
                apiData.a(listener.createScreenshotSuccessHandler(screenshotPath, conversationId),
                        listener.createScreenshotFailureHandler(screenshotMsg.g),
                        apiData.p(), conversationId, "", "",
                        screenshotMsg.g, screenshotMsg.h);
            } else {
                IMAppSessionStorage.a().b("is_reporting_issue", false);
                // Without a screenshot nothing further is pending, so the flow ends here.
                listener.onComplete();
            }

            apiData.j();
        } catch (JSONException e) {
            HSLogger.a("CreateConversationSuccessHandler, error handling message", e);
            // The same false value for is_reporting_issue is passed at every end of the flow,
            // whether it succeeds or fails.
            IMAppSessionStorage.a().b("is_reporting_issue", false);
            listener.onCreateConversationFailed(NetworkConstants.ErrorCodes.PARSE_ERROR);
        }
    }

    interface CreateConversationSuccessListener {
        void onConversationCreated(String conversationId);
        void onCreateConversationFailed(int errorCode);
        ScreenshotUploadSuccessHandler createScreenshotSuccessHandler(String screenshotPath, String refersId);
        ScreenshotUploadFailureHandler createScreenshotFailureHandler(String messageId);
        void onComplete();
    }

}
