/*
 * Exercises the forum's ask, question, poll, answer and landing screens under Robolectric, signed
 * in against a StubServer that holds fixed posts and accepts new ones. Most tests build an
 * activity, fill its form or open a post by FEED_ID, ANSWER_ID or QUESTION_ID, then poll with
 * waitFor until loaded text appears. Helpers post a question or text poll and return the intent
 * the ask screen starts, open a post's popup menu and run one item, and fetch a tagged dialog's
 * view after idling the main looper. Robolectric keeps one list of started activities for the app,
 * so tests drain it before reading the latest start.
 */
package com.jalrafen.android.forum;

import static com.jalrafen.android.TestHelpers.find;
import static com.jalrafen.android.TestHelpers.signIn;
import static com.jalrafen.android.TestHelpers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.jalrafen.android.R;
import com.jalrafen.android.TestHelpers;
import com.jalrafen.android.forum.adapters.AnswerImageRackAdapter;
import com.jalrafen.android.forum.adapters.AnswerProductsRackAdapter;
import com.jalrafen.android.forum.models.DescriptionItem;
import com.jalrafen.android.forum.models.FeedItem;
import com.jalrafen.android.forum.viewholders.CarouselViewHolder;
import com.jalrafen.android.platform.eventbus.RxBus;
import com.jalrafen.android.viewmodels.nav.RightNavModelGenerator.ProfileCountUpdater;
import com.jalrafen.retail.sdk.model.Image;
import com.jalrafen.retail.sdk.model.pdp.ProductGists;
import com.jalrafen.retail.sdk.model.search.ProductGist;

import java.util.concurrent.atomic.AtomicBoolean;
import com.jalrafen.android.forum.views.RenderDescription;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.DefaultContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import stubs.server.StubServer;

/**
 * The forum's screens, signed in as Ravi: the question typed on the ask screen is posted to the
 * stand-in server and the question screen opens on it; the question and poll screens open on the
 * stand-in's posts; a text poll asked, a vote in Asha's poll, an answer (only an invited user gets
 * the answer screen) and a comment; an answer's picture and product, and a related question's
 * menu (resources the code names by number); the forum's menus, each item reaching its
 * screen's handler; a poll deleted after posting, gone from the server, with its page's
 * words, and a question so; the answer form scrolled to Post past its
 * pictures, and the ask forms scrolling Post and their add controls into reach; the forms'
 * Remove words under a picture and the answer rack's add tile, each taking a finger, and a full
 * answer rack's add tile back after a removal.
 */
@RunWith(RobolectricTestRunner.class)
public class AskQuestionActivityTest {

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

    /** The question screen's intent that the ask screen starts once the question is posted. */
    private static Intent postQuestion(String text) {
        AskQuestionActivity ask = Robolectric.buildActivity(AskQuestionActivity.class).setup().get();
        ((EditText) ask.findViewById(R.id.editDescription)).setText(text);
        ask.findViewById(R.id.post_button).performClick();
        // Posting is asynchronous. peek only checks that a start was recorded, and the following
        // call takes the intent off the list.
        waitFor(() -> shadowOf(ask).peekNextStartedActivity() != null);
        return shadowOf(ask).getNextStartedActivity();
    }

    @Test
    public void aPostedQuestionOpensOnTheQuestionScreen() {
        Intent started = postQuestion("Which sneakers go with a linen suit?");
        assertEquals(QuestionActivity.class.getName(), started.getComponent().getClassName());
        // The ask screen passes the posted item on as FEED_DATA. Its first description item is the
        // typed text.
        FeedItem posted = (FeedItem) started.getSerializableExtra("FEED_DATA");
        assertEquals("Which sneakers go with a linen suit?", posted.description.get(0).value);
        // The server assigns the id, and only its question- prefix is fixed.
        assertTrue(posted.id.startsWith("question-"));
    }

    @Test
    public void aQuestionDeletedRightAfterPostingIsGoneFromTheServer() {
        Intent posted = postQuestion("Should I pack a blazer for a hill station trip?");
        // Opening on the returned intent hands the question screen the posted item through
        // FEED_DATA.
        QuestionActivity question = Robolectric.buildActivity(QuestionActivity.class, posted).setup().get();
        // A question with no answers shows this text on its answer button once the screen has
        // loaded.
        waitFor(() -> find(question.getWindow().getDecorView(), "Be the first to answer") != null);
        deleteAndOpenAgain(question, R.id.action_delete_topic, R.id.emptyLayout, "This question is no longer available");
    }

