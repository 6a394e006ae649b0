/*
 * Fills a title row from its component: it sets the trimmed text, an optional line count and an
 * optional text colour, then wires click handling through BaseBinder's handleCardClick. The parent
 * card's meta name decides which overload is used. Only dataBind does work; prepare and unbind are
 * empty.
 */
package com.jalrafen.android.feedv2.components.texts.title;

import android.graphics.Color;

import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.components.BaseBinder;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.components.componentcard.models.ComponentCardProps;
import com.jalrafen.android.feedv2.components.texts.description.models.TextStyle;
import com.jalrafen.android.feedv2.components.texts.title.models.TitleProps;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.misc.L;

import org.apache.commons.lang3.StringUtils;

public class TextTitleBinder extends BaseBinder {

    private static final String TAG = TextTitleBinder.class.getSimpleName();

    public TextTitleBinder(Component component) {
        super(component);
    }

    @Override
    public void prepare(IFragmentManagerHelper fragmentManagerHelper) {}

    @Override
    public void dataBind(BaseComponentViewHolder holder, IFragmentManagerHelper fragmentManagerHelper) {
        // A holder of any other type returns at once, so nothing is set and no click is wired.
        if (!(holder instanceof TitleViewHolder)) {return;}

        TitleViewHolder vh = (TitleViewHolder) holder;
        TitleProps props = (TitleProps) component.props;
        TextStyle style = (TextStyle) component.style;

        // text must be non-null, since trim() is called on it before any guard; e.g. "  Sale  " is
        // shown as "Sale".
        vh.text.setText(props.text.trim());

        // A bad line count or colour string is only logged; the text set above stays, and each
        // step fails on its own.
        try {
            if (StringUtils.isNotEmpty(props.numberOfLines)) {
                // numberOfLines is a string: "2" fixes the view at two lines, while "two" throws
                // NumberFormatException into the catch below; null or empty skips the call.
                vh.text.setLines(Integer.parseInt(props.numberOfLines));
            }
        } catch (Exception e) {
            L.e(e);
        }

        try {
            if (StringUtils.isNotEmpty(style.color)) {
                vh.text.setTextColor(Color.parseColor(style.color));
            }
        } catch (Exception e) {
            L.e(e);
        }

        // The parent must have ComponentCardProps with non-null meta. StringUtils.equals treats a
        // null name as not matching, so that case takes the two-argument call; only the exact name
        // "collections" passes the extra false.
        ComponentCardProps ccProps = (ComponentCardProps) component.parent.props;
        if (StringUtils.equals(ccProps.meta.name, "collections")) {
            handleCardClick(vh, fragmentManagerHelper, false);
        } else {
            handleCardClick(vh, fragmentManagerHelper);
        }
    }

    @Override
    public void unbind(BaseComponentViewHolder holder, IFragmentManagerHelper fragmentManagerHelper) {}
}
