/*
 * Handles a finished screenshot upload in two independent steps. It first sends a funnel event
 * built from the response. It then passes the server's refers id on and asks apiData to run a
 * fetch with FetchLatestIssuesHandler instances from the listener. Separate try blocks mean a
 * funnel error never stops the fetch.
 */
package com.helpshift.support.handlers;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.helpshift.support.HSApiData;
import com.helpshift.support.HSFunnel;
import com.helpshift.support.SupportInternal;
import com.helpshift.support.storage.IssuesDataSource;
import com.helpshift.util.HSLogger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class ScreenshotUploadSuccessHandler extends Handler {

    private HSApiData apiData;
    private SupportInternal.Delegate delegate;

    private String screenshotName;
    private String screenshotId;

    private ScreenshotUploadSuccessListener listener;

    ScreenshotUploadSuccessHandler(HSApiData apiData, String screenshotName, String screenshotId, ScreenshotUploadSuccessListener screenshotUploadSuccessListener) {
        this.apiData = apiData;
        this.delegate = SupportInternal.a();

        this.screenshotName = screenshotName;
        this.screenshotId = screenshotId;

        listener = screenshotUploadSuccessListener;
    }

    /**
     * Called when a screenshot is uploaded.
     *
     * @param msg The message containing the request data.
     */
    @Override
    public void handleMessage(Message msg) {
        HashMap data = (HashMap) msg.obj;
        // msg.obj must be a HashMap holding a non-null response. A null one throws
        // NullPointerException outside both try blocks.
        JSONObject res = (JSONObject) data.get("response");
        try {
            JSONObject funnelData = new JSONObject();
            funnelData.put("type", "url");
            // Reads meta.attachments[0].url. An empty attachments array or a missing key throws
            // JSONException, and only this event is skipped.
            funnelData.put("body", res.getJSONObject("meta").getJSONArray("attachments").getJSONObject(0).getString("url"));
            funnelData.put("", screenshotName);
            HSFunnel.a("", funnelData);
        } catch (JSONException e) {
            HSLogger.a("ScreenshotUploadSuccessHandler, error adding event", e);
        }
        try {
            String serverId = res.getJSONObject("meta").getString("refers");
            if (!TextUtils.isEmpty(serverId)) IssuesDataSource.i(serverId);
            // Both arguments are separate FetchLatestIssuesHandler instances that ignore message
            // contents, so either outcome ends the flow the same way. A missing meta or refers key
            // skips this call.
            apiData.a(listener.getFetchLatestIssuesHandler(), listener.getFetchLatestIssuesHandler());
        } catch (JSONException e) {
            HSLogger.a("ScreenshotUploadSuccessHandler, error handling message.", e);
        }
    }

    // vvv Interface vvv //
    interface ScreenshotUploadSuccessListener {
        FetchLatestIssuesHandler getFetchLatestIssuesHandler();
    }
}
