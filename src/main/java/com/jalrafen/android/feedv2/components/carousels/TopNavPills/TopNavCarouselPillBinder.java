/*
 * Wires a top navigation pill carousel component into the feed. prepare builds the pill adapter
 * once from the component's props and keeps it for later binds. dataBind then shares the available
 * width among the visible pills, attaches a horizontal layout manager and the adapter, and resets
 * the spacing decoration. The binder is also the adapter's click listener, so a tapped pill comes
 * back here to send a click event and open the pill's link. prepare must run before dataBind,
 * which uses the adapter without a null check.
 */
package com.jalrafen.android.feedv2.components.carousels.TopNavPills;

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
import com.jalrafen.android.feedv2.components.carousels.TopNavPills.models.TopNavCarouselPillProps;
import com.jalrafen.android.feedv2.components.carousels.carouselPill.models.Pill;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.feedv2.models.ComponentType;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.urlmatcher.MyntraResourceMatcher;
import com.jalrafen.mynaco.data.MynacoEvent;

import java.util.ArrayList;

import org.apache.commons.collections.CollectionUtils;

public class TopNavCarouselPillBinder extends BaseBinder implements TopNavCarouselPillItemViewHolder.ImageTitleCarouselListener {

    /**
     * Gap between pills in dp. The gap is also subtracted once per visible pill, rounded up, when
     * the width is shared out.
     */
    private static final int PILL_ITEM_SPACING = 4;
    private TopNavCarouselPillAdapter adapter;
    private IFragmentManagerHelper fragmentManagerHelper;

    public TopNavCarouselPillBinder(Component component) {
        super(component);
    }

    @Override
    public void prepare(IFragmentManagerHelper fragmentManagerHelper) {
        this.fragmentManagerHelper = fragmentManagerHelper;
        // The adapter keeps the helper from the first call only, while the field above is
        // refreshed on every call and used for layout and clicks.
        if (adapter == null) {
            TopNavCarouselPillProps props = (TopNavCarouselPillProps) component.props;
            adapter = new TopNavCarouselPillAdapter(props.carouselImages, component.parent, fragmentManagerHelper, this);
        }
    }

    @Override
    public void dataBind(BaseComponentViewHolder baseComponentViewHolder, IFragmentManagerHelper fragmentManagerHelper) {

        if (baseComponentViewHolder instanceof TopNavCarouselPillViewHolder) {
            TopNavCarouselPillProps props = (TopNavCarouselPillProps) component.props;
            TopNavCarouselPillViewHolder viewHolder = (TopNavCarouselPillViewHolder) baseComponentViewHolder;
            // Width comes from the parent of the item view; before its layout this is 0, so the
            // screen's width, which the feed spans, stands in for it.
            View parentView = (View) viewHolder.itemView.getParent();
            int availableWidth = parentView.getWidth();
            if (availableWidth <= 0) availableWidth = fragmentManagerHelper.getBaseTabFragment().getContext().getResources().getDisplayMetrics().widthPixels;
            // Shares the width among the visible pills after reserving one gap per pill, with the
            // count rounded up. For example, if 1080 px is available, visiblePills is 3.3 and 4 dp
            // converts to 12 px, the result is (1080 - 4 * 12) / 3.3, about 312.7 px per pill.
            float allottedWidth = (float) (availableWidth - (Math.ceil(props.visiblePills) * U.convertDPTOPixels((float) PILL_ITEM_SPACING))) / props.visiblePills;
            adapter.setAllottedWidth(allottedWidth);

            LinearLayoutManager layoutManager = new LinearLayoutManager(fragmentManagerHelper.getBaseTabFragment().getContext(), LinearLayoutManager.HORIZONTAL, false);
            viewHolder.carouselImageTitle.setLayoutManager(layoutManager);
            viewHolder.carouselImageTitle.setAdapter(adapter);
            // Earlier spacing decorations are stripped first. Without this, each rebind of the
            // same RecyclerView would add another decoration and the gaps would stack.
            ItemSpacingDecoration.removeDecorations(viewHolder.carouselImageTitle);
            viewHolder.carouselImageTitle.addItemDecoration(new ItemSpacingDecoration(PILL_ITEM_SPACING));
        }
    }

    /**
     * Rebinds every visible pill. Because those pills already carry isImpressionSent, this sends
     * non-unique child load events rather than unique ones. It does nothing if prepare has not
     * run.
     */
    public void triggerChildCardEvents() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void unbind(BaseComponentViewHolder baseComponentViewHolder, IFragmentManagerHelper fragmentManagerHelper) {
    }

    @Override
    public void onImageTitleClicked(Pill pill) {
        // Stays null if building the click event throws. The referrer is then looked up with null,
        // and navigation still goes ahead.
        MynacoEvent mynacoEvent = null;
        try {
            TopNavCarouselPillProps props = (TopNavCarouselPillProps) component.props;
            // Relies on Pill equality and yields -1 when the pill is not in the props list.
            int positionInList = props.carouselImages.indexOf(pill);
            mynacoEvent = ComponentAnalyticsHelper.sendChildClickEvent(positionInList, pill.id, ComponentType.CAROUSEL_PILL.name(), pill.link, component.parent, fragmentManagerHelper);
        } catch (Exception e) {
            Log.e(TopNavCarouselPillBinder.class.getSimpleName(), "", e);
        }
        Bundle bundle = new Bundle();
        // The referrer is added only when a screen delegate exists; otherwise the bundle goes out
        // empty.
        if (fragmentManagerHelper.getScreenDelegate() != null) {
            bundle.putSerializable("_referrer_", fragmentManagerHelper.getScreenDelegate().getScreenReferrer(mynacoEvent));
        }
        fragmentManagerHelper.getBaseTabFragment().startActivity(MyntraResourceMatcher.intentForURL(pill.link, fragmentManagerHelper.getBaseTabFragment().getActivity(), bundle));
    }

    /**
     * Every instance is recorded in a static list so removeDecorations can strip any earlier one
     * from a RecyclerView. An entry is dropped from the list once it is removed from its view.
     */
    private static class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        private static ArrayList<ItemSpacingDecoration> decorations = new ArrayList<>();
        private int space;

        public ItemSpacingDecoration(int space) {
            // Converted to pixels once here; getItemOffsets uses this pixel value directly.
            this.space = U.convertDPTOPixels(space);
            decorations.add(this);
        }

        public static void removeDecorations(RecyclerView recyclerView) {
            // Every instance is added to the list when it is built, so an empty list means no view
            // can hold one.
            if (recyclerView == null || CollectionUtils.isEmpty(decorations)) {
                return;
            }

            // Walks from the end so that removing index i does not shift the indices still to be
            // visited.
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
            // Negative while the view has no adapter position; such views keep zero offsets.
            int itemPosition = parent.getChildAdapterPosition(view);
            if (itemPosition >= 0) {
                // The last pill gets an 8 dp right edge and no gap, the first gets 8 dp on the
                // left plus the gap, and the rest get just the gap. A single pill is both first
                // and last, so it matches this branch only and gets no left edge.
                if (itemPosition == parent.getLayoutManager().getItemCount() - 1) {
                    outRect.right = U.convertDPTOPixels(8.0F);
                } else if (itemPosition == 0) {
                    outRect.left = U.convertDPTOPixels(8.0F);
                    outRect.right = space;
                } else {
                    outRect.right = space;
                }
            }
        }
    }

}
