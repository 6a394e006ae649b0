/*
 * Shows small thumbnails of the chosen products, each with a remove button. A tap on the remove
 * button takes the product out of the list given to the constructor and then reports its style id
 * through OnThumbItemRemovedListener. Because that list is held by reference, the caller's list
 * shrinks too.
 */
package com.jalrafen.android.forum.adapters;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrafen.android.R;
import com.jalrafen.android.forum.viewholders.ProductThumbViewHolder;
import com.jalrafen.retail.sdk.model.search.ProductGist;

import java.util.List;

public class ProductThumbAdapter extends RecyclerView.Adapter<ProductThumbViewHolder>
        implements View.OnClickListener {
    private List<ProductGist> addedStyles;

    private OnThumbItemRemovedListener onThumbItemRemovedListener;

    public interface OnThumbItemRemovedListener {
        void onThumbItemRemoved(String styleId);
    }

    public ProductThumbAdapter(List<ProductGist> addedStyles) {
        this.addedStyles = addedStyles;
    }

    @Override
    public ProductThumbViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_forum_thumb_item, parent, false);
        return new ProductThumbViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ProductThumbViewHolder holder, int position) {
        holder.setup(addedStyles.get(position));
        // All remove buttons share one handler; the button's tag must hold the product's style id.
        holder.removeThumb.setOnClickListener(this);
    }

    public void setOnThumbItemRemovedListener(OnThumbItemRemovedListener onThumbItemRemovedListener) {
        this.onThumbItemRemovedListener = onThumbItemRemovedListener;
    }

    @Override
    public int getItemCount() {
        return addedStyles == null ? 0 : addedStyles.size();
    }

    @Override
    public void onClick(View v) {
        String styleId = v.getTag().toString();
        removeThumb(styleId);
        // The listener is told even when no product in the list matched the id.
        if (onThumbItemRemovedListener != null)
            onThumbItemRemovedListener.onThumbItemRemoved(styleId);
    }

    /**
     * Removes the first product whose style id matches, ignoring case, and animates its removal;
     * with no match, index ends equal to the size and nothing changes.
     */
    private void removeThumb(String styleId) {
        if (addedStyles != null) {
            int index = 0;
            for (; index < addedStyles.size(); index++) {
                String productStyleId = addedStyles.get(index).getStyleId().toString();
                if (productStyleId.equalsIgnoreCase(styleId)) {
                    break;
                }
            }
            if (index < addedStyles.size()) {
                addedStyles.remove(index);
                notifyItemRemoved(index);
            }
        }
    }
}
