package com.jalrafen.retail.sdk.network.interceptors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jalrafen.retail.sdk.network.MyntraConfig;
import com.jalrafen.retail.sdk.server.ServerTestApplication;
import com.jalrafen.retail.sdk.service.user.TokenManager;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The token host rules: the access token goes only to the configured API host, and a token
 * coming back is kept (across a restart) only from the app's own hosts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServerTestApplication.class)
public class MyntraSDKRequestInterceptorTest {

    /** Sends url through the interceptor; the reply (carrying header "at: replyToken") never leaves this process. */
    private static Request send(String url, String replyToken) throws IOException {
        AtomicReference<Request> sent = new AtomicReference<>();
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new MyntraSDKRequestInterceptor())
                .addInterceptor(chain -> {
                    sent.set(chain.request());
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                            .header("at", replyToken)
                            .body(ResponseBody.create(MediaType.parse("application/json"), "{}")).build();
                })
                .build();
        client.newCall(new Request.Builder().url(url).build()).execute().close();
        return sent.get();
    }

    @Test
    public void accessTokenStaysWithTheAppsOwnHost() throws IOException {
        TokenManager tokens = TokenManager.getInstance();
        tokens.setAccessToken("at-1");

        assertEquals("at-1", send(MyntraConfig.getInstance().getFxApiUrl() + "/v1/user/status", "at-2").header("at"));
        assertEquals("at-2", new TokenManager().getAccessToken());

        assertNull(send("https://cdn.example.org/v1/user/status", "at-3").header("at"));
        assertEquals("at-2", tokens.getAccessToken());
    }
}
