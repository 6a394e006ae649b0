/*
 * Carries HTTP requests from React Native through the app's shared OkHttp client. request builds
 * the call from the JS method, URL, body and headers, and enqueues it with Firebase Performance
 * tracing. It then reports exactly one result: the success callback gets a map of headers, body,
 * status and status text, and the error callback gets a message. Building the response map reads
 * and closes the response body. Both callbacks run on OkHttp's background thread, not on the JS
 * thread.
 */
package com.jalrafen.android.react.nativemodules;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.misc.L;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MYNJSNetworkUtils extends ReactContextBaseJavaModule
{
    /**
     * These are the keys of the map handed to the success callback.
     */
    public static final String NAME = "MYNJSNetworkUtils";
    public static final String HEADERS = "headers";
    public static final String BODY = "body";
    public static final String STATUS = "status";
    public static final String URL = "url";
    public static final String STATUS_TEXT = "statusText";

    public MYNJSNetworkUtils(ReactApplicationContext reactContext)
    {
        super(reactContext);
    }

    @Override
    public String getName()
    {
        return NAME;
    }

    @ReactMethod
    public void request(final String method, final String url, final String body, final ReadableMap headers, final Callback successCallback, final Callback errorCallback)
    {
        // The application-wide client is reused, so its interceptors, timeouts and connection pool
        // apply to JS requests too.
        OkHttpClient client = MyntraApplication.getInstance().getOkHttpClient();
        try
        {
            // A non-null body is always sent as application/json. A null body passes no request
            // body, which OkHttp rejects for methods such as POST. That exception, like one from a
            // malformed URL, reaches the outer catch and the error callback.
            Request.Builder requestBuilder = new Request.Builder()
                    .url(url)
                    .method(method, body != null ? RequestBody.create(MediaType.parse("application/json"), body)
                            : null);
            addHeadersToRequest(requestBuilder, headers);
            Call call = client.newCall(requestBuilder.build());
            // A call fresh from newCall has not run yet, so this check passes and the call is
            // enqueued once.
            if (!call.isExecuted())
            {
                FirebasePerfOkHttpClient.enqueue(
                        call,
                        new okhttp3.Callback()
                        {
                            @Override
                            public void onResponse(final Call call, final Response response)
                                    throws IOException
                            {
                                try
                                {
                                    // A status outside 200–299 counts as failure. The body is
                                    // closed without being read, and only the status message
                                    // reaches JS.
                                    if (!response.isSuccessful())
                                    {
                                        response.body().close();
                                        errorCallback.invoke(response.message());
                                        return;
                                    }
                                    successCallback.invoke(response(response));
                                }
                                catch (Exception e)
                                {
                                    // A failure while building the success map, such as an
                                    // IOException reading the body, is reported as an error
                                    // instead.
                                    errorCallback.invoke(e.getMessage());
                                }
                            }

                            @Override
                            public void onFailure(Call call, IOException exception)
                            {
                                // Network-level failures, such as no connection or a timeout,
                                // report the exception's message.
                                errorCallback.invoke(exception.getMessage());
                            }
                        });
            }
        }
        catch (Exception e)
        {
            L.logException(e);
            errorCallback.invoke(e.getMessage());
        }
    }

    private void addHeadersToRequest(Request.Builder requestBuilder, ReadableMap headers)
    {
        if (headers == null)
        {
            return;
        }
        ReadableMapKeySetIterator iterator = headers.keySetIterator();
        while (iterator.hasNextKey())
        {
            String key = iterator.nextKey();
            // header() replaces any earlier value with the same name, so each JS key produces
            // exactly one header. The value is read as a string.
            requestBuilder.header(key, headers.getString(key));
        }
    }

    private WritableMap response(Response response) throws IOException
    {
        WritableMap result = new WritableNativeMap();
        WritableMap headers = new WritableNativeMap();
        for (String name : response.headers().names())
        {
            // For a header name that appears more than once, OkHttp's get returns only the last
            // value. Only that value reaches JS.
            headers.putString(name, response.headers().get(name));
        }
        result.putMap(HEADERS, headers);
        // string() reads the whole body into memory. This must happen before the close below.
        result.putString(BODY, response.body().string());
        result.putInt(STATUS, response.code());
        result.putString(STATUS_TEXT, response.message());
        response.body().close();
        return result;
    }
}
