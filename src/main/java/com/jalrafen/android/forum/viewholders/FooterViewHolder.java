/*
 * Shows the footer of a paged list: a progress bar that callers toggle while more items load, and
 * a quote with its author that a TimedQuoteHelper pushes in through onQuote. The helper is created
 * and started in the constructor, with this holder as its listener.
 */
package com.jalrafen.android.forum.viewholders;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.misc.Quote;
import com.jalrafen.android.misc.TimedQuoteHelper;
import com.jalrafen.android.views.common.MyntraTextView;

public class FooterViewHolder extends RecyclerView.ViewHolder implements TimedQuoteHelper.ITimedQuotes {
    private final TimedQuoteHelper mTimedQuoteHelper;
    @BindView(R.id.container)
    public View mContainer;
    @BindView(R.id.progress)
    public ProgressBar mProgressBar;
    @BindView(R.id.quote)
    public MyntraTextView quoteTV;
    @BindView(R.id.author)
    public MyntraTextView quoteAuthorTV;
    @BindView(R.id.quote_container)
    public View mQuoteContainer;

    public FooterViewHolder(View v) {
        super(v);
        ButterKnife.bind(this, v);
        // The bar starts hidden until showFooterProgressBar is called.
        mProgressBar.setVisibility(View.GONE);
        // Views are bound before the helper starts, because onQuote writes into quoteTV and
        // quoteAuthorTV.
        mTimedQuoteHelper = new TimedQuoteHelper(30000L, 5000L);
        mTimedQuoteHelper.setTimedQuotesListener(this);
        mTimedQuoteHelper.start();
    }

    @Override
    public void onQuote(Quote quote) {
        quoteTV.setText(quote.quote);
        quoteAuthorTV.setText(quote.author);
    }

    public void showFooterProgressBar() {
        // The null check covers calls made after an unbind has set the field to null.
        if(mProgressBar!=null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideFooterProgressBar() {
        if(mProgressBar!=null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }
}
