package com.jalrafen.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.jalrafen.retail.sdk.base.MyntraSDKApplication;
import com.jalrafen.retail.sdk.network.MyntraConfig;
import com.jalrafen.retail.sdk.network.dto.SignInRequestDTO;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.UserServiceFacade;
import com.jalrafen.retail.sdk.service.user.UserSessionResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.StubServer;

/**
 * What the screen tests share: the stand-in server, a Wi-Fi network, signing in through the app's
 * own services, a finger's touch, waiting, finding a text.
 */
public final class TestHelpers {

    private TestHelpers() {
    }

    /**
     * The stand-in server, started at the URL of the app's config; its stop first lets the app's
     * requests be answered and their replies run, so none reaches the next test.
     */
    public static StubServer startServer() throws IOException {
        StubServer server = new StubServer() {
            @Override
            public void stop() {
                idleUntil(() -> true);
                super.stop();
            }
        };
        server.start(MyntraConfig.getInstance().getFxApiUrl());
        return server;
    }

    /** The stand-in server started, Fresco fresh for this test's application, on Wi-Fi, signed in as that user. */
    public static StubServer startSignedIn(String email, String password) throws IOException {
        StubServer server = startServer();
        Fresco.shutDown();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        useWifi();
        signIn(email, password);
        return server;
    }

    /** A finger put down and lifted at the middle of the view, given to the window it stands in. */
    public static void touch(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = view.getRootView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A device's network has a type name (the request headers carry it); Robolectric's has none. */
    public static void useWifi() {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(wifi);
    }

    public static void signIn(String email, String password) {
        AtomicBoolean done = new AtomicBoolean();
        login(email, password, new ServiceCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                done.set(true);
            }

            @Override
            public void onError(MyntraException exception) {
                throw new AssertionError(exception.getMessage());
            }
        });
        waitFor(done::get);
    }

    /**
     * Signs in and waits for the answer without judging it: the user, the MyntraException, or
     * null if none came in time.
     */
    public static Object trySignIn(String email, String password) {
        AtomicReference<Object> signedIn = new AtomicReference<>();
        login(email, password, new ServiceCallback<Object>() {
            @Override public void onSuccess(Object user) { signedIn.set(user); }
            @Override public void onError(MyntraException e) { signedIn.set(e); }
        });
        idleUntil(() -> signedIn.get() != null);
        return signedIn.get();
    }

    private static void login(String email, String password, ServiceCallback<Object> callback) {
        UserServiceFacade facade = UserServiceFacade.getInstance();
        facade.getIdpService().idpAPI.login(new SignInRequestDTO(email, password))
                .enqueue(new UserSessionResponseHandler(facade, callback));
    }

    public static void waitFor(BooleanSupplier condition) {
        idleUntil(condition);
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Runs the main looper until the app's requests are answered, their replies have run and the
     * condition holds, or 15 s have passed with none of its requests out (those end by the app's
     * own timeouts, however slow the machine).
     */
    private static void idleUntil(BooleanSupplier condition) {
        Dispatcher calls = MyntraSDKApplication.getInstance2().getHttpClient().dispatcher();
        long end = System.currentTimeMillis() + 15000;
        while (!(calls.runningCallsCount() + calls.queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle() && condition.getAsBoolean())
                && System.currentTimeMillis() < end) {
            if (calls.runningCallsCount() + calls.queuedCallsCount() > 0) end = System.currentTimeMillis() + 15000;
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** FileProvider keeps the roots of the first data folder it saw (an earlier test's); each test has its own. */
    public static void forgetFileProviderRoots() {
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /** A picture of one colour saved as a PNG file in the app's cache. */
    public static File picture(String name, int width, int height, int color) throws IOException {
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Taps that collection in the add-to-list dialog over the screen, once its rows are in, and waits for the server's yes. */
    public static void addToCollection(FragmentActivity screen, String name) {
        AtomicReference<View> row = new AtomicReference<>();
        waitFor(() -> {
            Fragment dialog = screen.getSupportFragmentManager().findFragmentByTag("add_to_list_fragment");
            row.set(dialog == null || dialog.getView() == null ? null : find(dialog.getView(), name));
            return row.get() != null;
        });
        ((View) row.get().getParent().getParent()).performClick();
        waitFor(() -> find(screen.getWindow().getDecorView(), "Item added to " + name) != null);
    }

    public static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
