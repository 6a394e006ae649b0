/*
 * Displays a read-only list of the products in a comment, one line_product_gist row each. Every
 * ProductGistViewHolder is built with the context and ScreenDelegate given to the constructor, and
 * binding just hands it the product at that position. There is a single view type and no add or
 * remove handling.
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

public class CommentProductGistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Passed to every holder in place of the parent view's context.
     */
    private Context context;
    private List<ProductGist> productGists;
    private ScreenDelegate screenDelegate;


    public CommentProductGistAdapter(Context context, List<ProductGist> productGists, ScreenDelegate screenDelegate) {
        this.context = context;
        this.productGists = productGists;
        this.screenDelegate = screenDelegate;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.line_product_gist, parent, false);
        return new ProductGistViewHolder(itemView, context, screenDelegate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only ProductGistViewHolder is ever created here, so this check always passes.
        if (holder instanceof ProductGistViewHolder) {
            ProductGistViewHolder viewHolder = (ProductGistViewHolder) holder;
            viewHolder.bindData(productGists.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows.
        return productGists == null ? 0 : productGists.size();
    }
}
