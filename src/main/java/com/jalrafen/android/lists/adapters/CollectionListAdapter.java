/*
 * Shows a list of collection pills followed by one footer row that holds a progress bar and a
 * rotating quote. getItemCount adds one row for the footer, and getItemViewType marks the position
 * equal to the list size as that footer. onBindViewHolder routes each holder by its type. The
 * footer's quote timer starts when the footer is attached to the window and is cancelled when it
 * is detached. showFooterProgressBar and hideFooterProgressBar only set a flag that is read when
 * the footer is next bound, so the caller must trigger a rebind for the change to appear.
 */
package com.jalrafen.android.lists.adapters;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.jalrafen.android.R;
import com.jalrafen.android.lists.viewholders.CollectionPillViewHolder;
import com.jalrafen.android.misc.Quote;
import com.jalrafen.android.misc.TimedQuoteHelper;
import com.jalrafen.android.views.common.MyntraTextView;
import com.jalrafen.retail.sdk.model.collections.CollectionGist;

import java.util.List;

public class CollectionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<CollectionGist> mCollections;
    private CollectionPillViewHolder.UserClickListener userClickListener;
    private CollectionPillViewHolder.ClickListener clickListener;
    private FooterViewHolder mFooterViewHolder;
    private Context mContext;
    private View mFooterQuoteContainer;
    /**
     * Read only in onBindViewHolder for the footer; changing it does not notify the adapter.
     */
    private boolean showFooterProgress = false;
    /**
     * Minimum number of collections for the footer quote to show: 4 or more shows it, 3 hides the
     * footer.
     */
    private static final int QUOTE_VISIBLE_COUNT_THRESHOLD = 4;

    public static final int TYPE_ITEM = 0;
    public static final int TYPE_FOOTER = 1;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Cached here because checkShowHideFooterQuote needs it for the dp conversion; a holder is
        // always created before it is bound, so it is set by then.
        mContext = parent.getContext();
        if (viewType == TYPE_ITEM) {
            View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.collection_pill, parent, false);
            holder = new CollectionPillViewHolder(mView, parent.getContext());
        } else if (viewType == TYPE_FOOTER) {
            View mFooterView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_footer, parent, false);
            // Only the most recently created footer holder is kept in this field.
            mFooterViewHolder = new FooterViewHolder(mFooterView);
            holder = mFooterViewHolder;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CollectionPillViewHolder) {
            CollectionPillViewHolder vh = (CollectionPillViewHolder) holder;
            // Item positions 0 to size-1 map straight onto the list; the footer position never
            // reaches here because its holder is a FooterViewHolder.
            CollectionGist collection = mCollections.get(position);
            vh.setClickListener(clickListener);
            vh.setUserClickListener(userClickListener);
            vh.bindData(collection, position);
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder fvh = (FooterViewHolder) holder;
            // Until a footer has been bound this field is null, and checkShowHideFooterQuote does
            // nothing while it is null.
            mFooterQuoteContainer = fvh.mContainer;
            if (showFooterProgress) {
                fvh.mProgressBar.setVisibility(View.VISIBLE);
            } else {
                fvh.mProgressBar.setVisibility(View.GONE);
            }

            checkShowHideFooterQuote(fvh);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows and no footer; otherwise there is one extra row, e.g. 5
        // collections give 6 rows with the footer at position 5.
        return mCollections == null ? 0 : mCollections.size() + 1;
    }

    public void setItems(List<CollectionGist> collections) {
        mCollections = collections;
        // A full rebind also rebinds the footer, so the progress flag and quote visibility are
        // evaluated again.
        notifyDataSetChanged();
    }

    public void setUserClickListener(CollectionPillViewHolder.UserClickListener userClickListener) {
        this.userClickListener = userClickListener;
    }

    public void setClickListener(CollectionPillViewHolder.ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        // Paired with start() in onViewAttachedToWindow, so quotes rotate only while the footer is
        // on screen.
        if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder) holder).mTimedQuoteHelper.cancel();
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder) holder).mTimedQuoteHelper.start();
        }
    }

    /**
     * Below the threshold the footer is set to GONE and given a fixed 20 dp height; at or above
     * it, the footer is visible and wraps its content.
     */
    private void checkShowHideFooterQuote(FooterViewHolder holder) {
        if (mFooterQuoteContainer != null) {
            if (shouldQuoteBeVisible()) {
                holder.itemView.setVisibility(View.VISIBLE);
                // WRAP_CONTENT is a sentinel constant, so it is assigned directly without any dp
                // conversion.
                holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                holder.itemView.setVisibility(View.GONE);
                // Converts 20 dp to pixels for the current screen, e.g. density 2.0 gives 40.0,
                // cast to 40 px.
                holder.itemView.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, mContext.getResources().getDisplayMetrics());
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = TYPE_ITEM;
        // The footer is the position one past the last collection, i.e. position ==
        // mCollections.size().
        if (isPositionFooter(position)) {
            viewType = TYPE_FOOTER;
        }
        return viewType;
    }

    /**
     * Each footer acts as the listener of its own TimedQuoteHelper, so the quotes that helper
     * delivers go to this holder's two text views.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder implements TimedQuoteHelper.ITimedQuotes {
        public final View mContainer;
        public final ProgressBar mProgressBar;
        public final MyntraTextView quoteTV;
        public final MyntraTextView quoteAuthorTV;
        public final TimedQuoteHelper mTimedQuoteHelper;

        public FooterViewHolder(View view) {
            super(view);
            mContainer = view.findViewById(R.id.container_footer);
            mProgressBar = (ProgressBar) view.findViewById(R.id.pb_footer);
            // Hidden at creation; onBindViewHolder then sets it from showFooterProgress.
            mProgressBar.setVisibility(View.GONE);
            quoteTV = (MyntraTextView) view.findViewById(R.id.text_view_quote);
            quoteAuthorTV = (MyntraTextView) view.findViewById(R.id.text_view_quote_author);

            mTimedQuoteHelper = new TimedQuoteHelper(30000, 5000);
            // Registered in the constructor, so the listener is in place before
            // onViewAttachedToWindow calls start().
            mTimedQuoteHelper.setTimedQuotesListener(this);
        }

        @Override
        public void onQuote(Quote quote) {
            quoteTV.setText(quote.quote);
            quoteAuthorTV.setText(quote.author);
        }
    }

    public void addItems(List<CollectionGist> items) {
        // Appends into the same list object passed to setItems, so the caller's list changes too;
        // setItems must have supplied a list first.
        mCollections.addAll(items);
        notifyDataSetChanged();
    }

    private boolean isPositionFooter(int position) {
        return position == mCollections.size();
    }

    public void showFooterProgressBar() {
        showFooterProgress = true;
    }

    public void hideFooterProgressBar() {
        showFooterProgress = false;
    }

    private boolean shouldQuoteBeVisible() {
        // Evaluated only after a footer has been bound, from checkShowHideFooterQuote.
        return mCollections.size() >= QUOTE_VISIBLE_COUNT_THRESHOLD;
    }
}
