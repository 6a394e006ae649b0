package com.jalrafen.android.refer.views;

import static com.jalrafen.android.TestHelpers.find;
import static com.jalrafen.android.TestHelpers.signIn;
import static com.jalrafen.android.TestHelpers.useWifi;
import static com.jalrafen.android.TestHelpers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.jalrafen.android.R;
import com.jalrafen.android.TestHelpers;
import com.jalrafen.android.react.JsCall;
import com.jalrafen.android.urlmatcher.MyntraResourceMatcher;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.DefaultContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

/**
 * Refer and earn as the /app/referral route opens it, signed in on the stand-in server: the
 * invite tab shows the user's own code, and a code entered in the code dialog (which the earnings
 * tab offers once the React side has set the user's flag) is checked there.
 */
@RunWith(RobolectricTestRunner.class)
public class ReferAndEarnActivityTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = TestHelpers.startServer();
        // The screens' image views need Fresco's drawee set up: the previous test's application
        // shut it down (onTerminate), and FrescoInitializer's own config leaves the drawee unset.
        Fresco.shutDown();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        useWifi();
    }

    @After
    public void stop() {
        server.stop();
        DefaultContextExtKt.stopKoin();
    }

    private static ReferAndEarnActivity open() {
        Intent intent = MyntraResourceMatcher.intentForURL("/app/referral", RuntimeEnvironment.getApplication(), null);
        assertEquals(ReferAndEarnActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ReferAndEarnActivity.class, intent).setup().get();
    }

    @Test
    public void theRouteOpensTheInviteTabWithTheUsersCode() {
        signIn("asha@example.com", "asha@123");
        ReferAndEarnActivity activity = open();
        View root = activity.getWindow().getDecorView();
        waitFor(() -> find(root, "ASHA1001") != null);
        assertNotNull(find(root, "Invite"));
    }

    /** Taps the earnings tab's "Enter referral code", types a code and taps Apply; answers the dialog. */
    private static ReferCodeDialog apply(ReferAndEarnActivity activity, String code) {
        View root = activity.getWindow().getDecorView();
        waitFor(() -> find(root, "Enter referral code") != null);
        find(root, "Enter referral code").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ReferCodeDialog dialog = (ReferCodeDialog) activity.getSupportFragmentManager().findFragmentByTag("refer-code");
        dialog.referEditCode.setText(code);
        dialog.referApply.performClick();
        return dialog;
    }

    @Test
    public void aFriendsCodeAsksANewUserForTheOtpAndOwnCodeIsRefused() {
        signIn("ravi@example.com", "ravi@123");
        // the React side offers the code entry as JavaScript does: the user's (login u-1002) flag
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        JsCall.call(JsCall.module(JsCall.context(screen), "SharedPreferenceModule"), "putBool", null, "refer.code.againu-1002", true);
        ReferAndEarnActivity activity = open();

        ReferCodeDialog own = apply(activity, "RAVI1002");
        waitFor(() -> own.referEditCode.getError() != null);
        assertEquals("You cannot use your own referral code", own.referEditCode.getError().toString());
        own.dismiss();

        apply(activity, "asha1001");
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("refer-otp") != null);
        Fragment otp = activity.getSupportFragmentManager().findFragmentByTag("refer-otp");
        assertEquals("asha1001", otp.getArguments().getString("referral-code"));
        assertNotNull(((ImageView) otp.getView().findViewById(R.id.otp_back_btn)).getDrawable());
    }

    @Test
    public void theOtpDialogTakesThePickedNumberAndTheTextedCodeAsTheyAre() {
        signIn("ravi@example.com", "ravi@123");
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        JsCall.call(JsCall.module(JsCall.context(screen), "SharedPreferenceModule"), "putBool", null, "refer.code.againu-1002", true);
        ReferAndEarnActivity activity = open();
        apply(activity, "ASHA1001");
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("refer-otp") != null);
        ReferOTPDialog otp = (ReferOTPDialog) activity.getSupportFragmentManager().findFragmentByTag("refer-otp");
        shadowOf(Looper.getMainLooper()).idle();

        // the phone-number picker answers with the country code
        otp.onActivityResult(9002, Activity.RESULT_OK, new Intent().putExtra(Credential.EXTRA_KEY, new Credential.Builder("+919000000002").build()));
        assertEquals("9000000002", otp.mobileNumberEdit.getText().toString());
        // the SMS retriever hands over a code that starts with a zero
        activity.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "Your code is 0427"), "com.google.android.gms.auth.api.phone.permission.SEND");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0427", otp.otpEdit.getText().toString());
    }
}
