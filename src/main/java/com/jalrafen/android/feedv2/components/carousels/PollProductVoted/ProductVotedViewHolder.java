/*
 * Renders one poll option row: the product image, brand facet and price, plus a vote count and a
 * bar whose width is the option's share of the total votes. The constructor binds the views
 * through ButterKnife. onBindData then resets every view on each bind, since rows are reused for
 * other options. Taps are handed to the listener with the position from the latest bind.
 */
package com.jalrafen.android.feedv2.components.carousels.PollProductVoted;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.components.carousels.commonmodels.PollProduct;
import com.jalrafen.android.feedv2.components.heroes.commonmodels.Image;
import com.jalrafen.android.feedv2.utils.ImageUtils;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.views.TypefaceTextView;

public class ProductVotedViewHolder extends RecyclerView.ViewHolder {

    private static final String TAG = ProductVotedViewHolder.class.getSimpleName();
    @BindView(R.id.hero)
    SimpleDraweeView hero;
    @BindView(R.id.product_facet)
    TypefaceTextView productFacet;
    @BindView(R.id.price)
    TypefaceTextView price;
    @BindView(R.id.vote_count)
    public TypefaceTextView voteCount;
    @BindView(R.id.no_votes)
    public TypefaceTextView noVotes;
    @BindView(R.id.progress_layout)
    public LinearLayout progressLayout;
    @BindView(R.id.vote_layout)
    public LinearLayout voteLayout;
    @BindView(R.id.top_label)
    public LinearLayout topLabel;
    /**
     * The listener is shared by every row the adapter creates and receives the tapped row's
     * position.
     */
    private ProductPollListener productPollListener;

    public ProductVotedViewHolder(View itemView, ProductVotedViewHolder.ProductPollListener productPollListener) {
        super(itemView);
        // This must run before onBindData, which writes to the fields bound here.
        ButterKnife.bind(this, itemView);
        this.productPollListener = productPollListener;
    }

    public void onBindData(PollProduct option, Number totalVotes, int position) {
        Image image = option.product.image;
        ImageUtils.loadImage(image, hero, .25f, itemView.getContext());
        productFacet.setText(option.product.brandsFacet);
        // The price text is U.getRupeeSymbol(), then a space, then discountedPrice exactly as
        // given.
        String discountedPrice = U.getRupeeSymbol() + " " + option.product.discountedPrice;
        price.setText(discountedPrice);
        voteLayout.setVisibility(View.VISIBLE);

        // Both branches set the bar colour, the count colour and the label, so a reused row never
        // keeps the previous option's top styling.
        if (option.top) {
            progressLayout.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.WDR_Blue));
            voteCount.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.WDR_Blue));
            topLabel.setVisibility(View.VISIBLE);
        } else {
            progressLayout.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.WDR_VoteBar));
            voteCount.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.Black));
            topLabel.setVisibility(View.GONE);
        }

        // Only options with at least one vote show a count and a bar; the rest show the no-votes
        // text and a zero-size bar.
        if (option.votes.intValue() > 0) {
            StringBuilder builder = new StringBuilder();
            // The plural form is chosen from the raw count, while the number shown is the output
            // of U.formatLargeNumbers.
            builder.append(itemView.getContext().getResources().getQuantityString(R.plurals.vote_single_question, option.votes.intValue(), U.formatLargeNumbers(option.votes.intValue())));
            if (option.isVoted) {
                builder.append(" (You)");
            }

            voteCount.setText(builder.toString());
            // Bar width is this option's share of all votes, scaled to at most 130dp.
            int percent = 0;
            if (totalVotes.longValue() > 0) {
                // The division is done in whole numbers before the dp conversion. For example, 30
                // votes of 120 gives 3900/120 = 32, so 32dp, which is 96px at density 3. A total
                // of zero leaves the width at 0.
                percent = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (option.votes.intValue() * 130) / totalVotes.longValue(), itemView.getContext().getResources().getDisplayMetrics());
            }
            // The bar height is fixed at 15dp for every option that has votes.
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, itemView.getContext().getResources().getDisplayMetrics());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(percent, height);
            progressLayout.setLayoutParams(params);
            noVotes.setVisibility(View.GONE);
            voteCount.setVisibility(View.VISIBLE);
        } else {
            voteCount.setVisibility(View.GONE);
            noVotes.setVisibility(View.VISIBLE);
            // Zero width and height hide the bar without changing its visibility, so the next bind
            // can size it again.
            progressLayout.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
        }
        // A new listener replaces the old one on each bind, so a tap reports this bind's position;
        // it is not updated if items later move.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                productPollListener.onProductClicked(position);
            }
        });

    }

    /**
     * Implemented by PollProductVotedBinder, which turns the index back into the tapped option's
     * product.
     */
    public interface ProductPollListener {
        public void onProductClicked(int index);
    }
}
