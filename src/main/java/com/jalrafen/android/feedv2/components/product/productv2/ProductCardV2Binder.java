package com.jalrafen.android.feedv2.components.product.productv2;

import com.jalrafen.android.R;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.analytics.ComponentAnalyticsHelper;
import com.jalrafen.android.feedv2.components.BaseBinder;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.components.ComponentEvent;
import com.jalrafen.android.feedv2.components.componentcard.ComponentCardBinder;
import com.jalrafen.android.feedv2.components.heroes.commonmodels.Image;
import com.jalrafen.android.feedv2.components.product.productv2.models.ProductV2Props;
import com.jalrafen.android.feedv2.models.BaseProps;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.forum.misc.Utils;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.urlmatcher.MyntraResourceMatcher;
import com.jalrafen.android.views.CustomTypefaceSpan;
import com.jalrafen.mynaco.data.MynacoEvent;

import java.util.ArrayList;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Binds a product card whose images scroll sideways; the price text, adapter and image aspect
 * ratio are built once per binder and reused on every bind.
 */
public class ProductCardV2Binder extends BaseBinder implements ProductImageViewHolder.ProductImageClickListener {

    private static final String TAG = ProductCardV2Binder.class.getSimpleName();
    private ProductImagesAdapter adapter;
    private ViewGroup.LayoutParams shadowViewParams;
    private IFragmentManagerHelper fragmentManagerHelper;
    private float aspectRatio = 0;
    private int size;
    private SpannableStringBuilder builder;

    public ProductCardV2Binder(Component component) {
        super(component);
    }


