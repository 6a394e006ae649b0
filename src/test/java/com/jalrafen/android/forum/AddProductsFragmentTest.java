package com.jalrafen.android.forum;

import static com.jalrafen.android.TestHelpers.find;
import static com.jalrafen.android.TestHelpers.signIn;
import static com.jalrafen.android.TestHelpers.useWifi;
import static com.jalrafen.android.TestHelpers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.jalrafen.android.R;
import com.jalrafen.android.TestHelpers;
import com.jalrafen.android.forum.fragments.AddProductsFragment;
import com.jalrafen.android.forum.models.FeedItem;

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
 * The add-products dialog (issue 36): its pages filled from the stand-in for the signed-in user, a
 * pick, Done, and the post that comes back from the server with the product; the limit's warning.
 */
@RunWith(RobolectricTestRunner.class)
public class AddProductsFragmentTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = TestHelpers.startServer();
        Fresco.shutDown();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        useWifi();
        signIn("ravi@example.com", "ravi@123");
    }

    @After
    public void stop() {
        server.stop();
        DefaultContextExtKt.stopKoin();
    }

    /** The dialog over the screen, once shown. */
    static View dialog(FragmentActivity screen) {
        View[] view = new View[1];
        waitFor(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (f instanceof AddProductsFragment && f.getView() != null) view[0] = f.getView();
            }
            return view[0] != null;
        });
        return view[0];
    }

    /** Turns the dialog to that page and taps the product of that brand once its page holds it. */
    static void pick(View dialog, int page, String brand) {
        ((ViewPager) dialog.findViewById(R.id.tab_pager)).setCurrentItem(page);
        waitFor(() -> find(dialog, brand) != null);
        ((View) find(dialog, brand).getParent()).performClick();
    }

    @Test
    public void anAnswersLikedProductComesBackUnderItsQuestion() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AnswerActivity.class).putExtra("QUESTION_ID", "question-9");
        AnswerActivity answer = Robolectric.buildActivity(AnswerActivity.class, open).setup().get();
        ((EditText) answer.findViewById(R.id.answer_text)).setText("These two are fine on roads.");
        answer.findViewById(R.id.answer_add_product).performClick();
        View dialog = dialog(answer);
        pick(dialog, 4, "Stride");
        dialog.findViewById(R.id.done_btn).performClick();
        answer.findViewById(R.id.answer_button).performClick();
        waitFor(answer::isFinishing);

        FeedItem posted = (FeedItem) shadowOf(answer).getResultIntent().getSerializableExtra(AnswerActivity.ANSWER_ITEM);
        assertEquals(10011, posted.description.get(1).products.getProductGistList().get(0).getStyleId().intValue());
        Intent question = new Intent(RuntimeEnvironment.getApplication(), QuestionActivity.class).putExtra("FEED_ID", "question-9");
        View shown = Robolectric.buildActivity(QuestionActivity.class, question).setup().get().getWindow().getDecorView();
        waitFor(() -> find(shown, "Rs. 2999") != null);
        assertNotNull(find(shown, "Stride"));
    }

    @Test
    public void aPickPastTheLimitShowsTheWarning() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AnswerActivity.class).putExtra("QUESTION_ID", "question-9");
        AnswerActivity answer = Robolectric.buildActivity(AnswerActivity.class, open).setup().get();
        AddProductsFragment picker = new AddProductsFragment();
        android.os.Bundle arguments = new android.os.Bundle();
        arguments.putInt("MAX_PRODUCT_LIMIT", 1 + 1);
        arguments.putSerializable("ADDED_PRODUCTS", new java.util.ArrayList<>());
        picker.setArguments(arguments);
        picker.show(answer.getSupportFragmentManager(), "picker");
        View dialog = dialog(answer);
        pick(dialog, 4, "Stride");
        pick(dialog, 4, "Roadline");
        pick(dialog, 2, "Roadline");
        assertNotNull(find(dialog, "You can add up to 2 products"));
    }
}
