/*
 * Sets up a horizontal carousel of child cards inside the feed. prepare builds the adapter once
 * over the component's children and caches the resources. dataBind must run after it, since it
 * reads both. dataBind then sizes the cards, gives the RecyclerView a fresh horizontal
 * LinearLayoutManager plus the shared adapter, and sets the background colour. Last it re-applies
 * the spacing decoration, which gives every card a right gap and widens the outer edges of the
 * first and last card. Old spacing decorations are stripped before each new one is added, so
 * repeated binds do not stack gaps.
 */
package com.jalrafen.android.feedv2.components.carousels.carouselcard;

import android.content.res.Resources;
import android.graphics.Rect;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.components.BaseBinder;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.components.carousels.carouselcard.models.CarouselCardProps;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.misc.U;

import java.util.ArrayList;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class CarouselCardBinder extends BaseBinder {

    /**
     * Created on the first prepare and then kept, so rebinding reuses one adapter and its
     * impression state.
     */
    private CarouselCardAdapter adapter;
    /**
     * Gap between cards in dp; converted to pixels at each use.
     */
    private static final int CARD_ITEM_SPACING = 10;
    private Resources mResources;

    public CarouselCardBinder(Component component) {
        super(component);
    }

    @Override
    public void prepare(IFragmentManagerHelper fragmentManagerHelper) {
        if (adapter == null) {
            adapter = new CarouselCardAdapter(component.children, component.parent, fragmentManagerHelper);
        }

        // Refreshed on every prepare, not only when the adapter is first created.
        mResources = fragmentManagerHelper.getBaseTabFragment().getContext().getResources();
    }

    @Override
    public void dataBind(BaseComponentViewHolder baseComponentViewHolder, IFragmentManagerHelper fragmentManagerHelper) {

        if (baseComponentViewHolder instanceof CarouselCardViewHolder) {

            final CarouselCardProps props = (CarouselCardProps) component.props;
            final CarouselCardViewHolder viewHolder = (CarouselCardViewHolder) baseComponentViewHolder;
            // Measures the RecyclerView's parent. Before its layout this width is 0, so the
            // screen's width, which the feed spans, stands in for it.
            int viewWidth = ((View) viewHolder.itemView.getParent()).getWidth();
            // Falls back to the display width when the parent reports zero or less.
            if (viewWidth <= 0) viewWidth = mResources.getDisplayMetrics().widthPixels;

            // Each (partially) visible card reserves one spacing slot
            float itemWidth = (float) (viewWidth - Math.ceil(props.visibleCards) *
                    U.convertDPTOPixels(CARD_ITEM_SPACING)) / props.visibleCards;
            // Worked example: viewWidth 1080, visibleCards 1.2, 10dp = 30px at density 3;
            // ceil(1.2) = 2 slots, so (1080 − 60) / 1.2 = 850px per card. A visibleCards of 0
            // yields an infinite width, since float division does not throw.
            adapter.setAllottedWidth(itemWidth);

            // A new manager is attached on each bind, so scroll position held by the previous
            // manager is not carried over.
            LinearLayoutManager lm = new LinearLayoutManager(fragmentManagerHelper.getBaseTabFragment().getContext(),
                    LinearLayoutManager.HORIZONTAL, false);
            viewHolder.carouselCards.setLayoutManager(lm);
            viewHolder.carouselCards.setAdapter(adapter);

            // Set background color
            if (StringUtils.isNotEmpty(props.baseColor)) {
                // Any non-empty baseColor selects the same fixed colour resource; the string's
                // value is not parsed.
                viewHolder.flParent.setBackgroundColor(mResources.getColor(R.color.carousel_card_background));
            }

            // horizontal spacing
            ItemSpacingDecoration.removeDecorations(viewHolder.carouselCards);
            // The constructor also registers the new instance in the static list that
            // removeDecorations checks.
            viewHolder.carouselCards.addItemDecoration(new ItemSpacingDecoration(CARD_ITEM_SPACING));
        }
    }

    @Override
    public void unbind(BaseComponentViewHolder baseComponentViewHolder, IFragmentManagerHelper fragmentManagerHelper) {
    }

    private static class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

        private int space;
        /**
         * A static list of created instances; an instance leaves it once removed from the
         * RecyclerView it was added to.
         */
        private static ArrayList<ItemSpacingDecoration> decorations = new ArrayList<>();

        public ItemSpacingDecoration(int space) {
            this.space = U.convertDPTOPixels(space);
            decorations.add(this);
        }

        public static void removeDecorations(RecyclerView recyclerView) {
            // Returns at once when no instance is tracked, so the RecyclerView is scanned only if
            // a decoration was created since the last removal.
            if (recyclerView != null && !CollectionUtils.isEmpty(decorations)) {
                // Walks backwards, so removing an index does not shift the indices still to visit.
                for (int i = recyclerView.getItemDecorationCount() - 1; i >= 0; i--) {
                    RecyclerView.ItemDecoration obj = recyclerView.getItemDecorationAt(i);
                    if (obj instanceof ItemSpacingDecoration) {
                        recyclerView.removeItemDecorationAt(i);
                        decorations.remove(obj);
                    }
                }
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {

            int itemPosition = parent.getChildAdapterPosition(view);
            // A negative position (NO_POSITION) means the view has no adapter position, for
            // example while being removed; its offsets are left unchanged.
            if (itemPosition >= 0) {

                if (itemPosition == 0) {
                    // The first card gets 20dp on the left, because space already holds the
                    // converted CARD_ITEM_SPACING and another is added.
                    outRect.left = space + U.convertDPTOPixels(CARD_ITEM_SPACING);
                }

                // The last card gets 20dp on the right and the others get 10dp; with a single
                // card, both edge rules apply to it.
                if (itemPosition == parent.getLayoutManager().getItemCount() - 1) {
                    outRect.right = space + U.convertDPTOPixels(CARD_ITEM_SPACING);
                } else {
                    outRect.right = space;
                }
            }
        }
    }

}
