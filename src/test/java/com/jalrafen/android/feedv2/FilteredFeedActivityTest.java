/*
 * Robolectric tests that open the topic feed activity against the server returned by
 * TestHelpers.startServer and check what its cards show and what their taps send back. Most tests
 * build the activity through controller(), find text in its RecyclerView with scrollTo(), act on a
 * view, then confirm the result either on screen or by fetching the card again through
 * FeedService. Button-driven calls are flushed by idling the main Looper, for two seconds where a
 * one-second throttle sits in front of them. The @Before and @After methods bracket every test
 * with a fresh server, a fresh Fresco setup and a stopped Koin context.
 */
package com.jalrafen.android.feedv2;

import static com.jalrafen.android.TestHelpers.find;
import static com.jalrafen.android.TestHelpers.signIn;
import static com.jalrafen.android.TestHelpers.useWifi;
import static com.jalrafen.android.TestHelpers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jalrafen.android.R;
import com.jalrafen.android.TestHelpers;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.feedv2.adapters.ComponentFeedAdapter;
import com.jalrafen.android.feedv2.components.carousels.carouselcard.CarouselCardViewHolder;
import com.jalrafen.android.feedv2.components.carousels.productrack.detaildialog.ProductDetailsDialogFragment;
import com.jalrafen.android.feedv2.components.componentcard.models.ComponentCardProps;
import com.jalrafen.android.feedv2.components.product.pricedrop.models.ProductPriceDropProps;
import com.jalrafen.android.feedv2.models.BaseProps;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.feedv2.models.ComponentType;
import com.jalrafen.android.feedv2.models.activity.Like;
import com.jalrafen.android.feedv2.service.feed.FeedService;
import com.jalrafen.android.feedv2.service.filteredfeed.FilteredFeedService;
import com.jalrafen.android.feedv2.share.CardDetailV2Activity;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.DefaultContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;

/**
 * The feed of a topic (FilteredFeedActivity) on the stand-in feed server: its cards show, scrolling
 * to the end brings the older page, a card's like and unlike reach the server, and a topic followed
 * stays followed there. A shared card (CardDetailV2Activity) draws its picture.
 */
@RunWith(RobolectricTestRunner.class)
public class FilteredFeedActivityTest {

