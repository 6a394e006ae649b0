/*
 * Drives the collection screens against a StubServer that is started and signed into before each
 * test, and stopped with Koin after it. The tests cover a create dialog hosted on an edit screen,
 * the delete flow of a fresh edit screen, the list screen's reload after a create, a direct detail
 * fetch at two page limits, and the create dialog's name-length check. Server state is read back
 * through helpers that turn a callback call into a blocking one: each stores the callback's result
 * in an AtomicReference and polls until it is set.
 */
package com.jalrafen.android.lists;

import static com.jalrafen.android.TestHelpers.trySignIn;
import static com.jalrafen.android.TestHelpers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.jalrafen.android.R;
import com.jalrafen.android.TestHelpers;
import com.jalrafen.android.lists.activities.CollectionListActivity;
import com.jalrafen.android.lists.activities.EditCollectionActivity;
import com.jalrafen.android.lists.fragments.ConfirmDeleteCollectionDialogFragment;
import com.jalrafen.android.lists.fragments.CreateNewListDialogFragment;
import com.jalrafen.android.lists.helpers.ListHelper;
import com.jalrafen.retail.sdk.model.collections.CollectionDetail;
import com.jalrafen.retail.sdk.model.collections.CollectionGist;
import com.jalrafen.retail.sdk.model.collections.CollectionGistList;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.impl.ListService;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.DefaultContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.server.StubServer;

