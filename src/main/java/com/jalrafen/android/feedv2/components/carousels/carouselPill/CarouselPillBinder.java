/*
 * Binds a pill carousel component into a horizontal RecyclerView and handles pill clicks. prepare
 * builds one adapter from the props' pill list the first time it runs and keeps it for later
 * binds, so dataBind, which attaches that adapter, must come after it. Each dataBind computes a
 * per-pill width from the parent width and visiblePills, sets a fresh horizontal layout manager,
 * and swaps any old spacing decoration for a new one. A click finds the pill's index, sends a
 * click event, and opens the pill's link with a referrer built from that event.
 */
package com.jalrafen.android.feedv2.components.carousels.carouselPill;

import android.graphics.Rect;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.analytics.ComponentAnalyticsHelper;
import com.jalrafen.android.feedv2.components.BaseBinder;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.components.carousels.carouselPill.models.CarouselPillProps;
import com.jalrafen.android.feedv2.components.carousels.carouselPill.models.Pill;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.feedv2.models.ComponentType;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.urlmatcher.MyntraResourceMatcher;
import com.jalrafen.mynaco.data.MynacoEvent;

import java.util.ArrayList;

import org.apache.commons.collections.CollectionUtils;

public class CarouselPillBinder extends BaseBinder implements CarouselPillItemViewHolder.ImageTitleCarouselListener {
    private IFragmentManagerHelper fragmentManagerHelper;
    /**
     * Created once in prepare and reused across binds, so its pills keep their impression flags.
     */
    private CarouselPillAdapter adapter;

    /**
     * Gap between pills in dp. It is used both for the width subtraction in dataBind and for the
     * decoration's offsets.
     */
    private static final int PILL_ITEM_SPACING = 8;

    public CarouselPillBinder(Component component) {
        super(component);
    }

    @Override
    public void prepare(IFragmentManagerHelper fragmentManagerHelper) {
        this.fragmentManagerHelper = fragmentManagerHelper;

        // Later prepare calls only refresh fragmentManagerHelper here; the adapter keeps the
        // helper it was first given.
        if (adapter == null) {
            CarouselPillProps props = (CarouselPillProps) component.props;
            // Load events from the adapter are reported against the parent component, not this
            // one.
            adapter = new CarouselPillAdapter(props.carouselImages, component.parent, fragmentManagerHelper, this);
        }
    }

    @Override
    public void dataBind(BaseComponentViewHolder baseComponentViewHolder, IFragmentManagerHelper fragmentManagerHelper) {
        if (baseComponentViewHolder instanceof CarouselPillViewHolder) {

            CarouselPillProps props = (CarouselPillProps) component.props;

            CarouselPillViewHolder carouselPillViewHolder = (CarouselPillViewHolder) baseComponentViewHolder;

            // Reads the parent's current width; before layout this is 0, so the screen's width,
            // which the feed spans, stands in for it.
            int parentWidth = ((View) carouselPillViewHolder.itemView.getParent()).getWidth();
            if (parentWidth <= 0) parentWidth = fragmentManagerHelper.getBaseTabFragment().getContext().getResources().getDisplayMetrics().widthPixels;
            // Subtracts one gap per visible pill, with partial pills rounded up, then splits the
            // rest evenly. Example: parentWidth 1080, visiblePills 2.9 and a gap that converts to
            // 24 px give (1080 - 3 * 24) / 2.9 = 1008 / 2.9, about 347.6 px per pill.
            float allottedWidth = (float) (parentWidth - (Math.ceil(props.visiblePills) * U.convertDPTOPixels((float) PILL_ITEM_SPACING))) / props.visiblePills;
            adapter.setAllottedWidth(allottedWidth);
            // A fresh layout manager is made on every bind, because one instance can be attached
            // to only one RecyclerView at a time.
            LinearLayoutManager layoutManager = new LinearLayoutManager(fragmentManagerHelper.getBaseTabFragment().getContext(), LinearLayoutManager.HORIZONTAL, false);

            carouselPillViewHolder.carouselImageTitle.setLayoutManager(layoutManager);
            carouselPillViewHolder.carouselImageTitle.setAdapter(adapter);

            // The recycled RecyclerView may still carry decorations from an earlier bind; removing
            // the spacing decorations it carries first stops spacing from piling up.
            ItemSpacingDecoration.removeDecorations(carouselPillViewHolder.carouselImageTitle);

            // transparency decides the outer edge margins in the decoration: 8 dp when true, 16 dp
            // when false.
            carouselPillViewHolder.carouselImageTitle.addItemDecoration(new ItemSpacingDecoration(PILL_ITEM_SPACING, props.transparency));
        }
    }

