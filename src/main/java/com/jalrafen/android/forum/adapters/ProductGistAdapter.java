/*
 * Lists product summaries in one row layout, binding each to a ProductGistViewHolder. The context
 * and screen delegate given to the constructor are handed to every holder, so row actions can
 * reach the hosting screen. The list is held by reference and read on each bind and count.
 */
package com.jalrafen.android.forum.adapters;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrafen.android.R;
import com.jalrafen.android.forum.viewholders.ProductGistViewHolder;
import com.jalrafen.android.interfaces.ScreenDelegate;
import com.jalrafen.retail.sdk.model.search.ProductGist;

import java.util.List;

public class ProductGistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ProductGist> productGists;
    private Context context;
    private ScreenDelegate screenDelegate;

    public ProductGistAdapter(Context context, List<ProductGist> productGists, ScreenDelegate screenDelegate) {
        this.context = context;
        this.productGists = productGists;
        this.screenDelegate = screenDelegate;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_product_gist, parent, false);
        // Every holder gets the same context and delegate, so all rows act on the same screen.
        return new ProductGistViewHolder(v,
                context, screenDelegate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The check keeps binding safe even though the only holder this adapter creates is this
        // type.
        if (holder instanceof ProductGistViewHolder) {
            ProductGistViewHolder vh = (ProductGistViewHolder) holder;
            vh.bindData(productGists.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty.
        return productGists == null ? 0 : productGists.size();
    }
}
