/*
 * Binds a list of search suggestions to rows that show each suggestion's label and, when present,
 * its result count. The adapter keeps the caller's list and reads, adds to and clears that same
 * list, and each change notifies the view to redraw.
 */
package com.jalrafen.android.listadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.retail.sdk.model.search.SearchSuggestion;

import java.util.Collection;
import java.util.List;

public class SearchSuggestionsAdapter extends ArrayAdapter<SearchSuggestion> {

    /**
     * Same list object passed to the superclass; getItem, getCount, addAll and clear all work on
     * this reference directly.
     */
    private final List<SearchSuggestion> suggestions;

    public SearchSuggestionsAdapter(Context context, List<SearchSuggestion> suggestions) {
        super(context, R.layout.adapter_item_suggestion, suggestions);
        this.suggestions = suggestions;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SuggestionHolder holder;
        // A new row is inflated once and its two text views are cached in a holder stored as the
        // view's tag; recycled rows reuse that holder instead of looking the views up again.
        if (convertView == null) {
            holder = new SuggestionHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_suggestion, parent, false);
            holder.query = convertView.findViewById(R.id.tv_query);
            holder.resultcount = convertView.findViewById(R.id.tv_resultcount);
            convertView.setTag(holder);
        }
        else {
            holder = (SuggestionHolder) convertView.getTag();
        }
        holder.query.setText(getItem(position).getLabel());
        // A null count blanks the text so a recycled row does not keep the previous suggestion's
        // number; a row that showed 120 now shows nothing.
        if(getItem(position).getCount() != null){
            holder.resultcount.setText(String.valueOf(getItem(position).getCount()));
        }else{
            holder.resultcount.setText("");
        }
        return convertView;
    }

    @Override
    public SearchSuggestion getItem(int position) {
        return suggestions.get(position);
    }

    @Override
    public int getCount() {
        return suggestions.size();
    }

    @Override
    public void addAll(Collection<? extends SearchSuggestion> collection) {
        suggestions.addAll(collection);
        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        suggestions.clear();
        notifyDataSetChanged();
    }

    private static class SuggestionHolder {
        TypefaceTextView query;
        TypefaceTextView resultcount;
    }
}
