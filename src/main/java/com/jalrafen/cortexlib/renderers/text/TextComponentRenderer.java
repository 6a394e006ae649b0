/*
 * Turns a text component into a CMLText whose layout params come from the component's computed
 * layout, or returns null for a null component. The view only gets the component when its props
 * are present; without them it stays a plain, empty TextView.
 */
package com.jalrafen.cortexlib.renderers.text;

import android.content.Context;
import android.view.View;

import com.jalrafen.cortexlib.models.Component;
import com.jalrafen.cortexlib.renderers.IComponentRenderer;
import com.jalrafen.cortexlib.renderers.text.models.TextProps;
import com.jalrafen.cortexlib.utils.LayoutParamHelper;

public class TextComponentRenderer implements IComponentRenderer {

    private static final String TAG = TextComponentRenderer.class.getSimpleName();

    @Override
    public View renderComponent(Component component, Context context) {
        CMLText textView = null;
        if (component == null)
            return textView;
        textView = new CMLText(context);
        textView.setLayoutParams(LayoutParamHelper.getLayoutParamsFor(component.computedLayout));

        // The cast expects this component's props to be TextProps.
        TextProps textProps = (TextProps) component.baseProps;

        if (textProps != null) {
            textView.setTextComponent(component);
        }

        return textView;
    }
}
