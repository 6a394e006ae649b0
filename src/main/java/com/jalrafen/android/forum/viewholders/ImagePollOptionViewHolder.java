/*
 * Binds one image option of an open poll in two steps. bindData draws the option's image, and
 * setActions wires the vote button to BasePollViewHolder.OnPoll with the option's position.
 */
package com.jalrafen.android.forum.viewholders;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrafen.android.R;
import com.jalrafen.android.forum.misc.Utils;
import com.jalrafen.android.forum.models.PollOption;
import com.jalrafen.android.fresco.ImageSize;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.views.TypefaceTextView;

/**
 * An image option of a poll the viewer can still vote in: the image, and the button that votes.
 */
public class ImagePollOptionViewHolder extends RecyclerView.ViewHolder {

    public final MYNDraweeView image;
    public final TypefaceTextView voteButton;
    private final Context context;

    public ImagePollOptionViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        image = itemView.findViewById(R.id.image);
        voteButton = itemView.findViewById(R.id.vote_button);
    }

    public void bindData(PollOption pollOption) {
        // A 172 by 230 dp request, larger than the 120 dp images used elsewhere in this package.
        Utils.setUploadedImage(pollOption.image, image, new ImageSize(Utils.dpToPx(172), Utils.dpToPx(230)));
    }

    /**
     * The position is captured when the click listener is set, so setActions has to run again
     * whenever the holder shows another option; with a null listener the button does nothing.
     */
    public void setActions(final int position, final BasePollViewHolder.OnPoll listener) {
        voteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.polled(position);
            }
        });
    }
}
