package com.jalrafen.android.platform.magasin;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.misc.InstallationHelper;
import com.jalrafen.android.misc.L;
import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.TimeZone;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.operators.single.SingleFromCallable;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import unnamed.MultiTaskCallable;

/**
 * Client of the installation service (Magasin): this device's installation (app, device, push
 * token, advertising id, user) is created on the server on first start and updated whenever it
 * changes. The server's copy is kept in preferences. Network work runs one task at a time on a
 * background thread, so creates and updates never overlap.
 */
public class Magasin {

    /**
     * Receives an installation on the main thread; null when there is none yet.
     */
    public interface InstallationObjectCallback {
        void onInstallationReady(Installation installation);
    }

    private static final String PREFS_NAME = "com.jalrafen.magasin.installation";
    private static final String INSTALLATION = "MAGASIN";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static volatile Magasin instance;

    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Installation.class, new InstallationDeserializer())
            .create();
    private final Executor executor = Executors.newSingleThreadExecutor();
    private Installation installation;

    private Magasin() {
        String json = preferences().getString(INSTALLATION, null);
        if (!TextUtils.isEmpty(json)) {
            try {
                installation = gson.fromJson(json, Installation.class);
            } catch (Exception e) {
                L.logException(e);
            }
        }
    }

    public static Magasin getInstance() {
        if (instance == null) {
            synchronized (Magasin.class) {
                if (instance == null) {
                    instance = new Magasin();
                }
            }
        }
        return instance;
    }

    /**
     * The server's copy as last received; null until the installation has been created.
     */
    public final synchronized Installation getInstallation() {
        return installation;
    }

    public final Installation getDeviceTokenInfo() {
        return getInstallation();
    }

    /**
     * Sends this device's current state: creates the installation the first time, otherwise
     * updates it when something changed since the last send.
     */
    public final void start() {
        submit(null);
    }

    public final void createInstallation(Installation changes) {
        submit(changes);
    }

    public final void saveInstallation(Installation changes) {
        submit(changes);
    }

    public final void queueInstallation(Installation changes) {
        submit(changes);
    }

    public final void updateInstallation(Installation changes) {
        submit(changes);
    }

    /**
     * The signed-in user may have changed: the installation is sent again with the current one.
     */
    public final void onSessionRefreshed() {
        submit(null);
    }

    public static void updateUserInfo() {
        getInstance().onSessionRefreshed();
    }

    /**
     * Reads the installation back from the server (the stored copy when it was never created) and
     * hands it to the callback.
     */
    public final void fetchInstallation(InstallationObjectCallback callback) {
        executor.execute(() -> {
            Installation current = getInstallation();
            if (current != null && !TextUtils.isEmpty(current.installationId)) {
                try {
                    Installation fetched = send(new Request.Builder()
                            .url(installationsUrl() + "/" + current.installationId).get().build());
                    if (fetched != null) {
                        store(fetched);
                        current = fetched;
                    }
                } catch (IOException e) {
                    L.logException(e);
                }
            }
            deliver(callback, current);
        });
    }

    /**
     * Hands the installation as it stands now (this device's details over the stored copy) to the
     * callback.
     */
    public final void execute(InstallationObjectCallback callback) {
        executor.execute(() -> deliver(callback, load(this)));
    }

    /**
     * The installation as it stands now, computed when subscribed to.
     */
    public final SingleFromCallable<Installation> createSingle() {
        return new SingleFromCallable<>(new MultiTaskCallable(3, this));
    }

    /**
     * This device's details, with the stored copy filling what the device does not know.
     */
    public static Installation load(Magasin magasin) {
        Installation device = magasin.describeDevice();
        Installation stored = magasin.getInstallation();
        if (stored != null) {
            device.merge(stored);
        }
        return device;
    }

    /**
     * Applies changes over the installation as it stands now and sends the result when it differs
     * from current (the server's copy): a create when there is none yet, else an update.
     */
    public static void replaceInstallation(Magasin magasin, Installation current, Installation changes) {
        Installation next = load(magasin);
        if (changes != null) {
            next.update(changes);
        }
        if (current != null) {
            next.installationId = current.installationId;
            next.createdAt = current.createdAt;
            next.updatedAt = current.updatedAt;
            if (next.equals(current)) {
                return;
            }
        }
        putInstallation(magasin, current == null ? null : current.installationId, next);
    }

    /**
     * Stores the installation on the server under id (a create when id is empty or unknown to the
     * server) and keeps the server's reply.
     */
    public static void putInstallation(Magasin magasin, String id, Installation installation) {
        try {
            RequestBody body = RequestBody.create(JSON, magasin.gson.toJson(installation));
            Installation saved = null;
            boolean create = TextUtils.isEmpty(id);
            if (!create) {
                Request request = new Request.Builder()
                        .url(magasin.installationsUrl() + "/" + id).put(body).build();
                try (Response response = MyntraApplication.getInstance().getHttpClient().newCall(request).execute()) {
                    if (response.code() == HttpURLConnection.HTTP_NOT_FOUND) {
                        create = true;
                    } else if (!response.isSuccessful() || response.body() == null) {
                        L.logError("Magasin " + request.method() + " " + request.url() + " failed: " + response.code());
                    } else {
                        saved = magasin.gson.fromJson(response.body().string(), Installation.class);
                    }
                }
            }
            if (create) {
                saved = magasin.send(new Request.Builder()
                        .url(magasin.installationsUrl()).post(body).build());
            }
            if (saved != null) {
                magasin.store(saved);
            }
        } catch (IOException e) {
            L.logException(e);
        }
    }

    private void submit(Installation changes) {
        executor.execute(() -> replaceInstallation(this, getInstallation(), changes));
    }

    /**
     * The parsed reply of a successful call; null when the server answers 404 or with an error.
     */
    private Installation send(Request request) throws IOException {
        try (Response response = MyntraApplication.getInstance().getHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                if (response.code() != HttpURLConnection.HTTP_NOT_FOUND) {
                    L.logError("Magasin " + request.method() + " " + request.url() + " failed: " + response.code());
                }
                return null;
            }
            return gson.fromJson(response.body().string(), Installation.class);
        }
    }

    private synchronized void store(Installation saved) {
        installation = saved;
        preferences().edit().putString(INSTALLATION, gson.toJson(saved)).apply();
    }

    private String installationsUrl() {
        return Configurator.getInstance().magasinURL + "/installations";
    }

    private static void deliver(InstallationObjectCallback callback, Installation installation) {
        AndroidSchedulers.mainThread().scheduleDirect(() -> callback.onInstallationReady(installation));
    }

    private static SharedPreferences preferences() {
        return MyntraApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * What this device knows about itself now.
     */
    private Installation describeDevice() {
        Context context = MyntraApplication.getInstance();
        InstallationHelper helper = InstallationHelper.getInstance();
        Installation device = new Installation();
        device.installationId = helper.getInstallationId();
        device.appIdentifier = context.getPackageName();
        device.appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        try {
            device.appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            L.logException(e);
        }
        device.appBuildNumber = helper.getCurrentAppVersionCode();
        device.deviceType = "android";
        device.deviceName = helper.getDeviceName();
        device.deviceManufacturer = helper.getManufacturer();
        device.OSVersion = Build.VERSION.RELEASE;
        device.deviceBuildNumber = Build.DISPLAY;
        device.deviceId = helper.getDeviceId();
        device.deviceScreenResolution = helper.getScreenResolution();
        device.deviceTimeZone = TimeZone.getDefault().getID();
        device.preBurn = helper.isPreburn();
        device.pushType = "fcm";
        String advertisingId = helper.getGoogleAdvertisingId();
        if (!InstallationHelper.EMPTY.equals(advertisingId)) {
            device.advertisingId = advertisingId;
        }
        String gcmSenderId = helper.getGcmSenderId();
        if (!InstallationHelper.EMPTY.equals(gcmSenderId)) {
            device.gcmSenderId = gcmSenderId;
        }
        User user = UserProfileManager.getInstance().getUser();
        if (user != null && !TextUtils.isEmpty(user.login) && !"0".equals(user.login)) {
            device.userId = user.login;
        }
        return device;
    }
}