    @Test
    public void theQuestionAndPollScreensOpenOnStandInPosts() {
        Intent question = new Intent(RuntimeEnvironment.getApplication(), QuestionActivity.class).putExtra("FEED_ID", "question-1");
        View asked = Robolectric.buildActivity(QuestionActivity.class, question).setup().get().getWindow().getDecorView();
        waitFor(() -> find(asked, "What should I wear to a daytime wedding?") != null);
        // question-1 is a fixed server post with one answer, so its count reads in the singular.
        assertNotNull(find(asked, "1 answer"));
        ((RecyclerView) asked.findViewById(R.id.question_details_widget)).scrollToPosition(1);
        waitFor(() -> find(asked, "A pastel kurta set with light juttis works well.") != null);

        Intent poll = new Intent(RuntimeEnvironment.getApplication(), PollActivity.class).putExtra("FEED_ID", "poll-4");
        View polled = Robolectric.buildActivity(PollActivity.class, poll).setup().get().getWindow().getDecorView();
        // The poll's options load from the server, so one of them is waited for before the view is
        // drawn.
        waitFor(() -> find(polled, "Sky blue") != null);
        // the poll's timer draws too
        polled.draw(new Canvas(Bitmap.createBitmap(polled.getWidth(), polled.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** The question screen on that post, once its answer button reads so. */
    private static QuestionActivity questionScreen(String id, String answerButton) {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), QuestionActivity.class).putExtra("FEED_ID", id);
        QuestionActivity question = Robolectric.buildActivity(QuestionActivity.class, open).setup().get();
        // The caller passes the text the answer button should show. The tests below expect it to
        // differ by post and by signed-in user.
        waitFor(() -> find(question.getWindow().getDecorView(), answerButton) != null);
        return question;
    }

    private static View dialog(FragmentActivity activity, String tag) {
        // Idles first so a dialog fragment shown by a pending commit is attached before the tag
        // lookup. requireView throws if the dialog has no view yet.
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).requireView();
    }

    /** The poll screen's intent that the ask screen starts once the text poll is posted. */
    private static Intent postTextPoll(String question, String first, String second) {
        AskPollActivity ask = Robolectric.buildActivity(AskPollActivity.class).setup().get();
        // The poll-type dialog opens with the ask screen. Choosing text gives the form its text
        // option rows.
        dialog(ask, "select_poll_type").findViewById(R.id.poll_type_text).performClick();
        ((EditText) ask.findViewById(R.id.poll_description_text)).setText(question);
        // The test relies on the form starting with at least two option rows, filled here by
        // index.
        ViewGroup options = ask.findViewById(R.id.text_options_container);
        ((EditText) options.getChildAt(0).findViewById(R.id.poll_option_desc)).setText(first);
        ((EditText) options.getChildAt(1).findViewById(R.id.poll_option_desc)).setText(second);
        ask.findViewById(R.id.submit_poll).performClick();
        waitFor(() -> shadowOf(ask).peekNextStartedActivity() != null);
        return shadowOf(ask).getNextStartedActivity();
    }

    @Test
    public void aTextPollOpensOnThePollScreen() {
        FeedItem poll = (FeedItem) postTextPoll("Which colour for a wedding kurta?", "Maroon", "Ivory").getSerializableExtra("FEED_DATA");
        assertEquals("Which colour for a wedding kurta?", poll.description.get(0).value);
        // Options keep their entered order, so index 1 holds the second option typed.
        assertEquals("Ivory", poll.options.get(1).text);
    }

    /** The form's control, once its scroll view is scrolled to it, lies whole in the window. */
    private static void assertReachable(View control) {
        // Idling first lets layout run, so the control has the width and height used for its
        // rectangle.
        shadowOf(Looper.getMainLooper()).idle();
        // With immediate true, the enclosing scroll views jump straight to show the rectangle
        // instead of animating, so the check below sees the final position.
        control.requestRectangleOnScreen(new Rect(0, 0, control.getWidth(), control.getHeight()), true);
        Rect shown = new Rect();
        // getGlobalVisibleRect returns false when no part of the view is visible. The height
        // comparison also rejects a control that is only partly in the window.
        assertTrue(control.getGlobalVisibleRect(shown) && shown.height() == control.getHeight());
    }

    @Test
    public void aThreeOptionTextPollsPostIsReachable() {
        AskPollActivity ask = Robolectric.buildActivity(AskPollActivity.class).setup().get();
        dialog(ask, "select_poll_type").findViewById(R.id.poll_type_text).performClick();
        // Adding a third option row pushes Post further down the form.
        find(ask.findViewById(R.id.text_options_container), "Add an option").performClick();
        assertReachable(ask.findViewById(R.id.submit_poll));
    }

    @Test
    public void aQuestionWithTwoProductsKeepsAddPhotosAndPostReachable() {
        AskQuestionActivity ask = Robolectric.buildActivity(AskQuestionActivity.class).setup().get();
        ask.findViewById(R.id.text_add_items).performClick();
        // Reuses the product dialog helpers, so two picks fill the form's product rack before the
        // reach checks.
        View dialog = AddProductsFragmentTest.dialog(ask);
        AddProductsFragmentTest.pick(dialog, 4, "Stride");
        AddProductsFragmentTest.pick(dialog, 4, "Roadline");
        dialog.findViewById(R.id.done_btn).performClick();
        assertReachable(ask.findViewById(R.id.text_add_photos));
        assertReachable(ask.findViewById(R.id.post_button));
    }

    /** The crop screen's result: the uploaded picture of that id. */
    private static Intent uploaded(String id) {
        // Only the id is set, since that is all the tests compare after posting.
        Image picture = new Image();
        picture.id = id;
        return new Intent().putExtra("IMAGE_OBJ", picture);
    }

    @Test
    public void aQuestionsPhotoRemovedByItsRemoveWordsIsNotPosted() {
        AskQuestionActivity ask = Robolectric.buildActivity(AskQuestionActivity.class).setup().get();
        // onActivityResult is called directly with the question-picture request code and an OK
        // result, as the crop screen would return it.
        ask.onActivityResult(AskQuestionActivity.UPLOAD_QUESTION_IMAGE_REQUEST, Activity.RESULT_OK, uploaded("a"));
        ask.onActivityResult(AskQuestionActivity.UPLOAD_QUESTION_IMAGE_REQUEST, Activity.RESULT_OK, uploaded("b"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // laid out at the next frame
        // The first Remove found belongs to picture a, added first, so b is the one left to post.
        TestHelpers.touch(find(ask.findViewById(R.id.question_images_list), "Remove"));
        shadowOf(Looper.getMainLooper()).idle(); // the click a touch posts
        ((EditText) ask.findViewById(R.id.editDescription)).setText("Which watch goes with a navy suit?");
        ask.findViewById(R.id.post_button).performClick();
        waitFor(() -> shadowOf(ask).peekNextStartedActivity() != null);
        FeedItem posted = (FeedItem) shadowOf(ask).getNextStartedActivity().getSerializableExtra("FEED_DATA");
        // Description item 0 is the text and item 1 the pictures, so item 1 must hold b alone.
        assertEquals(1, posted.description.get(1).images.size());
        assertEquals("b", posted.description.get(1).images.get(0).id);
    }

    @Test
    public void anAnswerRacksAddTileAndRemoveWordsChangeThatRack() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AnswerActivity.class).putExtra("QUESTION_ID", "question-9");
        AnswerActivity answer = Robolectric.buildActivity(AnswerActivity.class, open).setup().get();
        // One picture in the rack, so the rack shows it and the add tile.
        answer.onActivityResult(AnswerActivity.UPLOAD_ANSWER_IMAGE, Activity.RESULT_OK, uploaded("a"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView rack = answer.findViewById(R.id.image_rack);
        // The rack's add tile opens the picture-source dialog, found below by its tag.
        TestHelpers.touch(find(rack, "Add photos"));
        assertTrue(dialog(answer, "picModeSelectorDescription").isShown());
        answer.onActivityResult(AnswerActivity.UPLOAD_ANSWER_IMAGE, Activity.RESULT_OK, uploaded("b"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        rack = answer.findViewById(R.id.image_rack); // the rack's row is bound anew
        assertEquals(3, rack.getAdapter().getItemCount()); // both pictures in that rack, and its tile
        TestHelpers.touch(find(rack, "Remove"));
        shadowOf(Looper.getMainLooper()).idle();
        // A picture removed leaves one picture and the tile.
        assertEquals(2, rack.getAdapter().getItemCount());
    }

    /** The rows RecyclerView counts from the adapter's notices once the first row's remove (id) is clicked. */
    private static <A extends RecyclerView.Adapter<?> & View.OnClickListener> int rowsAfterRemoving(A adapter, int id) {
        // A one-element array so the anonymous observer can change the count.
        int[] rows = {adapter.getItemCount()};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            // Only removals and insertions are counted, so a change announced any other way would
            // leave the count off.
            @Override public void onItemRangeRemoved(int start, int count) { rows[0] -= count; }
            @Override public void onItemRangeInserted(int start, int count) { rows[0] += count; }
        });
        // A plain view with the remove id and position 0 as its tag is all the adapter's onClick
        // needs to handle the first row's removal.
        View remove = new View(RuntimeEnvironment.getApplication());
        remove.setId(id);
        remove.setTag(0);
        adapter.onClick(remove);
        // This equals the adapter's count afterwards only if every row change was announced to
        // observers.
        return rows[0];
    }

    @Test
    public void aFullAnswerRackGetsItsAddTileBackOnARemoval() {
        // The rack starts with two pictures, the state the test treats as full.
        AnswerImageRackAdapter images = new AnswerImageRackAdapter(new ArrayList<>(Arrays.asList(new Image(), new Image())), null, 0, 2);
        // Removing from the full rack both drops a picture and brings the add tile back. If either
        // change is not announced, RecyclerView's row count drifts from getItemCount.
        assertEquals(images.getItemCount(), rowsAfterRemoving(images, R.id.removeImage));
        ProductGists gists = new ProductGists();
        gists.productGistList = new ArrayList<>(Arrays.asList(new ProductGist(), new ProductGist()));
        // The product rack is built the same way, with two products, and must announce its changes
        // in the same way.
        AnswerProductsRackAdapter products = new AnswerProductsRackAdapter(gists, null, 0, 2);
        assertEquals(products.getItemCount(), rowsAfterRemoving(products, R.id.remove_product));
    }

    @Test
    public void aPhotoPollsOptionRemovedByItsRemoveWordsIsGone() {
        AskPollActivity ask = Robolectric.buildActivity(AskPollActivity.class).setup().get();
        // Choosing photos switches the form to picture options, filled below by two upload
        // results.
        dialog(ask, "select_poll_type").findViewById(R.id.poll_type_photos).performClick();
        ask.onActivityResult(AskPollActivity.UPLOAD_OPTIONS_IMAGE_REQUEST, Activity.RESULT_OK, uploaded("a"));
        ask.onActivityResult(AskPollActivity.UPLOAD_OPTIONS_IMAGE_REQUEST, Activity.RESULT_OK, uploaded("b"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView options = ask.findViewById(R.id.images_container);
        // Idling lets the scroll lay out the first slots again.
        options.scrollToPosition(0); // back from the add slot, as a finger swipes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // After scrolling back, the first Remove found is picture a's.
        View remove = find(options, "Remove");
        assertReachable(remove); // the form scrolled to it
        TestHelpers.touch(remove);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(4, options.getAdapter().getItemCount()); // b, now A, the add slot and two blank slots
        // The first remove button now carries b's id as its tag, so a was the one removed.
        assertEquals("b", options.findViewById(R.id.btn_remove_image).getTag());
    }

    @Test
    public void aDeletedPollSaysItIsNoLongerAvailable() {
        Intent posted = postTextPoll("Kurta or shirt for Holi?", "Kurta", "Shirt");
        PollActivity poll = Robolectric.buildActivity(PollActivity.class, posted).setup().get();
        // The poll screen shows the posted options once loaded, so the first one is waited for
        // before deleting.
        waitFor(() -> find(poll.getWindow().getDecorView(), "Kurta") != null);
        deleteAndOpenAgain(poll, R.id.action_delete_poll, R.id.emptyPoll, "This poll is no longer available");
    }

    /**
     * A just-posted page's Delete, confirmed: the page shows the words, and so does the page opened
     * again by the post's id (the server deleted it).
     */
    private static void deleteAndOpenAgain(Activity posted, int delete, int empty, String words) {
        choose(posted.getWindow().getDecorView(), delete);
        // Confirms the delete through the latest alert dialog's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The empty view's words showing means the page handled the server's answer to the delete.
        waitFor(() -> find(posted.findViewById(empty), words).isShown());
        // The id comes from the FEED_DATA the page was opened with. The reopened page gets only
        // FEED_ID, so it must load the post from the server.
        Intent again = new Intent(posted, posted.getClass())
                .putExtra("FEED_ID", ((FeedItem) posted.getIntent().getSerializableExtra("FEED_DATA")).id);
        Activity gone = Robolectric.buildActivity(posted.getClass(), again).setup().get();
        // The fresh page fetches by id, so the same words here mean the server no longer has the
        // post.
        waitFor(() -> find(gone.findViewById(empty), words).isShown());
    }

    @Test
    public void aPollWithAPictureShowsItOnThePollScreen() {
        // as the ask screen hands it on after Post, to a screen not laid out yet
        FeedItem poll = new Gson().fromJson("{'type':'POLL','pollType':'TEXT','duration':86400000,'totalVotes':0,'description':["
                + "{'type':'TEXT','value':'Which shade?'},{'type':'PHOTOS','images':[{'url':'" + server.baseUrl()
                + "/images/style/10001/default.jpg'}]}],'options':[{'text':'Teal'},{'text':'Coral'}]}", FeedItem.class);
        // Passing FEED_DATA rather than FEED_ID gives the screen the item directly, without a load
        // by id.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PollActivity.class).putExtra("FEED_DATA", poll);
        View shown = Robolectric.buildActivity(PollActivity.class, open).setup().get().getWindow().getDecorView();
        waitFor(() -> find(shown, "Teal") != null);
        SimpleDraweeView picture = shown.findViewById(R.id.poll_description_image);
        assertEquals(View.VISIBLE, picture.getVisibility());
        // A visible view with a controller shows the screen set up an image request for the poll's
        // picture.
        assertNotNull(picture.getController());
    }

    @Test
    public void aProductPollDrawsEachProductsOwnPicture() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PollActivity.class).putExtra("FEED_ID", "poll-6");
        View poll = Robolectric.buildActivity(PollActivity.class, open).setup().get().getWindow().getDecorView();
        // The option's price text shows once the poll loads, and its parent row holds the option's
        // picture.
        waitFor(() -> find(poll, "Rs. 999") != null);
        // the option's picture is built from 10005's picture entry, not fetched as the entry's JSON
        SimpleDraweeView picture = ((View) find(poll, "Rs. 999").getParent()).findViewById(R.id.image);
        // The controller's toString includes the image request's address, so the address is
        // checked by substring.
        String loaded = picture.getController().toString();
        // The address must name a width-sized path and the style's webp file.
        assertTrue(loaded, loaded.contains("/images/w_") && loaded.contains("/style/10005/default.webp"));
    }

    @Test
    public void aQuestionsOwnPictureKeepsItsAddress() {
        String url = server.baseUrl() + "/images/u/laces.jpg";
        // Gson parses the single-quoted JSON because fromJson reads leniently.
        FeedItem asked = new Gson().fromJson("{'id':'question-1','type':'QUESTION','description':[{'type':'TEXT','value':'Laces or slip-ons?'},"
                + "{'type':'PHOTOS','images':[{'url':'" + url + "'}]}]}", FeedItem.class);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), QuestionActivity.class).putExtra("FEED_DATA", asked);
        View shown = Robolectric.buildActivity(QuestionActivity.class, open).setup().get().getWindow().getDecorView();
        waitFor(() -> find(shown, "Laces or slip-ons?") != null);
        ViewGroup pictures = shown.findViewById(R.id.question_img_container);
        String loaded = ((SimpleDraweeView) pictures.getChildAt(0)).getController().toString();
        // The address must appear unchanged, ended by the comma that follows it in the
        // controller's text.
        assertTrue(loaded, loaded.contains("uri=" + url + ","));
    }

    @Test
    public void aVoteShowsTheCountsWithTheVotersChoice() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PollActivity.class).putExtra("FEED_ID", "poll-4");
        View poll = Robolectric.buildActivity(PollActivity.class, open).setup().get().getWindow().getDecorView();
        // The poll's options load asynchronously, so one option is waited for before it is tapped.
        waitFor(() -> find(poll, "Olive") != null);
        ((View) find(poll, "Olive").getParent()).performClick();

