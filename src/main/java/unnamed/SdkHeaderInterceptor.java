/*
 * OkHttp interceptor that adds SDK version and variant headers to every outgoing request and
 * passes the rebuilt request on down the chain.
 */
package unnamed;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class SdkHeaderInterceptor implements Interceptor {

    public final String sdkVariant;
    public final String sdkVariantVersion;

    public SdkHeaderInterceptor(String sdkVariant, String sdkVariantVersion) {
        this.sdkVariant = sdkVariant;
        this.sdkVariantVersion = sdkVariantVersion;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request original = chain.request();
        // Request customization: add request headers
        Request.Builder requestBuilder = original.newBuilder();

        // addHeader appends and does not replace, so a request that already carries one of these
        // names ends up with two values; sdkVersion is always 2.8.0.
        requestBuilder
                .addHeader("sdkVersion", "2.8.0")
                .addHeader("sdkVariant", sdkVariant)
                .addHeader("sdkVariantVersion", sdkVariantVersion);
        return chain.proceed(requestBuilder.build());
    }
}
