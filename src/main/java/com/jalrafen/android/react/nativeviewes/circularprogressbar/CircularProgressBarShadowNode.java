/*
 * Gives the layout engine the circular progress bar's natural size. Each measure call builds a new
 * bar through the view manager's factory, measures it and reports its width and height, and the
 * width, height and mode constraints it is passed are ignored.
 */
package com.jalrafen.android.react.nativeviewes.circularprogressbar;

import com.facebook.csslayout.CSSMeasureMode;
import com.facebook.csslayout.CSSNode;
import com.facebook.csslayout.MeasureOutput;
import com.facebook.react.uimanager.LayoutShadowNode;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public class CircularProgressBarShadowNode extends LayoutShadowNode implements CSSNode.MeasureFunction {
    private static final String TAG = CircularProgressBarShadowNode.class.getSimpleName();

    public CircularProgressBarShadowNode() {
        setMeasureFunction(this);
    }

    @Override
    public void measure(CSSNode cssNode, float width, CSSMeasureMode widthMode, float height, CSSMeasureMode heightMode, MeasureOutput measureOutput) {
        CircularProgressBar progressBar = CircularProgressbarViewManager.createCircularProgressBar(getThemedContext());
        // A spec of 0 is UNSPECIFIED, so the bar reports the size it would choose for itself.
        progressBar.measure(0, 0);
        measureOutput.width = progressBar.getMeasuredWidth();
        measureOutput.height = progressBar.getMeasuredHeight();
    }
}
