package com.jalrafen.android.helpers;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalrafen.android.R;
import com.jalrafen.android.TestHelpers;
import com.jalrafen.android.activities.ProfileSettingsActivity;
import com.jalrafen.android.fragments.ThrottleDialogFragment;
import com.jalrafen.android.network.extras.model.MYNBlockResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

/**
 * The throttle dialog as the block interceptor asks for it: a block answer's broadcast shows it
 * over the open screen, and the all-clear broadcast closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class MyntraBroadCastReceiverTest {

    private static final String ACTION = "com.jalrafen.android.SHOW_THROTTLE_DIALOG_ACTION";
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = TestHelpers.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aBlockShowsTheThrottleDialogAndTheAllClearClosesIt() {
        ProfileSettingsActivity activity = Robolectric.buildActivity(ProfileSettingsActivity.class).setup().get();
        MYNBlockResponse block = new MYNBlockResponse();
        block.code = 418;
        block.timeToBlock = 300L;
        block.url = server.baseUrl() + "/blocked";
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ACTION).putExtra("DIALOG_TYPE", 0).putExtra("BLOCKED_RESPONSE", block));
        shadowOf(Looper.getMainLooper()).idle();

        Fragment shown = activity.getSupportFragmentManager().findFragmentByTag("throttle_dialog");
        assertTrue(shown instanceof ThrottleDialogFragment && shown.isVisible());

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ACTION).putExtra("DIALOG_TYPE", 0).putExtra("CLOSE_FLAG", true));
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(activity.getSupportFragmentManager().findFragmentByTag("throttle_dialog"));
    }

    @Test
    public void aBlockWithoutItsAnswerCountsDownTheDefaultHalfHour() {
        ProfileSettingsActivity activity = Robolectric.buildActivity(ProfileSettingsActivity.class).setup().get();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ACTION).putExtra("DIALOG_TYPE", 0));
        shadowOf(Looper.getMainLooper()).idle();

        Fragment shown = activity.getSupportFragmentManager().findFragmentByTag("throttle_dialog");
        // half an hour, less the time of the first tick ("29:59")
        String timer = ((TextView) shown.getView().findViewById(R.id.throttle_timer)).getText().toString();
        assertTrue(timer, timer.compareTo("29:00") > 0);

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ACTION).putExtra("DIALOG_TYPE", 0).putExtra("CLOSE_FLAG", true));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
