/*
 * Shows one banner of a split row on a landing page: a sized container, an image and an optional
 * title and description, all taken from the bound view model. bindData stores the model, the first
 * split child and the position; bind then fires a load event, sizes the views from the first child
 * and fills the content. Taps on the whole item go to the click operation given at construction:
 * as a child click once a position is stored, and otherwise as a group click.
 */
package com.jalrafen.android.listadapters.viewholders;

import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.fresco.MYNImagePipeline;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.viewmodels.landingscreen.ALandingPageChildViewModel;
import com.jalrafen.android.viewmodels.landingscreen.BannerViewModel;
import com.jalrafen.android.viewmodels.landingscreen.IPerformClickOperation;
import com.jalrafen.android.viewmodels.landingscreen.ISendLoadEvents;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;

import org.apache.commons.lang3.StringUtils;

public class SplitViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    @BindView(R.id.bannerImgView)
    MYNDraweeView bannerImgView;
    @BindView(R.id.bannerContentContainer)
    LinearLayout bannerContentContainer;
    @BindView(R.id.bannerTitle)
    TypefaceTextView bannerTitle;
    @BindView(R.id.bannerDescription)
    TypefaceTextView bannerDescription;
    @BindView(R.id.mainBannerViewContainer)
    RelativeLayout mainBannerViewContainer;

    private ALandingPageChildViewModel mALandingPageChildViewModel;
    private ALandingPageChildViewModel mFirstSplitChildVM;

    /**
     * Integer.MIN_VALUE marks that no position has been stored; onClick uses it to choose a group
     * click over a child click.
     */
    private int mPosition = Integer.MIN_VALUE;
    private IPerformClickOperation mIPerformClickOperation;
    private int itemCount;
    private int groupPosition;

    /**
     * itemCount and groupPosition are fixed for the holder's life and feed the layout sizing, the
     * load events and the click callbacks.
     */
    public SplitViewHolder(View itemView, IPerformClickOperation iPerformClickOperation, int itemCount, int groupPosition) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        itemView.setOnClickListener(this);
        this.mIPerformClickOperation = iPerformClickOperation;
        this.itemCount = itemCount;
        this.groupPosition = groupPosition;
    }

    public void bindData(ALandingPageChildViewModel aLandingPageChildViewModel,
                         ALandingPageChildViewModel firstSplitChildVM, int position, ISendLoadEvents iSendLoadEvents) {
        this.mALandingPageChildViewModel = aLandingPageChildViewModel;
        this.mFirstSplitChildVM = firstSplitChildVM;
        this.mPosition = position;
        bind(iSendLoadEvents, position);
    }

    @Override
    public void onClick(View v) {
        // A tap before bindData still reaches the group callback, with a null view model.
        if (mPosition != Integer.MIN_VALUE) {
            mIPerformClickOperation.onChildClickEvent(v, mALandingPageChildViewModel, groupPosition, mPosition);
        } else {
            mIPerformClickOperation.onGroupClickEvent(v, mALandingPageChildViewModel, groupPosition);
        }
    }


    private void bind(ISendLoadEvents iSendLoadEvents, int position) {
        // Both the bound model and the first split child are cast to BannerViewModel, so any other
        // subtype fails here with a ClassCastException.
        BannerViewModel bannerViewModel = (BannerViewModel) mALandingPageChildViewModel;
        // The load event fires on every bind, so a recycled holder reports again each time it is
        // rebound.
        iSendLoadEvents.onFireEvent(bannerViewModel, groupPosition, position);

        // Sizing comes from the first child of the split, using itemCount, so every sibling in the
        // row gets the same layout. The same params object is set on both the container and the
        // image.
        RelativeLayout.LayoutParams splitViewParams = ((BannerViewModel) mFirstSplitChildVM).getSplitChildViewLayoutParams(itemCount);

        mainBannerViewContainer.setLayoutParams(splitViewParams);
        bannerImgView.setLayoutParams(splitViewParams);

        if (StringUtils.isNotEmpty(bannerViewModel.bgColor)) {
            StateListDrawable states = U.getStateDrawable(bannerViewModel.bgColor);

            // setBackground exists from Jelly Bean onward; older versions fall back to the
            // deprecated call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mainBannerViewContainer.setBackground(states);
            } else {
                //noinspection deprecation
                mainBannerViewContainer.setBackgroundDrawable(states);
            }
        } else {
            // Without a colour a placeholder fill is used, so a recycled container never keeps
            // another banner's background.
            mainBannerViewContainer.setBackgroundColor(U.getPlaceholderBackgroundColor());
        }

        loadImageIntoImageView(bannerViewModel);
        bannerImgView.setVisibility(View.VISIBLE);
        setBannerContentProps(bannerViewModel);
    }

    private void setBannerContentProps(BannerViewModel bannerViewModel) {
        // When the content container is hidden, the title and description are hidden too, so each
        // of them is reset on every bind.
        if (bannerViewModel.isBannerContentContainerVisibile()) {
            bannerContentContainer.setVisibility(View.VISIBLE);

            if (bannerViewModel.isTitleVisible()) {
                bannerTitle.setVisibility(View.VISIBLE);
                bannerTitle.setText(bannerViewModel.title);
            } else {
                bannerTitle.setVisibility(View.GONE);
            }

            if (bannerViewModel.isDescriptionVisible()) {
                bannerDescription.setVisibility(View.VISIBLE);
                bannerDescription.setText(bannerViewModel.description);
            } else
                bannerDescription.setVisibility(View.GONE);

        } else {
            bannerContentContainer.setVisibility(View.GONE);
            bannerTitle.setVisibility(View.GONE);
            bannerDescription.setVisibility(View.GONE);
        }

    }

    private void loadImageIntoImageView(BannerViewModel bannerViewModel) {
        // The source is trimmed before the URL is built. With no source or no URL the controller
        // is cleared, so a recycled view does not show the previous image.
        bannerImgView.setController(null);
        if (StringUtils.isNotEmpty(bannerViewModel.src)) {
            String imageUrl = CloudinaryUtils.getCloudinaryUrlFromImageUrl(bannerViewModel.src.trim(), 1.0f);
            if (StringUtils.isNotEmpty(imageUrl)) {
                bannerImgView.setController(MYNImagePipeline.with(imageUrl).controller());
            }
        }

    }

}
