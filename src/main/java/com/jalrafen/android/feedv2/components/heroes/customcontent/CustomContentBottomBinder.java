/*
 * A variant of the custom content binder that, after the base image binding, puts ssb into the
 * description text. ssb is package-visible and nothing in this class assigns it, so the
 * description is only written when other code has filled it; otherwise the view keeps its earlier
 * text. prepare runs the base preparation first and then keeps the tab fragment's context.
 */
package com.jalrafen.android.feedv2.components.heroes.customcontent;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.widget.FrameLayout;

import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.components.heroes.customcontent.models.CustomContentImageViewHolder;
import com.jalrafen.android.feedv2.models.Component;

public class CustomContentBottomBinder extends CustomContentBinder
{
    private FrameLayout.LayoutParams layoutParams;

    SpannableStringBuilder ssb;
    private Context mContext;

    public CustomContentBottomBinder(Component component)
    {
        super(component);

        // The field is still null while the constructor runs, so each instance builds its own
        // match-parent params here.
        if (layoutParams == null)
        {
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void prepare(IFragmentManagerHelper fragmentManagerHelper)
    {
        super.prepare(fragmentManagerHelper);

        mContext = fragmentManagerHelper.getBaseTabFragment().getContext();
    }

    @Override
    public void dataBind(BaseComponentViewHolder baseComponentViewHolder, IFragmentManagerHelper fragmentManagerHelper)
    {
        if (baseComponentViewHolder instanceof CustomContentImageViewHolder)
        {
            super.dataBind(baseComponentViewHolder, fragmentManagerHelper);
            CustomContentImageViewHolder customContentViewHolder = (CustomContentImageViewHolder) baseComponentViewHolder;

            if (ssb != null)
            {
                customContentViewHolder.descriptionText.setText(ssb);
            }
        }
    }
}
