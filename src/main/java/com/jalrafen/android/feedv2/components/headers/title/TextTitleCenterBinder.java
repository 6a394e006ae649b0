/*
 * Binds a centered title header: dataBind copies the trimmed title from the component's TitleProps
 * into the holder's text view and then attaches the card click, while prepare and unbind leave
 * everything as it is.
 */
package com.jalrafen.android.feedv2.components.headers.title;

import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.components.BaseBinder;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.components.texts.title.models.TitleProps;
import com.jalrafen.android.feedv2.models.Component;

public class TextTitleCenterBinder extends BaseBinder {

    private static final String TAG = TextTitleCenterBinder.class.getSimpleName();

    public TextTitleCenterBinder(Component component) {
        super(component);
    }

    @Override
    public void prepare(IFragmentManagerHelper fragmentManagerHelper) {
    }

    @Override
    public void dataBind(BaseComponentViewHolder baseComponentViewHolder, IFragmentManagerHelper fragmentManagerHelper) {

        // Any holder that is not a TitleCenterViewHolder is skipped without a change or an error.
        if (baseComponentViewHolder instanceof TitleCenterViewHolder) {

            final TitleCenterViewHolder viewHolder = (TitleCenterViewHolder) baseComponentViewHolder;
            // The cast requires TitleProps on this component, or it throws ClassCastException; a
            // null title text throws when trimmed.
            final TitleProps props = (TitleProps) component.props;
            viewHolder.text.setText(props.text.trim());

            handleCardClick(viewHolder, fragmentManagerHelper);
        }
    }

    @Override
    public void unbind(BaseComponentViewHolder baseComponentViewHolder, IFragmentManagerHelper fragmentManagerHelper) {
    }
}
