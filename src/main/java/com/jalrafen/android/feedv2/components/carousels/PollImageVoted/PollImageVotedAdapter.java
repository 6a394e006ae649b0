/*
 * Lists the options of an image poll after voting, one ImageVotedViewHolder per option. Every row
 * gets the same total vote count, which the holder uses to size that option's bar. Item clicks go
 * to the shared listener.
 */
package com.jalrafen.android.feedv2.components.carousels.PollImageVoted;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.components.carousels.commonmodels.PollImage;

import java.util.ArrayList;
import java.util.List;

public class PollImageVotedAdapter extends RecyclerView.Adapter<ImageVotedViewHolder> {

    private List<PollImage> optionList = new ArrayList<>();
    private Number totalVotes;
    private ImageVotedViewHolder.ImagePollListener imagePollListener;
    private static final String TAG = PollImageVotedAdapter.class.getSimpleName();

    public PollImageVotedAdapter(List<PollImage> optionList, Number totalVotes,ImageVotedViewHolder.ImagePollListener imagePollListener) {

        this.optionList = optionList;
        // The total is the Number reference given here. If a caller later assigns a new total to
        // the poll, this adapter keeps showing the old one.
        this.totalVotes = totalVotes;
        this.imagePollListener = imagePollListener;
    }

    @Override
    public ImageVotedViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_image_voted_list, viewGroup, false);
        return new ImageVotedViewHolder(view,imagePollListener);
    }


    @Override
    public void onBindViewHolder(ImageVotedViewHolder imageVotedViewHolder, int position) {

        PollImage option = optionList.get(position);
        imageVotedViewHolder.onBindData(option, totalVotes,position);

    }


    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the RecyclerView shows no rows instead of failing.
        return (optionList == null)?0:optionList.size();
    }
}
