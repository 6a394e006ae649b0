/*
 * Checks how LayoutExpeditedCallback.onExpeditedResult routes an expedited layout result. An
 * anonymous subclass records each setResponse and onError call in order. Three results are fed in:
 * FINISHED with status 200, FINISHED with status 503, and NA wrapping no HTTP response. Only the
 * 200 reaches setResponse as parsed JSON; the other two reach onError carrying their status
 * string.
 */
package com.jalrafen.android.react.nativemodules.LayoutEngine;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.jalrafen.android.utils.apiexpeditor.APIExpeditedResponse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutExpeditedCallbackTest {

    @Test
    public void handsOnAFinishedPageAsItsJsonAndAnythingElseAsAnError() {
        List<String> got = new ArrayList<>();
        LayoutExpeditedCallback callback = new LayoutExpeditedCallback() {
            @Override
            public void onError(String error) {
                got.add("error " + error);
            }

            @Override
            public void setResponse(JSONObject response) {
                got.add("page " + response.optString("title"));
            }
        };

        callback.onExpeditedResult("/layout/home", "FINISHED", response(200, "{\"title\":\"Home\"}"));
        callback.onExpeditedResult("/layout/home", "FINISHED", response(503, "{\"title\":\"Down\"}"));
        callback.onExpeditedResult("/layout/home", "NA", new APIExpeditedResponse(null));

        // onError receives the status string ("FINISHED", "NA"), not the HTTP code or the body.
        assertEquals(Arrays.asList("page Home", "error FINISHED", "error NA"), got);
    }

    /**
     * Builds a minimal OkHttp Response with the given code and JSON body; request, protocol and
     * message are set because Response.Builder.build() refuses a response without them.
     */
    private static APIExpeditedResponse response(int code, String body) {
        return new APIExpeditedResponse(new Response.Builder()
                .request(new Request.Builder().url("http://localhost/layout/home").build())
                .protocol(Protocol.HTTP_1_1)
                .code(code)
                .message("status " + code)
                .body(ResponseBody.create(body, MediaType.get("application/json")))
                .build());
    }
}
