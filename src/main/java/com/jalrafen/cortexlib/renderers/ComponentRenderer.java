/*
 * Turns a Component tree into Android views: one process-wide renderer picks a per-type renderer
 * for each node, substitutes a DebugView when none yields a view, wires clicks for nodes with an
 * href, and recurses into children. The shared ListenerInfo must be set before rendering, since it
 * is read for every node. Clicks come back through onClick and go to the registered item listener.
 */
package com.jalrafen.cortexlib.renderers;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.greycellofp.droiduiscrollview.DroidUIScrollView;
import com.jalrafen.cortexlib.Cortex;
import com.jalrafen.cortexlib.R;
import com.jalrafen.cortexlib.listener.ListenerInfo;
import com.jalrafen.cortexlib.models.Component;
import com.jalrafen.cortexlib.renderers.carousel.CMLCarousel;
import com.jalrafen.cortexlib.renderers.carousel.CarouselComponentRenderer;
import com.jalrafen.cortexlib.renderers.icon.IconComponentRenderer;
import com.jalrafen.cortexlib.renderers.image.ImageComponentRenderer;
import com.jalrafen.cortexlib.renderers.navi.NaviComponentRenderer;
import com.jalrafen.cortexlib.renderers.slideshow.CMLSlideShow;
import com.jalrafen.cortexlib.renderers.slideshow.SlideShowComponentRenderer;
import com.jalrafen.cortexlib.renderers.text.TextComponentRenderer;
import com.jalrafen.cortexlib.renderers.tile.TileComponentRenderer;

public class ComponentRenderer implements View.OnClickListener {
    private static final String TAG = ComponentRenderer.class.getSimpleName();
    private Context context;
    private ListenerInfo listenerInfo;
    private static ComponentRenderer instance;

    private ComponentRenderer(Context context) {
        this.context = context;
    }

    /**
     * Creates the instance on the first call only; later calls return it and ignore their context,
     * so the first context is the one every renderer receives.
     */
    public static ComponentRenderer getInstance(Context context) {
        if (instance == null) {
            instance = new ComponentRenderer(context);
        }
        return instance;
    }

    public ListenerInfo getListenerInfo() {
        return listenerInfo;
    }

    public void setListenerInfo(ListenerInfo listenerInfo) {
        this.listenerInfo = listenerInfo;
    }

    /**
     * Returns viewGroup after appending the new view to it, or the new view itself when viewGroup
     * is null.
     */
    public View renderComponent(final Component component, ViewGroup viewGroup) {
        IComponentRenderer componentRenderer = null;
        View renderedView = null;

        // DEFAULT matches no case, so it leaves the renderer null and gets a DebugView.
        switch (component.componentType) {
            case TILE:
                componentRenderer = new TileComponentRenderer();
                break;
            case IMAGE:
                componentRenderer = new ImageComponentRenderer();
                break;
            case ICON:
                componentRenderer = new IconComponentRenderer();
                break;
            case TEXT:
                componentRenderer = new TextComponentRenderer();
                break;
            case CAROUSEL:
                componentRenderer = new CarouselComponentRenderer();
                break;
            case SLIDE_SHOW:
                componentRenderer = new SlideShowComponentRenderer();
                break;
            case NAVI:
                componentRenderer = new NaviComponentRenderer();
                break;
        }

        if (componentRenderer != null)
            renderedView = componentRenderer.renderComponent(component, context);

        // Fall back to a placeholder view when no renderer produced one
        if (renderedView == null) {
            renderedView = new DebugView(context);
        }

        // Needs non-null baseProps and listenerInfo; the component is stored as a tag so onClick
        // can recover it from the view alone.
        if (!TextUtils.isEmpty(component.baseProps.href) && listenerInfo.onCMLItemClickListener != null) {
            renderedView.setTag(R.id.component_tag, component);
            renderedView.setOnClickListener(this);
        }

        // Children are nested only into ViewGroups other than LinearLayout; for any other rendered
        // view the loop does nothing.
        for (Component childComponent : component.children) {
            if ((renderedView instanceof ViewGroup) && !(renderedView instanceof LinearLayout)) {
                if (renderedView instanceof DroidUIScrollView) {
                    // Scroll views get their children inside their first child, not directly.
                    renderComponent(childComponent, (ViewGroup) ((DroidUIScrollView) renderedView).getChildAt(0));
                } else if (renderedView instanceof CMLCarousel || renderedView instanceof CMLSlideShow || ((ViewGroup) renderedView).getChildAt(0) != null && ((ViewGroup) renderedView).getChildAt(0) instanceof CMLSlideShow) {
                    // Carousels and slide shows skip all children here; CMLCarousel shows them
                    // through CarouselAdapter instead.
                    break;
                } else {
                    renderComponent(childComponent, (ViewGroup) renderedView);
                }
            }
        }

        View result = viewGroup;
        if (viewGroup != null) {
            viewGroup.addView(renderedView);
        } else {
            result = renderedView;
        }

        return result;
    }

    @Override
    public void onClick(View view) {

        if (listenerInfo.onCMLItemClickListener != null) {
            // The item argument is always null from this path; the stored component comes from
            // Cortex.
            listenerInfo.onCMLItemClickListener.onCMLItemClick(view, (Component) view.getTag(R.id.component_tag), null, Cortex.getInstance().getStoredComponent());
        }
    }
}
