/*
 * Presents a component's children as swipeable pages. When the adapter is built, each child is
 * laid out in a rectangle the size of the parent's computed layout. Each child is rendered once,
 * and the views are cached by index. The pager then attaches and detaches those same cached views
 * as pages come and go.
 */
package com.jalrafen.cortexlib.renderers.slideshow;

import android.content.Context;
import android.graphics.RectF;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jalrafen.cortexlib.Layout;
import com.jalrafen.cortexlib.models.Component;
import com.jalrafen.cortexlib.renderers.ComponentRenderer;

/**
 * This class extends ViewPager. Also contains CMLSlideShow Adapter
 */

public class CMLSlideShow extends ViewPager {
    private static final String TAG = CMLSlideShow.class.getSimpleName();

    private SlideShowAdapter slideShowAdapter;

    public CMLSlideShow(Context context) {
        this(context, null);
    }

    public CMLSlideShow(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Keeps up to 15 pages on each side of the current one attached rather than destroyed.
        setOffscreenPageLimit(15);
    }

    public void initAdapter(Component component) {
        slideShowAdapter = new SlideShowAdapter(component);
        setAdapter(slideShowAdapter);
    }

    /**
     * SlideShowAdapter which extends PagerAdapter and returns a rendered view per child component.
     */
    public class SlideShowAdapter extends PagerAdapter {

        private Component component;

        /**
         * Rendered pages keyed by child index 0 to n-1, filled once in the constructor and reused
         * on every instantiateItem.
         */
        private SparseArray<View> views = new SparseArray<>();

        public SlideShowAdapter(Component component) {
            this.component = component;
            /**
             * This loop lays out and renders all children up front
             */
            int index = 0;
            // Every slide is laid out in the same rectangle at the origin, sized to the
            // slideshow's own computed layout.
            RectF rect = new RectF(0, 0, component.computedLayout.width(), component.computedLayout.height());
            Layout layout = new Layout();
            for (Component slideComponent : component.children) {
                layout.computeLayout(slideComponent, rect, true);

                views.append(index++, ComponentRenderer.getInstance(null).renderComponent(slideComponent, null));
            }
        }

        @Override
        public int getCount() {
            return component.children.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are the views themselves, so identity matches the object instantiateItem
            // returns.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup viewGroup, int position, Object object) {
            if (object instanceof View) {
                // Only detaches the view; the cached copy stays in views for the next
                // instantiateItem.
                viewGroup.removeView((View) object);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int position) {
            View view = views.get(position);
            // If the container is a RelativeLayout, the page goes into its first child, which must
            // be a ViewGroup.
            if (viewGroup instanceof RelativeLayout) {
                ViewGroup child = (ViewGroup) viewGroup.getChildAt(0);
                child.addView(view);
            } else {
                viewGroup.addView(view);
            }
            return view;
        }
    }

}
