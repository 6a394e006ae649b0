/*
 * Renders a list of FeedCards, one row per card, followed by one extra footer row that can show a
 * loading spinner. getItemViewType turns each card's cardType string into a view-type constant.
 * onCreateViewHolder inflates the layout and holder for that type, and onBindViewHolder fills it
 * from the card's postEntries. Click listeners given to the setters are passed to holders only
 * when they bind, except the forum header, which reads its listener at click time. The footer
 * spinner state is kept in a flag and also applied to the last footer bar that was bound.
 * updateTimeLeft counts down each card's first entry and redraws the whole list.
 */
package com.jalrafen.android.forum.adapters;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.jalrafen.android.R;
import com.jalrafen.android.forum.models.FeedCard;
import com.jalrafen.android.forum.models.FeedItem;
import com.jalrafen.android.forum.viewholders.BasePollViewHolder;
import com.jalrafen.android.forum.viewholders.BoardingViewHolder;
import com.jalrafen.android.forum.viewholders.CarouselViewHolder;
import com.jalrafen.android.forum.viewholders.EmptyHeaderViewHolder;
import com.jalrafen.android.forum.viewholders.EmptyViewHolder;
import com.jalrafen.android.forum.viewholders.FooterViewHolder;
import com.jalrafen.android.forum.viewholders.PollViewHolder;
import com.jalrafen.android.forum.viewholders.QuestionItemViewHolder;
import com.jalrafen.android.forum.viewholders.UserForumHeaderViewHolder;
import com.jalrafen.android.interfaces.ScreenDelegate;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference; updateTimeLeft changes the timeLeft values of these entries in place.
     */
    private List<FeedCard> feedCards;
    private Context context;
    private ScreenDelegate screenDelegate;

    /**
     * The view-type ids returned by getItemViewType. TYPE_ITEM is the fallback for an unrecognised
     * cardType and is bound as a hidden row.
     */
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    private static final int TYPE_BOARDING = 3;
    private static final int TYPE_POLL = 4;
    private static final int TYPE_QUESTION = 5;
    private static final int TYPE_CAROUSEL = 6;
    private static final int TYPE_EMPTY = 7;
    private static final int TYPE_USER_FORUM_HEADER = 8;
    /**
     * Null until a footer row has been bound. It lets the show and hide methods change the spinner
     * without a rebind.
     */
    private ProgressBar mFooterLoader;

    private BasePollViewHolder.OnClick clickListener;
    private CarouselViewHolder.OnClick carouselItemClickListner;
    private QuestionItemViewHolder.OnClick questionClickListener;
    private UserForumHeaderViewHolder.OnClick headerClickListener;
    private BoardingViewHolder.OnClick boardingClickListner;


    /**
     * Kept so a footer that is recycled or bound later still shows the last requested state.
     */
    private boolean isFooterLoaderVisible = false;

    public FeedAdapter(List<FeedCard> feedCards, Context context, ScreenDelegate screenDelegate) {
        this.feedCards = feedCards;
        this.context = context;
        this.screenDelegate = screenDelegate;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every constant that getItemViewType can return has a branch below.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == TYPE_QUESTION) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.forum_view_item_qustion_card, parent, false);
            viewHolder = new QuestionItemViewHolder(view, context, screenDelegate);
        } else if (viewType == TYPE_POLL) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.forum_view_item_poll_card, parent, false);
            viewHolder = new PollViewHolder(view, context, screenDelegate);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.forum_view_item_feed_loader, parent, false);
            viewHolder = new FooterViewHolder(view);
        } else if (viewType == TYPE_BOARDING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.forum_view_item_boarding_image, parent, false);
            viewHolder = new BoardingViewHolder(view);
        } else if(viewType == TYPE_CAROUSEL) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.forum_view_item_card_carousel, parent, false);
            viewHolder = new CarouselViewHolder(view, context, screenDelegate);
        } else if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.forum_view_empty_list_item, parent, false);
            viewHolder = new EmptyViewHolder(view);
        } else if (viewType == TYPE_EMPTY) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.forum_view_empty_card_header, parent, false);
            viewHolder = new EmptyHeaderViewHolder(view);
        } else if (viewType == TYPE_USER_FORUM_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.forum_fragment_user_forum_feed_header, parent, false);
            viewHolder = new UserForumHeaderViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof QuestionItemViewHolder) {
            // Question and answer cards both show only their first post entry, so postEntries must
            // hold at least one entry.
            FeedItem feedItem = feedCards.get(position).postEntries.get(0);
            QuestionItemViewHolder viewHolder = (QuestionItemViewHolder) holder;
            // Whatever listener is set at this moment is attached; one set later reaches only rows
            // bound after that.
            viewHolder.setOnClickListener(questionClickListener);
            viewHolder.initializeView();
            viewHolder.bindData(feedItem, position);
        } else if (holder instanceof PollViewHolder) {
            // Poll cards likewise show only the first entry, and setActions wires its controls to
            // that entry and position.
            FeedItem feedItem = feedCards.get(position).postEntries.get(0);
            PollViewHolder viewHolder = (PollViewHolder) holder;
            viewHolder.initializeView();
            viewHolder.setOnClickListener(clickListener);
            viewHolder.bindData(feedItem, position);
            viewHolder.setActions(feedItem, position);
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // Stores the bar of the footer being bound, so showFooterProgressBar and
            // hideFooterProgressBar can act on the visible footer.
            mFooterLoader = footerViewHolder.mProgressBar;
            if (isFooterLoaderVisible) {
                footerViewHolder.showFooterProgressBar();
            } else {
                footerViewHolder.hideFooterProgressBar();
            }
        } else if (holder instanceof BoardingViewHolder) {
            BoardingViewHolder boardingViewHolder = (BoardingViewHolder) holder;
            boardingViewHolder.renderBoardingImage(position);
            boardingViewHolder.setOnClickListener(boardingClickListner);
        } else if (holder instanceof CarouselViewHolder) {
            // Carousel cards pass the whole postEntries list, not just the first entry.
            List<FeedItem> questionItems =  feedCards.get(position).postEntries;
            CarouselViewHolder carouselViewHolder = (CarouselViewHolder)holder;
            carouselViewHolder.bindData(questionItems, position);
            carouselViewHolder.setListener(carouselItemClickListner);
        } else if (holder instanceof EmptyViewHolder) {
            EmptyViewHolder viewHolder = (EmptyViewHolder) holder;
            // Rows of unrecognised type are set to GONE, so those cards take up no visible space.
            viewHolder.itemView.setVisibility(View.GONE);
        } else if (holder instanceof EmptyHeaderViewHolder) {
            EmptyHeaderViewHolder viewHolder = (EmptyHeaderViewHolder) holder;
            // HEADER cards are bound the same way, as hidden rows.
            viewHolder.itemView.setVisibility(View.GONE);
        } else if (holder instanceof UserForumHeaderViewHolder) {
            UserForumHeaderViewHolder viewHolder = (UserForumHeaderViewHolder) holder;
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Read on every tap, so setting the header listener after binding still takes
                    // effect.
                    headerClickListener.openStyleForum();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Adds one for the footer: three cards give four rows, positions 0 to 2 for cards and 3
        // for the footer. A null list gives zero rows and no footer.
        return feedCards == null ? 0 : feedCards.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The position equal to the card count is the footer; every other card needs a non-null
        // cardType. Matching ignores case, so "answer" maps to TYPE_QUESTION, "header" to
        // TYPE_EMPTY, and any unmatched string to TYPE_ITEM.
        return (position == feedCards.size()) ? TYPE_FOOTER
                : feedCards.get(position).cardType.equalsIgnoreCase("ONBOARDING") ? TYPE_BOARDING
                : feedCards.get(position).cardType.equalsIgnoreCase("POLL") ? TYPE_POLL
                : feedCards.get(position).cardType.equalsIgnoreCase("QUESTION") ? TYPE_QUESTION
                : feedCards.get(position).cardType.equalsIgnoreCase("CAROUSEL") ? TYPE_CAROUSEL
                : feedCards.get(position).cardType.equalsIgnoreCase("ANSWER") ? TYPE_QUESTION
                : feedCards.get(position).cardType.equalsIgnoreCase("HEADER") ? TYPE_EMPTY
                : feedCards.get(position).cardType.equalsIgnoreCase("USER_FORUM_HEADER") ? TYPE_USER_FORUM_HEADER : TYPE_ITEM;
    }

    /**
     * Counts down only each card's first post entry by 600000 ms and stops at zero: 900000 becomes
     * 300000, then 0. An empty or null list is skipped without a redraw.
     */
    public void updateTimeLeft() {
        if (CollectionUtils.isNotEmpty((feedCards))) {
            for (FeedCard feedItem : feedCards) {
                if (CollectionUtils.isNotEmpty((feedItem.postEntries)) && feedItem.postEntries.get(0).timeLeft != null) {
                    // subtract ten minutes
                    feedItem.postEntries.get(0).timeLeft = feedItem.postEntries.get(0).timeLeft - 600000L;

                    if (feedItem.postEntries.get(0).timeLeft < 0) {
                        feedItem.postEntries.get(0).timeLeft = 0L;
                    }
                }
            }
            // The whole list is redrawn because any card's timer may have changed.
            this.notifyDataSetChanged();
        }
    }

    /**
     * Overloaded on the listener type: this one is for poll rows, the next one for question rows.
     */
    public void setClickListner(BasePollViewHolder.OnClick clickListner) {
        this.clickListener = clickListner;
    }

    public void setClickListner(QuestionItemViewHolder.OnClick clickListener) {
        this.questionClickListener = clickListener;
    }

    public void setBoardingClickListner(BoardingViewHolder.OnClick clickListner) {
        this.boardingClickListner = clickListner;
    }

    public void setUserForumHeaderClickListener(UserForumHeaderViewHolder.OnClick clickListener) {
        this.headerClickListener = clickListener;
    }

    public void setCarouselItemClickListener(CarouselViewHolder.OnClick clickListner) {
        this.carouselItemClickListner = clickListner;
    }

    /**
     * The flag is set even when no footer is bound yet, so the next footer bind shows the spinner.
     */
    public void showFooterProgressBar() {
        isFooterLoaderVisible = true;
        if (mFooterLoader != null) {
            mFooterLoader.setVisibility(View.VISIBLE);
        }
    }

    public void hideFooterProgressBar() {
        isFooterLoaderVisible = false;
        if (mFooterLoader != null){
            mFooterLoader.setVisibility(View.GONE);
        }
    }
}
