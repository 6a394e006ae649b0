/*
 * Shows saved search suggestions for product search. Tapping a row passes its text to
 * OnProductSearchSuggestionListener. Tapping its remove button deletes it both from this list and
 * from the JSON array saved in shared preferences. Both lists are changed at the same index, so
 * they stay aligned only if they hold the same entries in the same order.
 */
package com.jalrafen.android.forum.adapters;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.jalrafen.android.R;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.forum.viewholders.ProductSuggestionsViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ProductSearchSuggestionAdapter extends RecyclerView.Adapter<ProductSuggestionsViewHolder>
        implements View.OnClickListener {
    private List<String> items;
    private Context context;

    private OnProductSearchSuggestionListener onProductSearchSuggestionListener;

    /**
     * Used to turn the saved suggestion list into JSON and back.
     */
    Gson gson = new Gson();

    public interface OnProductSearchSuggestionListener {
        void onSearch(String key);
    }

    public ProductSearchSuggestionAdapter(List<String> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public ProductSuggestionsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_search_suggestions, parent, false);
        return new ProductSuggestionsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ProductSuggestionsViewHolder holder, int position) {
        holder.setUp(items.get(position), position);
        // Each row's container and remove button share this adapter as click handler; onClick
        // tells them apart by view id.
        holder.container.setOnClickListener(this);
        holder.remove.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.suggestion_container: {
                if (onProductSearchSuggestionListener != null) {
                    // The container's tag is read as the search key, so it must hold the
                    // suggestion text.
                    onProductSearchSuggestionListener.onSearch(v.getTag().toString());
                }
                break;
            }
            case R.id.remove_suggestion: {
                // The remove button's tag must hold the row's position as an Integer, or the cast
                // fails.
                int index = (int) v.getTag();
                // The int argument picks List.remove(int index), so the entry is removed by
                // position, not by value.
                items.remove(index);
                removeSuggestion(index);
                break;
            }
        }
    }

    private void removeSuggestion(int index) {
        String suggestions = SharedPreferenceHelper.getPref("ADD_PRODUCTS_PAGER_ADAPTER", "ADD_PRODUCTS_SEARCH_SUGGESTIONS", "");
        // The stored value is a JSON array of strings under the same preference keys used when it
        // is written back.
        List<String> suggestionList = gson.fromJson(suggestions, ArrayList.class);
        suggestionList.remove(index);
        SharedPreferenceHelper.putPref("ADD_PRODUCTS_PAGER_ADAPTER", "ADD_PRODUCTS_SEARCH_SUGGESTIONS", gson.toJson(suggestionList));
        notifyItemRemoved(index);
        // Later rows shift up by one, so they are rebound to refresh the position tags that the
        // remove button uses.
        notifyItemRangeChanged(index,getItemCount());
    }

    public void setOnProductSearchSuggestionListener(OnProductSearchSuggestionListener onProductSearchSuggestionListener){
        this.onProductSearchSuggestionListener=onProductSearchSuggestionListener;
    }

}
