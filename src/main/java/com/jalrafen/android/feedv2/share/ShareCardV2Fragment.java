/*
 * Shows a single card, fetched by the id in the "objectId" argument, in a one-column RecyclerView
 * run by ComponentFeedAdapter; the fragment itself acts as that adapter's header/footer creator
 * and event source. onCreateView builds the list, and onViewCreated attaches an adapter with no
 * header or footer rows and starts the fetch, so the card appears only once the result arrives on
 * the main thread. The event callbacks answer with fixed feed event names and empty event maps.
 */
package com.jalrafen.android.feedv2.share;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.adapters.ComponentFeedAdapter;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.feedv2.models.Feed;
import com.jalrafen.android.feedv2.service.feed.FeedService;
import com.jalrafen.android.fragments.main.BaseTabFragment;
import com.jalrafen.android.misc.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * One shared card (the "objectId" argument), fetched from the feed service and shown with the
 * feed's own card components; its host shares it from the menu.
 */
public class ShareCardV2Fragment extends BaseTabFragment implements ComponentFeedAdapter.IEventHeaderFooterCreator {

    /**
     * Argument key read in onViewCreated for the id of the card to fetch.
     */
    public static final String OBJECT_ID = "objectId";

    private RecyclerView cardView;
    private ComponentFeedAdapter feedAdapter;

    public static ShareCardV2Fragment newInstance(Bundle args) {
        ShareCardV2Fragment fragment = new ShareCardV2Fragment();
        // A null bundle is replaced by an empty one so getArguments is not null in onViewCreated;
        // a missing id then reaches fetchCard as null.
        fragment.setArguments(args == null ? new Bundle() : args);
        return fragment;
    }

    /** The card shown, or null before it has come. */
    public Component getComponent() {
        // Returns the adapter's first card. feedAdapter is only set in onViewCreated, so this must
        // be called after that.
        return CollectionUtils.isEmpty(feedAdapter.getCards()) ? null : feedAdapter.getCards().get(0);
    }

    public ComponentFeedAdapter getFeedAdapter() {
        return feedAdapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        cardView = new RecyclerView(inflater.getContext());
        // The list is built in code rather than inflated, so its id is set here for anything that
        // finds it by id.
        cardView.setId(R.id.feed_recycler_view);
        cardView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        return cardView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        feedAdapter = new ComponentFeedAdapter(this, this, screenDelegate);
        // Header and footer counts are zero; the creator methods below return null and the bind
        // methods do nothing.
        feedAdapter.setHeaderViewCount(0);
        feedAdapter.setFooterViewCount(0);
        cardView.setAdapter(feedAdapter);
        // The fetch runs on the IO scheduler, and its result is delivered on the main thread,
        // where the adapter can be changed. A null feed or an empty card list leaves the list
        // empty, and errors are only logged.
        FeedService.fetchCard(getArguments().getString(OBJECT_ID))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Feed>() {
                    @Override
                    public void call(Feed feed) {
                        if (feed != null && CollectionUtils.isNotEmpty(feed.cards)) {
                            feedAdapter.insertCardsAfter(feed.cards);
                            // Called after the insert so the list redraws with the new card.
                            feedAdapter.notifyDataSetChanged();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        L.e(throwable);
                    }
                });
    }

    @Override
    public int getHookId() {
        return 27;
    }

    @Override
    public BaseComponentViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // There is no header row: this returns null, matching the header count of zero set in
        // onViewCreated.
        return null;
    }

    @Override
    public BaseComponentViewHolder onCreateFooterViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindHeader(BaseComponentViewHolder holder) {
    }

    @Override
    public void onBindFooter(BaseComponentViewHolder holder) {
    }

    @Override
    public void showUserProfile() {
    }

    /**
     * Requires the host activity to implement LoginHalfCardRequest; any other host fails here with
     * a ClassCastException.
     */
    @Override
    public void showLogin() {
        ((LoginHalfCardRequest) getActivity()).showLoginHalfCard();
    }

    @Override
    public ArrayList<Component> getCardList() {
        // Returns a copy, so callers can change the returned list without changing the adapter's
        // cards.
        return new ArrayList<>(feedAdapter.getCards());
    }

    @Override
    public ArrayList<Component> getHeaderCardList() {
        // Always a new empty list, because this screen has no header cards.
        return new ArrayList<>();
    }

    @Override
    public void fetchAndDisplayInstaCard(String instaCardUrl, Component component) {
    }

    @Override
    public boolean canSendCardLoadEvent() {
        // Card-load events are allowed only while the fragment is marked visible to the user.
        return getUserVisibleHint();
    }

    // The events of a shared card are the feed's.

    @Override
    public String getEventScreenName() {
        // The screen name reported with this fragment's events.
        return "/feedcard";
    }

    @Override
    public String getEventTypeForCardLoad() {
        return "feed-card-load";
    }

    @Override
    public String getEventTypeForLike() {
        return "feed-card-like";
    }

    @Override
    public String getEventTypeForUnlike() {
        return "feed-card-unlike";
    }

    @Override
    public String getEventTypeForShare() {
        return "feed-card-share";
    }

    @Override
    public String getEventTypeForClick() {
        return "feed-card-click";
    }

    @Override
    public String getEventTypeForChildClick() {
        return "feed-card-child-click";
    }

    @Override
    public String getEventTypeForVote() {
        return "feed-card-vote";
    }

    @Override
    public String getEventTypeForAnswer() {
        return "feed-answer-initiated";
    }

    @Override
    public String getEventTypeForChildLoad() {
        return "feed-card-child-load";
    }

    @Override
    public String getEventTypeForQuestionFollow() {
        return "feed-card-question-follow";
    }

    @Override
    public String getEventTypeForQuestionUnFollow() {
        return "feed-card-question-unfollow";
    }

    @Override
    public String getEventTypeForBrandFollow() {
        return "feed-card-brand-follow";
    }

    @Override
    public String getEventTypeForBrandNotInterested() {
        return "feed-card-brand-not-interested";
    }

    @Override
    public Map<String, Object> getEventMapForVote() {
        // Each event map is a new empty HashMap, so a caller that adds keys changes no other
        // event's map.
        return new HashMap<>();
    }

    @Override
    public Map<String, Object> getEventMapForAnswer() {
        return new HashMap<>();
    }

    @Override
    public Map<String, Object> getEventMapForLike() {
        return new HashMap<>();
    }

    @Override
    public Map<String, Object> getEventMapForUnlike() {
        return new HashMap<>();
    }

    @Override
    public Map<String, Object> getEventMapForShare() {
        return new HashMap<>();
    }

    @Override
    public Map<String, Object> getEventMapForClick() {
        return new HashMap<>();
    }

    @Override
    public Map<String, Object> getEventMapForChildClick() {
        return new HashMap<>();
    }

    @Override
    public Map<String, Object> getEventMapForQuestionFollow() {
        return new HashMap<>();
    }

    @Override
    public Map<String, Object> getEventMapForQuestionUnFollow() {
        return new HashMap<>();
    }
}