    @Override
    public void unbind(BaseComponentViewHolder baseComponentViewHolder, IFragmentManagerHelper fragmentManagerHelper) {

    }

    @Override
    public void onImageTitleClicked(Pill pill) {
        MynacoEvent mynacoEvent = null;
        try {
            // Send analytics event
            CarouselPillProps props = (CarouselPillProps) component.props;
            // indexOf matches with Pill.equals, which compares content, so two pills with
            // identical fields both report the first one's position. A pill not in the list gives
            // -1.
            int adapterPosition = props.carouselImages.indexOf(pill);
            mynacoEvent = ComponentAnalyticsHelper.sendChildClickEvent(adapterPosition, pill.id, ComponentType.CAROUSEL_PILL.name(), pill.link, component.parent, fragmentManagerHelper);

        } catch (Exception e) {
            Log.e(CarouselPillBinder.class.getSimpleName(), "", e);
        }

        Bundle bundle = new Bundle();

        // The referrer is added only when a screen delegate exists. It is built from whatever
        // event was returned, which is null if the analytics step threw.
        if (fragmentManagerHelper.getScreenDelegate() != null) {
            bundle.putSerializable("_referrer_", fragmentManagerHelper.getScreenDelegate().getScreenReferrer(mynacoEvent));
        }

        // MyntraResourceMatcher turns the pill's link into an Intent, which is started from the
        // base tab fragment.
        fragmentManagerHelper.getBaseTabFragment().startActivity(MyntraResourceMatcher.intentForURL(pill.link, fragmentManagerHelper.getBaseTabFragment().getActivity(), bundle));
    }

    /**
     * Spacing between pills. Every instance is kept in a static list until removeDecorations
     * takes it off its view.
     */
    private static class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

        /**
         * Shared by every instance across all binders of this class; entries leave it only through
         * removeDecorations.
         */
        private static ArrayList<ItemSpacingDecoration> decorations = new ArrayList<ItemSpacingDecoration>();
        private int space;
        private boolean isBgTransparent;

        public ItemSpacingDecoration(int space, boolean transparency) {
            // The spacing is converted from dp once, at construction.
            this.space = U.convertDPTOPixels(space);
            this.isBgTransparent = transparency;
            decorations.add(this);
        }

        public static void removeDecorations(RecyclerView recyclerView) {
            if (recyclerView == null || CollectionUtils.isEmpty(decorations))
                return;

            // Walks backwards so that removing at index i does not shift the decorations still to
            // be checked.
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
            // Views with no adapter position get no offsets at all.
            if (position >= 0) {
                // The last-item check runs first, so in a one-pill list the pill takes this branch
                // and gets a right margin but no left one.
                if (position == parent.getLayoutManager().getItemCount() - 1) {
                    //last item
                    if (isBgTransparent) {
                        outRect.right = U.convertDPTOPixels(8.0F);
                    } else {
                        outRect.right = U.convertDPTOPixels(8.0F) * 2;
                    }
                } else if (position == 0) {
                    //first item
                    if (isBgTransparent) {
                        //if card is transparent then only add 8dp of margin
                        outRect.left = U.convertDPTOPixels(8.0F);
                    } else {
                        outRect.left = U.convertDPTOPixels(8.0F) * 2;
                    }
                    outRect.right = space;
                } else {
                    outRect.right = space;
                }
                // Every positioned item, first and last included, gets the spacing as a bottom
                // gap.
                outRect.bottom = space;
            }
        }
    }
}
