package com.jalrafen.android.forum.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrafen.android.R;
import com.jalrafen.android.views.TypefaceTextView;

/**
 * A past product search in the product picker: a tap searches it again (tag: the text), the cross
 * forgets it (tag: its index).
 */
public class ProductSuggestionsViewHolder extends RecyclerView.ViewHolder {

    public final View container;
    public final View remove;
    public final TypefaceTextView suggestion;

    public ProductSuggestionsViewHolder(View itemView) {
        super(itemView);
        container = itemView.findViewById(R.id.suggestion_container);
        remove = itemView.findViewById(R.id.remove_suggestion);
        suggestion = itemView.findViewById(R.id.suggestion_text);
    }

    public void setUp(String text, int position) {
        suggestion.setText(text);
        container.setTag(text);
        remove.setTag(position);
    }
}
