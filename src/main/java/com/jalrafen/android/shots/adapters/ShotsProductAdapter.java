/*
 * Shows a list of product summaries given at construction, inflating one product row per item. On
 * each bind, the holder receives the analytics screen name and object id passed in, along with the
 * position and the click listener set through setClickListener. No method replaces the list, so
 * rows change only if the caller changes the list it passed and notifies.
 */
package com.jalrafen.android.shots.adapters;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrafen.android.R;
import com.jalrafen.android.shots.adapters.viewholders.ShotsProductViewHolder;
import com.jalrafen.retail.sdk.model.search.ProductGist;

import java.util.ArrayList;
import java.util.List;

public class ShotsProductAdapter extends RecyclerView.Adapter<ShotsProductViewHolder> {

    /**
     * The initial empty list is always overwritten by the constructor, which may store null;
     * getItemCount then returns zero.
     */
    private List<ProductGist> products = new ArrayList<>();
    private String mAnalyticsScreenName;
    private String objectId;
    private ShotsProductViewHolder.ClickListener clickListener;

    public ShotsProductAdapter(List<ProductGist> products, String analyticsScreenName, String objectId) {
        this.products = products;
        this.mAnalyticsScreenName = analyticsScreenName;
        this.objectId = objectId;
    }

    @Override
    public ShotsProductViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_shots_product, viewGroup, false);
        return new ShotsProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ShotsProductViewHolder holder, int position) {
        final ProductGist product = products.get(position);
        // Applied on every bind, so a recycled holder picks up the current listener, which is null
        // until setClickListener is called.
        holder.setClickListener(clickListener);
        holder.onBindData(product, position, mAnalyticsScreenName, objectId);
    }

    @Override
    public int getItemCount() {
        return products != null ? products.size() : 0;
    }

    public void setClickListener(ShotsProductViewHolder.ClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
