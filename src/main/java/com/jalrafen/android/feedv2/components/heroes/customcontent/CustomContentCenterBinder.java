/*
 * A binder variant that adds a coupon line under the title and description. The constructor copies
 * the first user coupon from D7Controller, if there is one. prepare, after the base preparation,
 * builds ssb as "Use" in light type, the coupon in bold and "at Checkout" in light type. dataBind
 * runs the base image binding, sets the title and description, and then sets the coupon line. With
 * coupon SAVE10 the line reads "Use  SAVE10  at Checkout", with two spaces between the parts.
 */
package com.jalrafen.android.feedv2.components.heroes.customcontent;

import com.jalrafen.android.R;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;

import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.components.heroes.customcontent.models.CustomContentImageViewHolder;
import com.jalrafen.android.feedv2.components.heroes.customcontent.models.CustomContentProps;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.retention.D7Controller;
import com.jalrafen.android.views.CustomTypefaceSpan;

import org.apache.commons.lang3.StringUtils;

public class CustomContentCenterBinder extends CustomContentBinder
{
    private SpannableStringBuilder ssb;
    private String                 couponCode;
    /**
     * Only the first coupon in the list is used.
     */
    private final int COUPON_ARRAY_INDEX = 0;
    private       Context          mContext;

    public CustomContentCenterBinder(Component component)
    {
        super(component);
        ssb = null;

        // The coupon is read once, at construction, so later changes to the user's coupons do not
        // reach this binder.
        if (D7Controller.getUserCoupons() != null && D7Controller.getUserCoupons().userCoupons != null && D7Controller.getUserCoupons().userCoupons
                .size() > 0)
        {
            try
            {
                // Any exception here is swallowed, which leaves couponCode null and turns the
                // coupon line off.
                String coupon = D7Controller.getUserCoupons().userCoupons.get(COUPON_ARRAY_INDEX).coupon;
                if (StringUtils.isNotEmpty(coupon))
                {
                    couponCode = coupon;
                }
            }
            catch (Exception e)
            {
            }
        }
    }

    @Override
    public void prepare(IFragmentManagerHelper fragmentManagerHelper)
    {
        super.prepare(fragmentManagerHelper);

        // Without a coupon, ssb stays null and no styled text is built.
        if (StringUtils.isNotEmpty(couponCode))
        {
            mContext = fragmentManagerHelper.getBaseTabFragment().getContext();

            // Rebuilt on every prepare call, replacing any earlier text.
            ssb = new SpannableStringBuilder();
            SpannableString spannableString = new SpannableString("Use");
            // Each span covers its whole piece before the piece is appended.
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the style from spreading to text added next to it.
            spannableString.setSpan(new CustomTypefaceSpan(mContext.getAssets(), mContext.getString(R.string.typeface_light)), 0, spannableString
                    .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(spannableString).append("  ");

            SpannableString couponSpannableString = new SpannableString(couponCode);
            couponSpannableString.setSpan(new CustomTypefaceSpan(mContext.getAssets(), mContext.getString(R.string.typeface_bold)), 0, couponSpannableString
                    .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ssb.append(couponSpannableString).append("  ");

            SpannableString checkOutString = new SpannableString("at Checkout");
            checkOutString.setSpan(new CustomTypefaceSpan(mContext.getAssets(), mContext.getString(R.string.typeface_light)), 0, checkOutString
                    .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ssb.append(checkOutString);
        }
    }

    @Override
    public void dataBind(BaseComponentViewHolder baseComponentViewHolder, IFragmentManagerHelper fragmentManagerHelper)
    {
        if (baseComponentViewHolder instanceof CustomContentImageViewHolder)
        {
            super.dataBind(baseComponentViewHolder, fragmentManagerHelper);
            CustomContentImageViewHolder customContentViewHolder = (CustomContentImageViewHolder) baseComponentViewHolder;
            CustomContentProps           customContentProps      = (CustomContentProps) component.props;

            customContentViewHolder.titleText.setText(customContentProps.title);
            customContentViewHolder.descriptionText.setText(customContentProps.description);
            // When there is no coupon, the inline text is not touched and keeps whatever a
            // recycled view last showed.
            if (ssb != null)
            {
                customContentViewHolder.inlineBottomText.setText(ssb);
            }
        }
    }
}