        // The tap goes to the option text's parent row. After the vote, the chosen option's count
        // is marked as the voter's, and another option's count is checked as well.
        waitFor(() -> find(poll, "1 vote (You)") != null);
        assertNotNull(find(poll, "2 votes"));
    }

    @Test
    public void anAnswersPageShowsItUnderItsQuestionAndTakesALike() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AnswerDetailActivity.class).putExtra("ANSWER_ID", "answer-2");
        View page = Robolectric.buildActivity(AnswerDetailActivity.class, open).setup().get().getWindow().getDecorView();
        waitFor(() -> find(page, "What should I wear to a daytime wedding?") != null);
        ((RecyclerView) page.findViewById(R.id.answer_detail_list)).scrollToPosition(1);
        waitFor(() -> find(page, "A pastel kurta set with light juttis works well.") != null);
        page.findViewById(R.id.action_container_like).performClick();
        // The like count is read straight after the click, with no wait for the server.
        assertEquals("1", ((android.widget.TextView) page.findViewById(R.id.like_count)).getText().toString());
    }

    @Test
    public void theStyleForumLinkOpensTheForumLanding() {
        QuestionActivity question = questionScreen("question-1", "Answer");
        question.findViewById(R.id.style_forum_link).performClick();
        // The link starts the forum landing, and that intent is then used to build the landing
        // screen.
        Intent landing = shadowOf(question).getNextStartedActivity();
        assertEquals(ForumLandingActivity.class.getName(), landing.getComponent().getClassName());
        View forum = Robolectric.buildActivity(ForumLandingActivity.class, landing).setup().get().getWindow().getDecorView();
        waitFor(() -> find(forum, "How do I pick the right kurta length?") != null);
    }

    @Test
    public void anInvitedUserAnswersAndOthersAreAskedToRequestAnInvite() {
        QuestionActivity question = questionScreen("question-1", "Answer");
        // For the signed-in user, the answer button starts the answer form for a result.
        question.findViewById(R.id.answer_button).performClick();

        ShadowActivity.IntentForResult toAnswer = shadowOf(question).getNextStartedActivityForResult();
        AnswerActivity answer = Robolectric.buildActivity(AnswerActivity.class, toAnswer.intent).setup().get();
        // Idling lets the answer form finish setting up before text is typed.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) answer.findViewById(R.id.answer_text)).setText("A linen kurta in a pastel shade.");
        answer.findViewById(R.id.answer_button).performClick();
        waitFor(answer::isFinishing);
        // The form finishes with RESULT_OK, and its result holds the posted answer.
        assertEquals(Activity.RESULT_OK, shadowOf(answer).getResultCode());
        FeedItem answered = (FeedItem) shadowOf(answer).getResultIntent().getSerializableExtra("ANSWER_ITEM");
        // The returned answer points back at the question it answers.
        assertEquals("question-1", answered.questionId);

        // The rest of the test runs as another account, for which question-3's answer button reads
        // differently.
        signIn("meera@example.com", "meera@123");
        QuestionActivity notInvited = questionScreen("question-3", "Be the first to answer");
        // Every start recorded so far is drained, so the check below sees only what the next click
        // starts.
        while (shadowOf(notInvited).getNextStartedActivity() != null) {
            // the starts so far (Robolectric keeps one list for the whole app)
        }
        notInvited.findViewById(R.id.answer_button).performClick();
        // A user who is not invited gets no answer form. The invite dialog opens instead.
        assertNull(shadowOf(notInvited).getNextStartedActivity());
        assertNotNull(find(dialog(notInvited, "invite"), "Request an invite"));
    }

    @Test
    public void theAnswerFormScrollsToPostPastItsPhotos() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AnswerActivity.class).putExtra("QUESTION_ID", "question-9");
        AnswerActivity answer = Robolectric.buildActivity(AnswerActivity.class, open).setup().get();
        // The upload loader is hidden before any picture is added.
        assertEquals(View.GONE, answer.findViewById(R.id.upload_loader).getVisibility());
        assertEquals("Add photos", ((TextView) answer.findViewById(R.id.answer_add_photo)).getText().toString());
        for (int i = 0; i < 3; i++) {
            // Three blank pictures are added through results, one rack each.
            answer.onActivityResult(AnswerActivity.UPLOAD_ANSWER_IMAGE, Activity.RESULT_OK, new Intent().putExtra("IMAGE_OBJ", new Image()));
        }
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = answer.findViewById(R.id.answer_description);
        assertEquals(7, rows.getChildCount()); // each rack and text block laid out, the ones below the screen too
        View post = answer.findViewById(R.id.answer_button);
        // Before any scrolling, Post lies wholly outside the window.
        assertFalse(post.getGlobalVisibleRect(new Rect()));
        assertReachable(post);
    }

    @Test
    public void aCommentShowsInTheCommentsDialog() {
        QuestionActivity question = questionScreen("question-1", "Answer");
        // The comment control opens the comments dialog, looked up below by its tag.
        question.findViewById(R.id.comment_container).performClick();

        View comments = dialog(question, "show-comments");
        ((EditText) comments.findViewById(R.id.ask_comment_text)).setText("Pastels look great in daylight.");
        comments.findViewById(R.id.ask_comment_submit).performClick();
        // The header count changes only once the server accepts the comment.
        waitFor(() -> find(comments, "Comments (1)") != null);
        assertNotNull(find(comments.findViewById(R.id.comments_list), "Pastels look great in daylight."));
    }

    /** That item of the post's own menu (the popup of its #menu), chosen. */
    private static void choose(View post, int item) {
        // Taps the post's menu control, then runs the item through the latest popup's menu as a
        // tap on it would.
        post.findViewById(R.id.menu).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
    }

    @Test
    public void thePollAndQuestionMenusRunTheirItems() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PollActivity.class).putExtra("FEED_ID", "poll-4");
        View poll = Robolectric.buildActivity(PollActivity.class, open).setup().get().getWindow().getDecorView();
        waitFor(() -> find(poll, "Olive") != null);
        // Flagging needs no confirmation, and its message shows once the server answers.
        choose(poll, R.id.action_flag_feed);
        waitFor(() -> find(poll, "Poll marked as spam") != null);

        // Signs in as an account allowed to delete question-1, whose delete asks for confirmation
        // first.
        signIn("asha@example.com", "asha@123");
        choose(questionScreen("question-1", "Answer").getWindow().getDecorView(), R.id.action_delete_topic);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("This question and its answers will be removed.", shadowOf(dialog).getMessage().toString());
        AtomicBoolean deleted = new AtomicBoolean();
        // Subscribing before the confirm click means the event sent when the delete completes
        // cannot be missed.
        RxBus.getSharedInstance().toObservable().subscribe(event -> {
            if (event instanceof ProfileCountUpdater) deleted.set(true); // the stand-in answered the delete
        });
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(deleted::get);
        // Opening the question again by id shows the server no longer has it.
        Intent again = new Intent(RuntimeEnvironment.getApplication(), QuestionActivity.class).putExtra("FEED_ID", "question-1");
        View gone = Robolectric.buildActivity(QuestionActivity.class, again).setup().get().getWindow().getDecorView();
        waitFor(() -> find(gone.findViewById(R.id.emptyLayout), "This question is no longer available").isShown());
    }

    @Test
    public void anAnswersPictureAndProductAreDrawn() {
        // One picture item and one product item, in that order.
        DescriptionItem[] items = new Gson().fromJson("[{'type':'PHOTOS','images':[{'url':'" + server.baseUrl()
                + "/images/style/10001/default.jpg'}]},{'type':'PRODUCTS','products':{'products':[{'id':10001,'brand':'Roadster','price':799}]}}]",
                DescriptionItem[].class);
        LinearLayout answer = new LinearLayout(RuntimeEnvironment.getApplication());
        // The test expects RenderDescription to add one child view per description item to the
        // layout, the product second.
        new RenderDescription(new ArrayList<>(Arrays.asList(items)), answer, answer.getContext(), null).render();

        assertEquals(2, answer.getChildCount());
        View product = answer.getChildAt(1);
        assertEquals("Roadster", ((TextView) product.findViewById(R.id.item_small_brand)).getText().toString());
        // The price shows with the currency prefix added.
        assertEquals("Rs. 799", ((TextView) product.findViewById(R.id.item_small_discounted_price)).getText().toString());
    }

    /** Question-3's screen with its related question's menu (Meera's question-9) open. */
    private static QuestionActivity relatedQuestionsMenu() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), QuestionActivity.class).putExtra("FEED_ID", "question-3");
        QuestionActivity question = Robolectric.buildActivity(QuestionActivity.class, open).setup().get();
        View screen = question.getWindow().getDecorView();
        RecyclerView list = screen.findViewById(R.id.question_details_widget);
        // Each poll scrolls to the last row again, because the item count can grow while related
        // questions load.
        waitFor(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return find(screen, "Are trail shoes fine for road runs?") != null;
        });
        // Opens the related question's overflow menu. Callers read it through ShadowPopupMenu.
        screen.findViewById(R.id.menu_overflow).performClick();
        return question;
    }

    @Test
    public void aRelatedQuestionsMenuSpamsIt() {
        QuestionActivity question = relatedQuestionsMenu();
        View screen = question.getWindow().getDecorView();
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        // For this viewer, edit is hidden and spam is offered.
        assertFalse(menu.findItem(R.id.action_edit).isVisible());
        assertTrue(menu.findItem(R.id.action_markNSpam).isVisible());
        menu.performIdentifierAction(R.id.action_markNSpam, 0);
        String spammed = question.getString(R.string.spammed_question_msg);
        // The message is read from the app's string resource, and the test waits until it shows on
        // the screen.
        waitFor(() -> find(screen, spammed) != null);
    }

    /** The last activity started so far (Robolectric keeps one list for the whole app). */
    private static Intent lastStarted(Activity activity) {
        Intent last = null;
        // Takes starts off the list until it is empty and keeps the last one, so earlier starts in
        // the same test are skipped.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) last = next;
        return last;
    }

    /** The forum landing on New, once its newest card (Meera's question) shows. */
    private static ForumLandingActivity landing() {
        ForumLandingActivity forum = Robolectric.buildActivity(ForumLandingActivity.class).setup().get();
        forum.onUserInteraction();
        ((android.widget.Spinner) forum.findViewById(R.id.spinner_trending)).setSelection(1);
        // The newest card loads asynchronously after the spinner change, so its text is waited
        // for.
        waitFor(() -> find(forum.getWindow().getDecorView(), "Are trail shoes fine for road runs?") != null);
        return forum;
    }

    @Test
    public void theLandingsCardMenuSpamsAndEditsAQuestion() {
        View forum = landing().getWindow().getDecorView();
        // Runs spam from the menu of the first card on the landing.
        choose(forum, R.id.spam);
        waitFor(() -> find(forum, "Question marked as spam") != null);

        signIn("meera@example.com", "meera@123");
        // The second landing is built signed in as the question's owner.
        ForumLandingActivity mine = landing();
        mine.findViewById(R.id.menu).performClick();
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        assertTrue(menu.findItem(R.id.spam).isVisible());
        // For the owner the menu still offers spam and hides unspam.
        assertFalse(menu.findItem(R.id.unspam).isVisible());
        // Edit starts the ask screen with the question as QUESTION_DATA.
        menu.performIdentifierAction(R.id.edit, 0);
        Intent edit = lastStarted(mine);
        assertEquals(AskQuestionActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("question-9", ((FeedItem) edit.getSerializableExtra("QUESTION_DATA")).id);
    }

    @Test
    public void aCarouselQuestionsMenuHandsOnOnlyItsEdit() {
        ForumLandingActivity forum = landing();
        // The card is built straight from its layout, outside any list, with the landing screen
        // passed for both further arguments.
        CarouselViewHolder card = new CarouselViewHolder(LayoutInflater.from(forum).inflate(R.layout.forum_view_item_card_carousel, null, false), forum, forum);
        FeedItem question = new Gson().fromJson("{'id':'question-9','isOwner':true,'description':[{'type':'TEXT','value':'Are trail shoes fine for road runs?'}]}", FeedItem.class);
        // Bound as row 2 of its list, which comes back as the first number passed to edit.
        card.bindData(new ArrayList<>(Arrays.asList(question)), 2);
        AtomicReference<String> edited = new AtomicReference<>();
        card.setListener(new CarouselViewHolder.OnClick() {
            public void click(int position, int subItemPosition) { }
            public void edit(int position, int subItemPosition) { edited.set(position + "/" + subItemPosition); }
            public void follow(int position, int subItemPosition) { }
            public void answer(int position, int subItemPosition) { }
        });
        // The carousel is not laid out, so its inner adapter's row 0 is created and bound by hand.
        RecyclerView.ViewHolder row = card.carousel.getAdapter().onCreateViewHolder(card.carousel, 0);
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) card.carousel.getAdapter()).onBindViewHolder(row, 0);
        row.itemView.findViewById(R.id.menu_overflow).performClick();
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        // Running delete first checks that only edit is passed on to the listener.
        menu.performIdentifierAction(R.id.action_delete, 0);
        assertNull(edited.get());
        menu.performIdentifierAction(R.id.action_edit, 0);
        // 2/0 is the card's position followed by the question's index within the carousel.
        assertEquals("2/0", edited.get());
    }

    @Test
    public void theStyleForumsPollEditOpensTheAskPollScreen() {
        signIn("asha@example.com", "asha@123");
        // is-me opens the signed-in user's own forum posts.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), UserStyleForum.class).putExtra("is-me", true);
        UserStyleForum forum = Robolectric.buildActivity(UserStyleForum.class, open).setup().get();
        waitFor(() -> find(forum.getWindow().getDecorView(), "Which colour for a summer shirt?") != null);
        // Runs edit from the menu of the first post the forum shows.
        choose(forum.getWindow().getDecorView(), R.id.edit);
        Intent edit = lastStarted(forum);
        assertEquals(AskPollActivity.class.getName(), edit.getComponent().getClassName());
        // Edit starts the ask-poll screen with the poll as POLL_DATA.
        assertEquals("poll-4", ((FeedItem) edit.getSerializableExtra("POLL_DATA")).id);
    }

    @Test
    public void theAnswerPagesQuestionMenuReachesItsHandler() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AnswerDetailActivity.class).putExtra("ANSWER_ID", "answer-2");
        View page = Robolectric.buildActivity(AnswerDetailActivity.class, open).setup().get().getWindow().getDecorView();
        waitFor(() -> find(page, "What should I wear to a daytime wedding?") != null);
        // Spam and then unspam are run from the same question menu, each waited for by its
        // message.
        choose(page, R.id.action_spam);
        waitFor(() -> find(page, "Question marked as spam") != null);
        choose(page, R.id.action_unspam);
        waitFor(() -> find(page, "Question no longer marked as spam") != null);
    }

    @Test
    public void aRelatedQuestionsEditOpensItOnTheAskScreen() {
        signIn("meera@example.com", "meera@123");
        QuestionActivity question = relatedQuestionsMenu();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.action_edit, 0);
        Intent edit = lastStarted(question);
        assertEquals(AskQuestionActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("question-9", ((FeedItem) edit.getSerializableExtra("QUESTION_DATA")).id);
    }

    @Test
    public void aVotedPollsMenuOffersNoDeleteAndItsToolbarOnlyShare() {
        signIn("meera@example.com", "meera@123");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PollActivity.class).putExtra("FEED_ID", "poll-6");
        PollActivity poll = Robolectric.buildActivity(PollActivity.class, open).setup().get();
        waitFor(() -> find(poll.getWindow().getDecorView(), "Which shirt for the office?") != null);
        poll.findViewById(R.id.menu).performClick();
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        // Neither delete item is offered on this poll's menu, while edit is.
        assertFalse(menu.findItem(R.id.action_delete_feed).isVisible());
        assertFalse(menu.findItem(R.id.action_delete_poll).isVisible());
        assertTrue(menu.findItem(R.id.action_edit_feed).isVisible());
        // A new PopupMenu only supplies an empty Menu for onCreateOptionsMenu to fill.
        Menu toolbar = new PopupMenu(poll, poll.findViewById(R.id.menu)).getMenu();
        poll.onCreateOptionsMenu(toolbar);
        for (int i = 0; i < toolbar.size(); i++) {
            // Every toolbar item other than share must be hidden.
            assertTrue(toolbar.getItem(i).getItemId() == R.id.action_share || !toolbar.getItem(i).isVisible());
        }
    }
}
