/*
 * Binds a banner carousel component to a horizontal RecyclerView whose height follows the first
 * banner's shape, and opens a banner's link when it is clicked. prepare runs first. It recomputes
 * the pixel width from the screen on every call, but derives the aspect ratio and builds the
 * adapter only once. dataBind then sets the list height from those two values, attaches the kept
 * adapter and a fresh layout manager, and replaces any earlier spacing decoration. A click sends a
 * child-click event and starts the link's intent with a referrer.
 */
package com.jalrafen.android.feedv2.components.carousels.carouselbanner;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.analytics.ComponentAnalyticsHelper;
import com.jalrafen.android.feedv2.components.BaseBinder;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.components.carousels.carouselbanner.models.CarouselBannerProps;
import com.jalrafen.android.feedv2.components.carousels.carouselbanner.models.CarouselImage;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.feedv2.models.ComponentType;
import com.jalrafen.android.forum.misc.Utils;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.urlmatcher.MyntraResourceMatcher;
import com.jalrafen.mynaco.data.MynacoEvent;

import java.util.ArrayList;

import org.apache.commons.collections.CollectionUtils;

public class CarouselBannerBinder extends BaseBinder implements CarouselBannerItemViewHolder.CarouselBannerClickListener {
    private IFragmentManagerHelper fragmentManagerHelper;
    private CarouselBannerAdapter adapter;
    /**
     * 0 means not yet derived, or no images; in that case dataBind leaves the list at
     * wrap_content.
     */
    private float aspectRatio = 0;
    /**
     * Screen width minus 18 dp, in pixels; this is the width the list height is scaled from.
     */
    private int size;

    public CarouselBannerBinder(Component component) {
        super(component);
    }

    @Override
    public void prepare(IFragmentManagerHelper fragmentManagerHelper) {

        Configuration config = fragmentManagerHelper.getBaseTabFragment().getContext().getResources().getConfiguration();

        int screenWidth = config.screenWidthDp;

        // screenWidthDp is in dp, so the margin is subtracted before converting. Example: a 360 dp
        // screen gives Utils.dpToPx(342).
        size = Utils.dpToPx(screenWidth - 18);
        this.fragmentManagerHelper = fragmentManagerHelper;

        //Set Aspect Ratio

        if (aspectRatio == 0) {
            CarouselBannerProps props = (CarouselBannerProps) component.props;

            if (CollectionUtils.isEmpty(props.carouselImages)) {
                aspectRatio = 0;

            } else {
                //Take the first images aspect ratio and have some buffer
                aspectRatio = props.carouselImages.get(0).getAspectRatio() * 1.3f;
            }
        }

        if (adapter == null) {
            CarouselBannerProps props = (CarouselBannerProps) component.props;
            adapter = new CarouselBannerAdapter(props.carouselImages, component.parent, fragmentManagerHelper, this);
        }
    }

    @Override
    public void dataBind(BaseComponentViewHolder baseComponentViewHolder, IFragmentManagerHelper fragmentManagerHelper) {
        if (baseComponentViewHolder instanceof CarouselBannerViewHolder) {
            CarouselBannerViewHolder carouselBannerViewHolder = (CarouselBannerViewHolder) baseComponentViewHolder;


            LinearLayoutManager layoutManager = new LinearLayoutManager(fragmentManagerHelper.getBaseTabFragment().getContext(), LinearLayoutManager.HORIZONTAL, false);


            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (aspectRatio > 0) {
                // Example: if size is 1026 and aspectRatio is 2.6, the height is 1026 / 2.6 =
                // 394.6, truncated to 394 px.
                layoutParams.height = (int) (size / aspectRatio);
            }

            // New params on every bind replace whatever height a recycled view kept from an
            // earlier component.
            carouselBannerViewHolder.carouselBanners.setLayoutParams(layoutParams);

            carouselBannerViewHolder.carouselBanners.setLayoutManager(layoutManager);

            carouselBannerViewHolder.carouselBanners.setAdapter(adapter);
            // Old spacing decorations are removed before one is added, so recycled views do not
            // build up extra gaps.
            ItemSpacingDecoration.removeDecorations(carouselBannerViewHolder.carouselBanners);

            // Leaves 8 dp between banners.
            carouselBannerViewHolder.carouselBanners.addItemDecoration(new ItemSpacingDecoration(8));
        }
    }

    @Override
    public void unbind(BaseComponentViewHolder baseComponentViewHolder, IFragmentManagerHelper fragmentManagerHelper) {

    }

    /**
     * Adds gaps between banners, with a 6 dp edge margin at each end. Instances stay in a
     * static list until removeDecorations takes them off their RecyclerView.
     */
    private static class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

        /**
         * Shared by all instances. The constructor adds to it, and only removeDecorations takes
         * entries out.
         */
        private static ArrayList<ItemSpacingDecoration> decorations = new ArrayList<ItemSpacingDecoration>();
        private int space;

        public ItemSpacingDecoration(int space) {
            this.space = U.convertDPTOPixels(space);
            decorations.add(this);
        }

        public static void removeDecorations(RecyclerView recyclerView) {
            if (recyclerView == null || CollectionUtils.isEmpty(decorations))
                return;

            // Walks backwards so removals do not shift indexes that are still to be checked.
            for (int i = recyclerView.getItemDecorationCount() - 1; i >= 0; i--) {
                RecyclerView.ItemDecoration decoration = recyclerView.getItemDecorationAt(i);
                if (decoration instanceof ItemSpacingDecoration) {
                    recyclerView.removeItemDecorationAt(i);
                    decorations.remove(decoration);
                }
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            // Add left margin only for first item
            // Add right margin only for last item
            int position = parent.getChildAdapterPosition(view);
            // Views with no adapter position get no offsets.
            if (position >= 0) {
                // Checked before the first-item case, so a single banner gets only the 6 dp right
                // margin.
                if (position == parent.getLayoutManager().getItemCount() - 1) {
                    //last item
                    outRect.right = U.convertDPTOPixels(6.0F);
                } else if (position == 0) {
                    //first item
                    outRect.left = U.convertDPTOPixels(6.0F);
                    outRect.right = space;
                } else {
                    // Unlike the pill decoration, no item here gets a bottom gap.
                    outRect.right = space;
                }

            }
        }
    }

    @Override
    public void onCarouselBannerClicked(CarouselImage carouselImage) {
        MynacoEvent mynacoEvent = null;
        try {
            // Send analytics event
            CarouselBannerProps props = (CarouselBannerProps) component.props;
            // indexOf relies on CarouselImage.equals; an image not found gives -1.
            int adapterPosition = props.carouselImages.indexOf(carouselImage);
            mynacoEvent = ComponentAnalyticsHelper.sendChildClickEvent(adapterPosition, carouselImage.id, ComponentType.CAROUSEL_BANNER.name(), carouselImage.link, component.parent, fragmentManagerHelper);

        } catch (Exception e) {
            // A failure is logged and mynacoEvent stays null, but the link is still opened.
            Log.e(CarouselBannerBinder.class.getSimpleName(), "", e);
        }

        Bundle bundle = new Bundle();

        if (fragmentManagerHelper.getScreenDelegate() != null) {
            // getScreenReferrer is handed whatever event came back, including null.
            bundle.putSerializable("_referrer_", fragmentManagerHelper.getScreenDelegate().getScreenReferrer(mynacoEvent));
        }

        fragmentManagerHelper.getBaseTabFragment().startActivity(MyntraResourceMatcher.intentForURL(carouselImage.link, fragmentManagerHelper.getBaseTabFragment().getActivity(), bundle));

    }
}
