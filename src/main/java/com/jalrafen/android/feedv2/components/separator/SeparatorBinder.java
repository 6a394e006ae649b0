/*
 * Binds a separator component by copying the text from its props into the holder's text view and
 * handing the card to the base class's click handling. It needs no preparation and releases
 * nothing on unbind.
 */
package com.jalrafen.android.feedv2.components.separator;

import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.components.BaseBinder;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.components.separator.models.SeparatorProps;
import com.jalrafen.android.feedv2.models.Component;

public class SeparatorBinder extends BaseBinder {

    private static final String TAG = SeparatorBinder.class.getSimpleName();

    /**
     * We should not do any UI operation here
     */
    public SeparatorBinder(Component component) {
        super(component);
    }

    @Override
    public void prepare(final IFragmentManagerHelper fragmentManagerHelper) {
    }

    @Override
    public void dataBind(BaseComponentViewHolder baseComponentViewHolder, final IFragmentManagerHelper fragmentManagerHelper) {
        // Any other holder type is ignored, so a mismatched holder is left as it is rather than
        // failing on the cast.
        if (baseComponentViewHolder instanceof SeparatorViewHolder) {
            // Cast to the derived viewHolder
            SeparatorViewHolder separatorCard = (SeparatorViewHolder) baseComponentViewHolder;
            // Cast to the derived props
            SeparatorProps separatorProps = (SeparatorProps) component.props;

            separatorCard.separatorText.setText(separatorProps.text);
            handleCardClick(separatorCard, fragmentManagerHelper, false);
        }
    }

    @Override
    public void unbind(BaseComponentViewHolder baseComponentViewHolder, IFragmentManagerHelper mFragmentManagerHelper) {

    }
}
