/*
 * Feeds a RecyclerView with one header row, one card per product, a "more collections" row and a
 * footer, all laid over a single product list whose adapter positions are shifted by one for the
 * header. Binding fills each product card with brand, image, description, price and stock state,
 * and the card's clicks go through one onClick that opens a size picker, forwards to
 * similar-product, remove or grid-item listeners, and outlines the tapped card. The footer shows a
 * rotating quote and an optional progress bar, and the more row shows a horizontal list of other
 * collections. Several view references and the Context are captured during create and bind, so
 * methods that use them only take effect once those rows have been created or bound.
 */
package com.jalrafen.android.lists.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.R;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.fragments.FragmentOnDismissEventListener;
import com.jalrafen.android.fragments.SelectedProductActionListener;
import com.jalrafen.android.fragments.SizePickerHalfCardDialogFragment;
import com.jalrafen.android.fresco.MYNImagePipeline;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.fresco.utils.CloudinaryImageDownloader;
import com.jalrafen.android.helpers.AdmissionControl;
import com.jalrafen.android.interfaces.ScreenDelegate;
import com.jalrafen.android.lists.activities.CollectionDetailActivity;
import com.jalrafen.android.lists.viewholders.CollectionPillViewHolder;
import com.jalrafen.android.misc.DeviceUtils;
import com.jalrafen.android.misc.Quote;
import com.jalrafen.android.misc.TimedQuoteHelper;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.misc.UserProfileUtils;
import com.jalrafen.android.urlmatcher.MyntraResourceMatcher;
import com.jalrafen.android.views.common.MyntraButton;
import com.jalrafen.android.views.common.MyntraTextView;
import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.retail.sdk.model.collections.CollectionGist;
import com.jalrafen.retail.sdk.model.pdp.StyleOption;
import com.jalrafen.retail.sdk.model.search.ProductGist;
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Doubles as the click listener for every product card, its remove button and its action button,
 * and tells them apart by view id in onClick.
 */
