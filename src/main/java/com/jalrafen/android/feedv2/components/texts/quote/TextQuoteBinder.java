/*
 * Renders a quote component by placing a tinted quote drawable behind the quote text. prepare
 * loads the drawable once from application resources, mutates it, applies a multiply color filter
 * and keeps it for reuse. dataBind sets it as the background, sets the text unchanged and wires
 * the card click. prepare must run before dataBind; otherwise the background is cleared.
 */
package com.jalrafen.android.feedv2.components.texts.quote;

import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.components.BaseBinder;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.components.texts.quote.models.QuoteProps;
import com.jalrafen.android.feedv2.models.Component;

public class TextQuoteBinder extends BaseBinder {
    private static final String TAG = TextQuoteBinder.class.getSimpleName();

    public TextQuoteBinder(Component component) {
        super(component);
    }

    private Drawable drawable;

    @Override
    public void prepare(IFragmentManagerHelper fragmentManagerHelper) {
        if (drawable == null) {
            Resources res = MyntraApplication.getInstance().getResources();
            drawable = res.getDrawable(R.drawable.feedv2_ic_quote);
            // mutate gives this drawable its own state, so the color filter below does not tint
            // other drawables loaded from the same resource.
            drawable = drawable.mutate();
            // MULTIPLY scales each pixel by the beige color, so white areas turn beige and dark
            // areas stay dark.
            drawable.setColorFilter(res.getColor(R.color.brand_light_beige_quote), PorterDuff.Mode.MULTIPLY);
        }
    }

    @Override
    public void dataBind(BaseComponentViewHolder baseComponentViewHolder, IFragmentManagerHelper fragmentManagerHelper) {
        if (baseComponentViewHolder instanceof QuoteViewHolder) {
            QuoteViewHolder viewHolder = (QuoteViewHolder) baseComponentViewHolder;
            QuoteProps props = (QuoteProps) component.props;

            // Every holder this binder binds gets the same drawable instance.
            viewHolder.quote.setBackground(drawable);
            viewHolder.quote.setText(props.text);

            handleCardClick(viewHolder, fragmentManagerHelper);
        }
    }

    @Override
    public void unbind(BaseComponentViewHolder baseComponentViewHolder, IFragmentManagerHelper fragmentManagerHelper) {

    }
}
