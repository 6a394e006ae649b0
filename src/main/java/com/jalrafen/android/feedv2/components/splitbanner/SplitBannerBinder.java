/*
 * Binds a split banner: a row of images in a RecyclerView whose height is set from the images'
 * aspect ratios. prepare must run first. It stores the fragment helper, measures the usable width,
 * and sums the ratios and creates the adapter once each. dataBind then sizes and wires the list,
 * and the binder handles item clicks by reporting analytics and opening the item's link.
 */
package com.jalrafen.android.feedv2.components.splitbanner;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.analytics.ComponentAnalyticsHelper;
import com.jalrafen.android.feedv2.components.BaseBinder;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.components.splitbanner.models.SplitBannerProps;
import com.jalrafen.android.feedv2.components.splitbanner.models.SplitImage;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.feedv2.models.ComponentType;
import com.jalrafen.android.feedv2.views.ScrollDisabledAspectHorizontalLayoutManager;
import com.jalrafen.android.forum.misc.Utils;
import com.jalrafen.android.urlmatcher.MyntraResourceMatcher;
import com.jalrafen.mynaco.data.MynacoEvent;

public class SplitBannerBinder extends BaseBinder implements SplitBannerItemViewHolder.SplitBannerClickListener {

    private SplitBannerAdapter adapter;
    private int                size;
    private IFragmentManagerHelper fragmentManagerHelper;
    private float sumAspectRatio = 0;

    public SplitBannerBinder(Component component) {
        super(component);
    }

    @Override
    public void prepare(IFragmentManagerHelper fragmentManagerHelper) {
        this.fragmentManagerHelper = fragmentManagerHelper;
        int screenWidthDp = fragmentManagerHelper.getBaseTabFragment().getContext().getResources().getConfiguration().screenWidthDp;
        // Usable width: the screen width less 18dp, e.g. a 360dp screen gives 342dp, passed
        // through Utils.dpToPx.
        size = Utils.dpToPx(screenWidthDp - 18);

        // Summed only while still zero, so repeated prepare calls do not add the ratios again.
        if (sumAspectRatio == 0) {
            SplitBannerProps props = (SplitBannerProps) component.props;

            for(SplitImage splitImage : props.splitImages) {
                sumAspectRatio += splitImage.getAspectRatio();
            }
        }

        if (adapter == null) {
            SplitBannerProps props = (SplitBannerProps) component.props;
            // The adapter gets the props' own list and the parent component, so impression flags
            // stay on these items and events are reported against the parent.
            adapter = new SplitBannerAdapter(props.splitImages, fragmentManagerHelper, component.parent, this);
        }
    }

    @Override
    public void dataBind(BaseComponentViewHolder baseComponentViewHolder, IFragmentManagerHelper fragmentManagerHelper) {
        if (baseComponentViewHolder instanceof SplitBannerViewHolder) {
            SplitBannerViewHolder viewHolder = (SplitBannerViewHolder) baseComponentViewHolder;

            ScrollDisabledAspectHorizontalLayoutManager layoutManager = new ScrollDisabledAspectHorizontalLayoutManager(fragmentManagerHelper.getBaseTabFragment().getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // This height makes images at their ratios fill the width; e.g. size 900 with ratios
            // 2.0 and 1.0 gives 900 / 3.0 = 300, so widths of 600 and 300. With a zero sum the
            // height stays WRAP_CONTENT.
            if(sumAspectRatio > 0) {
                layoutParams.height = (int) (size / sumAspectRatio);
            }
            viewHolder.splitBanners.setLayoutParams(layoutParams);
            viewHolder.splitBanners.setLayoutManager(layoutManager);
            viewHolder.splitBanners.setAdapter(adapter);

        }
    }

    @Override
    public void unbind(BaseComponentViewHolder baseComponentViewHolder, IFragmentManagerHelper fragmentManagerHelper) {

    }

    @Override
    public void onSplitBannerClicked(SplitImage splitImage) {
        MynacoEvent clickEvent = null;
        try {
            SplitBannerProps props = (SplitBannerProps) component.props;
            // indexOf uses equals, so this is the first image equal to the clicked one, or -1 if
            // there is none.
            int position = props.splitImages.indexOf(splitImage);

            clickEvent = ComponentAnalyticsHelper.sendChildClickEvent(position, splitImage.id, ComponentType.SPLIT_BANNER.name(), splitImage.link, component.parent, fragmentManagerHelper);
        } catch (Exception e) {
            Log.e(SplitBannerBinder.class.getSimpleName(), "", e);
        }

        Bundle bundle = new Bundle();
        // The referrer is added only when a screen delegate exists, and it receives the click
        // event even when that is null.
        if (fragmentManagerHelper.getScreenDelegate() != null) {
            bundle.putSerializable("_referrer_", fragmentManagerHelper.getScreenDelegate().getScreenReferrer(clickEvent));
        }
        Intent intent = MyntraResourceMatcher.intentForURL(splitImage.link, fragmentManagerHelper.getBaseTabFragment().getActivity(), bundle);
        fragmentManagerHelper.getBaseTabFragment().startActivity(intent);
    }
}
