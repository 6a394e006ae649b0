/*
 * Shows poll results as rows inflated from item_poll_text_voted, passing each holder its
 * PollTextOption, the poll total and its position. The list is shared by reference. The total is a
 * Number kept as given, so a later reassignment of the poll's total does not reach this adapter.
 */
package com.jalrafen.android.feedv2.components.carousels.PollTextVoted;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.components.carousels.commonmodels.PollTextOption;

import java.util.ArrayList;
import java.util.List;

public class PollTextVotedAdapter extends RecyclerView.Adapter<TextVotedViewHolder> {
    private static final String TAG = PollTextVotedAdapter.class.getSimpleName();

    private List<PollTextOption> options = new ArrayList<>();
    private Number totalVotes;

    public PollTextVotedAdapter(List<PollTextOption> options, Number totalVotes) {
        this.options = options;
        this.totalVotes = totalVotes;
    }

    @Override
    public TextVotedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_poll_text_voted, parent, false);
        return new TextVotedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TextVotedViewHolder holder, int position) {
        PollTextOption option = options.get(position);
        holder.onBindData(option, totalVotes, position);
    }

    @Override
    public int getItemCount() {
        // A null options list shows zero rows.
        return options == null ? 0 : options.size();
    }
}
