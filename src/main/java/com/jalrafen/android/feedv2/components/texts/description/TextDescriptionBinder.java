/*
 * Binds a description text component onto its view holder: it sets the trimmed text, then
 * optionally a fixed line count and a text color taken from the component's style, and finally
 * wires the card click. prepare and unbind do nothing, so all work happens at bind time. Which
 * click handling is used depends on the meta name of the parent card component.
 */
package com.jalrafen.android.feedv2.components.texts.description;

import android.graphics.Color;

import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.components.BaseBinder;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.components.componentcard.models.ComponentCardProps;
import com.jalrafen.android.feedv2.components.texts.description.models.DescriptionProps;
import com.jalrafen.android.feedv2.components.texts.description.models.TextStyle;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.misc.L;

import org.apache.commons.lang3.StringUtils;

public class TextDescriptionBinder extends BaseBinder {
    private static final String TAG = TextDescriptionBinder.class.getSimpleName();

    public TextDescriptionBinder(Component component) {
        super(component);
    }

    @Override
    public void prepare(IFragmentManagerHelper fragmentManagerHelper) {
    }

    @Override
    public void dataBind(BaseComponentViewHolder baseComponentViewHolder, IFragmentManagerHelper fragmentManagerHelper) {
        // Holders of any other type are ignored and the view is left untouched.
        if (baseComponentViewHolder instanceof DescriptionViewHolder) {
            DescriptionViewHolder viewHolder = (DescriptionViewHolder) baseComponentViewHolder;
            DescriptionProps props = (DescriptionProps) component.props;
            TextStyle style = (TextStyle) component.style;

            // Throws if props.text is null; trim drops leading and trailing whitespace before
            // display.
            viewHolder.text.setText(props.text.trim());
            // A non-numeric line count or an unparseable color is logged and skipped; each step
            // fails on its own.
            try {
                if (StringUtils.isNotEmpty(props.numberOfLines)) {
                    // For example, "3" makes the view exactly three lines tall, while "3.5" or
                    // "three" throws NumberFormatException and setLines is not called.
                    viewHolder.text.setLines(Integer.parseInt(props.numberOfLines));
                }
            } catch (Exception e) {
                L.e(e);
            }

            try {
                if (StringUtils.isNotEmpty(style.color)) {
                    // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB", or a known
                    // color name; anything else throws IllegalArgumentException, which is caught
                    // below.
                    viewHolder.text.setTextColor(Color.parseColor(style.color));
                }
            } catch (Exception e) {
                L.e(e);
            }
            // Requires a parent component whose props are ComponentCardProps; otherwise the
            // dereference or the cast throws.
            ComponentCardProps parentProps = (ComponentCardProps) component.parent.props;
            // StringUtils.equals is null-safe, so a null meta name falls through to the default
            // overload; only "post.shot" and "collections" get the call that passes false.
            if (StringUtils.equals(parentProps.meta.name, "post.shot") || StringUtils.equals(parentProps.meta.name, "collections")) {
                handleCardClick(viewHolder, fragmentManagerHelper, false);
            } else {
                handleCardClick(viewHolder, fragmentManagerHelper);
            }
        }
    }

    @Override
    public void unbind(BaseComponentViewHolder baseComponentViewHolder, IFragmentManagerHelper fragmentManagerHelper) {
    }
}
