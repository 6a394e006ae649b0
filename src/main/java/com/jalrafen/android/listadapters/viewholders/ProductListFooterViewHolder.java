/*
 * Holds the footer row of the product list and leaves its content to the adapter. The constructor
 * binds the views and stretches the row across all grid columns; bindData passes the holder to the
 * adapter's header/footer binder, which sets the footer's views, and does nothing when that binder
 * is null.
 */
package com.jalrafen.android.listadapters.viewholders;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.listadapters.ProductListAdapter;
import com.jalrafen.android.views.common.MyntraTextView;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public class ProductListFooterViewHolder extends ProductListViewHolder {

    @BindView(R.id.footer)
    public LinearLayout footer;

    @BindView(R.id.progressBar)
    public CircularProgressBar progressBar;

    @BindView(R.id.search_quote)
    public MyntraTextView searchQuote;

    @BindView(R.id.search_quote_author)
    public MyntraTextView searchQuoteAuthor;

    public ProductListFooterViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        // The item view must already carry StaggeredGridLayoutManager layout params, as it does
        // when inflated against a RecyclerView using that manager; other params make this cast
        // fail.
        StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams();
        params.setFullSpan(true);
    }

    public void bindData(ProductListAdapter.IProductListHeaderFooterBinder headerFooterBinder) {
        if (headerFooterBinder != null) {
            headerFooterBinder.onBindRecyclerViewFooter(this);
        }
    }
}
