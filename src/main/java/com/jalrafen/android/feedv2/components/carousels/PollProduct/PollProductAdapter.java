/*
 * Shows a poll's options as a horizontal row of product cards. The adapter inflates
 * item_poll_product for each option and binds the option's product together with its position.
 * Every holder gets the same listener, so taps reach the poll binder as an index.
 */
package com.jalrafen.android.feedv2.components.carousels.PollProduct;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.components.carousels.commonmodels.PollProduct;
import com.jalrafen.android.feedv2.models.Product;

import java.util.ArrayList;
import java.util.List;

public class PollProductAdapter extends RecyclerView.Adapter<ProductViewHolder> {
    private static final String TAG = PollProductAdapter.class.getSimpleName();

    /**
     * The constructor replaces this with the caller's list by reference, without copying, so
     * positions here match indexes in that list.
     */
    private List<PollProduct> products = new ArrayList<>();
    private ProductViewHolder.ProductPollListener productPollListener;


    public PollProductAdapter(List<PollProduct> pollProducts, ProductViewHolder.ProductPollListener productPollListener) {
        this.products = pollProducts;
        this.productPollListener = productPollListener;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Poll product item layout
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_poll_product, viewGroup, false);
        return new ProductViewHolder(view, productPollListener);
    }

    @Override
    public void onBindViewHolder(ProductViewHolder productViewHolder, int i) {
        Product product = products.get(i).product;
        productViewHolder.onBindData(product, i);
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items, so onBindViewHolder is never asked to index into it.
        return products == null ? 0 : products.size();
    }
}
