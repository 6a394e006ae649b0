/*
 * Keeps one process-wide renderer that turns a component description into an Android View.
 * init(Config) must run before getInstance(). renderLayout parses or accepts a Component, stores
 * it, notifies listeners and hands off to updateLayout, which computes the layout with Layout and
 * renders it with ComponentRenderer. The stored component and the ListenerInfo are shared state,
 * reused on every later updateLayout call.
 */
package com.jalrafen.cortexlib;

import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.greycellofp.droiduiscrollview.DroidUIScrollView;
import com.jalrafen.cortexlib.listener.HeaderViewInjectRequest;
import com.jalrafen.cortexlib.listener.ListenerInfo;
import com.jalrafen.cortexlib.listener.OnCMLItemClickListener;
import com.jalrafen.cortexlib.listener.OnTitleListener;
import com.jalrafen.cortexlib.models.Component;
import com.jalrafen.cortexlib.models.ComponentType;
import com.jalrafen.cortexlib.renderers.ComponentRenderer;
import com.jalrafen.cortexlib.renderers.carousel.CMLCarousel;
import com.jalrafen.cortexlib.renderers.carousel.models.CarouselProps;
import com.jalrafen.cortexlib.utils.GsonHelper;
import com.jalrafen.cortexlib.utils.LayoutParamHelper;

import org.apache.commons.lang3.StringUtils;

public class Cortex {

    private static final String TAG = Cortex.class.getSimpleName();

    /**
     * Created on the first init call and kept for the process; later init calls reuse it.
     */
    private static Cortex instance;
    private Config config;
    private Layout layout;
    private ListenerInfo listenerInfo;
    private Component storedComponent;

    // Private Constructor
    private Cortex() {
        listenerInfo = new ListenerInfo();
    }

    // Getters/Setter
    public Config getConfig() {
        return config;
    }


    public static boolean isInit() {
        return (instance != null);
    }


    public Component getStoredComponent() {
        return storedComponent;
    }

    // Static Methods
    public static Cortex getInstance() {
        // Any call before init reaches this throw, so callers can check isInit first.
        if (instance == null) {
            throw new IllegalStateException("Cortex not Initialized. Make sure you Call init(Config) first.");
        }

        return instance;
    }

    /**
     * Repeated calls keep the same instance and Layout but replace the config and clear the stored
     * component, so updateLayout returns null until renderLayout runs again.
     */
    public static void init(Config config) {
        if (instance == null) {
            instance = new Cortex();
            instance.layout = new Layout();
        }

        // reset the stored component
        instance.storedComponent = null;

        instance.config = config;
    }

    // Public Methods
    public void setOnCMLItemClickListener(OnCMLItemClickListener itemClickListener) {
        listenerInfo.onCMLItemClickListener = itemClickListener;
    }

    public void setOnTitleListener(OnTitleListener titleListener) {
        listenerInfo.onTitleListener = titleListener;
    }

    public void setHeaderViewInjectRequest(HeaderViewInjectRequest headerViewInjectRequest) {
        listenerInfo.headerViewInjectRequest = headerViewInjectRequest;
    }

    public HeaderViewInjectRequest getHeaderViewInjectRequest() {
        return listenerInfo.headerViewInjectRequest;
    }

    public View renderLayout(JsonObject jsonObject) {
        // Parse JSON Object into Component
        Gson gson = GsonHelper.getInstance().getComponentGson();
        // The component Gson from GsonHelper builds the Component tree, and the parsed result then
        // takes the same path as a caller-built Component.
        Component component = gson.fromJson(jsonObject, Component.class);

        return renderLayout(component);
    }

    public View renderLayout(Component component) {
        // A null component returns null and leaves any previously stored component in place.
        if (component == null) {
            return null;
        }

        // store reference
        storedComponent = component;

        // notify the title to listener if any
        if (listenerInfo.onTitleListener != null) {
            // The title comes from baseProps.name if it is non-empty, otherwise from meta.name;
            // with neither, the listener is not called.
            if (StringUtils.isNotEmpty(storedComponent.baseProps.name))  {
                listenerInfo.onTitleListener.onTitleAvailable(storedComponent.baseProps.name);
            } else if (storedComponent.baseProps.meta != null && StringUtils.isNotEmpty(storedComponent.baseProps.meta.name)) {
                listenerInfo.onTitleListener.onTitleAvailable(storedComponent.baseProps.meta.name);
            }
        }


        if (listenerInfo.headerViewInjectRequest != null) {
            // This check for carousels
            if (storedComponent.componentType == ComponentType.CAROUSEL) {
                // The cast relies on carousel components carrying CarouselProps, and the flag is
                // set only when a header inject request is registered.
                CarouselProps carouselProps = (CarouselProps) storedComponent.baseProps;
                carouselProps.canInjectHeader = true;
            }
        }

        return updateLayout();
    }


    /**
     * Rebuilds the whole view tree from the stored component on each call, without parsing again.
     */
    public View updateLayout() {
        if (storedComponent == null) {
            return null;
        }

        // Start with empty Layout
        DroidUIScrollView cmlView = new DroidUIScrollView(config.getContext());
        // The outer scroll view takes its size from the config's measure box, and the same box
        // then bounds the layout pass below.
        cmlView.setLayoutParams(LayoutParamHelper.getLayoutParamsFor(config.getMeasureBox()));

        // Get start computed layout
        layout.computeLayout(storedComponent, config.getMeasureBox());

        // Render Layout
        ComponentRenderer componentRenderer = ComponentRenderer.getInstance(config.getContext());
        // The renderer receives the current listeners on each render, so listeners set after init
        // apply on the next call.
        componentRenderer.setListenerInfo(listenerInfo);
        View componentView = componentRenderer.renderComponent(storedComponent, null);

        // Root views that already scroll on their own, a CMLCarousel or a DroidUIScrollView, are
        // returned as they are; any other view is placed inside the new scroll view.
        View resultView = cmlView;

        // Check if this view is CMLCarousel or DroidUIScrollView
        if (componentView instanceof CMLCarousel || componentView instanceof DroidUIScrollView) {
            // Don't Add to ScrollView
            resultView = componentView;
        } else {
            cmlView.addView(componentView);
        }

        return resultView;
    }

}
