/*
 * Shows a paged list of Shot rows followed by one footer row that holds a progress bar and a
 * rotating quote. Positions 0 to size-1 map to shots and position size is the footer, so
 * getItemCount reports one more than the list. addItems appends a page and setItems replaces the
 * list. showFooterProgressBar and hideFooterProgressBar only flip a flag that is read when the
 * footer is next bound. The quote container is shown only once at least four shots are loaded.
 */
package com.jalrafen.android.shots.adapters;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalrafen.android.R;
import com.jalrafen.android.misc.Quote;
import com.jalrafen.android.misc.TimedQuoteHelper;
import com.jalrafen.android.shots.adapters.viewholders.ShotsPillViewHolder;
import com.jalrafen.android.shots.models.Shot;
import com.jalrafen.android.views.common.MyntraTextView;

import java.util.ArrayList;

public class ShotsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_ITEM = 0;
    public static final int TYPE_FOOTER = 1;
    /**
     * Minimum number of loaded shots before the footer quote is shown: with three shots it is
     * hidden, with four it is visible.
     */
    private static final int QUOTE_VISIBLE_COUNT_THRESHOLD = 4;
    private ArrayList<Shot> shots;
    /**
     * Holds the most recently created footer holder.
     */
    private FooterViewHolder mFooterViewHolder;
    /**
     * Read in onBindViewHolder; changing it does not rebind the footer by itself.
     */
    private boolean showFooterProgress = false;
    private ShotsPillViewHolder.UserClickListener userClickListener;
    private ShotsPillViewHolder.ClickListener clickListener;
    /**
     * Taken from the footer holder at bind time so checkShowHideFooterQuote can toggle it. It
     * stays null until a footer is first bound.
     */
    private View mFooterQuoteContainer;


    public ShotsListAdapter() {
        shots = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case TYPE_ITEM:
                final View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_shots, parent, false);
                viewHolder = new ShotsPillViewHolder(mView);
                break;
            case TYPE_FOOTER:
                final View mFooterView = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_bar_layout, parent, false);
                mFooterViewHolder = new FooterViewHolder(mFooterView);
                viewHolder = mFooterViewHolder;
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ShotsPillViewHolder) {
            ShotsPillViewHolder vh = (ShotsPillViewHolder) holder;
            final Shot shot = shots.get(position);
            vh.setClickListener(clickListener);
            vh.setUserClickListener(userClickListener);
            vh.bindData(shot, position);
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder fvh = (FooterViewHolder) holder;
            // Records the bound footer's container before the quote check, because that check
            // reads this field rather than the holder passed to it.
            mFooterQuoteContainer = fvh.mContainer;
            if ((showFooterProgress))
                fvh.mProgressBar.setVisibility(View.VISIBLE);
            else fvh.mProgressBar.setVisibility(View.GONE);
            checkShowHideFooterQuote(fvh);
        }
    }
    
    @Override
    public int getItemCount() {
        // Adds one for the footer even when the list is empty, so an empty list still shows a
        // footer row at position 0.
        return shots == null ? 0 : shots.size() + 1;
    }

    /**
     * Replaces the list by reference. Passing null makes getItemCount report zero rows.
     */
    public void setItems(ArrayList<Shot> shots) {
        this.shots = shots;
        notifyDataSetChanged();
    }

    public void setUserClickListener(ShotsPillViewHolder.UserClickListener userClickListener) {
        this.userClickListener = userClickListener;
    }

    public void setClickListener(ShotsPillViewHolder.ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Uses the container captured at the last footer bind; the holder parameter is not read.
     */
    private void checkShowHideFooterQuote(FooterViewHolder holder) {
        if (mFooterQuoteContainer != null) {
            if (shouldQuoteBeVisible())
                mFooterQuoteContainer.setVisibility(View.VISIBLE);
            else
                mFooterQuoteContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return isPositionFooter(position) ? TYPE_FOOTER : TYPE_ITEM;
    }

    /**
     * Appends a page and notifies the whole data set, which also rebinds the footer and so
     * reapplies the progress flag and the quote visibility.
     */
    public void addItems(ArrayList<Shot> items) {
        shots.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * The footer sits at index shots.size(), right after the last shot; with 10 shots it is
     * position 10.
     */
    private boolean isPositionFooter(int position) {
        return position == shots.size();
    }

    /**
     * Takes effect only at the next bind of the footer row, for example after addItems or setItems
     * notifies.
     */
    public void showFooterProgressBar() {
        showFooterProgress = true;
    }

    public void hideFooterProgressBar() {
        showFooterProgress = false;
    }

    /**
     * Footer row holder. It registers itself as the listener of its own TimedQuoteHelper, so
     * delivered quotes update its text views for as long as the helper runs.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder implements TimedQuoteHelper.ITimedQuotes {

        public final ProgressBar mProgressBar;
        public final TextView quoteTV;
        public final TextView quoteAuthorTV;
        public final View mContainer;
        private final TimedQuoteHelper mTimedQuoteHelper;

        public FooterViewHolder(View v) {
            super(v);

            mContainer = v.findViewById(R.id.ll_quote_container);
            mProgressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
            // Hidden at creation; each bind then sets its visibility from showFooterProgress.
            mProgressBar.setVisibility(View.GONE);
            quoteTV = (MyntraTextView) v.findViewById(R.id.tv_quote);
            quoteAuthorTV = (MyntraTextView) v.findViewById(R.id.tv_quote_author);

            // Each footer holder created starts its own quote timer, and onQuote writes every
            // delivered quote and author into the two text views.
            mTimedQuoteHelper = new TimedQuoteHelper(1000 * 30, 1000 * 5);
            mTimedQuoteHelper.setTimedQuotesListener(this);
            mTimedQuoteHelper.start();

        }

        @Override
        public void onQuote(Quote quote) {
            quoteTV.setText(quote.quote);
            quoteAuthorTV.setText(quote.author);
        }
    }

    /**
     * Counts shots only, without the footer row that getItemCount adds.
     */
    public int size() {
        return shots.size();
    }

    private boolean shouldQuoteBeVisible() {
        return shots.size() >= QUOTE_VISIBLE_COUNT_THRESHOLD;
    }
}
