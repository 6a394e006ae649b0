/*
 * Checks the reserved-slot flow from two starting points. The first test fetches slots so that one
 * is reserved and cached, opens a product page and taps its collect button to raise
 * EarlyAccessInfoFragment. Its other-options button starts an activity, and SlotOptionsActivity is
 * built from that intent; the second slot row is then picked and confirmed. The new slot id must
 * show both in AdmissionControl's cache and on a fresh fetch. The second test raises the same
 * dialog over SlotOptionsActivity itself and expects its button to swap in a new
 * SlotOptionsFragment instead of starting another activity.
 */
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
import android.widget.ViewSwitcher;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.jalrafen.android.R;
import com.jalrafen.android.TestHelpers;
import com.jalrafen.android.activities.PDPActivity;
import com.jalrafen.android.activities.SlotOptionsActivity;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.helpers.AdmissionControl;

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
 * The slot options screen as the reserved-slot dialog opens it (on a product page, once the slot
 * fetch has reserved a slot): another open slot picked and confirmed moves the user there on the
 * server and in the slot cache.
 */
@RunWith(RobolectricTestRunner.class)
public class SlotOptionsFragmentTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = TestHelpers.startServer();
        // Shut down first so that initialize sets the pipeline up against this test's application
        // rather than keeping an earlier one.
        Fresco.shutDown();
        Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        server.stop();
        DefaultContextExtKt.stopKoin();
    }

    private static void fetchSlots() {
        // The cached slots are removed first, so the wait below can only end on data written by
        // this fetch and not on a cache left from earlier.
        SharedPreferenceHelper.removeValue("com.jalrafen.android", "SLOT_CACHE");
        AdmissionControl.fetchSlots("eors");
        // getCachedSlotData stays null until the asynchronous fetch has stored its answer.
        waitFor(() -> AdmissionControl.getCachedSlotData() != null);
    }

    @Test
    public void aProductSavedInTheReservedSlotShowsItAndAnotherSlotConfirmedMovesTheUserThere() {
        signIn("asha@example.com", "asha@123");
        // the login's slot fetch: the server assigns the first open slot
        fetchSlots();
        assertTrue(AdmissionControl.shouldShowSlotPopup());

        PDPActivity product = Robolectric.buildActivity(PDPActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PDPActivity.class).putExtra("PDP_STYLE_ID", "10019")).setup().get();
        ViewSwitcher content = product.findViewById(R.id.content_view_switcher);
        // The button is tapped only after the switcher shows its second child (index 1).
        waitFor(() -> content.getDisplayedChild() == 1);
        product.findViewById(R.id.collect_button_bottom_bar).performClick();
        String dialog = EarlyAccessInfoFragment.class.getName();
        // The dialog is tagged with its class's full name. The wait covers the asynchronous add,
        // and the idle after it lets the dialog's view be created before requireView is called.
        waitFor(() -> product.getSupportFragmentManager().findFragmentByTag(dialog) != null);
        shadowOf(Looper.getMainLooper()).idle();
        ((EarlyAccessInfoFragment) product.getSupportFragmentManager().findFragmentByTag(dialog))
                .requireView().findViewById(R.id.other_options).performClick();
        // Robolectric records started activities instead of launching them, so the intent is taken
        // from the shadow and the slot options screen is built from it by hand, extras included.
        Intent opened = shadowOf(product).getNextStartedActivity();
        SlotOptionsActivity slots = Robolectric.buildActivity(SlotOptionsActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = slots.findViewById(R.id.rv_slot_option_recycler_view);
        // Adapter position 1 is the second slot row, which is expected to become eors-2. The idle
        // lets the selection settle before confirm is tapped.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        slots.findViewById(R.id.btn_time_slot_confirmed).performClick();
        // isFinishing turns true once the confirm has been handled; waitFor polls until it does.
        waitFor(slots::isFinishing);

        // RESULT_OK together with eors-2 in the cache shows the move was stored locally. The
        // refetch runs with a cleared cache, so its eors-2 shows the server holds the move too.
        assertEquals(Activity.RESULT_OK, shadowOf(slots).getResultCode());
        assertEquals("eors-2", AdmissionControl.getCachedSlotData().assignedSlot.id);
        fetchSlots();
        assertEquals("eors-2", AdmissionControl.getCachedSlotData().assignedSlot.id);
    }

    @Test
    public void otherSlotsOnTheSlotOptionsScreenShowTheOptionsThere() {
        signIn("asha@example.com", "asha@123");
        fetchSlots();
        // Built with no intent, unlike the first test; the fetch above gives the dialog a reserved
        // slot to show.
        SlotOptionsActivity slots = Robolectric.buildActivity(SlotOptionsActivity.class).setup().get();
        // Kept for comparison, so the final check proves that a new fragment instance was placed
        // and the old one was not reused.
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