    /**
     * Replaced before each test and stopped after it, so no test sees another test's server state,
     * such as likes or follows.
     */
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // Started before Fresco and before any activity, so every activity or FeedService call in
        // the test body meets a running server.
        server = TestHelpers.startServer();
        // The cards' image views need Fresco's drawee set up (the previous test's app shut it down).
        Fresco.shutDown();
        // Initialised against the Robolectric application of the current test rather than a cached
        // context, so drawee views inflate in this test's app.
        Fresco.initialize(RuntimeEnvironment.getApplication());
        useWifi();
    }

    @After
    public void stop() {
        // Stopping the server here, not inside each test, means a failing assertion still releases
        // it.
        server.stop();
        // Koin keeps one global context, and starting it while it is already running throws, so
        // the context is stopped for the next test's application to start its own.
        DefaultContextExtKt.stopKoin();
    }

    @Test
    public void topicFeedShowsItsCards() {
        FilteredFeedActivity activity = open("topic", "denim");
        RecyclerView list = activity.findViewById(R.id.feed_recycler_view);

        // The topic's two cards, their titles shown as the list scrolls, and no other card.
        waitFor(() -> scrollTo(list, "Five ways to wear blue denim") != null);
        waitFor(() -> scrollTo(list, "The denim jacket is back") != null);
        // cardIds reads every card the adapter holds, not just the visible rows, so this checks
        // the whole loaded list: exactly these two ids, in this order.
        assertEquals(java.util.Arrays.asList("look-1", "look-5"), cardIds(list));
    }

    @Test
    public void scrollingToTheEndBringsTheOlderPage() {
        FilteredFeedActivity activity = open("topic", "style");
        RecyclerView list = activity.findViewById(R.id.feed_recycler_view);
        // Four ids means the first page has loaded; the next assertion checks that the fifth card
        // is not there yet.
        waitFor(() -> cardIds(list).size() == 4);
        assertFalse(cardIds(list).contains("look-5"));

        // The first page holds four of the topic's eight cards; the fifth comes with the next page,
        // once a drag (a little at a time, as a finger moves it) has gone on past the list's end.
        waitFor(() -> {
            list.scrollBy(0, 40);
            shadowOf(Looper.getMainLooper()).idle();
            return cardIds(list).contains("look-5");
        });
        // Turning the ids into a HashSet counts distinct ids, so eight here means both pages of
        // the topic are present.
        assertEquals(8, new java.util.HashSet<>(cardIds(list)).size());
    }

    @Test
    public void likeAndUnlikeReachTheServer() {
        signIn("asha@example.com", "asha@123");
        FilteredFeedActivity activity = open("topic", "denim");
        RecyclerView list = activity.findViewById(R.id.feed_recycler_view);
        // The condition scrolls 200 pixels each time it is checked, until a row with a like view
        // has been bound.
        waitFor(() -> {
            list.scrollBy(0, 200);
            shadowOf(Looper.getMainLooper()).idle();
            return list.findViewById(R.id.like) != null;
        });
        // Read from the server's own copy of the card, so the later checks compare against the
        // server's count rather than the footer's text.
        int before = serverLike("look-1").count;

        // a finger on the footer's words ("Like | N"), which stand in the row that takes the like
        TestHelpers.touch(list.findViewById(R.id.like_text));
        // Likes go out after the footer's one-second throttle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> serverLike("look-1").liked);
        // One like adds exactly one to the server count, for example 12 before gives 13.
        assertEquals(before + 1, serverLike("look-1").count);

        TestHelpers.touch(list.findViewById(R.id.like_text));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> !serverLike("look-1").liked);
        // The unlike brings the count back to the value read before the first tap, not merely down
        // by one from some other value.
        assertEquals(before, serverLike("look-1").count);
    }

    @Test
    public void aLikeTappedJustBeforeTheCardIsDrawnAgainReachesTheServer() {
        signIn("asha@example.com", "asha@123");
        RecyclerView list = open("topic", "denim").findViewById(R.id.feed_recycler_view);
        waitFor(() -> {
            list.scrollBy(0, 200);
            shadowOf(Looper.getMainLooper()).idle();
            return list.findViewById(R.id.like) != null;
        });
        TestHelpers.touch(list.findViewById(R.id.like_text));
        // the cards drawn again (a refresh) within the footer's one-second throttle
        list.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> serverLike("look-1").liked);
    }

    @Test
    public void aFollowedTopicIsFollowedOnTheNextVisit() {
        signIn("asha@example.com", "asha@123");
        FilteredFeedActivity activity = open("topic", "denim");
        TextView label = activity.findViewById(R.id.feed_follow_button_text);
        // settled: the follow state was asked before the cards
        waitFor(() -> scrollTo(activity.findViewById(R.id.feed_recycler_view), "Five ways to wear blue denim") != null);
        // Read only after the first card is found, so the follow state has already been fetched
        // and FOLLOW is the settled state, not a placeholder.
        assertEquals("FOLLOW", label.getText().toString());

        activity.findViewById(R.id.feed_follow_button).performClick();
        // Waiting for both the new label and the hidden progress bar makes sure the follow request
        // has finished before a second activity is opened.
        waitFor(() -> "FOLLOWING".contentEquals(label.getText()) && activity.findViewById(R.id.feed_follow_button_pb).getVisibility() != android.view.View.VISIBLE);

        // the server's answer, on a second look
        TextView again = open("topic", "denim").findViewById(R.id.feed_follow_button_text);
        waitFor(() -> "FOLLOWING".contentEquals(again.getText()));
        assertEquals("FOLLOWING", again.getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSharedCardDrawsItsPicture() {
        // The card detail activity is opened by the card's id alone, passed in the objectId extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardDetailV2Activity.class).putExtra("objectId", "look-1");
        CardDetailV2Activity card = Robolectric.buildActivity(CardDetailV2Activity.class, intent).setup().get();
        // NATIVE graphics mode on this test lets Fresco decode and set an actual image, so
        // hasImage can turn true.
        waitFor(() -> card.findViewById(R.id.image) != null && ((SimpleDraweeView) card.findViewById(R.id.image)).getHierarchy().hasImage());
    }

    @Test
    public void aTopicTappedInTheRackIsFollowedOnTheServer() {
        signIn("asha@example.com", "asha@123");
        FilteredFeedActivity activity = open("topic", "picks");
        waitFor(() -> scrollTo(activity.findViewById(R.id.feed_recycler_view), "Denim") != null);

        // the tile's tap (its icon swapped as it animates), then the stand-in's answer
        activity.findViewById(R.id.grid_topic_item).performClick();
        // The topic's follow state is asked of the server directly; the observable's first value
        // arrives as the string "true" once the follow is stored.
        waitFor(() -> "true".equals(FilteredFeedService.isFollowingTopic("topic:denim").toBlocking().first()));
    }

    @Test
    public void onboardingCardsShowAndTheProfileCardSaves() {
        signIn("asha@example.com", "asha@123");
        RecyclerView list = open("topic", "onboarding").findViewById(R.id.feed_recycler_view);
        waitFor(() -> scrollTo(list, "Hello Asha\nWelcome to your style feed") != null);
        // The onboarding cards are searched in turn; scrollTo only scrolls down, so each text must
        // lie at or below the current position.
        waitFor(() -> scrollTo(list, "Make it yours, Asha") != null && scrollTo(list, "Like what you see?") != null);
        waitFor(() -> scrollTo(list, "Save") != null);

        ((TextView) list.findViewById(R.id.full_name)).setText("Asha Menon");
        ((TextView) list.findViewById(R.id.bio)).setText("Denim every day");
        // The name and bio typed just above are what the Save tap sends.
        find(list, "Save").performClick();
        // Passes only when the card has moved on to its next state and the profile manager holds
        // the new bio.
        waitFor(() -> scrollTo(list, "Go to MyProfile") != null && "Denim every day".equals(UserProfileManager.getInstance().getUser().getBio()));
    }

    @Test
    public void customContentCardsShowTheirTexts() {
        RecyclerView list = open("topic", "welcome").findViewById(R.id.feed_recycler_view);
        waitFor(() -> scrollTo(list, "Your first order") != null);
        waitFor(() -> scrollTo(list, "New arrivals") != null && scrollTo(list, "Fresh styles every week.") != null);
    }

    @Test
    public void aPriceDropOpensItsProduct() {
        FilteredFeedActivity activity = open("topic", "racks");
        waitFor(() -> scrollTo(activity.findViewById(R.id.feed_recycler_view), "NOW ₹999") != null);
        // The price drop's first buy button is clicked; the started activity's K_URL extra carries
        // the product's path.
        activity.findViewById(R.id.ttvPriceDropBuy1).performClick();
        assertEquals("/shirts/denimco/men-blue-slim-fit-casual-shirt/10005/buy", shadowOf(activity).getNextStartedActivity().getStringExtra("K_URL"));
    }

    @Test
    public void aCarouselBoundBeforeItsParentIsLaidOutShowsPartOfTheNextCard() {
        FilteredFeedActivity activity = open("topic", "media");
        RecyclerView list = activity.findViewById(R.id.feed_recycler_view);
        waitFor(() -> scrollTo(list, "Rain-ready") != null);
        ComponentFeedAdapter feed = (ComponentFeedAdapter) list.getAdapter();
        // cardIds walks getCards in the same order, so the index of media-4 in the ids is also
        // that card's index in the adapter.
        Component carousel = feed.getCards().get(cardIds(list).indexOf("media-4")).getComponentFor(ComponentType.CAROUSEL_CARD);
        // bound as soon as it is attached, before its new parent has had a layout (width 0)
        FrameLayout parent = new FrameLayout(activity);
        CarouselCardViewHolder holder = new CarouselCardViewHolder(LayoutInflater.from(activity).inflate(R.layout.component_carousel_card_view, parent, false));
        parent.addView(holder.itemView);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(parent);
        // prepare runs before dataBind, as the adapter would run it, so the binder has its data
        // ready when the holder is filled.
        carousel.getBinder().prepare(feed);
        carousel.getBinder().dataBind(holder, feed);
        shadowOf(Looper.getMainLooper()).idle();
        // 1.2 cards across: the first leaves room for part of the next
        View first = holder.carouselCards.getChildAt(0);
        // With about 1.2 cards across, a carousel 1000 pixels wide gives a first card of roughly
        // 833 pixels, under the 900 pixel limit; a card that filled the full width would fail.
        assertTrue(first.getWidth() + " of " + holder.carouselCards.getWidth(), first.getWidth() < holder.carouselCards.getWidth() * 0.9);
    }

    @Test
    public void aPriceDropWhoseProductHasNoPricePreparesItsCard() {
        // The component is taken from the first card of the fetched page and changed in place
        // before prepare is called.
        Component drop = FeedService.fetchCard("rack-4").toBlocking().first().cards.get(0).getComponentFor(ComponentType.PRODUCT_PRICE_DROP);
        ((ProductPriceDropProps) drop.props).products.get(0).price = null;
        // Passing null as the adapter, the test succeeds as long as prepare returns without
        // throwing on the missing price.
        drop.getBinder().prepare(null);
    }

    @Test
    public void aCaptionedImageShowsItsCaptionAndOpensItsLink() {
        FilteredFeedActivity activity = open("topic", "images");
        waitFor(() -> scrollTo(activity.findViewById(R.id.feed_recycler_view), "The sneakers edit") != null);
        TextView caption = find(activity.findViewById(R.id.feed_recycler_view), "The sneakers edit");
        ((View) caption.getParent().getParent().getParent()).performClick();
        assertEquals("/men-casual-shoes", shadowOf(activity).getNextStartedActivity().getStringExtra("K_URL"));
    }

    @Test
    public void aTopNavPillOpensItsTopicsFeed() {
        FilteredFeedActivity activity = open("topic", "media");
        waitFor(() -> scrollTo(activity.findViewById(R.id.feed_recycler_view), "Banners") != null);
        ((View) find(activity.findViewById(R.id.feed_recycler_view), "Banners").getParent()).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FilteredFeedActivity.class.getName(), next.getComponent().getClassName());
        // The tapped pill opens another instance of this same activity, with its own feed name in
        // the extra.
        assertEquals("banners", next.getStringExtra("feed-name"));
    }

    @Test
    public void aFollowTheServerRefusesShowsFollowAgain() {
        signIn("ravi@example.com", "ravi@123");
        RecyclerView list = open("topic", "brands").findViewById(R.id.feed_recycler_view);
        waitFor(() -> scrollTo(list, "Sneakers and street style") != null);
        View card = find(list, "Sneakers and street style");
        // Climbs from the name's text view until the surrounding view contains the follow button,
        // which is the card.
        while (card.findViewById(R.id.followProfile) == null) {
            card = (View) card.getParent();
        }
        TextView label = card.findViewById(R.id.followText);

        // Ravi's own card: the server refuses to have him follow himself
        card.findViewById(R.id.followProfile).performClick();
        // The label changes at once, before the server answers; the next wait shows it going back
        // once the refusal arrives.
        assertEquals("FOLLOWING", label.getText().toString());
        waitFor(() -> "FOLLOW".contentEquals(label.getText()));
    }

    @Test
    public void aVoteInAPollCardReachesTheForum() {
        signIn("ravi@example.com", "ravi@123");
        RecyclerView list = open("topic", "polls").findViewById(R.id.feed_recycler_view);
        waitFor(() -> scrollTo(list, "White") != null);
        // the creator's avatar at the 32dp it is decoded at, not a square as wide as the card
        float dp = list.getResources().getDisplayMetrics().density;
        // At a density of 2 the avatar must be 64 pixels wide, however wide the card is.
        assertEquals(Math.round(32 * dp), list.findViewById(R.id.creatorImage).getWidth());
        // a text option holds its words only, no empty picture above them
        View white = (View) scrollTo(list, "White").getParent();
        assertNull(white.findViewById(R.id.image));

        white.performClick();
        // the card as the server has it for Ravi: his vote counted, the poll shown with its results
        waitFor(() -> serverCard("poll-card-4").activities.poll.hasVoted);
        // Two votes in all once this vote is counted, checked on the server's copy of the card.
        assertEquals(2, serverCard("poll-card-4").activities.poll.totalVotes.intValue());
        waitFor(() -> find(list, "1 vote (You)") != null);
    }

    @Test
    public void aQuestionFollowedAndAnAnswerLikedReachTheForum() {
        signIn("asha@example.com", "asha@123");
        RecyclerView list = open("topic", "questions").findViewById(R.id.feed_recycler_view);
        waitFor(() -> scrollTo(list, "FOLLOW") != null);
        list.findViewById(R.id.follow).performClick();
        // Two seconds of idle time covers the one-second throttle in front of the follow request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> serverCard("question-card-1").activities.question.isFollowing);

        // the long answer's summary opens in place; follows and likes go out after a one-second throttle
        waitFor(() -> {
            list.scrollBy(0, 200);
            shadowOf(Looper.getMainLooper()).idle();
            return list.findViewById(R.id.answerDescription) != null;
        });
        // Clicking the summary expands the answer in place, which brings its Like control into
        // view.
        list.findViewById(R.id.answerDescription).performClick();
        waitFor(() -> scrollTo(list, "Like") != null);
        ((android.view.View) scrollTo(list, "Like").getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> serverCard("answer-card-8").activities.answer.isLiked);
    }

    @Test
    public void aProfileCardCountsTheUsersFollowersAndAFollowOnTheNextFetch() {
        signIn("asha@example.com", "asha@123");
        RecyclerView list = open("topic", "brands").findViewById(R.id.feed_recycler_view);
        waitFor(() -> scrollTo(list, "Ravi Kumar") != null);
        // The count is read from the profile card that holds this name, before any follow.
        assertEquals("no one follows Ravi", "0 followers", followers(scrollTo(list, "Ravi Kumar")));
        profileCard(scrollTo(list, "Ravi Kumar")).findViewById(R.id.followProfile).performClick();
        // The follow is sent without a throttle wait; the new activity below shows its result.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView again = open("topic", "brands").findViewById(R.id.feed_recycler_view);
        // A fresh fetch must show both the new count and the singular "1 follower" wording.
        waitFor(() -> scrollTo(again, "Ravi Kumar") != null && "1 follower".equals(followers(scrollTo(again, "Ravi Kumar"))));
        assertEquals("FOLLOWING", ((TextView) profileCard(scrollTo(again, "Ravi Kumar")).findViewById(R.id.followText)).getText().toString());
    }

    @Test
    public void aGuestsFollowOnTheProfileSliderShowsTheLoginHalfCard() {
        FilteredFeedActivity activity = open("topic", "brands");
        RecyclerView list = activity.findViewById(R.id.feed_recycler_view);
        waitFor(() -> scrollTo(list, "Meera Shah") != null);
        // the slider page's own list takes the tap, as a top-level card's does
        profileCard(scrollTo(list, "Meera Shah")).findViewById(R.id.followProfile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With no user signed in, the follow shows the activity's login half card instead of
        // sending a request.
        assertTrue(activity.isHalfCardShowing());
    }

    @Test
    public void aProductCardsShadowLiesOverTheCardWithNoBlankAfterIt() {
        RecyclerView list = open("topic", "products").findViewById(R.id.feed_recycler_view);
        waitFor(() -> scrollTo(list, "Wisteria") != null);
        View shadow = list.findViewById(R.id.shadow_view);
        View row = shadow;
        while (row.getParent() != list) row = (View) row.getParent();
        // the shadow, sized to the card after a post, spans the card from its top to its foot
        waitFor(() -> shadow.getHeight() > 1 && !shadow.isLayoutRequested());
        // A top of 0 and the row's full height together mean the shadow covers the card with no
        // gap below it.
        assertEquals(0, shadow.getTop());
        assertEquals(row.getHeight(), shadow.getHeight());
    }

    @Test
    public void aRecreatedTopicFeedStillStylesItsToolbarOnScroll() {
        // recreate() destroys the activity and builds a new one from its saved state; the scroll
        // listener must be attached again on the new one.
        FilteredFeedActivity activity = controller("topic", "style").recreate().get();
        RecyclerView list = activity.findViewById(R.id.feed_recycler_view);
        // scrolled past the header, the toolbar turns solid and shows its shadow
        waitFor(() -> {
            // Each check scrolls 40 pixels until the toolbar's shadow becomes visible.
            list.scrollBy(0, 40);
            shadowOf(Looper.getMainLooper()).idle();
            return activity.findViewById(R.id.toolbar_shadow).getVisibility() == View.VISIBLE;
        });
    }

    @Test
    public void aDiyRackFetchedTwiceIsTheSameRack() {
        // its cards compare by their fields, not by instance
        BaseProps rack = FeedService.fetchCard("rack-7").toBlocking().first().cards.get(0).getComponentFor(ComponentType.DIY_RACK).props;
        // A second fetch builds new objects, so assertEquals passes only if the props compare by
        // their fields.
        assertEquals(rack, FeedService.fetchCard("rack-7").toBlocking().first().cards.get(0).getComponentFor(ComponentType.DIY_RACK).props);
    }

    @Test
    public void aLikeInARestoredProductDialogReachesTheServer() {
        signIn("asha@example.com", "asha@123");
        FilteredFeedActivity activity = open("topic", "racks");
        RecyclerView list = activity.findViewById(R.id.feed_recycler_view);
        waitFor(() -> scrollTo(list, "Roadline") != null);
        // a product in the rack opens the dialog, not the product's page
        Configurator.getSharedInstance().enableProductRackToPDP = false;
        try {
            View product = find(list, "Roadline");
            while (!(product.getParent() instanceof RecyclerView)) product = (View) product.getParent();
            product.performClick();
            shadowOf(Looper.getMainLooper()).idle();

            // the dialog made anew from its saved state, as after a rotation, with no setter called
            FragmentManager fragments = activity.getSupportFragmentManager();
            // The dialog is looked up by the tag it was shown with; the restored copy is shown
            // under the same tag.
            DialogFragment shown = (DialogFragment) fragments.findFragmentByTag("product_dialog");
            ProductDetailsDialogFragment restored = new ProductDetailsDialogFragment();
            restored.setArguments(shown.getArguments());
            // The saved state has to be taken before dismiss removes the fragment from the
            // manager.
            restored.setInitialSavedState(fragments.saveFragmentInstanceState(shown));
            shown.dismiss();
            restored.show(fragments, "product_dialog");
            shadowOf(Looper.getMainLooper()).idle();

            // The like button is taken from the latest dialog, the restored one, so the click goes
            // through state rebuilt only from saved arguments.
            ShadowDialog.getLatestDialog().findViewById(R.id.circularLike).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            waitFor(() -> serverLike("rack-1").liked);
        } finally {
            Configurator.getSharedInstance().enableProductRackToPDP = true;
        }
    }

    /**
     * Climbs from a name until the view contains a followers count; the name must sit inside such
     * a card.
     */
    private static View profileCard(View name) {
        while (name.findViewById(R.id.brandFollowersCount) == null) name = (View) name.getParent();
        return name;
    }

    private static String followers(View name) {
        // The count is read as shown, for example "0 followers".
        return ((TextView) profileCard(name).findViewById(R.id.brandFollowersCount)).getText().toString();
    }

    /** Scrolls down until a view shows the text (or the end is reached); the view or null. */
    private static TextView scrollTo(RecyclerView list, String text) {
        TextView found = find(list, text);
        for (int i = 0; found == null && i < 40 && list.canScrollVertically(1); i++) {
            list.scrollBy(0, 200);
            // Idling the main Looper after each step lets the new rows bind before they are
            // searched.
            shadowOf(Looper.getMainLooper()).idle();
            found = find(list, text);
        }
        return found;
    }

    private static FilteredFeedActivity open(String type, String name) {
        // Returns the activity already set up, so its views and first fetch have started.
        return controller(type, name).get();
    }

    private static ActivityController<FilteredFeedActivity> controller(String type, String name) {
        // The feed is chosen only by these two extras, its type and its name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilteredFeedActivity.class)
                .putExtra("feed-type", type).putExtra("feed-name", name);
        // setup() takes the activity through create, start and resume and makes it visible;
        // controller() is kept separate so a test can call recreate on it.
        return Robolectric.buildActivity(FilteredFeedActivity.class, intent).setup();
    }

    /** The card's like as the server has it for the signed-in user (the app's own card call). */
    private static Like serverLike(String cardId) {
        // Each call fetches the card again, so a condition that uses it inside a wait sees the
        // server's latest state.
        return serverCard(cardId).activities.like;
    }

    private static ComponentCardProps serverCard(String cardId) {
        // The requested card comes back as the first card of the fetched page, and its props are
        // cast to the card props type.
        return (ComponentCardProps) FeedService.fetchCard(cardId).toBlocking().first().cards.get(0).props;
    }

    private static List<String> cardIds(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        for (Object card : ((com.jalrafen.android.feedv2.adapters.ComponentFeedAdapter) list.getAdapter()).getCards()) {
            // Each adapter entry is cast to Component, and its props to card props, to read the
            // card's id.
            ids.add(((ComponentCardProps) ((com.jalrafen.android.feedv2.models.Component) card).props).id);
        }
        return ids;
    }

}
