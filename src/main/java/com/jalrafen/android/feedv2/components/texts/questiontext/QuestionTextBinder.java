/*
 * Shows question text with the ic_question icon in front of it. prepare builds a spannable string
 * once per binder and caches it in a field: the trimmed text behind five leading spaces, with an
 * 18dp icon drawn over the first three. dataBind only sets that cached string and wires the card
 * click. prepare must therefore run before dataBind, or null is set as the text.
 */
package com.jalrafen.android.feedv2.components.texts.questiontext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.components.BaseBinder;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.components.texts.questiontext.models.QuestionTextProps;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.misc.U;

public class QuestionTextBinder extends BaseBinder {
    private static final String TAG = QuestionTextBinder.class.getSimpleName();
    /**
     * Built lazily by prepare and reused on every later bind; because it is built only once, later
     * changes to props.text are not reflected.
     */
    private SpannableString spannableString;


    public QuestionTextBinder(Component component) {
        super(component);
    }

    @Override
    public void prepare(IFragmentManagerHelper fragmentManagerHelper) {
        if (spannableString == null) {
            // The fragment must be attached, since getActivity returns null otherwise.
            Context context = fragmentManagerHelper.getBaseTabFragment().getActivity();
            QuestionTextProps props = (QuestionTextProps) component.props;
            // The spaces reserve room for the icon: the span below covers characters 0 to 3,
            // leaving the other two spaces as a gap before the text.
            spannableString = new SpannableString("     " + props.text.trim());
            Drawable icon;
            icon = context.getResources().getDrawable(R.drawable.ic_question);
            if (icon != null) {
                // ImageSpan draws the drawable at its bounds, so both sides are set to 18dp
                // converted to pixels for the current density.
                icon.setBounds(0, 0, U.convertDPTOPixels(18.0F), U.convertDPTOPixels(18.0F));
            }
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span;
            // ALIGN_BOTTOM aligns the icon's bottom with the bottom of the line.
            spannableString.setSpan(new ImageSpan(icon, ImageSpan.ALIGN_BOTTOM), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    public void dataBind(BaseComponentViewHolder baseComponentViewHolder, IFragmentManagerHelper fragmentManagerHelper) {
        if (baseComponentViewHolder instanceof QuestionTextViewHolder) {
            QuestionTextViewHolder viewHolder = (QuestionTextViewHolder) baseComponentViewHolder;
            QuestionTextProps props = (QuestionTextProps) component.props;

            viewHolder.text.setText(spannableString);

            handleCardClick(viewHolder, fragmentManagerHelper);
        }
    }

    @Override
    public void unbind(BaseComponentViewHolder baseComponentViewHolder, IFragmentManagerHelper fragmentManagerHelper) {

    }
}
