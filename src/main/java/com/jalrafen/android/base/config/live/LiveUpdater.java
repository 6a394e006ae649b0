/*
 * Keeps one bidirectional gRPC stream open to the config server. It sends a ConfigRequest
 * describing the device, user and app at once and then on a fixed interval. connect() builds the
 * channel and stream and wires ComposableObservers so that ConfigObserver applies each response
 * before this class receives it. The channel, request stream and ticker are shared state, replaced
 * on every connect and stopped by onError, onCompleted and the network callback. onError and the
 * network callback then reopen the stream. Callers use getInstance() and must call connect()
 * before sendConfigRequest.
 */
package com.jalrafen.android.base.config.live;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;

import com.jalrafen.ConfigRequest;
import com.jalrafen.ConfigResponse;
import com.jalrafen.Device;
import com.jalrafen.HouseGrpc;
import com.jalrafen.User;
import com.jalrafen.Version;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.base.config.EventHelper;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.misc.InstallationHelper;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.platform.abtest.MYNABTest;
import com.jalrafen.retail.sdk.service.user.TokenManager;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

import io.grpc.ManagedChannel;
import io.grpc.android.AndroidChannelBuilder;
import io.grpc.stub.AbstractStub;
import io.grpc.stub.ClientCalls;
import io.grpc.stub.StreamObserver;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class LiveUpdater implements StreamObserver {

    /**
     * Volatile so that double-checked locking in getInstance never hands another thread a partly
     * constructed instance.
     */
    private static volatile LiveUpdater instance;

    private ManagedChannel channel;

    /**
     * Null until the first connect(), then replaced with each new stream.
     */
    private StreamObserver<ConfigRequest> requestStreamObserver;
    private Disposable disposableTicker;

    /**
     * Built only in the constructor, so user, token and bundle version are captured once for the
     * singleton's lifetime and reused on every send.
     */
    private ConfigRequest configRequest;

    private String bundleVersionName;
    private String bundleVersionCode;

    /**
     * The channel built here is shut down and replaced by the first connect().
     */
    public LiveUpdater() {
        channel = AndroidChannelBuilder
                .forAddress(Configurator.getInstance().liveUpdaterHost, Configurator.getInstance().liveUpdaterPort)
                .context(MyntraApplication.getAppContext())
                .useTransportSecurity()
                .overrideAuthority(Configurator.getInstance().liveUpdaterHost)
                .build();

        // Read from the "com.jalrafen.update.react" preferences. Both values fall back to empty
        // strings when nothing is stored.
        bundleVersionName = SharedPreferenceHelper.getString("com.jalrafen.update.react", "name", "");
        bundleVersionCode = SharedPreferenceHelper.getString("com.jalrafen.update.react", "version", "");
        User.Builder userBuilder = User.newBuilder();
        com.jalrafen.retail.sdk.model.User myntraUser = UserProfileManager.getInstance().getUser();
        // Without a profile, the User message is sent with no fields set.
        if (myntraUser != null) {
            userBuilder.setEmail(myntraUser.getEmail());
            userBuilder.setPhone(myntraUser.getPhone());
            userBuilder.setMobile(myntraUser.getMobile());
            userBuilder.setUidx(myntraUser.getUidx());
            userBuilder.setAtToken(TokenManager.getInstance().getAccessToken());
        }
        ConfigRequest.Builder requestBuilder = ConfigRequest.newBuilder();
        Device.Builder deviceBuilder = Device.newBuilder();
        deviceBuilder.setAppName();
        Version.Builder osVersionBuilder = Version.newBuilder();
        osVersionBuilder.setName(Build.VERSION.RELEASE);
        osVersionBuilder.setCode(Integer.toString(Build.VERSION.SDK_INT));
        deviceBuilder.setOsVersion(osVersionBuilder);
        deviceBuilder.setManufacturerName(Build.MANUFACTURER);
        deviceBuilder.setPackageIdentifier();
        deviceBuilder.setDeviceId(InstallationHelper.getInstance().getDeviceId());
        deviceBuilder.setUserAgent(U.getCustomUserAgent());
        requestBuilder.setDevice(deviceBuilder);
        requestBuilder.setUser(userBuilder);
        requestBuilder.setDefaultTenant();
        requestBuilder.setDefaultNamespace();
        // Variants are sent in this order: OS release, app version code, then the A/B config
        // bucket.
        requestBuilder.addAllVariants(new ArrayList<String>() {{
            add(Build.VERSION.RELEASE);
            add(String.valueOf(U.getVersionCode()));
            add(MYNABTest.getConfigBucket());
        }});
        Version.Builder appV = Version.newBuilder();
        appV.setCode(Integer.toString(80110471));
        appV.setName("4.2403.20");
        requestBuilder.setAppVersion(appV);
        Version.Builder bundleV = Version.newBuilder();
        bundleV.setCode(bundleVersionCode);
        bundleV.setName(bundleVersionName);
        requestBuilder.setBundleVersion(bundleV);
        requestBuilder.setInstallationId(InstallationHelper.getInstance().getInstallationId());
        requestBuilder.setGoogleAdvertisingId(InstallationHelper.getInstance().getGoogleAdvertisingId());
        // Later calls to getInstance reuse this request instead of rebuilding it.
        configRequest = requestBuilder.build();
    }

    /**
     * Lazily creates the single instance, and the lock is taken only while it is still null.
     */
    public static LiveUpdater getInstance() {
        if (instance == null) {
            synchronized (LiveUpdater.class) {
                if (instance == null) {
                    instance = new LiveUpdater();
                }
            }
        }
        return instance;
    }

    /**
     * Sends the config request once more over the open stream.
     */
    public static void sendConfigRequest(LiveUpdater liveUpdater) {
        // Throws NullPointerException if connect() has not yet set requestStreamObserver.
        liveUpdater.requestStreamObserver.onNext(liveUpdater.configRequest);
    }

    /**
     * Counts only networks whose type name is WIFI or MOBILE, ignoring case, and that are
     * connected. Any other type returns false even when connected.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) MyntraApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] informations = manager.getAllNetworkInfo();
        for (NetworkInfo network : informations) {
            if ((network.getTypeName().equalsIgnoreCase("WIFI") || network.getTypeName().equalsIgnoreCase("MOBILE")) && network.isConnected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Receives each response after ConfigObserver, because connect() passes this object second to
     * ComposableObservers.
     */
    @Override
    public final void onNext(Object value) {
        ConfigResponse response = (ConfigResponse) value;
    }

    @Override
    public final void onError(Throwable t) {
        // Stops the periodic sends so the failed stream no longer receives requests.
        if (disposableTicker != null && !disposableTicker.isDisposed()) {
            disposableTicker.dispose();
        }
        // Without a network, no reconnect happens here, and the callback from
        // registerNetworkCallback reconnects once a network appears.
        if (isNetworkAvailable()) {
            connect();
        }
    }

    @Override
    public final void onCompleted() {
        if (disposableTicker != null && !disposableTicker.isDisposed()) {
            disposableTicker.dispose();
        }
    }

    /**
     * Registers a callback for any network with a default NetworkRequest, so each newly available
     * network triggers a reconnect.
     */
    public final void registerNetworkCallback() {
        ConnectivityManager connectivityManager = (ConnectivityManager) (MyntraApplication.getAppContext()).getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            connectivityManager.registerNetworkCallback(
                    new NetworkRequest.Builder().build(),
                    new ConnectivityManager.NetworkCallback() {

                        @Override
                        public final void onAvailable(Network network) {
                            super.onAvailable(network);

                            // onAvailable can fire for a network that is not WIFI or MOBILE. The
                            // stricter check keeps such a network from starting a reconnect.
                            if (!isNetworkAvailable()) {
                                return;
                            }

                            // Records a retry and reconnects even if the current stream is still
                            // healthy.
                            EventHelper.getInstance().recordConnectionRetry();
                            if (null != disposableTicker && !disposableTicker.isDisposed()) {
                                disposableTicker.dispose();
                            }
                            connect();

                        }

                    }
            );
        }
    }

    /**
     * Builds a fresh channel and stream on each call, shutting down the previous channel and
     * disposing the previous ticker before replacing them.
     */
    public final synchronized void connect() {
        // Disposed before the channel is replaced, so the old ticker stops pushing requests.
        if (disposableTicker != null && !disposableTicker.isDisposed()) {
            disposableTicker.dispose();
        }
        if (channel != null) {
            // shutdown lets in-flight calls on the old channel finish rather than cancelling them.
            channel.shutdown();
        }
        channel = AndroidChannelBuilder
                .forAddress(Configurator.getInstance().liveUpdaterHost, Configurator.getInstance().liveUpdaterPort)
                .context(MyntraApplication.getAppContext())
                .useTransportSecurity()
                .overrideAuthority("rt.store.example")
                .build();

        // ConfigObserver comes first so each config is applied before this class's onNext runs.
        // This class also receives onError, which drives reconnection.
        ComposableObservers composableObservers = new ComposableObservers(new ConfigObserver(), this);

        AbstractStub<HouseGrpc.HouseStub> stub = new HouseGrpc.HouseStub(channel);
        // Opens the bidirectional listen call. The returned observer is the request side used by
        // the ticker and by sendConfigRequest.
        requestStreamObserver = ClientCalls.asyncBidiStreamingCall(stub
                        .getChannel()
                        .newCall(HouseGrpc.getListenConfigMethod(), stub.getCallOptions()),
                composableObservers);

        // Periodically re-sends the config request over the open stream
        Observable<Long> interval = Observable.interval((long) 0, Configurator.getInstance().configPingIntervalInSeconds, TimeUnit.SECONDS, Schedulers.computation());
        // The interval starts at delay 0, so the first request goes out as soon as the stream
        // opens. With configPingIntervalInSeconds at 30, sends happen at 0, 30 and 60 seconds and
        // so on.
        disposableTicker = interval.repeat()
                .subscribeOn(Schedulers.io())
                .subscribe((tick) -> {
                    // Reads the field at each tick. After a reconnect the old ticker has already
                    // been disposed, so ticks only reach the current stream.
                    requestStreamObserver.onNext(configRequest);
                });
    }
}
