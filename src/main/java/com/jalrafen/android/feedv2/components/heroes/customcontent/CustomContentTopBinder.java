/*
 * The simplest variant of the custom content binder. prepare only delegates to the base, and
 * dataBind runs the base image binding and click handling before writing the title and description
 * from the props into the view holder. Holders of any other type are left untouched, because both
 * the base call and the text updates sit inside the type check.
 */
package com.jalrafen.android.feedv2.components.heroes.customcontent;

import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.components.heroes.customcontent.models.CustomContentImageViewHolder;
import com.jalrafen.android.feedv2.components.heroes.customcontent.models.CustomContentProps;
import com.jalrafen.android.feedv2.models.Component;

public class CustomContentTopBinder extends CustomContentBinder
{
    public CustomContentTopBinder(Component component)
    {
        super(component);
    }

    @Override
    public void prepare(IFragmentManagerHelper fragmentManagerHelper)
    {
        super.prepare(fragmentManagerHelper);
    }

    @Override
    public void dataBind(BaseComponentViewHolder baseComponentViewHolder, IFragmentManagerHelper fragmentManagerHelper)
    {
        if (baseComponentViewHolder instanceof CustomContentImageViewHolder)
        {
            super.dataBind(baseComponentViewHolder, fragmentManagerHelper);
            CustomContentImageViewHolder customContentViewHolder = (CustomContentImageViewHolder) baseComponentViewHolder;
            CustomContentProps           customContentProps      = (CustomContentProps) component.props;

            // The text is written after the base bind, so it lands on the same holder whose image
            // was just reset.
            customContentViewHolder.titleText.setText(customContentProps.title);
            customContentViewHolder.descriptionText.setText(customContentProps.description);
        }
    }
}
