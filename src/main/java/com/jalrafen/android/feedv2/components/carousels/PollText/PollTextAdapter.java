/*
 * Shows each poll option's text as a row in a RecyclerView, inflating item_poll_text_option and
 * giving every holder the same TextPollListener. The position passed to onBindData is an index
 * into the options list, and the listener later uses it to pick the voted option in that same
 * list.
 */
package com.jalrafen.android.feedv2.components.carousels.PollText;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.components.carousels.commonmodels.PollTextOption;

import java.util.ArrayList;
import java.util.List;

public class PollTextAdapter extends RecyclerView.Adapter<TextViewHolder> {
    private static final String TAG = PollTextAdapter.class.getSimpleName();

    private List<PollTextOption> options = new ArrayList<>();
    private TextViewHolder.TextPollListener textPollListener;

    public PollTextAdapter(List<PollTextOption> options, TextViewHolder.TextPollListener textPollListener) {
        this.options = options;
        this.textPollListener = textPollListener;
    }

    @Override
    public TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_poll_text_option, parent, false);
        return new TextViewHolder(view, textPollListener);
    }

    @Override
    public void onBindViewHolder(TextViewHolder holder, int position) {
        String text = options.get(position).value;
        holder.onBindData(text, position);
    }

    @Override
    public int getItemCount() {
        // A null options list, which the constructor stores as given, shows zero rows instead of
        // failing.
        return options == null ? 0 : options.size();
    }
}
