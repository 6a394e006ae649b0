/*
 * Builds the view for a slideshow component: a RelativeLayout sized by the component's computed
 * layout. It holds the pager and, above it, a dot indicator bound to the pager. The pager gets the
 * same computed layout params and its adapter before the indicator is bound. Returns null when the
 * component is null.
 */
package com.jalrafen.cortexlib.renderers.slideshow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalrafen.cortexlib.R;
import com.jalrafen.cortexlib.models.Component;
import com.jalrafen.cortexlib.renderers.IComponentRenderer;
import com.jalrafen.cortexlib.utils.LayoutParamHelper;
import com.jalrafen.cortexlib.utils.ResUtil;

import me.relex.circleindicator.CircleIndicator;

/**
 * This class is responsible to parse the props and styles of SlideShow component
 * and return view which renderer slideShow with help of relativelayout, viewpager and circleindicator.
 * Core Domain of this class is to
 * 1. parse the props and styles of SlideShow
 * 2. return view which renderer slideShow
 */

public class SlideShowComponentRenderer implements IComponentRenderer {

    private static final String TAG = SlideShowComponentRenderer.class.getSimpleName();
    /**
     * In dp, converted to pixels when the indicator's layout params are built.
     */
    private static final float INDICATOR_HEIGHT = 10;
    private static final float INDICATOR_BOTTOM_MARGIN = 1;

    public SlideShowComponentRenderer() { }

    @Override
    public View renderComponent(Component component, Context context) {
        RelativeLayout containerRelativeLayout = null;
        if (component != null) {
            containerRelativeLayout = new RelativeLayout(context);
            RelativeLayout.LayoutParams layoutParams = LayoutParamHelper.getLayoutParamsFor(component.computedLayout);
            containerRelativeLayout.setLayoutParams(layoutParams);
            LayoutInflater inflater = LayoutInflater.from(context);

            CircleIndicator circleIndicator = (CircleIndicator) inflater.inflate(R.layout.circle_indicator, containerRelativeLayout, false);
            // Wrap-content width and a fixed 10 dp height, pinned bottom center 1 dp above the
            // edge.
            RelativeLayout.LayoutParams indicatorLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ResUtil.dpToPixels(INDICATOR_HEIGHT).intValue());
            indicatorLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            indicatorLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            indicatorLayoutParams.bottomMargin = ResUtil.dpToPixels(INDICATOR_BOTTOM_MARGIN).intValue();


            CMLSlideShow slideShow = new CMLSlideShow(context);
            slideShow.setLayoutParams(LayoutParamHelper.getLayoutParamsFor(component.computedLayout));

            slideShow.initAdapter(component);
            // Bound after initAdapter so the pager already has its pages.
            circleIndicator.setViewPager(slideShow);

            containerRelativeLayout.addView(slideShow);
            // Added after the pager, so the RelativeLayout draws the indicator on top of the
            // slides.
            containerRelativeLayout.addView(circleIndicator, indicatorLayoutParams);
        }
        return containerRelativeLayout;
    }
}
