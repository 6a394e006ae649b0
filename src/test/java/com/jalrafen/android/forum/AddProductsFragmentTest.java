/*
 * Drives the AddProductsFragment dialog from each forum form that opens it (answer, question,
 * comment and product poll) under Robolectric, signed in against a StubServer. The helpers dialog
 * and pick wait for the fragment's view, turn its ViewPager to a page and tap a product by its
 * brand text. After Done the main looper is idled before the form's post button is clicked. Each
 * test then reads what the form sent on, or waits for the posted product to appear. Other tests
 * cover the ten-product limit and the Search page's list of past searches.
 */
package com.jalrafen.android.forum;

import static com.jalrafen.android.TestHelpers.find;
import static com.jalrafen.android.TestHelpers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.jalrafen.android.R;
import com.jalrafen.android.TestHelpers;
import com.jalrafen.android.forum.fragments.AddProductsFragment;
import com.jalrafen.android.forum.models.DescriptionItem;
import com.jalrafen.android.forum.models.FeedItem;
import com.jalrafen.retail.sdk.model.search.ProductGist;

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
 * The add-products dialog: its pages filled from the stand-in for the signed-in user, a
 * pick, Done, and the post that comes back from the server with the product.
 */
@RunWith(RobolectricTestRunner.class)
public class AddProductsFragmentTest {

