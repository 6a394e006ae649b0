/*
 * Drives the login screen under Robolectric against a StubServer started for each test. It covers
 * sign-in by email and password, sign-in by OTP through the screen's React modules, the
 * forgot-password form and its confirmation screen, and sign-up. It also covers the guest paths
 * from refer-and-earn, the login dialog and the nudge's half card. Setup resets the in-memory user
 * services and reports a Wi-Fi connection before any screen is built. Helpers open the screen with
 * the showLogin and fromProfile extras, fill the two sign-in fields and press continue, or search
 * a view tree for a text. Tests that reach the server wait on the screen finishing or a text
 * appearing, because its answers arrive asynchronously.
 */
package com.jalrafen.android.activities;

import static com.jalrafen.android.TestHelpers.useWifi;
import static com.jalrafen.android.TestHelpers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.react.bridge.ReactApplicationContext;
import com.jalrafen.android.R;
import com.jalrafen.android.TestHelpers;
import com.jalrafen.android.activities.react.ReactActivity;
import com.jalrafen.android.fragments.login.LoginRegisterForgotPasswordFragment;
import com.jalrafen.android.helpers.LoginHelper;
import com.jalrafen.android.platform.eventbus.GenericEvent;
import com.jalrafen.android.platform.eventbus.RxBus;
import com.jalrafen.android.react.JsCall;
import com.jalrafen.retail.sdk.network.MyntraConfig;
import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.android.refer.views.ReferAndEarnActivity;
import com.jalrafen.android.shots.activities.ShotNudgeActivity;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;
import stubs.server.StubServer;

