/*
 * Renders one option of an image poll after voting: its image, vote count, a progress bar sized to
 * its share, and a top label for the leading option. Fields are bound by ButterKnife in the
 * constructor. onBindData sets every view state in both branches, so a recycled holder carries
 * nothing over from an earlier option. Item clicks report the bound position to the listener.
 */
package com.jalrafen.android.feedv2.components.carousels.PollImageVoted;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.components.carousels.commonmodels.PollImage;
import com.jalrafen.android.feedv2.components.heroes.commonmodels.Image;
import com.jalrafen.android.feedv2.utils.ImageUtils;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.views.TypefaceTextView;

public class ImageVotedViewHolder extends RecyclerView.ViewHolder {

    private static final String TAG = ImageVotedViewHolder.class.getSimpleName();
    @BindView(R.id.hero)
    SimpleDraweeView hero;

    @BindView(R.id.vote_count)
    public TypefaceTextView voteCount;

    @BindView(R.id.no_votes)
    public TypefaceTextView noVotes;

    @BindView(R.id.progress_layout)
    public LinearLayout progressLayout;

    @BindView(R.id.vote_layout)
    public LinearLayout voteLayout;

    @BindView(R.id.top_layout)
    public LinearLayout topLabel;

    private ImagePollListener imagePollListener;

    public ImageVotedViewHolder(View itemView,ImagePollListener imagePollListener) {

        super(itemView);
        // Binding here fills the annotated view fields before onBindData can use them.
        ButterKnife.bind(this, itemView);
        this.imagePollListener  = imagePollListener;
    }

    public void onBindData(final PollImage option, Number totalVotes, final int position) {

        Image image = option.image;
        ImageUtils.loadImage(image, hero, 0.25f, itemView.getContext());

        voteLayout.setVisibility(View.VISIBLE);
        // The top option gets a yellow bar and count with the label shown. Any other option is
        // reset to the normal colours with the label gone.
        if(option.top) {
            progressLayout.setBackgroundColor(ContextCompat.getColor(itemView.getContext(),R.color.color_yellow));
            voteCount.setTextColor(ContextCompat.getColor(itemView.getContext(),R.color.color_yellow));
            topLabel.setVisibility(View.VISIBLE);
        }
        else {
            progressLayout.setBackgroundColor(ContextCompat.getColor(itemView.getContext(),R.color.poll_vote_color));
            voteCount.setTextColor(ContextCompat.getColor(itemView.getContext(),R.color.text_color_white));
            topLabel.setVisibility(View.GONE);
        }

        // With zero votes the count is hidden, the no-votes text is shown, and the bar shrinks to
        // size zero.
        if (option.votes.intValue() > 0) {

            StringBuilder textWithYou = new StringBuilder();
            textWithYou.append(itemView.getContext().getResources().getQuantityString(R.plurals.n_votes, option.votes.intValue(), U.formatLargeNumbers(option.votes.intValue())));

            if(option.isVoted) {
                // The suffix marks the option the user voted for.
                textWithYou.append(" (You)");
            }

            voteCount.setText(textWithYou.toString());
            float percentage = 0;

            // progress bar width is this option's share of at most 130dp
            if (totalVotes.longValue() > 0) {
                // 130 times the votes is computed as an int, then divided as a long and truncated.
                // For 3 votes of 7, 390/7 gives 55, so the bar is 55dp wide.
                percentage =  (130 * option.votes.intValue() / totalVotes.longValue());
            }
            float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,percentage, itemView.getContext().getResources().getDisplayMetrics());
            // The bar height is fixed at 15dp, converted to pixels like the width.
            float dp1 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,15, itemView.getContext().getResources().getDisplayMetrics());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) dp, (int) dp1);
            progressLayout.setLayoutParams(layoutParams);

            noVotes.setVisibility(View.GONE);
            voteCount.setVisibility(View.VISIBLE);
        }
        else {
            voteCount.setVisibility(View.GONE);
            noVotes.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,0);
            progressLayout.setLayoutParams(layoutParams);
        }

        // The listener is set on each bind so it reports the position this holder now shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagePollListener.onImageClicked(position);
            }
        });
    }

    public interface ImagePollListener {
        void onImageClicked(int position);
    }


}
