/*
 * Sends the throttle broadcast action to the application and checks which dialog the open
 * ProfileSettingsActivity shows. DIALOG_TYPE 0 carries a MYNBlockResponse and shows the dialog
 * tagged throttle_dialog; DIALOG_TYPE 1 carries a MYNCurtainResponse and shows the curtain dialog.
 * Either type sent with CLOSE_FLAG true closes what is shown, and each test ends with such a
 * broadcast. The main looper is idled after every broadcast, because both the delivery and the
 * fragment transactions run there.
 */
package com.jalrafen.android.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.jalrafen.android.R;
import com.jalrafen.android.TestHelpers;
import com.jalrafen.android.activities.ProfileSettingsActivity;
import com.jalrafen.android.fragments.ThrottleDialogFragment;
import com.jalrafen.android.network.extras.model.MYNBlockResponse;
import com.jalrafen.android.network.extras.model.MYNCurtainResponse;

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

    /**
     * Must equal the action the receiver listens for; any other string reaches no receiver, and
     * every lookup below would find nothing.
     */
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
        // Built and resumed before the broadcast so that an activity is in front to host the
        // dialog.
        ProfileSettingsActivity activity = Robolectric.buildActivity(ProfileSettingsActivity.class).setup().get();
        MYNBlockResponse block = new MYNBlockResponse();
        block.code = 418;
        block.timeToBlock = 300L;
        // The block page address points at the test server, so any load of it stays local.
        block.url = server.baseUrl() + "/blocked";
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ACTION).putExtra("DIALOG_TYPE", 0).putExtra("BLOCKED_RESPONSE", block));
        shadowOf(Looper.getMainLooper()).idle();

        Fragment shown = activity.getSupportFragmentManager().findFragmentByTag("throttle_dialog");
        // isVisible needs the dialog added and its view attached, which the idle above allows to
        // happen.
        assertTrue(shown instanceof ThrottleDialogFragment && shown.isVisible());

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ACTION).putExtra("DIALOG_TYPE", 0).putExtra("CLOSE_FLAG", true));
        shadowOf(Looper.getMainLooper()).idle();

        // After the close broadcast the tag is gone from the fragment manager altogether, not just
        // hidden.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("throttle_dialog"));
    }

    @Test
    public void aBlockWithoutItsAnswerCountsDownTheDefaultHalfHour() {
        ProfileSettingsActivity activity = Robolectric.buildActivity(ProfileSettingsActivity.class).setup().get();
        // No BLOCKED_RESPONSE extra is sent, so the dialog has to fall back to its default
        // countdown.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ACTION).putExtra("DIALOG_TYPE", 0));
        shadowOf(Looper.getMainLooper()).idle();

        Fragment shown = activity.getSupportFragmentManager().findFragmentByTag("throttle_dialog");
        // half an hour, less the time of the first tick ("29:59")
        String timer = ((TextView) shown.getView().findViewById(R.id.throttle_timer)).getText().toString();
        // A string comparison works here because both sides are mm:ss with two-digit fields:
        // "29:59" sorts after "29:00", while any time under 29 minutes would not.
        assertTrue(timer, timer.compareTo("29:00") > 0);

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ACTION).putExtra("DIALOG_TYPE", 0).putExtra("CLOSE_FLAG", true));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backOnTheCurtainsPageGoesBackInItAndLeavesTheScreenOpen() {
        ProfileSettingsActivity activity = Robolectric.buildActivity(ProfileSettingsActivity.class).setup().get();
        MYNCurtainResponse curtain = new MYNCurtainResponse();
        curtain.url = server.baseUrl() + "/sale";
        // 90000 ms from now, so the opening time stays in the future while the test runs.
        curtain.openTimeStamp = System.currentTimeMillis() + 90000;
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ACTION).putExtra("DIALOG_TYPE", 1).putExtra("CURTAIN_RESPONSE", curtain));
        shadowOf(Looper.getMainLooper()).idle();

        DialogFragment shown = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(activity.getString(R.string.curtain_dialog));
        WebView page = shown.getView().findViewById(R.id.block_cf);
        // The shadow page is told it has history, so a back key has somewhere to go within the
        // page.
        shadowOf(page).setCanGoBack(true);
        // Two full back presses, each a key-down then a key-up; two goBack calls means one per
        // press, not one per key action.
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP, KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            shown.getDialog().dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(page).getGoBackInvocations());
        // The back keys stayed inside the page: the activity behind the dialog is still open.
        assertFalse(activity.isFinishing());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ACTION).putExtra("DIALOG_TYPE", 1).putExtra("CLOSE_FLAG", true));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
