/*
 * Holds the views of the filtered feed header and sets them up from bind: the title and cover
 * image show only when showHeader is true, and an empty-feed message with a refresh button appears
 * once loading has ended with no cards. The constructor fills the view fields through ButterKnife
 * and then keeps the listener that the refresh button calls. onBind only forwards to the base
 * class, so all header content comes through bind.
 */
package com.jalrafen.android.feedv2.components.headers.filteredfeed;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.components.heroes.commonmodels.Image;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.feedv2.utils.ImageUtils;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;

public class FilteredFeedHeaderViewHolder extends BaseComponentViewHolder {

    /**
     * Callback for the refresh button inside the empty-feed message.
     */
    public interface IFilteredFeedHeaderEventsListener {
        void onClickRefresh();
    }

    @BindView(R.id.feed_filter_cover_image)
    MYNDraweeView coverImage;

    @BindView(R.id.feed_filter_title)
    TextView headerTitle;

    @BindView(R.id.feed_filter_header_container)
    View headerContainer;

    @BindView(R.id.empty_feed_message_container)
    View emptyFeedMessageContainer;

    @BindView(R.id.btn_refresh)
    Button refreshFeed;

    /**
     * May be null; the click handler checks it before calling.
     */
    private IFilteredFeedHeaderEventsListener iFilteredFeedHeaderEventsListener;

    public FilteredFeedHeaderViewHolder(View itemView, IFilteredFeedHeaderEventsListener iFilteredFeedHeaderEventsListener) {
        super(itemView);
        // Must run before bind, because every view field used there is filled by this call.
        ButterKnife.bind(this, itemView);
        this.iFilteredFeedHeaderEventsListener = iFilteredFeedHeaderEventsListener;
    }

    @Override
    public void onBind(Component component) {
        super.onBind(component);
    }

    public void bind(final String title,
                     final String headerImageUrl,
                     final int cardCount,
                     final boolean isLoading,
                     final boolean showHeader) {

        if (showHeader) {
            headerTitle.setText(title);
            // Wraps the URL in a fresh Image so ImageUtils can load it into the cover view with a
            // ratio argument of 1.0.
            Image image = new Image();
            image.src = headerImageUrl;
            ImageUtils.loadImage(image, coverImage, 1.0F, itemView.getContext());
            headerContainer.setVisibility(View.VISIBLE);
        } else {
            // GONE takes the header out of the layout, so it uses no space.
            headerContainer.setVisibility(View.GONE);
        }

        initEmptyFeedMessage(cardCount, isLoading);
    }

    /**
     * Sets the refresh click handler again on each bind and picks the empty message's visibility.
     * For example, a card count of 0 with isLoading true hides it, the same count after loading
     * shows it, and any count other than 0 hides it.
     */
    private void initEmptyFeedMessage(int cardCount, boolean isLoading) {
        refreshFeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iFilteredFeedHeaderEventsListener != null) {
                    iFilteredFeedHeaderEventsListener.onClickRefresh();
                }
            }
        });

        if (cardCount == 0) {
            //display empty feed message with action items to refresh & go to home

            if (isLoading) { //hide until loaded
                emptyFeedMessageContainer.setVisibility(View.GONE);
            } else {
                emptyFeedMessageContainer.setVisibility(View.VISIBLE);
            }
        } else {
            emptyFeedMessageContainer.setVisibility(View.GONE);
        }
    }
}
