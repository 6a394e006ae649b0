/*
 * View holder for the loading footer that exposes its layout, progress bar, quote texts, separator
 * and load-more button as public fields for other code to drive.
 */
package com.jalrafen.android.feedv2.components.footers.loader;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.views.common.MyntraButton;
import com.jalrafen.android.views.common.MyntraTextView;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public class LoadingFooterViewHolder extends BaseComponentViewHolder {
    @BindView(R.id.recyclerview_loading_layout)
    public LinearLayout footer;
    @BindView(R.id.cpb_footer)
    public CircularProgressBar progressBar;
    @BindView(R.id.v_search_quote_separator)
    public View searchQuoteSeparator;
    @BindView(R.id.tv_search_quote)
    public MyntraTextView searchQuote;
    @BindView(R.id.tv_search_quote_author)
    public MyntraTextView searchQuoteAuthor;
    @BindView(R.id.tv_btn_load_more)
    public MyntraButton loadMoreButton;

    public LoadingFooterViewHolder(View view) {
        super(view);
        // Fills every annotated field from the view at once, so the fields are usable as soon as
        // the constructor returns.
        ButterKnife.bind(this, view);
    }

    /**
     * Binding a component changes nothing here; the views keep whatever state was last set on
     * them.
     */
    @Override
    public void onBind(Component component) {
        // no-op
    }
}
