/*
 * Checks EditProfileActivity for a user signed in on a StubServer before each test. Each test
 * edits fields on the screen and presses done. It then reads the saved profile back from the
 * server through UserProfileHelper and checks it. This way the assertions cover what was stored,
 * not just what the screen shows. After each test the server is stopped and Koin is stopped, so
 * the next test's application can start again.
 */
package com.jalrafen.android.activities;

import static com.jalrafen.android.TestHelpers.trySignIn;
import static com.jalrafen.android.TestHelpers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.jalrafen.android.R;
import com.jalrafen.android.TestHelpers;
import com.jalrafen.android.helpers.UserProfileHelper;
import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;

import java.util.concurrent.atomic.AtomicReference;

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
 * The edit-profile screen of a signed-in user: it shows the stored profile, and what is changed
 * (a new bio, a gender picked in the gender dialog) is saved on the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class EditProfileActivityTest {

    private StubServer server;

    @Before
    public void start() throws Exception {
        // Fresco is set up once per process by its startup initializer; an earlier test's app shut it down
        if (!Fresco.hasBeenInitialized()) Fresco.initialize(RuntimeEnvironment.getApplication());
        server = TestHelpers.startServer();
        // The sign-in result is not checked here; if sign-in fails, the profile assertions fail
        // instead.
        trySignIn("asha@example.com", "asha@123");
    }

    @After
    public void stop() {
        server.stop();
        DefaultContextExtKt.stopKoin();
    }

    /**
     * Fetches profile "me" and waits for either a User or a MyntraException; if the server sends
     * an error, the cast throws and the test fails.
     */
    private static User storedProfile() throws Exception {
        AtomicReference<Object> profile = new AtomicReference<>();
        new UserProfileHelper().fetchProfile("me", new ServiceCallback<User>() {
            @Override public void onSuccess(User user) { profile.set(user); }
            @Override public void onError(MyntraException e) { profile.set(e); }
        });
        waitFor(() -> profile.get() != null);
        return (User) profile.get();
    }

    @Test
    public void aChangedBioAndPickedGenderAreSaved() throws Exception {
        // setup() runs the activity through create, start and resume, which fills the fields from
        // the stored profile.
        EditProfileActivity activity = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        EditText bio = activity.findViewById(R.id.bio);
        assertEquals("Weekend runner", bio.getText().toString());

        bio.setText("Trail runner");
        // The tap shows the gender picker as a DialogFragment tagged genderPicker, which exists
        // only after the looper runs.
        activity.findViewById(R.id.gender).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog genders = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("genderPicker")).getDialog();
        assertNotNull("a panel behind the choices, over the dialog's clear window", genders.findViewById(R.id.gender_choices).getBackground());
        genders.findViewById(R.id.gender_male).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The field shows the picked label "Male", while the server stores it as "MALE".
        assertEquals("Male", ((EditText) activity.findViewById(R.id.gender)).getText().toString());

        activity.findViewById(R.id.button_done).performClick();
        // Done saves first and finishes only after the save, so waiting for finishing also waits
        // for the server.
        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());

        User saved = storedProfile();
        assertEquals("Trail runner", saved.getBio());
        assertEquals("MALE", saved.getGender());
        // The location was never edited, so it must come back unchanged after the save.
        assertEquals("Bengaluru", saved.getLocation());
    }

    @Test
    public void aProfileIdTakenByAnotherUserIsFlaggedAndNotSaved() throws Exception {
        EditProfileActivity activity = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        EditText profileId = activity.findViewById(R.id.profileId);
        // The field shows the profile id after this resource prefix, but the server stores the id
        // without it.
        String prefix = activity.getString(R.string.user_profile_id_url_pattern);
        assertEquals(prefix + "asha.rao", profileId.getText().toString());

        profileId.setText(prefix + "ravi.k");
        // Whether the id is taken is checked against the server asynchronously, so the test waits
        // until the field shows an error.
        waitFor(() -> profileId.getError() != null);
        assertEquals(activity.getString(R.string.user_profile_update_profileid_used_error), String.valueOf(profileId.getError()));

        activity.findViewById(R.id.button_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With the error showing, done must neither finish the screen nor change the stored id.
        assertTrue(!activity.isFinishing());
        assertEquals("asha.rao", storedProfile().getPublicProfileId());
    }
}