    /**
     * Started signed in before each test and stopped, together with Koin, after it.
     */
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = TestHelpers.startSignedIn("ravi@example.com", "ravi@123");
    }

    @After
    public void stop() {
        server.stop();
        DefaultContextExtKt.stopKoin();
    }

    /** The dialog over the screen, once shown. */
    static View dialog(FragmentActivity screen) {
        // A one-element array, because the lambda passed to waitFor can only write into an
        // effectively final holder, not assign a local.
        View[] view = new View[1];
        waitFor(() -> {
            // The dialog is added asynchronously, so every fragment is scanned on each poll. One
            // whose view is still null is passed over until it has a view. If several match, the
            // last one with a view wins.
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
        // A page's products load asynchronously, so the brand's text is waited for. The click then
        // goes to that text view's parent row, not the text itself.
        waitFor(() -> find(dialog, brand) != null);
        ((View) find(dialog, brand).getParent()).performClick();
    }

    /** The post's first tagged product. */
    static ProductGist tagged(FeedItem post) {
        // Walks the description items in order and returns the first product of the first item
        // typed PRODUCTS. If no item has that type it returns null. A PRODUCTS item with an empty
        // list would make get(0) throw.
        for (DescriptionItem item : post.description) {
            if ("PRODUCTS".equals(item.type)) return item.products.getProductGistList().get(0);
        }
        return null;
    }

    @Test
    public void anAnswersLikedProductComesBackUnderItsQuestion() {
        // QUESTION_ID opens the answer form for that question.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AnswerActivity.class).putExtra("QUESTION_ID", "question-9");
        AnswerActivity answer = Robolectric.buildActivity(AnswerActivity.class, open).setup().get();
        ((EditText) answer.findViewById(R.id.answer_text)).setText("These two are fine on roads.");
        answer.findViewById(R.id.answer_add_product).performClick();
        View dialog = dialog(answer);
        // The dialog's pages are ViewPager positions counted from 0, so 4 is the fifth page.
        pick(dialog, 4, "Stride");
        dialog.findViewById(R.id.done_btn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle(); // ButterKnife takes the next click once the looper has run
        answer.findViewById(R.id.answer_button).performClick();
        // The answer form finishes itself once the answer is posted, so isFinishing marks the end
        // of the round trip.
        waitFor(answer::isFinishing);

        // The form hands the posted answer back in its result intent. Its first tagged product
        // must carry the style id the server returned.
        FeedItem posted = (FeedItem) shadowOf(answer).getResultIntent().getSerializableExtra(AnswerActivity.ANSWER_ITEM);
        assertEquals(10011, tagged(posted).getStyleId().intValue());
        // Opening the question afresh loads it from the server, so finding the product there shows
        // it was stored with the answer.
        Intent question = new Intent(RuntimeEnvironment.getApplication(), QuestionActivity.class).putExtra("FEED_ID", "question-9");
        View shown = Robolectric.buildActivity(QuestionActivity.class, question).setup().get().getWindow().getDecorView();
        waitFor(() -> find(shown, "Are trail shoes fine for road runs?") != null);
        ((androidx.recyclerview.widget.RecyclerView) shown.findViewById(R.id.question_details_widget)).scrollToPosition(1);
        waitFor(() -> find(shown, "Rs. 2999") != null);
        assertNotNull(find(shown, "Stride"));
    }

    @Test
    public void aQuestionsSearchedProductComesBackFromTheServer() {
        AskQuestionActivity ask = Robolectric.buildActivity(AskQuestionActivity.class).setup().get();
        ((EditText) ask.findViewById(R.id.editDescription)).setText("Which backpack for a weekend trek?");
        ask.findViewById(R.id.text_add_items).performClick();
        // Page 1 is the dialog's Search page, where the query is typed and started.
        View dialog = dialog(ask);
        ((ViewPager) dialog.findViewById(R.id.tab_pager)).setCurrentItem(1);
        ((EditText) dialog.findViewById(R.id.search_box)).setText("backpack");
        dialog.findViewById(R.id.start_search).performClick();
        // pick turns to page 1 again, which is already current, and waits until the search results
        // show the brand.
        pick(dialog, 1, "Trailcraft");
        dialog.findViewById(R.id.done_btn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle(); // ButterKnife takes the next click once the looper has run
        ask.findViewById(R.id.post_button).performClick();

        // peek only checks that a start has been recorded. The next line takes the intent off
        // Robolectric's list.
        waitFor(() -> shadowOf(ask).peekNextStartedActivity() != null);
        FeedItem question = (FeedItem) shadowOf(ask).getNextStartedActivity().getSerializableExtra("FEED_DATA");
        // The question screen receives the posted item as FEED_DATA, and its tagged product keeps
        // the brand it was picked by.
        assertEquals("Trailcraft", tagged(question).getBrandsFilterFacet());
    }

    @Test
    public void aCommentsWishlistProductShowsInTheComments() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AnswerDetailActivity.class).putExtra("ANSWER_ID", "answer-2");
        AnswerDetailActivity page = Robolectric.buildActivity(AnswerDetailActivity.class, open).setup().get();
        // The answer page loads its question first, so the test waits for its text before
        // scrolling to the answer row.
        waitFor(() -> find(page.getWindow().getDecorView(), "What should I wear to a daytime wedding?") != null);
        ((androidx.recyclerview.widget.RecyclerView) page.findViewById(R.id.answer_detail_list)).scrollToPosition(1);
        waitFor(() -> find(page.getWindow().getDecorView(), "A pastel kurta set with light juttis works well.") != null);
        // Tapping the answer's comment action opens the comments fragment on the page.
        page.findViewById(R.id.action_container_comment).performClick();
        // Idling lets the fragment transaction run, so the comments fragment is attached before
        // the manager is searched.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The last CommentsFragment found supplies the view the comment is typed into.
        View comments = null;
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.jalrafen.android.forum.fragments.CommentsFragment) comments = f.getView();
        }
        ((EditText) comments.findViewById(R.id.ask_comment_text)).setText("Juttis in gold go with most pastels.");
        comments.findViewById(R.id.ask_comment_add_products).performClick();
        View dialog = dialog(page);
        pick(dialog, 2, "Roadline");
        dialog.findViewById(R.id.done_btn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle(); // ButterKnife takes the next click once the looper has run
        comments.findViewById(R.id.ask_comment_submit).performClick();
        // Copied into a new local because comments is assigned in the loop, and the lambda below
        // can only capture an effectively final variable.
        View shown = comments;
        // The comment's products row exists only after the server returns the comment, so the row
        // is checked for null before the brand is looked for in it.
        waitFor(() -> shown.findViewById(R.id.comment_products) != null && find(shown.findViewById(R.id.comment_products), "Roadline") != null);
    }

    @Test
    public void aProductPollsOptionsComeBackFromTheServer() {
        AskPollActivity ask = Robolectric.buildActivity(AskPollActivity.class).setup().get();
        // Idling attaches the poll-type dialog, which is shown when the screen opens, so it can be
        // found by its tag.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((androidx.fragment.app.DialogFragment) ask.getSupportFragmentManager().findFragmentByTag("select_poll_type")).requireView()
                .findViewById(R.id.poll_type_products).performClick();
        ((EditText) ask.findViewById(R.id.poll_description_text)).setText("Which pair for a 10k?");
        // Each pass opens a fresh dialog, picks one product and waits until the fragment is gone,
        // so the next dialog() call cannot return the old view. No Done is pressed, since the wait
        // shows the pick alone closes the dialog here.
        for (String brand : new String[]{"Stride", "Roadline"}) {
            // Idled before each tap so the previous dialog's removal and any posted work finish
            // first.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            ask.findViewById(R.id.container_add_product_item).performClick();
            pick(dialog(ask), 4, brand);
            waitFor(() -> ask.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof AddProductsFragment));
        }
        ask.findViewById(R.id.submit_poll).performClick();

        waitFor(() -> shadowOf(ask).peekNextStartedActivity() != null);
        FeedItem poll = (FeedItem) shadowOf(ask).getNextStartedActivity().getSerializableExtra("FEED_DATA");
        // Option 1 is the second pass's pick. Its style id is read from the poll the server
        // returned.
        assertEquals(10001, poll.options.get(1).product.getStyleId().intValue());
    }

    @Test
    public void anEleventhProductOnAQuestionShowsTheLimit() {
        AskQuestionActivity ask = Robolectric.buildActivity(AskQuestionActivity.class).setup().get();
        ask.findViewById(R.id.text_add_items).performClick();
        View dialog = dialog(ask);
        ((ViewPager) dialog.findViewById(R.id.tab_pager)).setCurrentItem(1);
        ((EditText) dialog.findViewById(R.id.search_box)).setText("men");
        // The broad query is expected to return more than ten products, enough to pass the limit.
        dialog.findViewById(R.id.start_search).performClick();
        androidx.recyclerview.widget.RecyclerView list = dialog.findViewById(R.id.search_product_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 10);
        // The fragment is fetched to call its handler directly; get() throws if none is attached,
        // which the earlier dialog wait rules out.
        AddProductsFragment fragment = (AddProductsFragment) ask.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof AddProductsFragment).findFirst().get();
        java.util.List<ProductGist> found = ((com.jalrafen.android.forum.adapters.ProductListAdapter) list.getAdapter()).products;
        // Eleven products are added straight through onProductAdded, with no taps. The eleventh is
        // one past the limit of ten.
        for (int i = 0; i < 11; i++) fragment.onProductAdded(found.get(i));
        waitFor(() -> find(dialog, "You can add up to 10 products") != null);
        // The thumbnail strip keeps the first ten and refuses the eleventh.
        assertEquals(10, ((androidx.recyclerview.widget.RecyclerView) dialog.findViewById(R.id.thumb_list)).getAdapter().getItemCount());
    }

    /** The dialog opened on the question form and turned to its Search page. */
    private static View searchPage(AskQuestionActivity ask) {
        ask.findViewById(R.id.text_add_items).performClick();
        View dialog = dialog(ask);
        ((ViewPager) dialog.findViewById(R.id.tab_pager)).setCurrentItem(1);
        return dialog;
    }

    /** The Search page opened again once "kurta" was searched: the past search's row. */
    private static View afterSearchingKurta(AskQuestionActivity ask) {
        View first = searchPage(ask);
        ((EditText) first.findViewById(R.id.search_box)).setText("kurta");
        // Running a search is what records the query as a past search.
        first.findViewById(R.id.start_search).performClick();
        // A result in the dialog confirms the search returned before the dialog is closed.
        waitFor(() -> find(first, "Wisteria") != null);
        first.findViewById(R.id.close_dialog).performClick();
        // Idling lets the closed dialog be removed, so the searchPage call below finds only the
        // new one.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View again = searchPage(ask);
        // The reopened Search page shows the earlier query as a row with its text.
        waitFor(() -> find(again, "kurta") != null);
        return again;
    }

    @Test
    public void aFingerOnAPastSearchsWordsSearchesItAgain() {
        View dialog = afterSearchingKurta(Robolectric.buildActivity(AskQuestionActivity.class).setup().get());
        TestHelpers.touch(find(dialog, "kurta"));
        // The result must appear inside the product list itself, not just somewhere in the dialog,
        // to show the row started a search.
        waitFor(() -> find(dialog.findViewById(R.id.search_product_list), "Wisteria") != null);
    }

    @Test
    public void aPastSearchsRemoveForgetsIt() {
        AskQuestionActivity ask = Robolectric.buildActivity(AskQuestionActivity.class).setup().get();
        View dialog = afterSearchingKurta(ask);
        // Remove is looked up within the row that holds the query text, so it belongs to that past
        // search.
        TestHelpers.touch(find((View) find(dialog, "kurta").getParent(), "Remove"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The dialog is closed and the looper idled so the next searchPage opens a new dialog that
        // reads the past searches afresh.
        dialog.findViewById(R.id.close_dialog).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View again = searchPage(ask);
        waitFor(() -> again.findViewById(R.id.searched_suggestions_list) != null);
        // With its only past search removed, the suggestions list gets no adapter when the page
        // opens again.
        assertNull(((androidx.recyclerview.widget.RecyclerView) again.findViewById(R.id.searched_suggestions_list)).getAdapter());
    }
}
