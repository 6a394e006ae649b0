/*
 * Starts a JDK HttpServer on a loopback port that answers every path with 401 and a JSON meta
 * body. It points a Retrofit client with the error-handling call adapter factory and a Gson
 * converter at that server, then subscribes a TestObserver to the UserAttributes call. The error
 * is expected to carry the server's errorDetail as its message and the meta code in its additional
 * info.
 */
package com.jalrafen.retail.sdk.network.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalrafen.retail.sdk.network.api.MyntraAPI;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import io.reactivex.observers.TestObserver;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RxErrorHandlingCallAdapterFactoryTest {

    @Test
    public void httpErrorBecomesMyntraExceptionWithTheServersMessageAndCode() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The "/" context matches every path, so whatever path getUserAttributes uses gets the
        // 401.
        server.createContext("/", exchange -> {
            byte[] body = "{\"meta\":{\"code\":401,\"errorDetail\":\"Session expired\"}}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The declared length equals the body's byte count, so the client reads exactly that
            // body.
            exchange.sendResponseHeaders(401, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // The base URL is built from the address and port the server actually bound.
            MyntraAPI.UserAttributes api = new Retrofit.Builder()
                    .baseUrl(new HttpUrl.Builder().scheme("http")
                            .host(server.getAddress().getAddress().getHostAddress())
                            .port(server.getAddress().getPort()).build())
                    .client(new OkHttpClient())
                    .addCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(MyntraAPI.UserAttributes.class);

            TestObserver<Object> observer = new TestObserver<>();
            api.getUserAttributes().subscribe(observer);
            // await blocks until the observable errors or completes, so errors() is filled before
            // it is read.
            observer.await();

            Throwable error = observer.errors().get(0);
            assertTrue(error instanceof MyntraException);
            assertEquals("Session expired", error.getMessage());
            // assertEquals(Object, Object) boxes 401 to an Integer, so the stored code must be an
            // Integer, not a Double, to match.
            assertEquals(401, ((MyntraException) error).getAdditionalInfo().get("code"));
        } finally {
            // Stopping in finally with no delay frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
