/*
 * Renders one group header as a banner image above a horizontal RecyclerView of the group's child
 * items. getView inflates a new row only when no recycled view is given, caching the banner and
 * list in a ViewHolder kept as its tag. On every call it rebinds both from the
 * WidgetControlViewModel at that group position. createHolder already loads the banner for the
 * position the row is created with, and configureHolder loads it again for the current position,
 * so a recycled row ends up showing its current group. The model's src must be non-null, as both
 * paths trim it.
 */
package com.jalrafen.android.views;

import android.content.Context;
import android.graphics.PorterDuff;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.R;
import com.jalrafen.android.fresco.MYNImagePipeline;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.listadapters.LPExpandableListAdapter;
import com.jalrafen.android.listadapters.WidgetListAdapter;
import com.jalrafen.android.viewmodels.landingscreen.IPerformClickOperation;
import com.jalrafen.android.viewmodels.landingscreen.WidgetControlViewModel;

public class WidgetView extends AbstractExpandableGroupView {

    /**
     * Replaced on each bind; it refers only to the adapter of the last row bound.
     */
    private WidgetListAdapter mWidgetListAdapter;
    private LPExpandableListAdapter mLPExpandableListAdapter;
    private LayoutInflater mLayoutInflator;
    private final IPerformClickOperation iPerformClickOperation;

    public WidgetView(LPExpandableListAdapter lpExpandableListAdapter,IPerformClickOperation iPerformClickOperation, LayoutInflater layoutInflater) {
        mLPExpandableListAdapter = lpExpandableListAdapter;
        mLayoutInflator = layoutInflater;
        this.iPerformClickOperation = iPerformClickOperation;
    }


    @Override
    public View getView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Header row
        if (convertView == null) {
            convertView = mLayoutInflator.inflate(R.layout.widget_recycle_view, null);
            holder = new ViewHolder();
            createHolder(convertView, holder, groupPosition);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        configureHolder(holder, groupPosition, parent, parent.getContext());
        return convertView;
    }


    private void configureHolder(ViewHolder holder, int groupPosition, ViewGroup parent, Context context) {
        // Gives the banner a 2:1 shape from the list's measured width, so a list 1080 px wide
        // gives a banner 540 px high; before the list is measured, the width is 0 and so is the
        // height.
        holder.banner.getLayoutParams().height = parent.getMeasuredWidth() / 2;
        WidgetControlViewModel widgetControlViewModel = (WidgetControlViewModel) mLPExpandableListAdapter.getGroup(groupPosition);
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources()).build();
        hierarchy.setPlaceholderImage(R.drawable.loading_buffering_failed);
        holder.banner.setHierarchy(hierarchy);
        // The banner's current controller is passed to the pipeline builder along with the trimmed
        // source.
        holder.banner.setController(MYNImagePipeline.with(widgetControlViewModel.src.trim()).setOldController(holder.banner.getController()).controller());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        // A new layout manager and adapter on each bind, so a recycled row starts at the first
        // item of the new group.
        holder.mRecyclerView.setLayoutManager(linearLayoutManager);
        mWidgetListAdapter = new WidgetListAdapter(widgetControlViewModel.getChildList(), mLayoutInflator, iPerformClickOperation, groupPosition);
        holder.mRecyclerView.setAdapter(mWidgetListAdapter);
        holder.mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Let the parent intercept touch events again
                v.getParent().requestDisallowInterceptTouchEvent(false);
                // Returning false leaves the event for the RecyclerView's own scrolling.
                return false;
            }
        });
    }

    static class ViewHolder {
        MYNDraweeView banner;
        RecyclerView mRecyclerView;
    }

    /**
     * Runs once per inflated row. It finds the views and applies the tint filter, which stays
     * through recycling because configureHolder never resets it.
     */
    private void createHolder(View convertView, ViewHolder holder, int groupPosition) {
        holder.banner = (MYNDraweeView) convertView.findViewById(R.id.widget_banner);
        // The tint resource is resolved to a colour value before it is passed to setColorFilter.
        holder.banner.setColorFilter(convertView.getResources().getColor(R.color.image_tint), PorterDuff.Mode.SRC_ATOP);
        holder.mRecyclerView = (RecyclerView) convertView.findViewById(R.id.my_recycler_view);

        WidgetControlViewModel widgetControlViewModel = (WidgetControlViewModel) mLPExpandableListAdapter.getGroup(groupPosition);
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(MyntraApplication.getInstance().getResources()).build();
        hierarchy.setPlaceholderImage(R.drawable.loading_buffering_failed);
        holder.banner.setHierarchy(hierarchy);
        holder.banner.setController(MYNImagePipeline.with(widgetControlViewModel.src.trim()).setOldController(holder.banner.getController()).controller());
    }
}
