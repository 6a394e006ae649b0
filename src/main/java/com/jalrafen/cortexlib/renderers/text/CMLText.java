/*
 * A TextView that, once given a text component, draws the component's text itself through
 * FontsHelper, passing the component's computed layout width converted from dp to pixels. Until
 * setTextComponent has supplied both the component and its props, onDraw falls back to TextView's
 * own drawing.
 */
package com.jalrafen.cortexlib.renderers.text;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jalrafen.cortexlib.models.Component;
import com.jalrafen.cortexlib.renderers.text.models.TextProps;
import com.jalrafen.cortexlib.utils.FontsHelper;
import com.jalrafen.cortexlib.utils.ResUtil;

public class CMLText extends TextView {

    private static final String TAG = CMLText.class.getSimpleName();

    private TextProps textProps;
    private Component component;

    public CMLText(Context context) {
        this(context, null);
    }

    public CMLText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CMLText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Expects component.baseProps to be TextProps, as the cast throws otherwise; invalidate
     * requests a redraw so onDraw picks up the new text.
     */
    public void setTextComponent(Component component) {
        this.component = component;
        textProps = (TextProps) component.baseProps;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }

        if (textProps != null && component != null) {
            FontsHelper.getInstance()
                    .drawCanvasForTextProps(textProps, canvas,
                            ResUtil.dpToPixels(component.computedLayout.width()).intValue());
        } else {
            super.onDraw(canvas);
        }
    }
}
