/*
 * Feeds a list of filter attributes to visual category rows and tells each row which option is
 * currently selected. Each bind passes the row's own attribute together with the option of the
 * attribute at selectedCategoryId, so the holder can compare the two.
 */
package com.jalrafen.android.listadapters;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.jalrafen.android.R;
import com.jalrafen.android.listadapters.viewholders.VisualCategoriesViewHolder;
import com.jalrafen.retail.sdk.model.search.filter.FilterAttribute;

import java.util.ArrayList;

public class VisualCategoriesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<FilterAttribute> categories;
    private VisualCategoriesViewHolder.OnClick onClickListener;
    /**
     * This is an index into categories, not an id, and it must stay within the list's bounds or
     * every bind fails.
     */
    private int selectedCategoryId = 0;

    public VisualCategoriesListAdapter(ArrayList<FilterAttribute> categories) {
        this.categories = categories;
    }

    /**
     * Changes no row by itself; rows pick up the new index only when they are next bound.
     */
    public void setSelectedIndex(int selectedCategoryId) {
        this.selectedCategoryId = selectedCategoryId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VisualCategoriesViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_visual_categories, parent, false), parent.getContext(), onClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VisualCategoriesViewHolder) {
            VisualCategoriesViewHolder vh = (VisualCategoriesViewHolder) holder;
            vh.bindData(categories.get(position), categories.get(selectedCategoryId).getOption());
        }
    }

    @Override
    public int getItemCount() {
        return categories == null ? 0 : categories.size();
    }

    /**
     * The listener is handed to each holder at creation, so holders made before this call keep the
     * earlier listener.
     */
    public void setClickListener(VisualCategoriesViewHolder.OnClick onClickListener) {
        this.onClickListener = onClickListener;
    }
}
