/*
 * Binds a centered description header: dataBind puts the trimmed description text from the
 * component's props into the holder's text view and wires the card click, while prepare and unbind
 * do nothing.
 */
package com.jalrafen.android.feedv2.components.headers.descriptioncenter;

import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.components.BaseBinder;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.components.texts.description.models.DescriptionProps;
import com.jalrafen.android.feedv2.models.Component;

public class TextDescriptionCenterBinder extends BaseBinder {

    private static final String TAG = TextDescriptionCenterBinder.class.getSimpleName();

    public TextDescriptionCenterBinder(Component component) {
        super(component);
    }

    @Override
    public void prepare(IFragmentManagerHelper fragmentManagerHelper) {
    }

    @Override
    public void dataBind(BaseComponentViewHolder baseComponentViewHolder, IFragmentManagerHelper fragmentManagerHelper) {

        // Holders of any other type fall through silently, leaving the view untouched.
        if (baseComponentViewHolder instanceof DescriptionCenterViewHolder) {

            final DescriptionCenterViewHolder viewHolder = (DescriptionCenterViewHolder) baseComponentViewHolder;
            // The cast assumes this component carries DescriptionProps, and other props throw
            // ClassCastException; a null text throws on trim, and trimming drops leading and
            // trailing whitespace such as stray newlines.
            final DescriptionProps props = (DescriptionProps) component.props;
            viewHolder.text.setText(props.text.trim());

            handleCardClick(viewHolder, fragmentManagerHelper);
        }
    }

    @Override
    public void unbind(BaseComponentViewHolder baseComponentViewHolder, IFragmentManagerHelper fragmentManagerHelper) {
    }
}
