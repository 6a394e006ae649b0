package com.jalrafen.android.fragments;

import static com.jalrafen.android.TestHelpers.signIn;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jalrafen.android.R;
import com.jalrafen.android.TestHelpers;
import com.jalrafen.android.activities.PDPActivityTest;
import com.jalrafen.android.react.JsCall;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.DefaultContextExtKt;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/**
 * The shortlist dialog as the React home shows it (ShortListDialog.show): a product's "Move to
 * bag" lays out its sizes, and a size picked moves it to the bag on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortlistDialogFragmentTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = TestHelpers.startServer();
    }

    @After
    public void stop() {
        server.stop();
        DefaultContextExtKt.stopKoin();
    }

    /** Waits as the React home's frames come: moving the main looper's clock. */
    private static void waitFor(BooleanSupplier condition) {
        TestHelpers.waitFor(() -> {
            JsCall.frames();
            return condition.getAsBoolean();
        });
    }

    /** The clickable view that holds that text in the dialog, once it shows. */
    private static View tappable(View dialog, String text) {
        AtomicReference<View> found = new AtomicReference<>();
        waitFor(() -> {
            found.set(TestHelpers.find(dialog, text));
            return found.get() != null;
        });
        View view = found.get();
        while (!view.isClickable()) view = (View) view.getParent();
        return view;
    }

    @Test
    public void moveToBagPicksASizeAndTheBagCountGoesUp() throws Exception {
        signIn("asha@example.com", "asha@123");
        int before = PDPActivityTest.bagCount();
        FragmentActivity home = (FragmentActivity) JsCall.reactActivity();
        JsCall.call(JsCall.module(JsCall.context(home), "ShortListDialog"), "show");
        AtomicReference<Fragment> shortlist = new AtomicReference<>();
        waitFor(() -> {
            shortlist.set(home.getSupportFragmentManager().findFragmentByTag(home.getString(R.string.shortlist_fargment)));
            return shortlist.get() != null && shortlist.get().getView() != null;
        });
        View dialog = shortlist.get().getView();

        tappable(dialog, "Move to bag").performClick();
        tappable(dialog.findViewById(R.id.rv_size_picker_products), "S").performClick();

        waitFor(() -> TestHelpers.find(dialog, "Bela") == null);
        assertEquals(before + 1, PDPActivityTest.bagCount());
    }
}
