/*
 * Fills one product tile of a staggered product grid and routes taps on it back to the adapter's
 * click responder. The constructor binds the views and forces the tile into a single column. It
 * also decides once, from shared configuration, the A/B shortlisting variant and the buy-button
 * state, whether the wishlist icon shows. bindData runs for each use of the holder: it picks the
 * product by position, starts the image load, and writes the brand, price, discount, post-sale or
 * extra-info text and the wishlist icon state. It then attaches one ProductItemResponder, whose
 * handlers read the position and listener stored by that bind.
 */
package com.jalrafen.android.listadapters.viewholders;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.R;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.fresco.ImageSize;
import com.jalrafen.android.fresco.MYNImagePipeline;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.fresco.utils.CloudinaryImageDownloader;
import com.jalrafen.android.helpers.AdmissionControl;
import com.jalrafen.android.listadapters.ProductListAdapter;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.platform.abtest.MYNABTest;
import com.jalrafen.android.viewmodels.searchscreen.ProductGistViewModel;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.android.views.common.MyntraTextView;
import com.jalrafen.retail.sdk.model.search.ProductGist;
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;

import java.lang.ref.WeakReference;

import org.apache.commons.lang3.StringUtils;

public class ProductListItemViewHolder extends ProductListViewHolder {

    @BindView(R.id.productItemImage)
    MYNDraweeView productItemImage;

    @BindView(R.id.productBrand)
    TypefaceTextView productBrand;

    @BindView(R.id.productDiscountedPrice)
    TypefaceTextView productItemPrice;

    @BindView(R.id.productMrp)
    TypefaceTextView productMrp;

    @BindView(R.id.productDiscountPercentage)
    TypefaceTextView productDiscount;

    @BindView(R.id.shimAddToWishlist)
    ImageView shimAddToWishlistImg;

    @BindView(R.id.productItemContainer)
    RelativeLayout mProductItemContainer;

    @BindView(R.id.additional_info)
    TypefaceTextView additionalInfo;

    @BindView(R.id.ll_postsale)
    LinearLayout llPostsale;
    @BindView(R.id.tv_postsale_text)
    TypefaceTextView postSaleText;
    @BindView(R.id.tv_postsale_price)
    TypefaceTextView postSalePrice;

    @BindView(R.id.ll_advanced_option_tag)
    RelativeLayout llAdvancedOptionTag;

    @BindView(R.id.tv_preorder_tag_text)
    MyntraTextView tvPreOrderTagText;

    private static final int SIMILAR_ITEM_COACHMARK_POSITION = 2;

    /**
     * These three are overwritten on every bindData call, and the responder reads them at event
     * time, so taps always report the most recent binding.
     */
    private ProductListAdapter.IProductListItemsClickResponder mClickListener;
    private ProductGist mProductGist;
    private int mPosition;
    private Context mContext;

    /**
     * Shared by every instance and computed lazily on the first construction; see getImageSize.
     */
    private static ImageSize mProductItemImageSize;