    /**
     * Computes the per-component state once; each block below is guarded so repeated prepare calls
     * keep the first result.
     */
    @Override
    public void prepare(IFragmentManagerHelper fragmentManagerHelper) {
        ProductV2Props props = (ProductV2Props) component.props;
        Configuration configuration = fragmentManagerHelper.getBaseTabFragment().getContext().getResources().getConfiguration();
        // Available width in pixels is the screen width less 18dp, and image height is later
        // derived from it.
        size = Utils.dpToPx(configuration.screenWidthDp - 18);
        this.fragmentManagerHelper = fragmentManagerHelper;
        // Zero means not yet computed, so a missing first image leaves it zero and it is
        // recomputed on the next prepare.
        if (aspectRatio == 0) {
            if (CollectionUtils.isEmpty(props.images)) {
                aspectRatio = 0;
            } else {
                Image i = props.images.get(0);
                // The first image's ratio is doubled, so the strip height covers half of what one
                // full-width image would need; for example a ratio of 0.75 becomes 1.5, and 1080px
                // of width gives a 720px strip.
                aspectRatio = i.getAspectRatio() * 2;
            }
        }
        // The adapter keeps the image list it was given here, so later changes to the props' list
        // reference are not seen.
        if (adapter == null) {
            adapter = new ProductImagesAdapter(props.images, component.parent, fragmentManagerHelper, this);
        }
        // The price line is built only once; changing prices in the props after this point will
        // not refresh the text.
        if (builder == null) {
            builder = new SpannableStringBuilder();

            try {


                // Shows the discounted price in bold when there is one, and otherwise falls back
                // to the list price.
                if (StringUtils.isNotEmpty(props.discountedPrice)) {

                    SpannableString spannableString1 = new SpannableString(U.getRupeeSymbol() + props.discountedPrice);
                    spannableString1.setSpan(new CustomTypefaceSpan(MyntraApplication.getCurrentInstance().getAssets(), MyntraApplication.getCurrentInstance().getString(R.string.typeface_bold)), 0, spannableString1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString1.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.append(spannableString1).append("  ");
                } else {
                    SpannableString spannableString1 = new SpannableString(U.getRupeeSymbol() + props.price);
                    spannableString1.setSpan(new CustomTypefaceSpan(MyntraApplication.getCurrentInstance().getAssets(), MyntraApplication.getCurrentInstance().getString(R.string.typeface_bold)), 0, spannableString1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString1.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.append(spannableString1).append("  ");
                }

                // The struck-through original price and the discount label are added only when
                // both prices are present and differ.
                if (!StringUtils.isEmpty(props.price) && !StringUtils.isEmpty(props.discountedPrice) && !props.price.equals(props.discountedPrice)) {
                    SpannableString spannableString1 = new SpannableString(U.getRupeeSymbol() + props.price);
                    spannableString1.setSpan(new CustomTypefaceSpan(MyntraApplication.getCurrentInstance().getAssets(), MyntraApplication.getCurrentInstance().getString(R.string.typeface_regular)), 0, spannableString1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString1.setSpan(new StrikethroughSpan(), 0, spannableString1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString1.setSpan(new ForegroundColorSpan(Color.GRAY), 0, spannableString1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (!props.discountedPrice.equals(props.price))
                        builder.append(spannableString1).append("  ");

                    SpannableString spannableString2 = new SpannableString(props.discountLabel);
                    spannableString2.setSpan(new CustomTypefaceSpan(MyntraApplication.getCurrentInstance().getAssets(), MyntraApplication.getCurrentInstance().getString(R.string.typeface_regular)), 0, spannableString2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString2.setSpan(new ForegroundColorSpan(Color.RED), 0, spannableString2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.append(spannableString2);
                }


            } catch (Exception e) {
                L.nonFatal(e);
            }
        }
    }


    @Override
    public void dataBind(final BaseComponentViewHolder baseComponentViewHolder, IFragmentManagerHelper fragmentManagerHelper) {
        if (baseComponentViewHolder instanceof ProductCardV2Viewholder) {
            final ProductCardV2Viewholder viewHolder = (ProductCardV2Viewholder) baseComponentViewHolder;
            final ProductV2Props props = (ProductV2Props) component.props;

            LinearLayoutManager layoutManager = new LinearLayoutManager(fragmentManagerHelper.getBaseTabFragment().getContext(), LinearLayoutManager.HORIZONTAL, false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // With no known ratio the strip keeps WRAP_CONTENT height rather than dividing by
            // zero.
            if (aspectRatio > 0) {
                params.height = (int) ((float) size / aspectRatio);
            }
            viewHolder.productImages.setLayoutParams(params);
            viewHolder.productImages.setLayoutManager(layoutManager);
            viewHolder.productImages.setAdapter(adapter);
            // Decorations stay registered statically across binds, so earlier ones are removed
            // first to stop spacing from stacking on a recycled view.
            ItemSpacingDecoration.removeDecorations(viewHolder.productImages);
            viewHolder.productImages.addItemDecoration(new ItemSpacingDecoration(10));

            // The shadow height is read from the card's laid-out height after a post, and the
            // measured params are then cached for later binds.
            if (shadowViewParams == null) {
                viewHolder.productImages.post(new Runnable() {
                    @Override
                    public void run() {
                        shadowViewParams = viewHolder.shadowView.getLayoutParams();
                        shadowViewParams.height = viewHolder.itemView.getHeight();
                        viewHolder.shadowView.setLayoutParams(shadowViewParams);
                    }
                });
            } else {
                viewHolder.shadowView.setLayoutParams(shadowViewParams);
            }
            viewHolder.productName.setText(props.styleName);
            viewHolder.brandName.setText(props.brandsFacet);
            viewHolder.productPriceDetails.setText(builder);


            if (StringUtils.isNotEmpty(props.link))
                try {

                    viewHolder.buyNow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Sends the tap to the card itself, so buy-now follows the same path
                            // as a card click.
                            viewHolder.itemView.performClick();
                        }
                    });

                } catch (Exception e) {
                    Log.e(TAG, "", e);
                    L.put("URI", props.link);
                    L.e(e);
                }

            handleCardClick(viewHolder, fragmentManagerHelper);
        }
    }

    @Override
    public void unbind(BaseComponentViewHolder baseComponentViewHolder, IFragmentManagerHelper fragmentManagerHelper) {

    }

    /**
     * Opens the product link, optionally loading an insta card first, and does nothing when the
     * link is empty.
     */
    @Override
    public void onProductImageClicked(int position, ArrayList<Image> mImages) {
        BaseProps props = component.props;
        try {
            if (!StringUtils.isEmpty(props.link)) {
                if (Configurator.getSharedInstance().enableInstaCards) {
                    // The component's own insta URL wins, and the parent's is used only when that
                    // one is empty.
                    String instaUrl = StringUtils.isNotEmpty(props.instaUrl) ? props.instaUrl : component.parent.props.instaUrl;
                    // The insta card is fetched only once per parent card.
                    if (StringUtils.isNotEmpty(instaUrl) && !component.parent.getCardVariables().isInstaCardLoaded) {
                        fragmentManagerHelper.fetchAndDisplayInstaCard(instaUrl, component.parent);
                    }
                }
                MynacoEvent ev = ComponentAnalyticsHelper.sendClickEvent(component.parent, component.props.link, fragmentManagerHelper);
                Bundle bundle = new Bundle();
                if (fragmentManagerHelper.getScreenDelegate() != null) {
                    bundle.putSerializable("_referrer_", fragmentManagerHelper.getScreenDelegate().getScreenReferrer(ev));
                }
                fragmentManagerHelper.getBaseTabFragment().startActivity(MyntraResourceMatcher.intentForURL(((ProductV2Props) component.props).link, fragmentManagerHelper.getBaseTabFragment().getActivity(), bundle));
                ((ComponentCardBinder) component.parent.getBinder()).publish(ComponentEvent.UPDATE_VIEW_COUNT);
            }
        } catch (Exception e) {
            L.put("URI", props.link);
            L.e(e);
            Log.e(TAG, "", e);
        }
    }

    /**
     * Adds horizontal gaps between images, with extra padding at both ends of the strip.
     */
    private static class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        /**
         * Every instance is kept in a static list until it is removed from its view.
         */
        private static ArrayList<ItemSpacingDecoration> decorations = new ArrayList<>();
        private int space;

        public ItemSpacingDecoration(int space) {
            this.space = U.convertDPTOPixels(space);
            decorations.add(this);
        }

        public static void removeDecorations(RecyclerView view) {
            if (null == view || CollectionUtils.isEmpty(decorations)) {
                return;
            }
            for (int i = view.getItemDecorationCount() - 1; i >= 0; i--) {
                RecyclerView.ItemDecoration decoration = view.getItemDecorationAt(i);
                if (decoration instanceof ItemSpacingDecoration) {
                    view.removeItemDecorationAt(i);
                    decorations.remove(decoration);
                }
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // A view not bound to an adapter position reports -1 and gets no offsets.
            if (position >= 0) {
                if (position == 0) {
                    // The first item gets the gap plus 10dp of leading margin, and the last item
                    // gets the same on its trailing side.
                    outRect.left = space + U.convertDPTOPixels(10.0F);
                }
                if (position == parent.getAdapter().getItemCount() - 1) {
                    outRect.right = space + U.convertDPTOPixels(10.0F);
                } else {
                    outRect.right = space;
                }
            }
        }
    }

}
