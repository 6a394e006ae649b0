/*
 * Lists the products attached to a question, each with a remove button, and shows or hides a
 * container view as products are present or gone. Each method tolerates a null holder, list or
 * container. Removing a product deletes it from the shared list and rebinds the rows that follow
 * it.
 */
package com.jalrafen.android.forum.adapters;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrafen.android.R;
import com.jalrafen.android.forum.viewholders.AskQuestionProductViewHolder;
import com.jalrafen.retail.sdk.model.pdp.ProductGists;
import com.jalrafen.retail.sdk.model.search.ProductGist;

public class AskQuestionProductsAdapter extends RecyclerView.Adapter<AskQuestionProductViewHolder> implements View.OnClickListener {
    private ProductGists productGists;
    private View container;

    public AskQuestionProductsAdapter(ProductGists productGists, View container) {
        this.productGists = productGists;
        // The container may be null; every use of it below checks for that.
        this.container = container;
        // This check guards both productGists and the product list inside it.
        if (productGists != null && productGists.getProductGistList() != null && productGists.getProductGistList().size() > 0 && container != null) {
            this.container.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public AskQuestionProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ask_question_product, parent, false);
        return new AskQuestionProductViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AskQuestionProductViewHolder holder, int position) {
        // No tag is set here; onClick reads the remove button's tag as the row position.
        holder.setUp(productGists.getProductGistList().get(position), position);
        holder.removeProduct.setOnClickListener(this);

    }

    @Override
    public int getItemCount() {
        // Either a null holder or a null list means no rows.
        return productGists != null && productGists.getProductGistList() != null ? productGists.getProductGistList().size() : 0;
    }

    private void removeProduct(int position) {
        productGists.getProductGistList().remove(position);
        notifyItemRemoved(position);
        // Rebinds the rows from the removed position onward so their positions shift down.
        notifyItemRangeChanged(position, getItemCount());
        // Hides the container once the last product is gone, when a container was given.
        if (productGists != null && productGists.getProductGistList() != null && productGists.getProductGistList().size() == 0 && container != null) {
            container.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag must hold an Integer for this unboxing to succeed.
        int position = (Integer) v.getTag();
        removeProduct(position);
    }
}