    public ProductListItemViewHolder(Context context, View productItemLayout) {
        super(productItemLayout);
        ButterKnife.bind(this, productItemLayout);
        mContext = context;
        ProductListItemViewHolder.getImageSize();
        // The item view must already carry StaggeredGridLayoutManager layout params or this cast
        // throws; setFullSpan(false) keeps the tile to one column instead of spanning the whole
        // grid.
        StaggeredGridLayoutManager.LayoutParams layoutParams =
                (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams();
        layoutParams.setFullSpan(false);
        // The icon starts hidden, and the checks below turn it on or off in sequence, so the last
        // matching rule wins. For example, variantA with add-to-list enabled shows the icon, but
        // buy button state 2 then hides it again.
        shimAddToWishlistImg.setVisibility(View.GONE);
        if (Configurator.getSharedInstance().enableAddToListOnSearch &&
                (MYNABTest.getShortlistingVariant().equalsIgnoreCase("variantA") ||
                        MYNABTest.getShortlistingVariant().equalsIgnoreCase("default"))) {
            shimAddToWishlistImg.setVisibility(View.VISIBLE);
        }
        if(Configurator.getSharedInstance().enableSearchOptionsSimilarProducts
                && MYNABTest.getShortlistingVariant().equalsIgnoreCase("variantB")) {
            shimAddToWishlistImg.setVisibility(View.VISIBLE);
        }

        // buy button state 2 hides the wishlist icon unless on variant B
        if (AdmissionControl.getBuyButtonState() == 2 &&
                !MYNABTest.getShortlistingVariant().equalsIgnoreCase("variantB")) {
            shimAddToWishlistImg.setVisibility(View.GONE);
        }

    }

    /**
     * Width is half the screen width, and height is 240 scaled by xdpi/160. For example, a
     * 1080-pixel-wide screen with xdpi 480 gives 540 by 720. The value is cached in the static
     * field, so once it is set the display is not read again.
     */
    private static ImageSize getImageSize() {
        if (mProductItemImageSize == null) {
            int width = MyntraApplication.getInstance().getScreenDimensions().x / 2;
            int height =
                    Math.round(240.0f * (MyntraApplication.getInstance().getResources().getDisplayMetrics().xdpi / 160.0f));
            mProductItemImageSize = new ImageSize(width, height);
        }
        return mProductItemImageSize;
    }

    public void bindData(ProductGistViewModel productGistViewModel
            , final int position, final ProductListAdapter.IProductListItemsClickResponder listner) {

        // The position is offset by one, so adapter position 1 maps to index 0 of the model's gist
        // list.
        mProductGist = productGistViewModel.mProductGists.get(position - 1);
        mClickListener = listner;
        mPosition = position;
        // Requests an image URL at factor 0.5. The downloader reaches the drawee only through a
        // WeakReference, so this request does not keep the view from being garbage collected.
        CloudinaryUtils.getCloudinaryUrl(mProductGist.getImageEntryDefault()
                , 0.5f
                , new CloudinaryImageDownloader(new WeakReference<>(productItemImage)) {
                    @Override
                    public void onUrlProvided(String url) {
                        super.onUrlProvided(url);
                    }

                    @Override
                    public void sendImageDownloadRequest(String url) {
                        super.sendImageDownloadRequest(url);
                        // If no URL was resolved, this falls back to the product's search image;
                        // when both are empty, nothing is loaded.
                        if (StringUtils.isEmpty(this.imageUrl)) {
                            this.imageUrl = mProductGist.getSearchImage();
                        }

                        // Loads only while the weakly held view still exists.
                        if (imageReference != null && imageReference.get() != null
                                && !StringUtils.isEmpty(this.imageUrl)) {
                            GenericDraweeHierarchyBuilder builder =
                                    new GenericDraweeHierarchyBuilder(mContext.getResources());
                            // The hierarchy is rebuilt each time so the default placeholder shows
                            // while the new image loads. The view's current controller is handed
                            // to the builder as the old controller before the new one is set.
                            builder.setPlaceholderImage(mContext.getResources().getDrawable(R.drawable.default_image));
                            imageReference.get().setHierarchy(builder.build());
                            imageReference.get().setController(MYNImagePipeline.with(this.imageUrl)
                                    .setOldController(imageReference.get().getController()).controller());
                        }
                    }
                });
        productBrand.setText(mProductGist.getBrandsFilterFacet());

        setPriceAndDiscountText(mProductGist, productItemPrice, productDiscount, productMrp);

        // Holders are reused, so both optional rows are reset first. A future discounted price
        // takes precedence and shows the post-sale row; otherwise, extra info appears only when
        // its A/B flag is on. Extra info is INVISIBLE rather than GONE, so it keeps its space in
        // the layout.
        llPostsale.setVisibility(View.GONE);
        additionalInfo.setVisibility(View.INVISIBLE);
        if (mProductGist.getFutureDiscountedPrice() != null) {
            setPostSaleDate(mProductGist, postSaleText, postSalePrice);
        } else if (MYNABTest.isSearchAdditionalInfoEnabled()) {
            additionalInfo.setVisibility(View.VISIBLE);
            additionalInfo.setText(mProductGist.getAdditionalInfo());
        }

        // One responder serves both the tile container and the wishlist icon, dispatching on the
        // clicked view's id.
        ProductItemResponder productItemResponder = new ProductItemResponder();
        mProductItemContainer.setOnClickListener(productItemResponder);
        // Under variantB, only the icon image changes, chosen by whether the product has colour
        // options. Other variants use one icon, tinted according to whether the style id, as a
        // string, is in the wishlist.
        if (MYNABTest.getShortlistingVariant().equalsIgnoreCase("variantB")) {
            if (mProductGist.getHasColor()) {
                shimAddToWishlistImg.setImageResource(R.drawable.ic_list_outoffalllists);
            } else {
                shimAddToWishlistImg.setImageResource(R.drawable.ic_list_addlist);
            }
        } else {
            shimAddToWishlistImg.setImageResource(R.drawable.ic_list_list_new);
            if (productGistViewModel.isProductInWishlist(String.valueOf(mProductGist.getStyleId()))) {
                setColorImage();
            } else {
                removeColorFilter();
            }
        }
        shimAddToWishlistImg.setOnClickListener(productItemResponder);
        shimAddToWishlistImg.setOnLongClickListener(productItemResponder);
        if (Configurator.getSharedInstance().enableSearchOptions) {
            mProductItemContainer.setOnLongClickListener(productItemResponder);
        }

        //handle preorder tag on search page
        setUpAdvanceOrderOptionsTag();
    }

    /**
     * Shows the tag with its text when advanceOrderTag is non-empty, and hides it otherwise so a
     * reused holder does not keep the previous product's tag.
     */
    private void setUpAdvanceOrderOptionsTag() {
        if (!StringUtils.isEmpty(mProductGist.advanceOrderTag)) {
            tvPreOrderTagText.setText(mProductGist.advanceOrderTag);
            llAdvancedOptionTag.setVisibility(View.VISIBLE);
        } else {
            llAdvancedOptionTag.setVisibility(View.GONE);
        }
    }

    /**
     * Used when the style is not wishlisted: it tints the default icon black with SRC_ATOP. Under
     * variantB, the image is then swapped by colour availability while the black filter stays on
     * the view.
     */
    private void removeColorFilter() {
        shimAddToWishlistImg.setImageResource(R.drawable.ic_list_list_new);
        ColorFilter pdc_one = new PorterDuffColorFilter(mContext.getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
        shimAddToWishlistImg.setColorFilter(pdc_one);
        if (MYNABTest.getShortlistingVariant().equalsIgnoreCase("variantB")) {
            if (mProductGist.getHasColor()) {
                shimAddToWishlistImg.setImageResource(R.drawable.ic_list_outoffalllists);
            } else {
                shimAddToWishlistImg.setImageResource(R.drawable.ic_list_addlist);
            }
        }
    }

    /**
     * Same steps as removeColorFilter but with the rosso_corsa tint; used when the style is
     * already in the wishlist.
     */
    private void setColorImage() {
        shimAddToWishlistImg.setImageResource(R.drawable.ic_list_list_new);
        ColorFilter dualToneColorFilter = new PorterDuffColorFilter(mContext.getResources().getColor(R.color.rosso_corsa),
                PorterDuff.Mode.SRC_ATOP);
        shimAddToWishlistImg.setColorFilter(dualToneColorFilter);
        if (MYNABTest.getShortlistingVariant().equalsIgnoreCase("variantB")) {
            if (mProductGist.getHasColor()) {
                shimAddToWishlistImg.setImageResource(R.drawable.ic_list_outoffalllists);
            } else {
                shimAddToWishlistImg.setImageResource(R.drawable.ic_list_addlist);
            }
        }
    }

    private void setPriceAndDiscountText(ProductGist p,
            TypefaceTextView productPrice,
            TypefaceTextView productDiscountLabel,
            TypefaceTextView mrpDiscountLabel) {
        // A null discounted price blanks the field so text from a previous binding is not left
        // behind.
        if (p.getDiscountedPrice() != null) {
            productPrice.setText(U.getRupeeSymbol() + U.getformattedCurrency(p.getDiscountedPrice().doubleValue()));
        } else {
            productPrice.setText("");
        }
        // Clears any strike-through left from an earlier binding before the branches below decide
        // whether to set it again.
        if((mrpDiscountLabel.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) > 0) {
            mrpDiscountLabel.setPaintFlags(mrpDiscountLabel.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));
        }
        // An empty getDreDiscountLabel value hides both the discount and MRP views. Flat percent
        // or flat amount labels show the discount view plus the MRP, struck through in secondary
        // grey. Every other label hides the discount view and puts the HTML-formatted label into
        // the MRP view in red, with no strike-through.
        if (TextUtils.isEmpty(p.getDreDiscountLabel())) {
            productDiscountLabel.setVisibility(View.GONE);
            mrpDiscountLabel.setVisibility(View.GONE);
        } else {
            mrpDiscountLabel.setVisibility(View.VISIBLE);
            // these labels show the discount next to a struck-through MRP
            if (p.getDiscountLabel().equalsIgnoreCase(mContext.getString(R.string.discount_label_flat_percent))
                    || p.getDiscountLabel().equalsIgnoreCase(mContext.getString(R.string.discount_label_flat_amount))) {
                productDiscountLabel.setText(U.formatDiscountLabel(p.getDreDiscountLabel()));
                productDiscountLabel.setVisibility(View.VISIBLE);
                mrpDiscountLabel.setText(U.getRupeeSymbol()
                        + U.getformattedCurrency(p.getPrice().doubleValue()));
                mrpDiscountLabel.setPaintFlags(mrpDiscountLabel.getPaintFlags()
                        | Paint.STRIKE_THRU_TEXT_FLAG);
                mrpDiscountLabel.setTextColor(mContext.getResources().getColor(R.color.secondary_gray));
            } else if (p.getDiscountLabel().equalsIgnoreCase(mContext.getString(R.string.discount_label_conditional_percent))
                    || p.getDiscountLabel().equalsIgnoreCase(
                    mContext.getString(R.string.discount_label_conditional_amount))) {
                productDiscountLabel.setText(U.formatDiscountLabel(p.getDreDiscountLabel()));
                productDiscountLabel.setVisibility(View.GONE);
                mrpDiscountLabel.setText(Html.fromHtml(U.formatDiscountLabel(p.getDreDiscountLabel())));
                mrpDiscountLabel.setTextColor(Color.RED);
            } else {
                productDiscountLabel.setText(U.formatDiscountLabel(p.getDreDiscountLabel()));
                productDiscountLabel.setVisibility(View.GONE);
                mrpDiscountLabel.setText(Html.fromHtml(U.formatDiscountLabel(p.getDreDiscountLabel())));
                mrpDiscountLabel.setTextColor(Color.RED);
            }

        }
    }

    private void setPostSaleDate(ProductGist p, TypefaceTextView postSaleText, TypefaceTextView postSalePrice) {
        llPostsale.setVisibility(View.VISIBLE);
        String date = "";
        if(StringUtils.isNotEmpty(p.getPostSaleDate())){
            date = U.getCustomDateString(p.getPostSaleDate());
        }

        // Formats the configured template with the date, or an empty string when no post-sale date
        // is set. The fallback PRICE AFTER SALE text has no placeholder, so the date is simply
        // dropped in that case.
        String saleText = String.format(StringUtils.isNotEmpty(Configurator.getSharedInstance().srpPostSalePriceText) ? Configurator.getSharedInstance().srpPostSalePriceText : "PRICE AFTER SALE", date);
        postSaleText.setText(saleText);
        // The future price is floored before formatting, so 1299.75 shows as 1299.
        postSalePrice.setText(U.getRupeeSymbol()
                + U.getformattedCurrency(Math.floor(p.getFutureDiscountedPrice().doubleValue())));
    }

    /**
     * Both handlers read mClickListener and mPosition when the event fires, so they follow
     * whatever bindData set last.
     */
    class ProductItemResponder implements View.OnClickListener, View.OnLongClickListener {
    /** Called when a view has been clicked. */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.productItemContainer:
                    if (mClickListener != null) {
                        mClickListener.onItemClick(v, mPosition);
                    }
                    break;
                case R.id.shimAddToWishlist:
                    mClickListener.onAddToWishlistClick(mPosition);
                    break;
                default:
                    break;
            }
        }

        /**
         * Called when a view has been clicked and held.
         *
         * @param v The view that was clicked and held.
         *
         * @return true if the callback consumed the long click, false otherwise.
         */
        @Override
        public boolean onLongClick(View v) {
            switch (v.getId()) {
                case R.id.productItemContainer:
                    if (mClickListener != null) {
                        mClickListener.onAddToWishlistLongClick(mPosition);
                    }
                    break;
                default:
                    break;
            }
            // Returning true even for views with no case here consumes every long press, so a long
            // press on the wishlist icon does not also fire its click.
            return true;
        }
    }
}
