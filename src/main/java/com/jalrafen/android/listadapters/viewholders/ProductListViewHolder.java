package com.jalrafen.android.listadapters.viewholders;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

/**
 * Base ViewHolder class for all common Product List Item ViewHolders Child class will extend this and will implement
 * their bind data functions
 */

public abstract class ProductListViewHolder extends RecyclerView.ViewHolder {


    /**
     * Base type, so the adapter can hold the different product item holders as one type.
     */
    public ProductListViewHolder(View productItemLayout) {
        super(productItemLayout);
    }
}
