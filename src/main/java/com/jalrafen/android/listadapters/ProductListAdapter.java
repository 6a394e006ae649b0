/*
 * RecyclerView adapter that lays out a product list with one header row, one row per product gist
 * and one footer row. With n gists, position 0 is the header, positions 1 to n are products and n
 * + 1 is the footer. getItemViewType picks the holder type, and onBindViewHolder hands header and
 * footer to the binder and products to the click responder. Both are set through setters, so they
 * stay null until set.
 */
package com.jalrafen.android.listadapters;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrafen.android.R;
import com.jalrafen.android.listadapters.viewholders.ProductListFooterViewHolder;
import com.jalrafen.android.listadapters.viewholders.ProductListHeaderViewHolder;
import com.jalrafen.android.listadapters.viewholders.ProductListItemViewHolder;
import com.jalrafen.android.listadapters.viewholders.ProductListViewHolder;
import com.jalrafen.android.viewmodels.searchscreen.ProductGistViewModel;

public class ProductListAdapter extends RecyclerView.Adapter<ProductListViewHolder> {

    /**
     * getItemCount and getItemViewType add this offset, so a product at list index i sits at
     * adapter position i + 1.
     */
    public static final int HEADER_COUNT = 1;
    public static final int FOOTER_COUNT = 1;

    /**
     * Lets the owning screen fill the header and footer rows, which carry no data of their own
     * here.
     */
    public interface IProductListHeaderFooterBinder {
        void onBindRecyclerViewHeader(ProductListHeaderViewHolder headerViewHolder);
        void onBindRecyclerViewFooter(ProductListFooterViewHolder footerViewHolder);
    }

    /**
     * Receives taps on product rows. The position given is the one the item holder gets from
     * onBindViewHolder.
     */
    public interface IProductListItemsClickResponder {
        void onItemClick(View view, int position);
        void onAddToWishlistClick(int position);
        void onAddToWishlistLongClick(int position);
    }

    /**
     * Header and footer get their own view types so RecyclerView never recycles them into product
     * rows.
     */
    private static final int VIEWTYPE_HEADER = 0;
    private static final int VIEWTYPE_FOOTER = 1;
    private static final int VIEWTYPE_NORMAL = 2;

    private Context mContext;

    private ProductGistViewModel mProductGistViewModel;

    private IProductListItemsClickResponder mProductListItemsClickResponder;

    private IProductListHeaderFooterBinder mHeaderFooterBinder;

    /**
     * Only swaps the reference. The caller has to notify the adapter for visible rows to change.
     */
    public void setData(ProductGistViewModel productGistViewModel) {
        this.mProductGistViewModel = productGistViewModel;
    }

    /**
     * The view model must not be null, because getItemCount and getItemViewType read its gist list
     * directly.
     */
    public ProductListAdapter(Context context, ProductGistViewModel productGistViewModel) {
        mContext = context;
        this.mProductGistViewModel = productGistViewModel;
    }

    public void setProductListItemsClickResponder(IProductListItemsClickResponder productListItemsClickResponder) {
        mProductListItemsClickResponder = productListItemsClickResponder;
    }

    public void setProductListHeaderFooterBinder(IProductListHeaderFooterBinder productListHeaderFooterBinder){
        this.mHeaderFooterBinder = productListHeaderFooterBinder;
    }

    @Override
    public ProductListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ProductListViewHolder productListViewHolder = null;

        switch (viewType) {
            case VIEWTYPE_HEADER:
                View headerItemContainer = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_list_header, parent, false);
                productListViewHolder = new ProductListHeaderViewHolder(headerItemContainer);
                break;

            case VIEWTYPE_FOOTER:
                View footerItemContainer = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_list_footer, parent, false);
                productListViewHolder = new ProductListFooterViewHolder(footerItemContainer);
                break;

            case VIEWTYPE_NORMAL:
                View productListItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_list_gist, parent, false);
                // Product holders get the adapter's context, while header and footer holders need
                // only their views.
                productListViewHolder = new ProductListItemViewHolder(mContext, productListItemView);
                break;
        }

        return productListViewHolder;
    }

    /**
     * Casts each holder by the view type at its position, which matches the holder
     * onCreateViewHolder built for that type.
     */
    @Override
    public void onBindViewHolder(ProductListViewHolder holder, int position) {

        switch (getItemViewType(position)) {
            case VIEWTYPE_HEADER:
                ((ProductListHeaderViewHolder)holder).bindData(mHeaderFooterBinder);
                break;

            case VIEWTYPE_FOOTER:
                ((ProductListFooterViewHolder)holder).bindData(mHeaderFooterBinder);
                break;

            // The adapter position is passed unchanged, so it is one more than the gist's index in
            // the list.
            case VIEWTYPE_NORMAL:
                ((ProductListItemViewHolder)holder).bindData(mProductGistViewModel, position, mProductListItemsClickResponder);
                break;
        }
    }

    /**
     * With 3 gists, position 0 is the header, 1 to 3 are products and 4 (3 + 1) is the footer.
     * With no gists, position 1 is the footer.
     */
    @Override
    public int getItemViewType(int position) {
        // If it's the first position, and if we have a header, return VIEWTYPE_HEADER
        if (position == 0)
            return VIEWTYPE_HEADER;

            // If this position is the last position in our list, let's return VIEWTYPE_FOOTER
        else if (position == mProductGistViewModel.mProductGists.size() + HEADER_COUNT)
            return VIEWTYPE_FOOTER;

        // Otherwise we are inserting an item so we'll pass on VIEWTYPE_NORMAL
        return VIEWTYPE_NORMAL;
    }

    /**
     * Always at least 2, for the header and footer. For example, 3 gists give 3 + 1 + 1 = 5 rows.
     */
    @Override
    public int getItemCount() {
        return mProductGistViewModel.mProductGists.size() + HEADER_COUNT + FOOTER_COUNT;
    }
}
