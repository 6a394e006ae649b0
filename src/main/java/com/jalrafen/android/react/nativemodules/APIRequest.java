/*
 * React Native module that runs HTTP calls for JS and settles a promise with the result. request
 * sends any method with an optional JSON body, and multipartPostRequest uploads one file as form
 * data. Both copy the JS headers onto the builder and enqueue the call through Firebase
 * Performance's OkHttp wrapper. The callbacks run on OkHttp's background thread. Success resolves
 * with the map built by response(); failures reject with code "0" or with a code taken from the
 * server's error JSON.
 */
package com.jalrafen.android.react.nativemodules;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.gson.Gson;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.misc.L;
import com.jalrafen.retail.sdk.network.utils.ErrorResponse;
import com.jalrafen.retail.sdk.network.utils.ErrorUtils;
import com.jalrafen.retail.sdk.service.ResponseTranslator;
import com.jalrafen.retail.sdk.service.exception.MyntraException;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

@ReactModule(name = APIRequest.NAME)
public class APIRequest extends ReactContextBaseJavaModule {

	/**
	 * getName returns this value, so it is the name JS uses to reach the module.
	 */
	public static final String NAME = "APIRequest";

	public static final String HEADERS = "headers";
	public static final String BODY = "body";
	public static final String STATUS = "status";
	public static final String STATUS_TEXT = "statusText";
	public static final String URL = "url";

	public APIRequest(ReactApplicationContext reactContext) {
		super(reactContext);
	}

