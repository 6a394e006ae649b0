package com.jalrafen.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrafen.retail.sdk.network.dto.SignInRequestDTO;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.UserServiceFacade;
import com.jalrafen.retail.sdk.service.user.UserSessionResponseHandler;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/** What the screen tests share: signing in through the app's own services, waiting, finding a text. */
public final class TestHelpers {

    private TestHelpers() {
    }

    public static void signIn(String email, String password) {
        AtomicBoolean done = new AtomicBoolean();
        UserServiceFacade facade = UserServiceFacade.getInstance();
        facade.getIdpService().idpAPI.login(new SignInRequestDTO(email, password))
                .enqueue(new UserSessionResponseHandler(facade, new ServiceCallback<Object>() {
                    @Override
                    public void onSuccess(Object response) {
                        done.set(true);
                    }

                    @Override
                    public void onError(MyntraException exception) {
                        throw new AssertionError(exception.getMessage());
                    }
                }));
        waitFor(done::get);
    }

    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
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
