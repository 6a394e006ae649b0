/*
 * Adapts a poll's options into rows of a list. Each row is inflated from the voted-option layout
 * and gets the same total vote count and click listener, so every row sizes its bar against one
 * shared total and reports taps by its position.
 */
package com.jalrafen.android.feedv2.components.carousels.PollProductVoted;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.components.carousels.commonmodels.PollProduct;

import java.util.ArrayList;
import java.util.List;

public class PollProductVotedAdapter extends RecyclerView.Adapter<ProductVotedViewHolder> {

    private static final String TAG = PollProductVotedAdapter.class.getSimpleName();
    private List<PollProduct> optionList = new ArrayList<>();
    private Number totalVotes;
    private ProductVotedViewHolder.ProductPollListener productPollListener;

    public PollProductVotedAdapter(List<PollProduct> optionList, Number totalVotes, ProductVotedViewHolder.ProductPollListener productPollListener) {
        // The list is kept by reference, so the caller's list and this adapter see the same
        // options.
        this.optionList = optionList;
        this.totalVotes = totalVotes;
        this.productPollListener = productPollListener;
    }

    @Override
    public ProductVotedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_2_0_poll_product_voted_option_layout, parent, false);
        return new ProductVotedViewHolder(view, productPollListener);
    }

    @Override
    public void onBindViewHolder(ProductVotedViewHolder holder, int position) {
        PollProduct option = optionList.get(position);
        // The position passed on is the one the row reports when tapped, so it must stay a valid
        // index into optionList.
        holder.onBindData(option, totalVotes, position);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder is never asked to read from it.
        return optionList == null ? 0 : optionList.size();
    }

}