/**
 * The login screen as the login route opens it, and as a guest is sent to it (refer and earn, the
 * login half card), against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginRegisterActivityTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = TestHelpers.startServer();
        // What the Facebook SDK's start-up provider does on a device (Robolectric runs no
        // manifest providers): its login button needs the SDK started.
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        // The signed-in user is kept in memory between tests: each starts signed out.
        LoginHelper.resetUserServices();
        // Reports a Wi-Fi connection to the app for every test in this class.
        useWifi();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * setup() runs the activity through create, start and resume, so its views exist when this
     * returns; tests that need no other entry point start from here.
     */
    private static LoginRegisterActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginRegisterActivity.class)
            .putExtra("showLogin", true).putExtra("fromProfile", true);
        return Robolectric.buildActivity(LoginRegisterActivity.class, intent).setup().get();
    }

    /**
     * Fills both fields and presses continue. The click only starts the sign-in, so callers wait
     * with waitFor or idle the main looper before checking the outcome.
     */
    private static void signIn(LoginRegisterActivity activity, String emailOrPhone, String password) {
        ((EditText) activity.findViewById(R.id.et_email_or_phone)).setText(emailOrPhone);
        ((EditText) activity.findViewById(R.id.et_loginregister_password)).setText(password);
        activity.findViewById(R.id.btn_loginregister_continue_signin).performClick();
    }

    /**
     * Depth-first search for a TextView whose text equals the string exactly. contentEquals
     * compares against any CharSequence, so styled texts match by their characters. A group with
     * no children, or with no match below it, gives false.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void signingInWithEmailAndPasswordStoresTheUserAndReturnsOk() throws Exception {
        LoginRegisterActivity activity = open();
        signIn(activity, "asha@example.com", "asha@123");
        // The screen finishes only after the server's answer has been handled; the isFinishing
        // check below fails the test if it never did.
        waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // A successful sign-in leaves the user in UserProfileManager, the shared singleton other
        // screens read.
        assertTrue(UserProfileManager.getInstance().isLoggedIn());
    }

    @Test
    public void aWrongPasswordShowsTheServersError() throws Exception {
        LoginRegisterActivity activity = open();
        signIn(activity, "asha@example.com", "not-her-password");
        // shows() needs an exact match, so this must equal the server's message for bad
        // credentials character for character.
        String message = "The email/phone or password you entered is incorrect";
        View root = activity.getWindow().getDecorView();
        // The whole decor view is searched, so the message is found wherever under the window the
        // screen puts it.
        waitFor(() -> shows(root, message));

        assertTrue(shows(root, message));
        // A refused sign-in leaves the screen open and no user stored.
        assertFalse(activity.isFinishing());
        assertFalse(UserProfileManager.getInstance().isLoggedIn());
    }

    /**
     * On the login screen, as its JavaScript signs in by OTP: an OTP asked for the phone (the
     * stand-in's first of a run is 6520, printed as issued), then the sign-in with the one given.
     */
    private static JsCall signInByOtp(LoginRegisterActivity activity, String otp) {
        // Both module calls share one context built from this activity, made in the order the
        // screen's JavaScript makes them: ask for the OTP, then sign in with it.
        ReactApplicationContext context = JsCall.context(activity);
        // Posts the phone number as a JSON body to the getotp endpoint under the configured base
        // URL, through the APIRequest module's generic request, and waits up to ten seconds for
        // its promise to settle.
        JsCall.call(JsCall.module(context, "APIRequest"), "request", "POST", MyntraConfig.getInstance().getFxApiUrl()
                + "/auth/v1/getotp", "{\"phoneNumber\":\"9000000001\"}", Map.of()).await(Duration.ofSeconds(10));
        // The returned JsCall records how the promise settled, and callers read kind() as
        // "resolve" or "reject".
        return JsCall.call(JsCall.module(context, "VerificationModule"), "loginUsingOtpAndPhone", "9000000001", otp)
                .await(Duration.ofSeconds(10));
    }

    @Test
    public void theOtpIssuedForThePhoneSignsThatUserIn() {
        LoginRegisterActivity activity = open();
        JsCall signedIn = signInByOtp(activity, "6520");

        // The JsCall's text is the assertion message, so a rejection shows what the module sent
        // back.
        assertEquals(signedIn.toString(), "resolve", signedIn.kind());
        assertEquals("asha@example.com", UserProfileManager.getInstance().getUser().getEmail());
        // An OTP sign-in also finishes the login screen, as the password route does.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aWrongOtpIsRefusedWithTheServersMessage() {
        LoginRegisterActivity activity = open();
        // Any code other than the one issued is refused, and the rejection carries the server's
        // text.
        JsCall refused = signInByOtp(activity, "1234");

        assertEquals("reject", refused.kind());
        assertTrue(refused.toString(), refused.toString().contains("The OTP you entered is incorrect"));
        assertFalse(UserProfileManager.getInstance().isLoggedIn());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aResetAskedWithASpaceAfterTheEmailReachesItsAccount() {
        LoginRegisterActivity activity = open();
        // Calls the screen's forgot-password handler directly; idling the main looper lets the
        // fragment transaction it starts be committed before the form is looked up.
        activity.onForgotPasswordRequested();
        shadowOf(Looper.getMainLooper()).idle();
        View form = activity.getSupportFragmentManager()
            .findFragmentByTag(LoginRegisterForgotPasswordFragment.class.getName()).getView();
        ((EditText) form.findViewById(R.id.et_loginregister_regemail_or_phone)).setText("asha@example.com ");
        form.findViewById(R.id.btn_forgot_password).performClick();
        // After starting the confirmation screen, the login screen finishes. The started intent is
        // then taken from the shadow's queue.
        waitFor(activity::isFinishing);

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ForgotPasswordSuccessActivity.class.getName(), sent.getComponent().getClassName());
        assertEquals("asha@example.com", sent.getStringExtra("email"));
    }

    @Test
    public void theResetFormsBackArrowReturnsToSignIn() {
        LoginRegisterActivity activity = open();
        activity.onForgotPasswordRequested();
        shadowOf(Looper.getMainLooper()).idle();
        String tag = LoginRegisterForgotPasswordFragment.class.getName();
        activity.getSupportFragmentManager().findFragmentByTag(tag).getView()
            .findViewById(R.id.iv_loginRegisterBackArrow).performClick();
        // A second idle lets the back-stack pop run before the fragment is looked up again.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(activity.getSupportFragmentManager().findFragmentByTag(tag));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theResetConfirmationsContinueButtonGoesShopping() {
        // Opened without extras; its continue button must start the React home screen and close
        // itself.
        ForgotPasswordSuccessActivity done = Robolectric.buildActivity(ForgotPasswordSuccessActivity.class).setup().get();
        done.findViewById(R.id.btn_continue_shopping).performClick();

        assertEquals(ReactActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
        assertTrue(done.isFinishing());
    }

    @Test
    public void aNewAccountGetsAnIdOfItsOwnSoTheOthersStillSignIn() throws Exception {
        LoginRegisterActivity activity = open();
        // Submits the sign-up through the screen's own handler with the fifth argument empty. The
        // screen finishing marks the account as made and signed in.
        activity.onSignUpSubmit("Neha", "Kapoor", "neha@example.com", "neha@123", "", "Female");
        waitFor(activity::isFinishing);
        String neha = UserProfileManager.getInstance().getUser().getUidx();

        // trySignIn returns either the User or the error object, and String.valueOf puts whichever
        // came back into the assertion message.
        Object meera = TestHelpers.trySignIn("meera@example.com", "meera@123");
        assertTrue(String.valueOf(meera), meera instanceof User);
        assertEquals("u-1003", ((User) meera).getUidx());
        // The other account still signs in as u-1003, and the new account's id must differ from
        // it.
        assertFalse(neha, neha.equals("u-1003"));
    }

    @Test
    public void aMalformedEmailIsRefusedBeforeAnyRequest() {
        LoginRegisterActivity activity = open();
        // The address has no top-level domain and fails the screen's own check, so idling the
        // looper is enough and no server answer is awaited.
        signIn(activity, "asha@example", "asha@123");
        shadowOf(Looper.getMainLooper()).idle();

        EditText field = activity.findViewById(R.id.et_email_or_phone);
        // The error text is expected with a leading tab, as the screen sets it.
        assertEquals("\t" + activity.getString(R.string.error_invalid_email_or_phone), String.valueOf(field.getError()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aGuestSentToSignInFromReferAndEarnComesBackToIt() {
        // As a guest, refer-and-earn asks for the login screen for a result as soon as it opens.
        // That request's intent builds the login screen just as it would be started.
        ReferAndEarnActivity refer = Robolectric.buildActivity(ReferAndEarnActivity.class).setup().get();
        IntentForResult asked = shadowOf(refer).getNextStartedActivityForResult();
        LoginRegisterActivity login = Robolectric.buildActivity(LoginRegisterActivity.class, asked.intent).setup().get();
        signIn(login, "ravi@example.com", "ravi@123");
        waitFor(login::isFinishing);

        // Hands the login's result code back with no data; on that result, refer-and-earn starts
        // itself again.
        shadowOf(refer).receiveResult(asked.intent, shadowOf(login).getResultCode(), null);
        assertEquals(ReferAndEarnActivity.class.getName(), shadowOf(refer).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aGuestLeavingTheLoginTheDialogOpenedIsReportedAsCancelled() {
        List<String> posted = new ArrayList<>();
        // Collects the name of every GenericEvent posted on the app's RxBus while the login is
        // open. The subscription is disposed before the assertion so later posts are not added.
        Disposable listening = RxBus.getInstance().getBus().subscribe(event -> {
            if (event instanceof GenericEvent) posted.add(((GenericEvent) event).name);
        });
        // The third extra is what the login dialog adds to the usual two.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginRegisterActivity.class)
            .putExtra("showLogin", true).putExtra("fromProfile", true).putExtra("fromLoginDialog", true);
        LoginRegisterActivity login = Robolectric.buildActivity(LoginRegisterActivity.class, intent).setup().get();

        // Presses back up to three times, idling after each, because the screen may need more than
        // one back before it finishes. The bound stops the loop if it never does.
        for (int i = 0; i < 3 && !login.isFinishing(); i++) {
            login.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
        listening.dispose();
        assertTrue(posted.contains("userCancelledLogin"));
    }

    @Test
    public void theHalfCardOpenedWithNoTypeShowsNoTitleBand() {
        ShotNudgeActivity nudge = Robolectric.buildActivity(ShotNudgeActivity.class).setup().get();
        // As a signed-out user, the gallery button opens the login half card, which the nudge
        // keeps in its loginDialog field.
        nudge.findViewById(R.id.btnGallery).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // GONE rather than INVISIBLE, so the title band takes no space.
        assertEquals(View.GONE, nudge.loginDialog.getDialog().findViewById(R.id.ll_login_title).getVisibility());
    }
}
