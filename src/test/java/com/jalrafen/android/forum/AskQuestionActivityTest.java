package com.jalrafen.android.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.jalrafen.android.R;
import com.jalrafen.android.forum.models.FeedItem;
import com.jalrafen.retail.sdk.network.MyntraConfig;
import com.jalrafen.retail.sdk.network.dto.SignInRequestDTO;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.UserServiceFacade;
import com.jalrafen.retail.sdk.service.user.UserSessionResponseHandler;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.DefaultContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.StubServer;

/**
 * Asking from the ask screen: the question typed there is posted to the stand-in server and the
 * question screen opens on the posted question.
 */
@RunWith(RobolectricTestRunner.class)
public class AskQuestionActivityTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer();
        server.start(MyntraConfig.getInstance().getFxApiUrl());
        Fresco.shutDown();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
            .setActiveNetworkInfo(wifi);
        AtomicBoolean done = new AtomicBoolean();
        UserServiceFacade facade = UserServiceFacade.getInstance();
        facade.getIdpService().idpAPI.login(new SignInRequestDTO("ravi@example.com", "ravi@123"))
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
        long end = System.currentTimeMillis() + 15000;
        while (!done.get() && System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stop() {
        server.stop();
        DefaultContextExtKt.stopKoin();
    }

    @Test
    public void aPostedQuestionOpensOnTheQuestionScreen() {
        AskQuestionActivity activity = Robolectric.buildActivity(AskQuestionActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.editDescription)).setText("Which sneakers go with a linen suit?");
        activity.findViewById(R.id.post_button).performClick();

        AtomicReference<Intent> started = new AtomicReference<>();
        long end = System.currentTimeMillis() + 15000;
        while (started.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            started.set(shadowOf(activity).getNextStartedActivity());
        }
        assertEquals(QuestionActivity.class.getName(), started.get().getComponent().getClassName());
        FeedItem posted = (FeedItem) started.get().getSerializableExtra("FEED_DATA");
        assertEquals("Which sneakers go with a linen suit?", posted.description.get(0).value);
        assertTrue(posted.id.startsWith("question-"));
    }
}