	@ReactMethod
	public void request(String method, String url, String body, ReadableMap headers, final Promise promise) {
		// The client comes from the application instance rather than being built for each call.
		OkHttpClient httpClient = MyntraApplication.getInstance2().getOkHttpClient();
		try {
			Request.Builder builder = new Request.Builder();
			builder.url(url);

			RequestBody requestBody = null;
			// Only null means no body; any other string, even an empty one, is sent with the
			// application/json type.
			if (body != null) {
				requestBody = RequestBody.create(MediaType.parse("application/json"), body);
			}
			// OkHttp rejects a null body for methods that require one, and a body for GET. That
			// throws here, inside the try, so the promise is rejected.
			builder.method(method, requestBody);

			addHeadersToRequest(builder, headers);

			Request request = builder.build();
			Call call = httpClient.newCall(request);
			// A call fresh from newCall has not run yet, so this check passes and the call is
			// enqueued.
			if (!call.isExecuted()) {
				FirebasePerfOkHttpClient.enqueue(call, new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						L.logThrowable(e);
						MyntraException myntraException = ErrorUtils.fromThrowable(e);
						// Transport failures such as no connection or a timeout reject with code
						// "0" and the message derived by ErrorUtils.
						promise.reject("0", myntraException.getMessage(), myntraException);
					}

					@Override
					public void onResponse(Call call, Response response) throws IOException {
						try {
							if (!response.isSuccessful()) {
								String serverResponseJson = "";
								// HTTP/2 responses have no reason phrase, so they take the
								// fallback text.
								String errorMessage = StringUtils.isNotEmpty(response.message()) ? response.message() : "Unable to parse server response";
								ErrorResponse errorResponse = null;
								try {
									// string() consumes the body. If the body is not valid error
									// JSON, the catch substitutes an empty ErrorResponse and
									// closes the body.
									serverResponseJson = response.body().string();
									errorResponse = ResponseTranslator.getInstance().fromJson(serverResponseJson, ErrorResponse.class);
								} catch (Exception ex) {
									errorResponse = new ErrorResponse();
									response.body().close();
								}

								// The whole ErrorResponse, serialized to JSON, becomes the
								// rejection message. If metaInfo holds code 404, the promise
								// rejects with "404" and that JSON; without metaInfo, the
								// top-level code field is stringified instead.
								String serverErrorAsString = new Gson().toJson(errorResponse);

								if (errorResponse != null) {
									if (errorResponse.metaInfo != null)
										promise.reject(errorResponse.metaInfo.getCode().toString(), serverErrorAsString);
									else
										promise.reject(errorResponse.code+"", serverErrorAsString);
								} else {
									// Reached only when fromJson returned null without throwing;
									// the rejection then uses the reason phrase or the fallback
									// text.
									response.body().close();
									promise.reject("0", errorMessage, new Exception(response.message()));
								}
								// Returning here keeps resolve from running after a rejection.
								return;
							}

							// isSuccessful covers status 200 to 299.
							promise.resolve(response(response));
						} catch (Exception e) {
							// Nothing else settles the promise for exceptions thrown in the
							// callback, so without this catch the JS side would wait indefinitely.
							L.logThrowable(e);
							MyntraException myntraException = ErrorUtils.fromThrowable(e);
							promise.reject("0", myntraException.getMessage(), myntraException);
						}
					}
				});
			}
		} catch (Exception e) {
			// Building the request can throw before anything is sent, for example on a malformed
			// URL or a method and body mismatch; that rejects the promise at once.
			L.logThrowable(e);
			MyntraException myntraException = ErrorUtils.fromThrowable(e);
			promise.reject("0", myntraException.getMessage(), myntraException);
		}
	}

	@ReactMethod
	public void multipartPostRequest(String url, String filePath, String contentType, String fileName,final String contentType1,
			String boundry, ReadableMap headers, final Promise promise){

		OkHttpClient httpClient = MyntraApplication.getInstance2().getOkHttpClient();
		File file = new File(filePath);
		// The form part takes its field name from contentType, its filename from fileName and its
		// media type from contentType1. The file is read only when the request is written, so an
		// unreadable file shows up in onFailure.
		RequestBody formBody = new MultipartBody.Builder()
				.setType(MultipartBody.FORM)
				.addFormDataPart(contentType, fileName, RequestBody.create(MediaType.parse(contentType1), file))
				.build();

		try{
			Request.Builder builder = new Request.Builder();
			builder.url(url).post(formBody);

			addHeadersToRequest(builder, headers);
			Request request = builder.build();

			okhttp3.Call call = httpClient.newCall(request);
			if (!call.isExecuted()) {
				FirebasePerfOkHttpClient.enqueue(call, new Callback() {

					@Override
					public void onFailure(Call call, IOException e) {
						L.logThrowable(e);
						MyntraException myntraException = ErrorUtils.fromThrowable(e);
						promise.reject("0", myntraException.getMessage(), myntraException);
					}

					@Override
					public void onResponse(Call call, Response response) throws IOException {
						try {
							// Unlike request, error bodies here are not parsed. Every non-2xx
							// status rejects with "0" and the reason phrase or fallback text.
							if (!response.isSuccessful()) {
								String errorMessage = StringUtils.isNotEmpty(response.message()) ? response.message() : "Unable to parse server response";
								response.body().close();
								promise.reject("0", errorMessage, new Exception(response.message()));
								return;
							}
							promise.resolve(response(response));
						} catch (Exception e) {
							L.logThrowable(e);
							MyntraException myntraException = ErrorUtils.fromThrowable(e);
							promise.reject("0", myntraException.getMessage(), myntraException);
						}
					}
				});
			}
		}catch (Exception e) {
			L.logThrowable(e);
			MyntraException myntraException = ErrorUtils.fromThrowable(e);
			promise.reject("0", myntraException.getMessage(), myntraException);
		}
	}

	private void addHeadersToRequest(Request.Builder builder, ReadableMap headers) {

		// A null map adds no headers.
		if (headers == null)
			return;

		ReadableMapKeySetIterator iterator = headers.keySetIterator();
		String key;
		while (iterator.hasNextKey()) {
			key = iterator.nextKey();
			// header() replaces any earlier value for the same name, so each name ends up with one
			// value. Values are read as strings.
			builder.header(key, headers.getString(key));
		}
	}

	private WritableMap response(Response response) throws IOException {
		WritableMap map = new WritableNativeMap();
		WritableMap headersMap = new WritableNativeMap();
		// headers().get returns the last value for a repeated name, so two Set-Cookie headers
		// yield only the second.
		for (String header : response.headers().names()) {
			headersMap.putString(header, response.headers().get(header));
		}
		map.putMap(HEADERS, headersMap);
		// Reads the whole body into memory as text; a body can be read only once, so this must be
		// the only read.
		map.putString(BODY, response.body().string());
		map.putInt(STATUS, response.code());
		map.putString(STATUS_TEXT, response.message());
		response.body().close();
		return map;
	}

	@Override
	public String getName() {
		return NAME;
	}
}
