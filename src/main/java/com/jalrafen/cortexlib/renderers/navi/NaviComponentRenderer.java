package com.jalrafen.cortexlib.renderers.navi;

import android.content.Context;
import android.view.View;

import com.jalrafen.cortexlib.R;
import com.jalrafen.cortexlib.models.Component;
import com.jalrafen.cortexlib.renderers.IComponentRenderer;

/**
 * This class is responsible to parse the props and styles of Navi component
 * and return view which renderer navi.
 */
public class NaviComponentRenderer implements IComponentRenderer {
    private static final String TAG = NaviComponentRenderer.class.getSimpleName();

    public NaviComponentRenderer() {

    }

    /**
     * Inflates the navi layout, which must have CMLNavi as its root for the cast to hold.
     */
    @Override
    public View renderComponent(Component component, Context context) {
        CMLNavi cmlNavi = (CMLNavi) View.inflate(context, R.layout.navi_item, null);
        cmlNavi.setNaviComponent(component);
        return cmlNavi;
    }
}
