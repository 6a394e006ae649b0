/*
 * Builds a CMLIcon view for an icon component. It sizes the view from the computed layout, sets
 * the glyph from IconProps, and tints it when the style gives a color. A null component yields a
 * null view.
 */
package com.jalrafen.cortexlib.renderers.icon;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.jalrafen.cortexlib.models.Component;
import com.jalrafen.cortexlib.renderers.IComponentRenderer;
import com.jalrafen.cortexlib.renderers.icon.models.IconProps;
import com.jalrafen.cortexlib.renderers.icon.models.IconStyle;
import com.jalrafen.cortexlib.utils.ColorUtil;
import com.jalrafen.cortexlib.utils.LayoutParamHelper;

public class IconComponentRenderer implements IComponentRenderer {

    private static final String TAG = IconComponentRenderer.class.getSimpleName();

    @Override
    public View renderComponent(Component component, Context context) {
        CMLIcon iconComponent = null;
        if(component != null) {
            iconComponent = new CMLIcon(context);
            //layout
            iconComponent.setLayoutParams(LayoutParamHelper.getLayoutParamsFor(component.computedLayout));

            // baseProps must be IconProps and its style an IconStyle, or these casts throw
            // ClassCastException.
            IconProps props = (IconProps) component.baseProps;
            // With no props or an empty icon name, the view is returned with no drawable, and no
            // color is applied either.
            if (props != null && !TextUtils.isEmpty(props.icon)) {
                iconComponent.setFAIcon(props.icon);
                IconStyle iconStyle = (IconStyle) props.style;
                if(iconStyle != null && !TextUtils.isEmpty(iconStyle.color)) {
                    // ColorUtil normalizes the code before Color.parseColor, which throws
                    // IllegalArgumentException on a string it cannot parse.
                    iconComponent.setColorFilter(Color.parseColor(ColorUtil.formatColorCode(iconStyle.color)));
                }
            }
        }
        return iconComponent;
    }
}