/**
 * A collection made in the create dialog lands on the stand-in server, and its edit screen
 * deletes it there after the confirmation dialog; a name needs four letters. The list screen
 * reloads after a create with each collection once.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionsTest {

    private StubServer server;

    @Before
    public void start() throws Exception {
        // Fresco is set up once per process by its startup initializer; an earlier test's app shut it down
        if (!Fresco.hasBeenInitialized()) Fresco.initialize(RuntimeEnvironment.getApplication());
        // The server is up before trySignIn runs, so the sign-in call has something to answer it.
        server = TestHelpers.startServer();
        trySignIn("asha@example.com", "asha@123");
    }

    @After
    public void stop() {
        server.stop();
        // Koin's global context is stopped so the next test's application can start it again;
        // starting a second context while one is running fails.
        DefaultContextExtKt.stopKoin();
    }

    /**
     * Returns the first collection from this single fetch whose name matches exactly, or null when
     * none does; collections beyond what the call with 0 and 20 returns are never seen.
     */
    private static CollectionGist mine(String name) throws Exception {
        // Typed Object so that both the list and the error can be stored, and the wait ends either
        // way; after an error the cast below fails with a ClassCastException.
        AtomicReference<Object> lists = new AtomicReference<>();
        new ListHelper().fetchUserLists("me", null, 0, 20, new ServiceCallback<CollectionGistList>() {
            @Override public void onSuccess(CollectionGistList l) { lists.set(l); }
            @Override public void onError(MyntraException e) { lists.set(e); }
        });
        waitFor(() -> lists.get() != null);
        for (CollectionGist g : ((CollectionGistList) lists.get()).lists.getCollectionGistList()) {
            if (name.equals(g.name)) return g;
        }
        return null;
    }

    /** The first page of Asha's "Festive picks" (two styles), as her own collection screen asks for it. */
    private static CollectionDetail firstPage(int limit) {
        AtomicReference<Object> page = new AtomicReference<>();
        // The owner id is the same one editScreen passes as LIST_OWNER_UIDX.
        new ListService().fetchCollectionDetail("u-1001", null, "c-1001", null, null, 0, limit, new ServiceCallback<CollectionDetail>() {
            @Override public void onSuccess(CollectionDetail d) { page.set(d); }
            @Override public void onError(MyntraException e) { page.set(e); }
        });
        waitFor(() -> page.get() != null);
        return (CollectionDetail) page.get();
    }

    private static EditCollectionActivity editScreen(String listId, String name) {
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), EditCollectionActivity.class)
                .putExtra("LIST_ID", listId).putExtra("LIST_NAME", name).putExtra("LIST_DESCRIPTION", "")
                .putExtra("LIST_ACCESS", false).putExtra("LIST_OWNER_UIDX", "u-1001");
        // setup() takes the activity through create, start and resume, so its views exist when the
        // caller reads them.
        return Robolectric.buildActivity(EditCollectionActivity.class, edit).setup().get();
    }

    private static Dialog show(EditCollectionActivity host, DialogFragment dialog, String tag) {
        // DialogFragment.show commits its transaction asynchronously, so getDialog() would still
        // be null without the idle below.
        dialog.show(host.getSupportFragmentManager(), tag);
        shadowOf(Looper.getMainLooper()).idle();
        return dialog.getDialog();
    }

    @Test
    public void createdCollectionIsSavedAndItsEditScreenDeletesIt() throws Exception {
        // This edit screen only hosts the create dialog; its list id plays no part in the check.
        EditCollectionActivity host = editScreen("c-1", "Festive picks");
        AtomicReference<String> created = new AtomicReference<>();
        // The listener receives the new collection's id, and the wait below ends once it is
        // non-null.
        Dialog create = show(host, CreateNewListDialogFragment.newInstance(created::set, 35), "create_collection_fragment");
        ((EditText) create.findViewById(R.id.mName)).setText("Summer edit");
        create.findViewById(R.id.createBtn).performClick();
        waitFor(() -> created.get() != null);

        CollectionGist gist = mine("Summer edit");
        assertNotNull(gist);
        // The id from the dialog's callback must be the one the server stored under that name.
        assertEquals(created.get(), gist.id);

        EditCollectionActivity edit = editScreen(gist.id, gist.name);
        edit.findViewById(R.id.remove_btn).performClick();
        // Runs the posted work from the remove click so the confirmation fragment is attached
        // before it is searched for.
        shadowOf(Looper.getMainLooper()).idle();
        // The confirmation is found by its type, because its tag is not known here.
        DialogFragment confirm = (DialogFragment) edit.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ConfirmDeleteCollectionDialogFragment).findFirst().get();
        confirm.getDialog().findViewById(R.id.btnDelete).performClick();
        waitFor(edit::isFinishing);

        assertTrue(edit.isFinishing());
        // Only the new collection is gone; the one that already existed stays.
        assertEquals(null, mine("Summer edit"));
        assertNotNull(mine("Festive picks"));
    }

    @Test
    public void afterACreateTheListShowsEachCollectionOnce() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CollectionListActivity.class)
                .putExtra("uidx", "me").putExtra("is-me", true).putExtra("CREATE_COLLECTION", true);
        ActivityController<CollectionListActivity> screen = Robolectric.buildActivity(CollectionListActivity.class, open).setup();
        RecyclerView rows = screen.get().findViewById(R.id.collections_rv);
        // Three rows before the create: two collections and the footer.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);
        Dialog create = ((DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("create_collection_fragment")).getDialog();
        ((EditText) create.findViewById(R.id.mName)).setText("Summer edit");
        create.findViewById(R.id.createBtn).performClick();
        // Creating opens the new collection's screen, and that started intent is what the wait
        // looks for.
        waitFor(() -> shadowOf(screen.get()).peekNextStartedActivity() != null);

        // back from the new collection's screen, the list loads again
        screen.pause().resume();
        waitFor(() -> rows.getAdapter().getItemCount() > 3);
        // With three rows before and one new collection, exactly four is expected; any higher
        // count would mean a collection listed twice.
        assertEquals("My Wishlist, Festive picks, Summer edit and the footer", 4, rows.getAdapter().getItemCount());
    }

    @Test
    public void aFirstPageAskedWithAnotherLimitIsFetchedNotTakenFromTheCache() throws Exception {
        try {
            // Worked case: the collection holds two styles, so limit 1 gives one and limit 20
            // gives both. If the second call were served from the first call's cached page, it
            // would also give one.
            assertEquals(1, firstPage(1).products.getProductGistList().size());
            assertEquals(2, firstPage(20).products.getProductGistList().size());
        } finally {
            // Runs even when an assertion fails, so no later test starts with this collection's
            // page already cached.
            ListService.clearCollectionDetailCache("c-1001");
        }
    }

    @Test
    public void aNameUnderFourLettersCannotBeCreated() throws Exception {
        EditCollectionActivity host = editScreen("c-1", "Festive picks");
        Dialog create = show(host, CreateNewListDialogFragment.newInstance(id -> { }, 35), "create_collection_fragment");
        EditText name = create.findViewById(R.id.mName);
        // Three letters sit just under the minimum: the button stays disabled and the field shows
        // the error text. Four letters, set below, are enough to enable it.
        name.setText("abc");
        assertFalse(create.findViewById(R.id.createBtn).isEnabled());
        assertEquals(host.getString(R.string.collection_name_lesser_message), String.valueOf(name.getError()));
        name.setText("abcd");
        assertTrue(create.findViewById(R.id.createBtn).isEnabled());
    }
}
