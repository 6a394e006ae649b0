/*
 * Shows shortlisted products as cards, each ceil(screen width / 2.5) wide, and keeps one selected
 * card position in mSelectedPosition. Each view holder gets this adapter as its click target and
 * calls back through onItemMoved, onItemRemoved and onShortlistAction. Those callbacks update the
 * selection, tell mIProductSelectedListener, and redraw the rows. Every bind reads
 * mSelectedPosition and picks one of three card styles: normal, selected with a green border, or
 * dimmed under a translucent overlay. The bind then fills the image, button label and colour,
 * prices, discount, image tag and loyalty split from the ProductGist. A separate set of product
 * ids can be added to, checked and removed by callers.
 */
package com.jalrafen.android.lists.adapters;

import android.content.Context;
import android.graphics.Paint;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.R;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.fragments.viewholders.ProductDetailViewHolderForShortlistFragment;
import com.jalrafen.android.fresco.MYNImagePipeline;
import com.jalrafen.android.helpers.AdmissionControl;
import com.jalrafen.android.interfaces.IOnClickProductItemsInShortlistFragment;
import com.jalrafen.android.interfaces.IProductSelectedListener;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.userattributes.UserAttributesManager;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.retail.sdk.model.search.ProductGist;
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Implements the shortlist click interface so that each holder made in onCreateViewHolder reports
 * card actions straight back to this adapter.
 */
public class ShortlistFragmentProductDetailAdapter extends RecyclerView.Adapter implements IOnClickProductItemsInShortlistFragment {
    //region Private Static Final Fields
    private static final int INVALID_SELECTED_POSITION = -1;
    //endregion

    //region Private Fields
    private String mListType;
    //endregion

    //region Public Fields
    public List<ProductGist> mProductGistList = new ArrayList<>(0);
    /**
     * Index into mProductGistList of the selected card, or -1 when nothing is selected; a change
     * only shows after a full notifyDataSetChanged rebind.
     */
    public int mSelectedPosition = INVALID_SELECTED_POSITION;
    /**
     * The callbacks call this listener with no null check, and so does setProductGistList when
     * given an empty list, so it must be assigned before either can run.
     */
    public IProductSelectedListener mIProductSelectedListener;
    /**
     * Read once in the constructor, so it keeps the tier the user had when the adapter was built.
     */
    public String userTier;
    //endregion

    //region Private Fields
    /**
     * Set of product gist ids
     */
    private Set<String> mProductGistIdSet = new HashSet<>(0);
    //endregion

    //region Constructor
    public ShortlistFragmentProductDetailAdapter(String listType) {
        // Must not be null unless every product has pre-launch text, because the bind calls equals
        // on it to choose the button label.
        mListType = listType;
        userTier = UserAttributesManager.getInstance().getInsiderTier();
    }
    //endregion

    //region Override Functions
    @Override
    public final int getItemCount() {
        // A null list counts as empty, since setProductGistList accepts null.
        return mProductGistList == null ? 0 : mProductGistList.size();
    }

    @Override
    public final void onItemRemoved(int position) {
        // Only tells the listener; neither the list nor mSelectedPosition changes here.
        mIProductSelectedListener.onProductDeselected(mProductGistList.get(position));
    }

    @Override
    public final void onItemMoved(int position) {
        // A full rebind is needed rather than one item change, because selecting one card also
        // dims every other card.
        mSelectedPosition = position;
        mIProductSelectedListener.onProductSelected(mProductGistList.get(position));
        notifyDataSetChanged();
    }
    //endregion

    //region Interface
    @Override
    public final void onShortlistAction() {
        // Back to -1, so the rebind gives every card its normal style and clickable button again.
        mSelectedPosition = INVALID_SELECTED_POSITION;
        mIProductSelectedListener.onSelectionCleared();
        notifyDataSetChanged();
    }
    //endregion

