package com.jalrafen.android.fragments;

import static com.jalrafen.android.TestHelpers.signIn;
import static com.jalrafen.android.TestHelpers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.jalrafen.android.R;
import com.jalrafen.android.TestHelpers;
import com.jalrafen.android.activities.SlotOptionsActivity;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.helpers.AdmissionControl;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.ResponseHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.DefaultContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

import stubs.server.StubServer;

/**
 * The slot options screen as the reserved-slot dialog opens it: another open slot picked and
 * confirmed moves the user there on the server and in the slot cache.
 */
@RunWith(RobolectricTestRunner.class)
public class SlotOptionsFragmentTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = TestHelpers.startServer();
        Fresco.shutDown();
        Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        server.stop();
        DefaultContextExtKt.stopKoin();
    }

    private static void fetchSlots() {
        SharedPreferenceHelper.removeValue("com.jalrafen.android", "SLOT_CACHE");
        AdmissionControl.fetchSlots("eors");
        waitFor(() -> AdmissionControl.getCachedSlotData() != null);
    }

    @Test
    public void anotherSlotConfirmedMovesTheUserThere() {
        signIn("asha@example.com", "asha@123");
        AtomicBoolean held = new AtomicBoolean();
        AdmissionControl.updateSlot("eors-1", "eors", new ResponseHandler<Object>() {
            @Override
            public void onSuccess(Object response) {
                held.set(true);
            }

            @Override
            public void onError(MyntraException e) {
                throw new AssertionError(e.getMessage());
            }
        });
        waitFor(held::get);
        fetchSlots();

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EarlyAccessInfoFragment.showReservedSlot(host.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        ((EarlyAccessInfoFragment) host.getSupportFragmentManager().findFragmentByTag(EarlyAccessInfoFragment.class.getName()))
                .requireView().findViewById(R.id.other_options).performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        SlotOptionsActivity slots = Robolectric.buildActivity(SlotOptionsActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = slots.findViewById(R.id.rv_slot_option_recycler_view);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        slots.findViewById(R.id.btn_time_slot_confirmed).performClick();
        waitFor(slots::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(slots).getResultCode());
        assertEquals("eors-2", AdmissionControl.getCachedSlotData().assignedSlot.id);
        fetchSlots();
        assertEquals("eors-2", AdmissionControl.getCachedSlotData().assignedSlot.id);
    }

    @Test
    public void otherSlotsOnTheSlotOptionsScreenShowTheOptionsThere() {
        signIn("asha@example.com", "asha@123");
        fetchSlots();
        SlotOptionsActivity slots = Robolectric.buildActivity(SlotOptionsActivity.class).setup().get();
        Fragment before = slots.getSupportFragmentManager().findFragmentById(android.R.id.content);
        EarlyAccessInfoFragment.showReservedSlot(slots.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();

        ((EarlyAccessInfoFragment) slots.getSupportFragmentManager().findFragmentByTag(EarlyAccessInfoFragment.class.getName()))
                .requireView().findViewById(R.id.other_options).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // no second slot options screen: the options are shown afresh on this one
        assertNull(shadowOf(slots).getNextStartedActivity());
        Fragment shown = slots.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(shown instanceof SlotOptionsFragment && shown != before);
    }
}
