/*
 * Lists products that the user can pick for a post, capped at the limit passed in. Tapping an
 * unselected row highlights it when several picks are allowed and there is room. Tapping the
 * overlay on a highlighted row unhighlights it. Both taps are reported through
 * OnProductAddedListener, and addedProducts is only read here, for its size. More pages can be
 * added with addItems, and another screen can clear a highlight by style id.
 */
package com.jalrafen.android.forum.adapters;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrafen.android.R;
import com.jalrafen.android.forum.viewholders.AddProductsViewHolder;
import com.jalrafen.retail.sdk.model.search.ProductGist;

import java.util.ArrayList;
import java.util.List;

public class ProductListAdapter extends RecyclerView.Adapter<AddProductsViewHolder>
        implements View.OnClickListener {

    public List<ProductGist> products;
    private Context context;
    /**
     * The largest number of products that can be picked; a value of 1 or less turns off
     * highlighting on tap.
     */
    private int maxProducts = 1;

    /**
     * Held by reference and never changed here; its size is what counts toward maxProducts.
     */
    private List<ProductGist> addedProducts;

    private OnProductAddedListener onProductAddedListener;

    public interface OnProductAddedListener {
        void onProductAdded(ProductGist productGist);

        void onProductRemoved(ProductGist productGist);
    }

    public ProductListAdapter(List<ProductGist> products, Context context, List<ProductGist> addedProducts,int limit) {
        this.products = products;
        this.context = context;
        this.addedProducts = addedProducts;
        this.maxProducts = limit;
    }

    @Override
    public AddProductsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_remove_products, parent, false);
        return new AddProductsViewHolder(v, context);
    }

    public void setOnProductAddedListener(OnProductAddedListener onProductAddedListener) {
        this.onProductAddedListener = onProductAddedListener;
    }

    @Override
    public void onBindViewHolder(AddProductsViewHolder holder, int position) {

        ProductGist productGist = products.get(position);
        // The row's position is stored as a tag on both clickable views, because onClick has only
        // the view and uses the tag to find the product.
        holder.setUp(productGist, position);
        holder.productContainer.setTag(position);
        holder.selectedProduct.setTag(position);
        // Only one view gets the click handler: the overlay when the product is highlighted, so
        // the tap removes it, and the container otherwise, so the tap adds it.
        if (productGist.getIsHighlighted()) {
            holder.selectedProduct.setOnClickListener(this);
        } else {
            holder.productContainer.setOnClickListener(this);
        }

    }

    @Override
    public int getItemCount() {
        return products == null ? 0 : products.size();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.product_layout: {
                // The tag was set to the row position in onBindViewHolder.
                int productIndex = (int) v.getTag();
                ProductGist productGist = products.get(productIndex);
                // With maxProducts 3, 2 picked products still allow a highlight, but 3 do not; in
                // single-pick mode no highlight is shown at all.
                if (maxProducts > 1 && addedProducts.size() < maxProducts) {
                    productGist.setIsHighlighted(true);
                    notifyItemChanged(productIndex);
                }
                // The listener hears of the tap even when no highlight was made, such as at the
                // limit or in single-pick mode, so the caller decides what adding means.
                if (onProductAddedListener != null)
                    onProductAddedListener.onProductAdded(productGist);
                break;
            }
            case R.id.selected_overlay: {
                // Removing by overlay only applies in multi-pick mode.
                if (maxProducts > 1) {
                    int productIndex = (int) v.getTag();
                    ProductGist productGist = products.get(productIndex);
                    // The listener is told before the highlight is cleared and the row redrawn.
                    if (onProductAddedListener != null)
                        onProductAddedListener.onProductRemoved(productGist);
                    productGist.setIsHighlighted(false);
                    notifyItemChanged(productIndex);
                }
                break;
            }
        }
    }

    /**
     * Appends a page of products and notifies only the new range; with 10 rows and 5 new items, 5
     * inserts are reported starting at position 10.
     */
    public void addItems(List<ProductGist> items) {
        if (products == null) {
            products = new ArrayList<>();
        }
        int items_insert = products.size();
        int items_added = items.size();
        products.addAll(items);
        notifyItemRangeInserted(items_insert, items_added);
    }

    /**
     * Clears the highlight on the first product whose style id, as a string, equals id, and
     * redraws only that row.
     */
    public void removeHighlightedState(String id) {
        if (products != null) {
            int index = 0;
            for (; index < products.size(); index++) {
                String styleId = products.get(index).getStyleId().toString();
                if (styleId.equals(id)) {
                    products.get(index).setIsHighlighted(false);
                    break;
                }
            }
            // When no product matches, the loop ends with index equal to the size, so nothing is
            // redrawn.
            if (index < products.size()) {
                notifyItemChanged(index);
            }
        }
    }
}
