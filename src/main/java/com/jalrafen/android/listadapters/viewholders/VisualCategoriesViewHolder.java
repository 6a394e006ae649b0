/*
 * Holds one category row. The constructor finds the row's text view and installs one click
 * listener for the holder's whole life, and bindData, called on each bind, sets the text and its
 * weight. The listener reads the adapter position at tap time, so a reused holder reports the row
 * it currently shows.
 */
package com.jalrafen.android.listadapters.viewholders;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrafen.android.R;
import com.jalrafen.retail.sdk.model.search.filter.FilterAttribute;

/**
 * One category of a visual search's results; the selected one is shown in bold.
 */
public class VisualCategoriesViewHolder extends RecyclerView.ViewHolder {

    /**
     * A category tapped, by its adapter position.
     */
    public interface OnClick {
        void click(int position);
    }

    private final TextView categoryName;

    public VisualCategoriesViewHolder(View itemView, Context context, final OnClick onClick) {
        super(itemView);
        categoryName = itemView.findViewById(R.id.category_name);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps while the row has no position, as during its removal, are dropped.
                if (onClick != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    onClick.click(getAdapterPosition());
                }
            }
        });
    }

    public void bindData(FilterAttribute category, String selectedOption) {
        categoryName.setText(category.getOption());
        // Bold only for an exact, case-sensitive match; a null option is never bold, even when
        // selectedOption is also null.
        categoryName.setTypeface(null, category.getOption() != null
                && category.getOption().equals(selectedOption) ? Typeface.BOLD : Typeface.NORMAL);
    }
}
