package com.jalrafen.cortexlib.renderers.text.models;

import android.text.TextUtils;
import android.util.Log;

import com.jalrafen.cortexlib.core.CSSNode;
import com.jalrafen.cortexlib.core.MeasureOutput;
import com.jalrafen.cortexlib.utils.FontsHelper;
import com.jalrafen.cortexlib.utils.ResUtil;

/**
 * Measures text as one line when it fits, otherwise wraps it to the offered width and reports the
 * wrapped height, in dp.
 */
public class TextMeasureFunction implements CSSNode.MeasureFunction {
    private static final String TAG = TextMeasureFunction.class.getSimpleName();

    private TextProps textProps;

    public TextMeasureFunction(TextProps textProps) {
        this.textProps = textProps;
    }

    @Override
    public void measure(CSSNode node, float width, MeasureOutput measureOutput) {
        Log.d(TAG, "width:" + width);
        // Null props or empty text measure as 0 by 0.
        if (textProps == null || TextUtils.isEmpty(textProps.value)) {
            measureOutput.height = 0;
            measureOutput.width = 0;
            return;
        }
        // the width is the width of the text without splitting it into multiple lines.
        int singleLineWidth = FontsHelper.getInstance().getWidthOfText(textProps);

        // when the width provided by the layout engine is less than the single line width,
        // we should wrap the text to multiple lines which would impact the height of the view
        if (singleLineWidth < width || Float.compare(width, Float.NaN) == 0) {
            width = singleLineWidth;
        }

        measureOutput.width = ResUtil.pixelsToDp(width);
        // The height is measured in pixels at the ceiling of the width, then turned back into dp.
        measureOutput.height = ResUtil.pixelsToDp((float) FontsHelper.getInstance().getHeightOfMultiLineText(textProps, (int) ResUtil.dpToPixels((float) Math.ceil(width)).floatValue()));

        Log.d(TAG, "measure width:" + measureOutput.width + " measure height:" + measureOutput.height);
    }
}