    //region Override Functions
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {
        ProductDetailViewHolderForShortlistFragment viewHolder = (ProductDetailViewHolderForShortlistFragment) holder;

        int width = MyntraApplication.getInstance2().getScreenDimensions().x;
        // 2.5 is a double, so the division is not integer division: a 1080 px screen gives
        // ceil(432.0) = 432 px, and 1081 px gives ceil(432.4) = 433 px.
        Double dWidth = Math.ceil(width / 2.5);
        int half_card_width = dWidth.intValue();

        // Set on every bind because holders are recycled and may carry another card's params.
        ViewGroup.LayoutParams layoutParams = viewHolder.llMainProductViewForShortlistFragment.getLayoutParams();
        layoutParams.width = half_card_width;
        viewHolder.llMainProductViewForShortlistFragment.setLayoutParams(layoutParams);

        ProductGist productGist = mProductGistList.get(i);
        int selectedPosition = this.mSelectedPosition;
        // Captures i at bind time, so a click reports the index the card had when it was last
        // bound.
        ProductDetailViewHolderForShortlistFragment.ProductItemSelectListener productItemSelectListener = viewHolder.new ProductItemSelectListener(i, viewHolder);

        /*Selects the green wishlist border*/
        if (selectedPosition == INVALID_SELECTED_POSITION) {
            //Hide the translucent background
            viewHolder.vShowTranslucentBackground.setVisibility(View.GONE);
            // No selection: both overlays are hidden, and the image and the button both take the
            // select listener.
            viewHolder.vTranslucentBackgroundForButton.setVisibility(View.GONE);
            //let the product images and button be clickable
            viewHolder.ivProductImage.setOnClickListener(productItemSelectListener);
            viewHolder.ttvMoveToBagButton.setOnClickListener(productItemSelectListener);

            //make it half card background to display the dropshadow
            viewHolder.llMainProductViewForShortlistFragment.setBackgroundResource(R.drawable.background_product_item_shortlist_half_card);

        } else {
            //show green border around the image and separate button and remove the ontouch listeners
            if (i == selectedPosition) {
                viewHolder.vShowTranslucentBackground.setVisibility(View.GONE);
                // Selected card: only the button is covered and its listener cleared, so the image
                // still responds and the button cannot add to the bag.
                viewHolder.vTranslucentBackgroundForButton.setVisibility(View.VISIBLE);
                //keep the image clickable but disable the button
                viewHolder.ivProductImage.setOnClickListener(productItemSelectListener);
                viewHolder.ttvMoveToBagButton.setOnClickListener(null);

                //show the green border for the selected product
                viewHolder.llMainProductViewForShortlistFragment.setBackgroundResource(R.drawable.border_selected_product_green);
            } else {
                int height = viewHolder.llMainProductViewForShortlistFragment.getHeight();
                int parentWidth = viewHolder.llMainProductViewForShortlistFragment.getWidth();
                // A card not yet laid out reports 0 for its size, so the overlay falls back to
                // half_card_width and MATCH_PARENT height. For example, getWidth() 0 on a 1080 px
                // screen gives a 432 px wide overlay.
                FrameLayout.LayoutParams parentParam = new FrameLayout.LayoutParams(parentWidth > 0 ? parentWidth : half_card_width, height > 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT);
                viewHolder.vShowTranslucentBackground.setLayoutParams(parentParam);
                //show translucent background
                viewHolder.vShowTranslucentBackground.setVisibility(View.VISIBLE);
                viewHolder.vTranslucentBackgroundForButton.setVisibility(View.GONE);
                //disable the button click listeners for moving the items to cart
                viewHolder.ttvMoveToBagButton.setOnClickListener(null);

                //make it half card background to display the dropshadow and set no border
                viewHolder.llMainProductViewForShortlistFragment.setBackgroundResource(R.drawable.background_product_item_shortlist_half_card);
            }

            // Set on both selected and dimmed cards, but on the selected card the overlay is GONE,
            // so only dimmed cards receive its clicks.
            viewHolder.vShowTranslucentBackground.setOnClickListener(viewHolder.clickListenerForTranslucentBackground);

        }

        // loading the image into the card
        String imageEntryDefault = productGist.imageEntryDefault;
        String miniSearchImage = productGist.getMiniSearchImage();

        // fetch the image data
        if (StringUtils.isNotEmpty(imageEntryDefault)) {
            // If the built URL is empty the controller is not replaced, so a recycled view keeps
            // the image it already had.
            String url = CloudinaryUtils.buildUrlFromJsonString(imageEntryDefault);
            if (StringUtils.isNotEmpty(url)) {
                viewHolder.ivProductImage.setController(MYNImagePipeline.create(url).getController());
            }
        } else {
            // The mini search image is used only when imageEntryDefault is empty.
            String url = CloudinaryUtils.buildAdaptiveUrl(miniSearchImage);
            if (StringUtils.isNotEmpty(url)) {
                viewHolder.ivProductImage.setController(MYNImagePipeline.create(url).getController());
            }
        }

        String listType = mListType;
        // Pre-launch text wins and keeps its own case. Otherwise a "wishlist" list type shows
        // move_to_bag, and any other type shows add_to_bag in capitals.
        if (!TextUtils.isEmpty(productGist.preLaunchModeText)) {
            viewHolder.ttvMoveToBagButton.setText(productGist.preLaunchModeText);
            viewHolder.ttvMoveToBagButton.setAllCaps(false);
        } else if (listType.equals("wishlist"))
        {
            viewHolder.ttvMoveToBagButton.setText(R.string.move_to_bag);
            viewHolder.ttvMoveToBagButton.setAllCaps(true);
        } else
        {
            viewHolder.ttvMoveToBagButton.setText(R.string.add_to_bag);
            viewHolder.ttvMoveToBagButton.setAllCaps(true);
        }

        // Runs after the selection styling and can clear a listener set there. Pre-launch items
        // turn grey and unclickable. Items without an image tag check the buy button state, where
        // states 1 and 3 fade the text and clear the click. Items with an image tag keep the
        // listener from the selection block.
        if (!TextUtils.isEmpty(productGist.preLaunchModeText)) {
            viewHolder.ttvMoveToBagButton.setOnClickListener(null);
            viewHolder.ttvMoveToBagButton.setTextColor(ContextCompat.getColor(viewHolder.itemView.getContext(), R.color.charcoal_grey));
        } else if (!StringUtils.isNotEmpty(productGist.productImageTag)) {
            int state = AdmissionControl.getBuyButtonState();

            if (state == 1
                    || state == 3) {
                viewHolder.ttvMoveToBagButton.setTextColor(ContextCompat.getColor(viewHolder.itemView.getContext(), R.color.blueberry_20));
                viewHolder.ttvMoveToBagButton.setOnClickListener(null);
            } else {
                viewHolder.ttvMoveToBagButton.setTextColor(ContextCompat.getColor(viewHolder.itemView.getContext(), R.color.cornflower_blue));
            }
        } else {
            viewHolder.ttvMoveToBagButton.setTextColor(ContextCompat.getColor(viewHolder.itemView.getContext(), R.color.cornflower_blue));
        }

        String brand = productGist.brandsFilterFacet;

        viewHolder.ttvProductBrand.setText(brand);

        TypefaceTextView pricelistnow = viewHolder.ttvProductPrice;
        TypefaceTextView disc = viewHolder.ttvProductDiscpercent;
        TypefaceTextView pricelistBefore = viewHolder.ttvProductOriginalPrice;

        Context context = viewHolder.itemView.getContext();
        // Shows the effective price with the rupee symbol and a trailing space.
        pricelistnow.setText(U.getRupeeSymbol() + U.formatNumber(productGist.getEffectivePrice()) + U.getSpace());

        // removing the strike through flag
        if ((pricelistBefore.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) > 0) {
            // Cleared first because a recycled view may still be struck through from an earlier
            // flat-discount item; only the flat branch below adds it back.
            pricelistBefore.setPaintFlags(pricelistBefore.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
        // With no DRE label, neither the discount percent nor the original price is shown.
        if (TextUtils.isEmpty(productGist.dreDiscountLabel)) {
            viewHolder.ttvProductDiscpercent.setVisibility(View.GONE);
            viewHolder.ttvProductOriginalPrice.setVisibility(View.GONE);
        } else {
            viewHolder.ttvProductOriginalPrice.setVisibility(View.VISIBLE);

            // normal case
            if (StringUtils.isNotEmpty(productGist.discountLabel) && (productGist.discountLabel.equalsIgnoreCase(context.getString(R.string.flat_discount_percent))
                    || productGist.discountLabel.equalsIgnoreCase(context.getString(R.string.flat_discount_amount)))) {
                // Flat percent or flat amount labels, matched ignoring case against string
                // resources, show the discount text and the full price struck through in grey.
                disc.setText(U.formatOfferText(productGist.dreDiscountLabel).trim());
                disc.setVisibility(View.VISIBLE);

                // showing the original price
                pricelistBefore.setText(U.getRupeeSymbol() + U.formatNumber(productGist.price));
                pricelistBefore.setPaintFlags(pricelistBefore.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                pricelistBefore.setTextColor(ContextCompat.getColor(context, R.color.cool_grey));
            }
            // handling for the DRE discount
            else if (StringUtils.isNotEmpty(productGist.discountLabel) && (productGist.discountLabel.equalsIgnoreCase(context.getString(R.string.flatC_discount_percent))
                    || productGist.discountLabel.equalsIgnoreCase(context.getString(R.string.flatC_discount_amount)))) {
                // For flatC labels the discount view is filled but hidden. The original-price view
                // instead shows the formatted DRE label as HTML in orange, without strike-through
                // since it was cleared above.
                disc.setText(U.formatOfferText(productGist.dreDiscountLabel));
                disc.setVisibility(View.GONE);
                pricelistBefore.setText(Html.fromHtml(U.formatOfferText(productGist.dreDiscountLabel.trim())));

                pricelistBefore.setTextColor(ContextCompat.getColor(context, R.color.orange_new));
            }
            // final case
            else {
                // Any other label is handled like the flatC case, except the label is trimmed
                // before formatting.
                disc.setText(U.formatOfferText(productGist.dreDiscountLabel.trim()));
                disc.setVisibility(View.GONE);

                pricelistBefore.setText(Html.fromHtml(U.formatOfferText(productGist.dreDiscountLabel.trim())));
                pricelistBefore.setTextColor(ContextCompat.getColor(context, R.color.orange_new));
            }
        }

        if (StringUtils.isNotEmpty(productGist.productImageTag)) {
            viewHolder.tvProductImageTagText.setText(productGist.productImageTag);
            viewHolder.llProductImageTag.setVisibility(View.VISIBLE);
        } else {
            viewHolder.llProductImageTag.setVisibility(View.GONE);
        }

        // handling loyalty points
        if(Configurator.getInstance().enableMFUOnWishlist){
            // Flag off gives GONE, which frees the space. Flag on without loyalty or a price gives
            // INVISIBLE, which keeps the space. The split is shown only when both the price part
            // [0] and the points part [1] are non-zero.
            if (productGist.isLoyaltyPointsEnabled
                    && productGist.getEffectivePrice() != null)
            {
                double[] loyalty = U.splitLoyaltyPoints(productGist.getEffectivePrice());
                if (loyalty[0] != 0 && loyalty[1] != 0) {
                    viewHolder.tvPrice.setText(U.getRupeeSymbol() + U.formatNumber(loyalty[0]));
                    // The cast drops any fraction, so 12.9 points shows as 12.
                    viewHolder.tvPoints.setText(String.valueOf((int)loyalty[1]));
                    viewHolder.llLoyaltyPoints.setVisibility(View.VISIBLE);
                }
                else {
                    viewHolder.llLoyaltyPoints.setVisibility(View.INVISIBLE);
                }
            }
            else {
                viewHolder.llLoyaltyPoints.setVisibility(View.INVISIBLE);
            }
        }
        else {
            viewHolder.llLoyaltyPoints.setVisibility(View.GONE);
        }
    }

    public final void setProductGistList(List<ProductGist> productGistList) {
        // Keeps the caller's list object and does not call notifyDataSetChanged, so the caller
        // must refresh the view.
        mProductGistList = productGistList;

        // A null or empty list ends selection through onSelectionConfirmed.
        if (mProductGistList == null || mProductGistList.size() <= 0) {
            mIProductSelectedListener.onSelectionConfirmed();
        }
    }

    public final void addProductGistId(String productGistId) {
        // Backed by a HashSet, so adding an id twice keeps one copy.
        mProductGistIdSet.add(productGistId);
    }

    public final boolean containsProductGistId(String productGistId) {
        return mProductGistIdSet.contains(productGistId);
    }

    public final void removeProductGistId(String productGistId) {
        // Removing an id that is not present does nothing.
        mProductGistIdSet.remove(productGistId);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater from = LayoutInflater.from(parent.getContext());
        View inflate = from.inflate(R.layout.shortlist_fragment_product_item, parent, false);
        ProductDetailViewHolderForShortlistFragment viewHolderForShortlistFragment = new ProductDetailViewHolderForShortlistFragment(inflate);
        // Wires the holder's clicks back into this adapter's interface methods.
        viewHolderForShortlistFragment.onClickProductItemsInShortlistFragment = this;
        return viewHolderForShortlistFragment;
    }
    //endregion
}
