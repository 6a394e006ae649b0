/*
 * Renders one poll option card and forwards its taps. The constructor binds the four views through
 * ButterKnife and keeps the listener. onBindData fills in the image, brand text and price, then
 * sets click handlers that report the bind-time position to the listener.
 */
package com.jalrafen.android.feedv2.components.carousels.PollProduct;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.components.heroes.commonmodels.Image;
import com.jalrafen.android.feedv2.models.Product;
import com.jalrafen.android.feedv2.utils.ImageUtils;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.views.TypefaceTextView;

public class ProductViewHolder extends RecyclerView.ViewHolder {
    private static final String TAG = ProductViewHolder.class.getSimpleName();
        @BindView(R.id.hero)
    SimpleDraweeView hero;
        @BindView(R.id.product_facet)
    TypefaceTextView productFacet;
        @BindView(R.id.product_price)
        TypefaceTextView price;
        @BindView(R.id.vote_button)
        TypefaceTextView voteButton;
        private ProductPollListener productPollListener;

    public ProductViewHolder(View itemView, ProductPollListener productPollListener) {
        super(itemView);
        // Must run before onBindData, which uses the views bound here.
        ButterKnife.bind(this, itemView);
        this.productPollListener = productPollListener;
    }

    public void onBindData(Product product, final int position) {
        Image heroImage = product.image;
        ImageUtils.loadImage(heroImage, hero, 0.5f, itemView.getContext());
        productFacet.setText(product.brandsFacet);
        // The price text is the rupee symbol, a space, and the discounted price string exactly as
        // given, with no number formatting.
        String priceUnicode = U.getRupeeSymbol();
        String strings = product.discountedPrice;
        price.setText(priceUnicode+" "+strings);

        // Both click listeners are replaced on every bind, so a reused holder reports its latest
        // position, captured at bind time rather than read at click time.
        voteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productPollListener.onVote(position);
            }
        });

        hero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productPollListener.onProductClicked(position);
            }
        });
    }

    /**
     * PollProductBinder implements this. Each index is an adapter position and matches both the
     * option list and the binder's product list.
     */
    public interface ProductPollListener {
        void onVote(int adapterPosition);

        void onProductClicked(int adapterPosition);
    }
}