public class CollectionDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Buy-button states from AdmissionControl that disable the action button, unless the product
     * has an advance-order tag.
     */
    private static final int DISABLE_MOVE_TO_BAG_STATE_1 = 1;
    private static final int DISABLE_MOVE_TO_BAG_STATE_3 = 3;

    /**
     * Minimum number of products for the footer quote to be shown; with 3 products it stays
     * hidden, with 4 it appears.
     */
    public static final int QUOTE_VISIBLE_COUNT_THRESHOLD = 4;
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_FOOTER = 1;
    public static final int TYPE_HEADER = 2;
    public static final int TYPE_MORE = 3;
    /**
     * The more-collections section is shown only when the list holds strictly more products than
     * this, so 10 products hide it and 11 show it.
     */
    public static final int MORE_COLLECTIONS_SHOW_LIMIT = 10;
    protected MyntraApplication application = MyntraApplication.getInstance();
    private static final int DEFAULT_HIGHLIGHTED_POSITION = -1;
    /**
     * Written on footer bind and by the footer's layout listener; nothing else in this class reads
     * it.
     */
    private int mFooterHeight;
    /**
     * Backing list of products only; header, more row and footer are not stored here, which is why
     * adapter positions and list indexes differ by one.
     */
    private List<ProductGist> dataSet;
    private AddProductListener listener;
    private ProgressBar mFooterLoader;
    /**
     * Only the most recently created footer holder is kept, and it is the one whose quote timer is
     * cancelled on detach.
     */
    private FooterViewHolder mFooterViewHolder;
    private View mFooterQuoteContainer;
    private View mFeaturedCollectionsViewSwitcher;
    private View mFeaturedCollectionsTitleContainer;
    private View mHeaderView;
    private boolean mIsOwnList;
    /**
     * Adapter position (header included) of the outlined card, or -1 when nothing is outlined; set
     * by setHighlightedProduct and reset by delete, dismiss and clearHighLightedView.
     */
    private int highlightedPosition = DEFAULT_HIGHLIGHTED_POSITION;
    /**
     * The mutated background of the outlined card; it stays referenced after clearing, so a
     * recycled view still carrying it can be reset during bind.
     */
    private GradientDrawable highlightedProduct = null;
    private List<CollectionGist> moreCollections;
    private User author;
    private IListRemoveFromListClickListener iListRemoveFromListClickListener;
    private IListSimilarProductsClickListener iListSimilarProductsClickListener;
    private IListGridItemClickListener iListGridItemClickListener;
    private SelectedProductActionListener selectedProductActionListener;
    private Context mContext;
    /**
     * Remembers the requested loader visibility so that a footer bound later shows the same state
     * as the one set through showFooterProgressBar or hideFooterProgressBar.
     */
    private boolean isFooterLoaderVisible = false;
    /**
     * Set only by showMoreCollections; together with the product count it decides whether the more
     * section is visible.
     */
    private boolean isMoreVisible = false;
    private ScreenDelegate screenDelegate;
    private String listType;
    /**
     * Maps a style id, as a string, to the SKU id already chosen for that style; used by
     * checkForSize to preselect a size.
     */
    private Map<String, Number> styleWithSkuid;


    /**
     * Attached to each size picker opened from this adapter, so closing the picker removes the
     * outline from the card that opened it.
     */
    FragmentOnDismissEventListener fragmentOnDismissEventListener = new FragmentOnDismissEventListener() {
        @Override
        public void fragmentOnDismiss() {
            clearHighLightedView();
        }
    };


    /**
     * The header view is supplied ready-made and reused for the header row; listType is compared
     * with "wishlist" only when isOwnList is true.
     */
    public CollectionDetailAdapter(List<ProductGist> dataSet, View headerView, boolean isOwnList, AddProductListener listener, String listType, Map<String, Number> styleWithSkuid, ScreenDelegate screenDelegate) {
        this.listener = listener;
        this.dataSet = dataSet;
        this.mHeaderView = headerView;
        this.mIsOwnList = isOwnList;
        this.listType = listType;
        this.screenDelegate = screenDelegate;
        this.styleWithSkuid = styleWithSkuid;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The Context is taken from the parent here and later used for colours, strings and the
        // size picker, so those methods depend on at least one row having been created.
        mContext = viewGroup.getContext();
        RecyclerView.ViewHolder holder = null;
        View v;
        if (viewType == TYPE_ITEM) {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.collection_detail_card, viewGroup, false);
            holder = new ListViewHolder(v);
        } else if (viewType == TYPE_FOOTER) {
            View mFooterView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_view_item_footer, viewGroup, false);
            mFooterViewHolder = new FooterViewHolder(mFooterView);
            holder = mFooterViewHolder;
        } else if (viewType == TYPE_HEADER) {
            // No inflation for the header: the single view passed to the constructor becomes the
            // header holder's item view.
            holder = new HeaderViewHolder(mHeaderView);
        } else if (viewType == TYPE_MORE) {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.holder_more_featured_collections, viewGroup, false);
            holder = new MoreViewHolder(v, mContext, this.screenDelegate);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ListViewHolder) {
            ListViewHolder vh = (ListViewHolder) holder;
            // getItem subtracts one for the header, so adapter position 1 maps to list index 0.
            ProductGist item = getItem(position);

            setBrandText(vh, item);
            setPDPImage(vh, item);
            setDescriptionText(vh, item);
            setPriceAndDiscountText(vh, item);

            // Runs after the text setters and decides the action button's label, enabled state and
            // image dimming.
            checkOutOfStock(vh, item);
            // The product is stored under a keyed tag and the position under the plain tag, so
            // both coexist; onClick reads the product back from this container.
            vh.mContainer.setTag(R.id.product, item);
            vh.mContainer.setOnClickListener(this);
            vh.removeButton.setOnClickListener(this);
            vh.mContainer.setTag(position);
            // Views are recycled, so a card that still carries the outlined drawable but now shows
            // a different position gets its stroke put back to the thin grey border.
            if (highlightedProduct != null && vh.mContainer.getBackground() == highlightedProduct && position != highlightedPosition)
                highlightedProduct.setStroke(DeviceUtils.getDP(1), mContext.getResources().getColor(R.color.color_E5e5e5));
            if (!this.mIsOwnList)
                vh.removeItemContainer.setVisibility(View.GONE);

            // Advance-order products show their tag text; others hide the tag row, which a
            // recycled card may have left visible.
            if (!StringUtils.isEmpty(item.advanceOrderTag)) {
                vh.tvPreOrderTagText.setText(item.advanceOrderTag);
                vh.llAdvancedOptionTag.setVisibility(View.VISIBLE);
            } else
                vh.llAdvancedOptionTag.setVisibility(View.GONE);


        } else if (holder instanceof FooterViewHolder) {
            final FooterViewHolder fvh = (FooterViewHolder) holder;
            // Footer views are kept in fields so the loader and quote can be shown or hidden later
            // without a rebind.
            mFooterLoader = fvh.mProgressBar;
            mFooterQuoteContainer = fvh.mQuoteContainer;
            if (this.isFooterLoaderVisible)
                fvh.mProgressBar.setVisibility(View.VISIBLE);
            else
                fvh.mProgressBar.setVisibility(View.GONE);


            fvh.mQuoteContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            mFooterHeight = fvh.mQuoteContainer.getHeight();
                            fvh.mQuoteContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
            // This takes a first height from the footer item; the global layout listener later
            // replaces it with the quote container's measured height. A listener is added on
            // every bind and removes itself after its first layout.
            mFooterHeight = holder.itemView.getHeight();
            // Quote visibility is recomputed on every footer bind because it depends on the
            // current product count.
            checkShowHideFooterQuote();
        } else if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder holder1 = (HeaderViewHolder) holder;

        } else if (holder instanceof MoreViewHolder) {
            MoreViewHolder mvh = (MoreViewHolder) holder;
            // Kept so ShowHideMoreCollections can toggle the section after binding.
            mFeaturedCollectionsViewSwitcher = mvh.mFeaturedCollectionsViewSwitcher;
            mFeaturedCollectionsTitleContainer = mvh.mFeaturedCollectionsTitleContainer;
            mvh.bindData(this.moreCollections);
            mvh.setTitle(this.author);
            // Called after bindData so that this rule has the final say on visibility; with 8
            // products the section is hidden even when collections exist.
            ShowHideMoreCollections();
        }
    }


    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Nothing to stop if no footer has been created yet.
        if (mFooterViewHolder == null) {
            return;
        }
        TimedQuoteHelper timedQuoteHelper = mFooterViewHolder.getTimedQuoteHelper();
        if (timedQuoteHelper != null) {
            // Stops the quote timer and unhooks the holder so no quote updates arrive after the
            // list is detached.
            timedQuoteHelper.cancel();
            timedQuoteHelper.setTimedQuotesListener(null);
        }
    }

    /**
     * Expects an adapter position of a product row, 1 to the list size; position 0 would read
     * index -1.
     */
    public ProductGist getItem(int position) {
        return dataSet.get(position - 1);
    }

    /**
     * Disabling removes the click listener and greys the text, so the button stays visible but
     * does nothing.
     */
    private void disableActionButton(MyntraButton buttonView) {
        buttonView.setOnClickListener(null);
        buttonView.setTextColor(ContextCompat.getColor(mContext, R.color.color_a2a2a2));
    }

    private void enableActionButton(MyntraButton buttonView) {
        buttonView.setOnClickListener(this);
        buttonView.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
    }

    /**
     * An advance-order tag keeps the button enabled regardless of buy-button state; otherwise
     * states 1 and 3 disable it. The size check below can override this choice.
     */
    private void checkOutOfStock(ListViewHolder vh, ProductGist p) {
        int buyButtonState = AdmissionControl.getBuyButtonState();
        if (!StringUtils.isEmpty(p.advanceOrderTag))
            enableActionButton(vh.moveToBag_vs_similarButton);
        else if (DISABLE_MOVE_TO_BAG_STATE_1 == buyButtonState || DISABLE_MOVE_TO_BAG_STATE_3 == buyButtonState)
            disableActionButton(vh.moveToBag_vs_similarButton);
        else
            enableActionButton(vh.moveToBag_vs_similarButton);

        // Empty sizes mean out of stock: the badge shows, the image is dimmed and the button
        // becomes "SHOW SIMILAR", enabled only when recommendations are switched on in the
        // configuration.
        if (StringUtils.isEmpty(p.getSizes())) {
            vh.mOutOfStock.setVisibility(View.VISIBLE);
            vh.moveToBag_vs_similarButton.setText("SHOW SIMILAR");
            if (Configurator.getSharedInstance().enableRecommendationsOnPDP)
                enableActionButton(vh.moveToBag_vs_similarButton);
            else
                disableActionButton(vh.moveToBag_vs_similarButton);
            vh.mImage.setAlpha(0.3f);
        } else {
            vh.mOutOfStock.setVisibility(View.GONE);
            // Alpha is restored because a recycled card may have been dimmed for an out-of-stock
            // product.
            vh.mImage.setAlpha(1f);

            // Only the user's own wishlist says "MOVE TO BAG"; every other list says "ADD TO BAG".
            // listType must be non-null whenever the list is the user's own.
            if (mIsOwnList && listType.equals("wishlist")) {
                vh.moveToBag_vs_similarButton.setText("MOVE TO BAG");
            } else {
                vh.moveToBag_vs_similarButton.setText("ADD TO BAG");
            }
        }
    }

    /**
     * Returns the index in the product's style options whose SKU id equals the SKU stored for its
     * style id, or -1 when there is no map, no entry or no match. Example: map {"123": 456} and
     * options with SKUs 455, 456 gives index 1. SKUs are compared by intValue.
     */
    public int checkForSize(ProductGist productGist) {
        int selectedIndex = -1;
        if (styleWithSkuid != null && productGist != null && styleWithSkuid.size() > 0 && styleWithSkuid.containsKey(productGist.getStyleId().toString())) {
            Number skuid = styleWithSkuid.get(productGist.getStyleId().toString());
            for (int i = 0; i < productGist.getStyleOptionList().size(); i++) {
                if (productGist.getStyleOptionList().get(i).skuId.intValue() == skuid.intValue()) {
                    selectedIndex = i;
                    break;
                }
            }
        }
        return selectedIndex;
    }


    private void setPriceAndDiscountText(ListViewHolder vh, ProductGist p) {
        MyntraTextView price = vh.mPrice;
        MyntraTextView discountPercentage = vh.mDiscountPercent;
        MyntraTextView mrp = vh.mMrp;
        price.setText(U.getRupeeSymbol() + U.getformattedCurrency(p.getDiscountedPrice().doubleValue()) + U.getSpace());
        // Strike-through is cleared first because a recycled card may still carry it from a
        // discounted product.
        if ((mrp.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) > 0)
            mrp.setPaintFlags(mrp.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));

        // With no discount label, both the percentage and the MRP line are hidden and only the
        // price shows.
        if (TextUtils.isEmpty(p.getDreDiscountLabel())) {
            discountPercentage.setVisibility(View.GONE);
            mrp.setVisibility(View.GONE);
        } else {
            mrp.setVisibility(View.VISIBLE);

            // For "discount" or "offer" labels the percentage is shown and the original price is
            // struck through in black.
            if (p.getDiscountLabel().equalsIgnoreCase(application.getString(R.string.discount)) ||
                    p.getDiscountLabel().equalsIgnoreCase(application.getString(R.string.offer))) {
                discountPercentage.setText(U.formatDiscountLabel(p.getDreDiscountLabel()));
                discountPercentage.setVisibility(View.VISIBLE);
                mrp.setText(U.getRupeeSymbol() + U.getformattedCurrency(p.getPrice().doubleValue()));
                mrp.setPaintFlags(mrp.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                mrp.setTextColor(application.getResources().getColor(R.color.myntra_black));
            } else if (p.getDiscountLabel().equalsIgnoreCase(mContext.getString(R.string.extra)) ||
                    p.getDiscountLabel().equalsIgnoreCase(mContext.getString(R.string.flat))) {
                discountPercentage.setText(U.formatDiscountLabel(p.getDreDiscountLabel()));
                discountPercentage.setVisibility(View.GONE);
                mrp.setText(Html.fromHtml(U.formatDiscountLabel(p.getDreDiscountLabel())));
                mrp.setTextColor(application.getResources().getColor(R.color.myntra_extra));

            } else {
                // Any other label is rendered exactly like the extra/flat case.
                discountPercentage.setText(U.formatDiscountLabel(p.getDreDiscountLabel()));
                discountPercentage.setVisibility(View.GONE);
                mrp.setText(Html.fromHtml(U.formatDiscountLabel(p.getDreDiscountLabel())));
                mrp.setTextColor(application.getResources().getColor(R.color.myntra_extra));
            }
        }
    }

    private void setDescriptionText(ListViewHolder vh, ProductGist p) {
        vh.mDescription.setText(U.getTruncatedPDPDescription(p.getBrandsFilterFacet(), p.getProduct()));
    }

    private void setPDPImage(final ListViewHolder vh, final ProductGist p) {
        // The image view is held through a WeakReference, so a late callback does not keep a
        // recycled or destroyed view alive and does nothing once it is collected.
        CloudinaryUtils.getCloudinaryUrl(p.getImageEntryDefault(), 0.5f, new CloudinaryImageDownloader(new WeakReference<>(vh.mImage)) {
            @Override
            public void sendImageDownloadRequest(String imageUrl) {
                super.sendImageDownloadRequest(imageUrl);
                if ((imageReference != null) && (imageReference.get() != null)) {
                    // The old drawable is cleared first so a recycled card does not show the
                    // previous product's image while the new one loads.
                    imageReference.get().setImageDrawable(null);
                    String imageURL = imageUrl;
                    // When no URL comes back the product's search image is used; if that is empty
                    // too, no controller is set and the image stays blank.
                    if (StringUtils.isEmpty(imageURL)) {
                        imageURL = p.getSearchImage();
                    }
                    if (StringUtils.isNotEmpty(imageURL))
                        imageReference.get().setController(MYNImagePipeline.with(imageURL).controller());
                }
            }

            @Override
            public void onUrlProvided(String imageUrl) {
                super.onUrlProvided(imageUrl);
            }
        });
    }

    private void setBrandText(ListViewHolder vh, ProductGist item) {
        vh.mBrand.setText(item.getBrandsFilterFacet());
    }

    private void checkShowHideFooterQuote() {
        // Does nothing until a footer has been bound, since the quote container is only captured
        // during footer bind.
        if (mFooterQuoteContainer != null) {
            if (shouldQuoteBeVisible()) {
                mFooterQuoteContainer.setVisibility(View.VISIBLE);
            } else {
                mFooterQuoteContainer.setVisibility(View.GONE);
            }
        }
    }

    private void ShowHideMoreCollections() {
        if (mFeaturedCollectionsViewSwitcher != null) {
            if (isMoreVisible && (dataSet.size() > MORE_COLLECTIONS_SHOW_LIMIT)) {
                mFeaturedCollectionsViewSwitcher.setVisibility(View.VISIBLE);
                mFeaturedCollectionsTitleContainer.setVisibility(View.VISIBLE);
            } else {
                mFeaturedCollectionsViewSwitcher.setVisibility(View.GONE);
                mFeaturedCollectionsTitleContainer.setVisibility(View.GONE);
            }
        }
    }

    private boolean shouldQuoteBeVisible() {
        return (dataSet.size() >= QUOTE_VISIBLE_COUNT_THRESHOLD);
    }

    @Override
    public int getItemCount() {
        // Product count plus three fixed rows; with 5 products this gives 8, with the header at 0,
        // products at 1 to 5, the more row at 6 and the footer at 7.
        return dataSet.size() + 3; // -> +1 Header, + 1 Footer, + 1 Featured Collections(more)
    }

    public boolean isEmpty() {
        return dataSet.isEmpty();
    }

    @Override
    public int getItemViewType(int position) {
        // Checks run header, footer, more, and anything left is a product row.
        return isPositionHeader(position) ? TYPE_HEADER : isPositionFooter(position) ? TYPE_FOOTER : isPositionMore(position) ? TYPE_MORE : TYPE_ITEM;
    }

    private boolean isPositionFooter(int position) {
        // The footer is always the last position, one past the more row.
        return position == dataSet.size() + 2;
    }

    /**
     * The more row sits right after the last product, so with an empty list it is at position 1.
     */
    private boolean isPositionMore(int position) {
        return position == dataSet.size() + 1;
    }


    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    /**
     * The flag is set even when no footer exists yet, so the next footer bind shows the loader.
     */
    public void showFooterProgressBar() {
        isFooterLoaderVisible = true;
        if (mFooterLoader != null) {
            mFooterLoader.setVisibility(View.VISIBLE);
        }
    }

    public void hideFooterProgressBar() {
        isFooterLoaderVisible = false;
        if (mFooterLoader != null) {
            mFooterLoader.setVisibility(View.GONE);
        }
    }


    /**
     * Only sets the flag; the section updates on the next bind of the more row.
     */
    public void showMoreCollections() {
        isMoreVisible = true;
    }


    @Override
    public void onClick(View v) {
        View outParentView;
        ProductGist productGist;

        // The action button and the remove button are found by id; every other view reaching here,
        // in practice the card container, falls to the default case.
        switch (v.getId()) {
            case R.id.moveToBag_vs_similarButton:

                // The button sits two levels below the card container, which holds the product
                // under the keyed tag.
                outParentView = (View) v.getParent().getParent();
                productGist = (ProductGist) (outParentView).getTag(R.id.product);
                // Out of stock goes to the similar-products listener; in stock opens the size
                // picker with the stored size preselected. Both need the product-action listener
                // set, or the tap is ignored.
                if (StringUtils.isEmpty(productGist.getSizes())) {
                    if (iListSimilarProductsClickListener != null && selectedProductActionListener != null) {

                        selectedProductActionListener.onClickProduct(productGist);
                        iListSimilarProductsClickListener.onClick(v);
                        // The card is outlined after the listeners run; the outline is cleared
                        // when the size picker is dismissed.
                        setHighlightedProduct(productGist, (View) v.getParent().getParent());

                    }
                } else {
                    if (selectedProductActionListener != null) {
                        selectedProductActionListener.onClickProduct(productGist);
                        showSizePickerDialog(productGist.getStyleId() + "", productGist.getStyleOptionList(), checkForSize(productGist));
                        setHighlightedProduct(productGist, (View) v.getParent().getParent());

                    }
                }
                break;

            case R.id.removeButton:
                // The remove listener is only told of the view, so the product is handed over
                // first through the product-action listener.
                if (iListRemoveFromListClickListener != null && selectedProductActionListener != null) {
                    outParentView = (View) v.getParent().getParent();
                    productGist = (ProductGist) (outParentView).getTag(R.id.product);
                    selectedProductActionListener.onClickProduct(productGist);
                    iListRemoveFromListClickListener.onClick(v);
                }
                break;

            default:
                // Uses the non-short-circuit &, so both checks are evaluated; the result is the
                // same as && here.
                if ((iListGridItemClickListener != null) & (selectedProductActionListener != null)) {
                    ProductGist product = (ProductGist) v.getTag(R.id.product);
                    selectedProductActionListener.onClickProduct(product);
                    // The size index from checkForSize, not the adapter position, is stored in the
                    // product_position tag before the grid listener reads it.
                    v.setTag(R.id.product_position, checkForSize(product));
                    iListGridItemClickListener.onClick(v);
                }
                break;
        }
    }

    public void deleteItem(ProductGist e) {
        // Matched with equals; an item not in the list leaves everything unchanged.
        int position = dataSet.indexOf(e);
        if (position >= 0) {
            dataSet.remove(position);
            // The outline position is reset because removal shifts the positions of later cards.
            highlightedPosition = DEFAULT_HIGHLIGHTED_POSITION;
            checkShowHideFooterQuote();
            // One is added for the header row; list index 2 is reported as adapter position 3.
            notifyItemRemoved(position + 1);
        }
    }

    public void addItem(ProductGist e) {
        // New items go to the top of the list, which is adapter position 1, just under the header.
        dataSet.add(0, e);
        listener.addProduct();
        notifyItemInserted(1);
    }

    public void addItems(List<ProductGist> items) {
        // Computed before adding: the new rows start where the more row was. With 5 products and 3
        // new ones they fill positions 6 to 8, and the more row and footer move to 9 and 10.
        int position = dataSet.size() + 1;
        int itemCount = items.size();
        dataSet.addAll(items);
        notifyItemRangeInserted(position, itemCount);
        checkShowHideFooterQuote();
    }

    /**
     * Stored only; the more row picks it up when it is next bound.
     */
    public void setMoreCollectionsData(List<CollectionGist> items) {
        moreCollections = items;
    }

    public void setAuthor(User user) {
        this.author = user;
    }

    public interface AddProductListener {
        void addProduct();
    }

    /**
     * Records the adapter position (list index plus one) and gives the card's background a thicker
     * accent stroke. mutate() gives this card its own drawable, so the stroke does not spread to
     * other cards sharing the same background resource.
     */
    public void setHighlightedProduct(ProductGist productGist, View view) {
        int pos = dataSet.indexOf(productGist);
        if (pos != -1) highlightedPosition = pos + 1;
        else highlightedPosition = DEFAULT_HIGHLIGHTED_POSITION;

        // The clicked view is the card container, and findViewById also matches the view itself,
        // so this resolves to that same container.
        RelativeLayout highlightedView = view.findViewById(R.id.container);
        GradientDrawable gradientDrawable = (GradientDrawable) highlightedView.getBackground().mutate();
        gradientDrawable.setStroke(DeviceUtils.getDP(2), mContext.getResources().getColor(R.color.color_61c3c4));
        highlightedProduct = gradientDrawable;
    }

    /**
     * The stroke reset uses the same thin grey border as bind, so a cleared card matches
     * unoutlined ones.
     */
    public void clearHighLightedView() {
        highlightedPosition = DEFAULT_HIGHLIGHTED_POSITION;
        if (highlightedProduct != null)
            highlightedProduct.setStroke(DeviceUtils.getDP(1), mContext.getResources().getColor(R.color.color_E5e5e5));
    }

    /**
     * The Context must be an AppCompatActivity, since the dialog is shown through its support
     * fragment manager. selectedIndex is -1 when no size is preselected.
     */
    public void showSizePickerDialog(String styleId, List<StyleOption> sizes, int selectedIndex) {
        Bundle bun = new Bundle();
        bun.putSerializable("sizes", (Serializable) sizes);
        bun.putBoolean("open_cart", false);
        bun.putString("style_id", styleId);
        bun.putBoolean("show_size_chart", true);
        bun.putInt("selected_size_position", selectedIndex);
        SizePickerHalfCardDialogFragment spf = new SizePickerHalfCardDialogFragment();
        spf.setArguments(bun);
        spf.setStyle(SizePickerHalfCardDialogFragment.STYLE_NO_TITLE, 0);
        spf.show(((AppCompatActivity) (mContext)).getSupportFragmentManager(), SizePickerHalfCardDialogFragment.class.getName());
        // The dismiss listener is attached right after show, so closing the picker clears the card
        // outline.
        spf.setFragmentOnDismissEventListener(fragmentOnDismissEventListener);
    }


    public void setiListRemoveFromListClickListener(IListRemoveFromListClickListener iListRemoveFromListClickListener) {
        this.iListRemoveFromListClickListener = iListRemoveFromListClickListener;
    }

    public void setiListSimilarProductsClickListener(IListSimilarProductsClickListener iListSimilarProductsClickListener) {
        this.iListSimilarProductsClickListener = iListSimilarProductsClickListener;
    }

    public void setiListGridItemClickListener(IListGridItemClickListener iListGridItemClickListener) {
        this.iListGridItemClickListener = iListGridItemClickListener;
    }

    public void setSelectedProductActionListener(SelectedProductActionListener selectedProductActionListener) {
        this.selectedProductActionListener = selectedProductActionListener;
    }

    public List<ProductGist> getDataset() {
        return this.dataSet;
    }


    /**
     * Receives the remove button that was tapped; the product itself goes out through
     * SelectedProductActionListener just before.
     */
    public interface IListRemoveFromListClickListener {
        void onClick(View view);
    }

    /**
     * Receives the "SHOW SIMILAR" button tapped on an out-of-stock card.
     */
    public interface IListSimilarProductsClickListener {
        void onClick(View view);
    }

    /**
     * Receives the card container, tagged with the product and the preselected size index.
     */
    public interface IListGridItemClickListener {
        void onClick(View view);
    }

    /**
     * Holds the horizontal list of other collections; its two click listeners start a collection's
     * detail screen or its author's profile.
     */
    static class MoreViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.mFeaturedCollectionsRV)
        RecyclerView mFeaturedCollectionsRV;
        @BindView(R.id.mFeaturedCollectionsViewSwitcher)
        ViewSwitcher mFeaturedCollectionsViewSwitcher;
        @BindView(R.id.mFeaturedCollectionsTitleContainer)
        LinearLayout mFeaturedCollectionsTitleContainer;
        @BindView(R.id.mFeaturedCollectionsTitle)
        MyntraTextView mFeaturedCollectionsTitle;
        FeaturedCollectionsAdapter featuredCollectionsAdapter;
        private Context context;
        private ScreenDelegate screenDelegate;

        public MoreViewHolder(View v, Context context, ScreenDelegate screenDelegate) {
            super(v);
            ButterKnife.bind(this, v);
            this.context = context;
            // A fixed size and a horizontal layout are set up once here; the adapter is attached
            // only when there is data to show.
            mFeaturedCollectionsRV.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            mFeaturedCollectionsRV.setLayoutManager(linearLayoutManager);
            featuredCollectionsAdapter = new FeaturedCollectionsAdapter();
            this.screenDelegate = screenDelegate;
        }

        private void bindData(List<CollectionGist> moreCollections) {
            // An empty or null collection list hides the section; otherwise it is filled and
            // shown, subject to the later rule in ShowHideMoreCollections.
            if (!CollectionUtils.isEmpty(moreCollections)) {
                mFeaturedCollectionsViewSwitcher.setVisibility(View.VISIBLE);
                mFeaturedCollectionsTitleContainer.setVisibility(View.VISIBLE);
                featuredCollectionsAdapter.setItems(moreCollections);
                mFeaturedCollectionsRV.setAdapter(featuredCollectionsAdapter);
                featuredCollectionsAdapter.setUserClickListener(userClickListener);
                featuredCollectionsAdapter.setClickListener(clickListener);
                // The switcher is flipped only when its next child is a LinearLayout, so a rebind
                // that finds a different next child leaves the current one showing.
                if (mFeaturedCollectionsViewSwitcher.getNextView() instanceof LinearLayout) {
                    mFeaturedCollectionsViewSwitcher.showNext();
                }
            } else {
                mFeaturedCollectionsViewSwitcher.setVisibility(View.GONE);
                mFeaturedCollectionsTitleContainer.setVisibility(View.GONE);
            }
        }

        private void setTitle(User user) {
            // A null author keeps whatever title the layout already had.
            if (user != null) {
                mFeaturedCollectionsTitle.setText(UserProfileUtils.getNameForPublicProfile(user).toUpperCase());
            }
        }

        private CollectionPillViewHolder.ClickListener clickListener = new CollectionPillViewHolder.ClickListener() {
            @Override
            public void onClick(View view) {
                // Pills keep their CollectionGist on the parent view, so the tapped child reads it
                // from there; collections without an author are ignored.
                CollectionGist collection = (CollectionGist) ((View) (view.getParent())).getTag(R.id.collection_gist);
                if (collection != null && collection.author != null) {
                    Intent i = new Intent(context, CollectionDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("LIST_ID", collection.id);
                    bundle.putString("LIST_OWNER_ID", collection.author.getUidx());
                    // Collections reached from this row are always opened as someone else's list,
                    // and LIST_ACCESS is true only when access equals "private".
                    bundle.putBoolean("OWN_LIST", false);
                    bundle.putBoolean("LIST_ACCESS", collection.access.equals("private"));
                    bundle.putString("LIST_TYPE", collection.listType);
                    bundle.putString("LIST_NAME", collection.name);
                    bundle.putString("public-profile-id", collection.author.getPublicProfileId());
                    bundle.putSerializable("LIST_GIST", collection);
                    i.putExtras(bundle);
                    context.startActivity(i);
                }
            }
        };

        private CollectionPillViewHolder.UserClickListener userClickListener = new CollectionPillViewHolder.UserClickListener() {
            @Override
            public void onClick(View view) {
                CollectionGist collectionGist = (CollectionGist) ((View) (view.getParent())).getTag(R.id.collection_gist);
                if (null != collectionGist && null != collectionGist.author) {
                    Bundle referrerBundle = new Bundle();
                    // The referrer comes from the ScreenDelegate passed in at construction, and
                    // the target intent is resolved from a "/user/" path built from the author's
                    // uidx.
                    referrerBundle.putSerializable("_referrer_", screenDelegate.getScreenReferrer(null));
                    Intent intent = MyntraResourceMatcher.intentForURL("/user/" + collectionGist.author.getUidx(), context, referrerBundle);
                    final Bundle bundle = new Bundle();
                    bundle.putSerializable("user-obj", collectionGist.author);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        };
    }

    /**
     * The quote timer starts as soon as the holder is built and keeps running until the adapter is
     * detached from its RecyclerView.
     */
    static class FooterViewHolder extends RecyclerView.ViewHolder implements TimedQuoteHelper.ITimedQuotes {
        @BindView(R.id.container_footer)
        public View mContainer;
        @BindView(R.id.mProgressBar)
        public ProgressBar mProgressBar;
        @BindView(R.id.mQuoteContainer)
        public View mQuoteContainer;
        @BindView(R.id.quoteTV)
        public MyntraTextView quoteTV;
        @BindView(R.id.authorTV)
        public MyntraTextView quoteAuthorTV;
        private final TimedQuoteHelper mTimedQuoteHelper;

        public FooterViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
            // The loader starts hidden; footer bind then applies the adapter's stored loader flag.
            mProgressBar.setVisibility(View.GONE);
            // The helper is created with 30 seconds and 5000 as its arguments and reports back
            // through onQuote.
            mTimedQuoteHelper = new TimedQuoteHelper(30 * 1000, 5000);
            mTimedQuoteHelper.setTimedQuotesListener(this);
            mTimedQuoteHelper.start();
        }

        @Override
        public void onQuote(Quote quote) {
            quoteTV.setText(quote.quote);
            quoteAuthorTV.setText(quote.author);
        }

        public TimedQuoteHelper getTimedQuoteHelper() {
            return mTimedQuoteHelper;
        }
    }

    /**
     * Views of one product card; moveToBag_vs_similarButton switches between the bag action and
     * "SHOW SIMILAR" depending on stock.
     */
    static class ListViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imageView)
        public MYNDraweeView mImage;
        @BindView(R.id.mOutOfStock)
        public View mOutOfStock;
        @BindView(R.id.brand)
        public MyntraTextView mBrand;
        @BindView(R.id.description)
        public MyntraTextView mDescription;
        @BindView(R.id.price)
        public MyntraTextView mPrice;
        @BindView(R.id.mrp)
        public MyntraTextView mMrp;
        @BindView(R.id.discountPercent)
        public MyntraTextView mDiscountPercent;
        @BindView(R.id.container)
        public View mContainer;
        @BindView(R.id.buttonContainer)
        LinearLayout buttonContainer;
        @BindView(R.id.moveToBag_vs_similarButton)
        MyntraButton moveToBag_vs_similarButton;
        @BindView(R.id.removeItemContainer)
        RelativeLayout removeItemContainer;
        @BindView(R.id.removeButton)
        ImageView removeButton;
        @BindView(R.id.llGenericTag)
        RelativeLayout llAdvancedOptionTag;
        @BindView(R.id.tvGenericTagText)
        MyntraTextView tvPreOrderTagText;

        public ListViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Wraps the header view supplied to the adapter; binding it does nothing.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }
}
