/*
 * Feeds a staggered grid of liked products: position 0 is a full-width header holding loaders and
 * the empty-state panel, positions 1 to n are product cells from dataSet, and position n+1 is a
 * full-width footer with a progress bar and rotating quotes. onBindViewHolder fills each cell and
 * registers the adapter itself as click and long-click listener, and onClick then routes each tap
 * by view id to whichever registered callback interface matches. Loader and empty-state visibility
 * live in boolean flags, and the header and footer views last bound are cached, so the show/hide
 * methods can update the screen at once and later binds restore the same state.
 */
package com.jalrafen.android.listadapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.R;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.commons.utils.ColorUtils;
import com.jalrafen.android.fresco.MYNImagePipeline;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.fresco.utils.CloudinaryImageDownloader;
import com.jalrafen.android.misc.DeviceUtils;
import com.jalrafen.android.misc.Quote;
import com.jalrafen.android.misc.TimedQuoteHelper;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.misc.UserProfileUtils;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.android.views.common.MyntraTextView;
import com.jalrafen.retail.sdk.model.search.ProductGist;
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Implements both listener interfaces so one instance can serve every clickable view in every
 * cell; the view's id decides the route.
 */
public class UserProfileLikesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, View.OnLongClickListener {

    private static final String TAG = "UserProfileFavAdapter";
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    /**
     * Fewer than this many liked products hides the footer quote: 4 items show it, 3 hide it.
     */
    private static final int QUOTE_VISIBLE_COUNT_THRESHOLD = 4;
    protected MyntraApplication application = MyntraApplication.getInstance();
    private final int productActualHeight;
    private final int topMargin;
    private final int emptyLikesUIHeight;
    private IFavItemOptionsClickListener iFavItemOptionsClickListener;
    private IFavAddToListClickListener iFavAddToListClickListener;
    private IFavSimilarProductsClickListener iFavSimilarProductsClickListener;
    private IFavItemLongPressListener iFavItemLongPressListener;
    private IFavLikeProductClickListener iFavLikeProductClickListener;
    private IFavGridItemClickListener iFavGridItemClickListener;
    private IFavGridItemOptionsClickListener iFavGridItemOptionsClickListener;
    /**
     * Marks that no cell is highlighted; -1 never equals an adapter position, so no bind treats a
     * cell as highlighted.
     */
    private static final int DEFAULT_HIGHLIGHTED_POSITION = -1;
    private List<ProductGist> dataSet;
    /**
     * Adapter position, header offset included, whose option shim is shown on bind.
     */
    private int highlightedPosition = DEFAULT_HIGHLIGHTED_POSITION;
    /**
     * Shim last shown, kept so clearHighLightedView can hide it without a rebind.
     */
    private View highlightedShim = null;
    /**
     * Wanted visibility of the header and footer loaders and the empty panel; kept apart from the
     * views so a bind that comes after a toggle shows the same state.
     */
    private boolean isHeaderLoaderVisible = false;
    private boolean isFooterLoaderVisible = false;
    private boolean isLoaderVisible = false;
    private boolean isEmptyLikesViewVisible = false;
    /**
     * Views from the latest header or footer bind; null until that bind happens, which is why the
     * toggle methods null-check the ones they use.
     */
    private ProgressBar mHeaderLoader;
    private ProgressBar mFooterLoader;
    private View mLoader;
    private View mEmptyLikesView;
    private View mFooterQuoteContainer;
    private Context mContext;
    private FooterViewHolder mFooterViewHolder;
    private boolean isMe;
    private boolean isFeatureGated;

    public UserProfileLikesAdapter(List<ProductGist> dataSet, Context context, boolean isMe, boolean isFeatureGated) {
        this.dataSet = dataSet;
        this.isMe = isMe;
        this.isFeatureGated = isFeatureGated;
        mContext = context;

        // The empty panel starts visible both for an empty list and when the feature is gated,
        // even if items exist.
        isEmptyLikesViewVisible = isEmpty() || isFeatureGated;

        productActualHeight = UserProfileUtils.getFavProductActualHeight();
        topMargin = UserProfileUtils.getFavProductTopMarging();
        emptyLikesUIHeight = UserProfileUtils.getEmptyLikesUIHeight();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        RecyclerView.ViewHolder holder = null;

        // getItemViewType yields only these three types, so holder is always set by one branch.
        if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.userprofile_grid_fragment_item, viewGroup, false);
            holder = new FavViewHolder(v);
        } else if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.userprofile_grid_fragment_header, viewGroup, false);
            holder =  new HeaderViewHolder(v);
        } else if (viewType == TYPE_FOOTER) {
            View mFooterView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.userprofile_grid_fragment_footer, viewGroup, false);
            // The new footer holder is also remembered in mFooterViewHolder.
            holder = mFooterViewHolder = new FooterViewHolder(mFooterView);
        }


        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof FavViewHolder) {
            // getItem shifts by one for the header, so adapter position 1 reads dataSet index 0.
            ProductGist item = getItem(position);
            FavViewHolder vh = (FavViewHolder) holder;

            setBrandText(vh, item);

            setPDPImage(vh, item);

            setDescriptionText(vh, item);

            setPriceAndDiscountText(vh, item);

            checkOutOfStock(vh, item);

            vh.mContainer.setTag(R.id.view_tag_product_gist, item);
            vh.mContainer.setTag(R.id.ll_search_result_buttons, item); // where the options' handlers read it
            // The untyped tag is the adapter position, one more than the product's index in
            // dataSet.
            vh.mContainer.setTag(position);
            // Listeners are set on every bind because cells are recycled; the adapter then
            // dispatches in onClick by the clicked view's id.
            vh.mContainer.setOnClickListener(this);
            vh.mContainer.setOnLongClickListener(this);

            vh.mFavGridOptions.setOnClickListener(this);
            vh.mContainer.findViewById(R.id.iv_add_to_wishlist_button).setOnClickListener(this);
            vh.mContainer.findViewById(R.id.iv_like_button).setOnClickListener(this);
            vh.mContainer.findViewById(R.id.iv_similar_product_button).setOnClickListener(this);

            // The shim is shown only for the cell whose position equals highlightedPosition; every
            // other cell hides it, which also clears a shim left visible on a recycled view.
            initializeShim(vh, item, (position == highlightedPosition), position);

        } else if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder hvh = (HeaderViewHolder) holder;

            // The header spans all grid columns; this cast assumes the RecyclerView uses a
            // StaggeredGridLayoutManager.
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) hvh.itemView.getLayoutParams();
            layoutParams.setFullSpan(true);

            // The message differs by isMe, and may be replaced below when the feature is gated.
            String emptyLikesMessage;
            if(isMe) {
                emptyLikesMessage = mContext.getResources().getString(R.string.userprofile_fav_empty_message);
            } else {
                emptyLikesMessage = mContext.getResources().getString(R.string.userprofile_fav_others_empty);
            }
            hvh.mEmptyLikesText.setText(emptyLikesMessage);

            mHeaderLoader = hvh.mSmallProgressBar;
            if (isHeaderLoaderVisible)
                hvh.mSmallProgressBar.setVisibility(View.VISIBLE);
            else
                hvh.mSmallProgressBar.setVisibility(View.GONE);


            // Cached for showLoader and hideLoader, which change it directly once a header exists.
            mLoader = hvh.mLoader;
            if (isLoaderVisible)
                hvh.mLoader.setVisibility(View.VISIBLE);
            else
                hvh.mLoader.setVisibility(View.GONE);


            // Cached for showEmptyLikesUI and hideEmptyLikesUI.
            mEmptyLikesView = hvh.mEmptyLikesView;
            if (isEmptyLikesViewVisible) {
                hvh.mEmptyLikesView.setVisibility(View.VISIBLE);

                if(!isMe)
                    hvh.mEmptyLikesHeader.setText(mContext.getString(R.string.nothing_here));

                // Runs after the isMe check, so for a gated feature the configured message and the
                // feature_gated header replace both texts set earlier.
                if(isFeatureGated) {
                    hvh.mEmptyLikesText.setText(Configurator.getSharedInstance().likesFeatureGatedMessage);
                    hvh.mEmptyLikesHeader.setText(mContext.getString(R.string.feature_gated));
                }
            }
            else
                hvh.mEmptyLikesView.setVisibility(View.GONE);

        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder fvh = (FooterViewHolder) holder;

            // The footer also spans all columns, under the same layout manager precondition as the
            // header.
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) fvh.itemView.getLayoutParams();
            layoutParams.setFullSpan(true);

            // Cached for the footer progress toggles and for checkShowHideFooterQuote, which does
            // nothing until the footer has been bound once.
            mFooterLoader = fvh.mProgressBar;
            mFooterQuoteContainer = fvh.mQuoteContainer;
            if (isFooterLoaderVisible)
                fvh.mProgressBar.setVisibility(View.VISIBLE);
            else
                fvh.mProgressBar.setVisibility(View.GONE);

            checkShowHideFooterQuote();
        }
    }


    private ProductGist getItem(int position) {
        // Position 0 is the header, so item rows are offset by one; calling this with 0 or the
        // footer position would read outside dataSet.
        return dataSet.get(position - 1);
    }


    //--------------------------------------------------------------------------------
    //  View population
    //--------------------------------------------------------------------------------
    private void checkOutOfStock(FavViewHolder vh, ProductGist p) {
        // An empty sizes string counts as out of stock and shows the overlay; otherwise the
        // overlay is hidden again for recycled cells.
        if (StringUtils.isEmpty(p.getSizes()))
            vh.mOutOfStock.setVisibility(View.VISIBLE);
        else
            vh.mOutOfStock.setVisibility(View.GONE);
    }

    private void setPriceAndDiscountText(FavViewHolder vh, ProductGist p) {

        TypefaceTextView price = vh.mPrice;
        TypefaceTextView discountPercentage = vh.mDiscountPercent;
        TypefaceTextView mrp = vh.mMrp;

        price.setText(U.getRupeeSymbol() +   U.getformattedCurrency(p.getDiscountedPrice()) +  U.getSpace());

        // A recycled cell may still carry the strike-through from a flat-discount bind, so the
        // flag is cleared first and set again only in that branch.
        if ((mrp.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) > 0)
            mrp.setPaintFlags(mrp.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);

        /**
         * NO DISCOUNT
         */

        if (TextUtils.isEmpty(p.getDreDiscountLabel())) {
            // No discount label: both the discount badge and the MRP line are hidden, leaving only
            // the discounted price.
            discountPercentage.setVisibility(View.GONE);
            mrp.setVisibility(View.GONE);
        } else {

            mrp.setVisibility(View.VISIBLE);
            /**
             * FLAT DISCOUNT
             */
            if (p.getDiscountLabel().equalsIgnoreCase(application.getString(R.string.IDS_PDP_DISCOUNT)) || p.getDiscountLabel().equalsIgnoreCase(application.getString(R.string.IDS_PDP_DISCOUNT_PERC))) {
                // Flat or percentage discount: the badge shows the formatted label and the MRP
                // line shows the original price with strike-through.
                discountPercentage.setText(U.formatDiscountLabel(p.getDreDiscountLabel()));
                discountPercentage.setVisibility(View.VISIBLE);
                mrp.setText(U.getRupeeSymbol() + U.getformattedCurrency(p.getPrice()));
                mrp.setPaintFlags(mrp.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                mrp.setTextColor(Color.parseColor("#8829303F"));
            } else if (p.getDiscountLabel().equalsIgnoreCase(mContext.getString(R.string.buy_x)) ||
                    p.getDiscountLabel().equalsIgnoreCase(mContext.getString(R.string.IDS_PLP_BUYX))) {
                // Buy-X style offers hide the badge and instead show the formatted label, parsed
                // as HTML, in red where the MRP would be.
                discountPercentage.setText(U.formatDiscountLabel(p.getDreDiscountLabel()));
                discountPercentage.setVisibility(View.GONE);
                mrp.setText(Html.fromHtml(U.formatDiscountLabel(p.getDreDiscountLabel())));
                mrp.setTextColor(Color.RED);

            } else {
                // Any other label gets the same treatment as buy-X: badge hidden, HTML label in
                // red in the MRP slot.
                discountPercentage.setText(U.formatDiscountLabel(p.getDreDiscountLabel()));
                discountPercentage.setVisibility(View.GONE);
                mrp.setText(Html.fromHtml(U.formatDiscountLabel(p.getDreDiscountLabel())));
                mrp.setTextColor(Color.RED);
            }
        }
    }

    private void setDescriptionText(FavViewHolder vh, ProductGist p) {

        //Non brands text
        vh.mDescription.setText(U.getTruncatedPDPDescription(p.getBrandsFilterFacet(),p.getProduct()) );
    }



    private void setPDPImage(FavViewHolder vh, final ProductGist p) {
        // Clearing first stops a recycled cell from showing the previous product's image while the
        // new URL is resolved.
        vh.mImage.setImageDrawable(null);
        CloudinaryUtils.getCloudinaryUrl(p.getImageEntryDefault(), 0.5f, new CloudinaryImageDownloader(new WeakReference<>(vh.mImage)) {

            @Override
            public void sendImageDownloadRequest(String imageUrl) {
                super.sendImageDownloadRequest(imageUrl);
                // The cell is held only weakly; if it was collected, nothing is loaded.
                if(imageReference == null || imageReference.get() == null)
                    return;
                String imageURL = imageUrl;
                // When the Cloudinary URL comes back empty, the product's search image is the
                // fallback; if both are empty no request is made.
                if(StringUtils.isEmpty(imageURL))
                    imageURL = p.getSearchImage();
                if(StringUtils.isNotEmpty(imageURL))
                    imageReference.get().setController(MYNImagePipeline.with(imageURL).setOldController(imageReference.get().getController()).controller());
            }

            @Override
            public void onUrlProvided(String imageUrl) {
                super.onUrlProvided(imageUrl);
            }
        });

        // Each bind builds a fresh hierarchy with the placeholder drawable.
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(mContext.getResources());
        builder.setPlaceholderImage(mContext.getResources().getDrawable(R.drawable.placeholder));
        vh.mImage.setHierarchy(builder.build());
    }

    private void setLikeImageColor(ImageView likeImage) {

        // SRC_ATOP tints only the icon's opaque pixels with the red looked up by name.
        ColorFilter filter = new PorterDuffColorFilter(
                Color.parseColor(ColorUtils.hexCodeFromName("red")), PorterDuff.Mode.SRC_ATOP);
        likeImage.setColorFilter(filter);
    }

    private void initializeShim(FavViewHolder vh, ProductGist product, boolean highlighted, int position) {
        LinearLayout shim = (LinearLayout) vh.mContainer.findViewById(R.id.shim);
        ImageView similarProducts = (ImageView) shim.findViewById(R.id.similarProductsImageView);
        ImageView likeProduct = (ImageView) shim.findViewById(R.id.likeProductImageView);
        ImageView addToList = (ImageView) shim.findViewById(R.id.addToListImageView);
        LinearLayout likeContainer = (LinearLayout) shim.findViewById(R.id.likeProductContainer);
        LinearLayout addToListContainer = (LinearLayout) shim.findViewById(R.id.addToFavContainer);
        LinearLayout similarProductsContainer = (LinearLayout) shim.findViewById(R.id.similarProductsContainer);
        TextView shimLikeTextView = (TextView) shim.findViewById(R.id.shimLikeTextView);
        shimLikeTextView.setText(R.string.userprofile_fav_like);

        Point dimension = DeviceUtils.getDeviceDimension();
        // Screen width converted to dp; below 350 dp the add-to-list and similar-products labels
        // are set to the add_to_list and similar_products strings.
        float result = DeviceUtils.convertPixelsToDpi(dimension.x);
        if(result < 350) {
            TextView shimAddToListTextView = (TextView) shim.findViewById(R.id.shimAddToListTextView);
            shimAddToListTextView.setText(R.string.add_to_list);
            ((TextView) shim.findViewById(R.id.shimSimilarProductTextView)).setText(R.string.similar_products);
        }

        // The product rides on the shim under R.id.shim and the adapter position as the untyped
        // tag, for the options click handler.
        shim.setTag(R.id.shim, product);
        shim.setTag(position);
        shim.setOnClickListener(this);

        // Each option's click listener and container depend on its Configurator switch, read at
        // bind time.
        if (Configurator.getSharedInstance().enableSearchOptionLike) {
            likeProduct.setOnClickListener(this);
            likeContainer.setVisibility(View.VISIBLE);
        } else {
            likeContainer.setVisibility(View.GONE);
        }

        if (Configurator.getSharedInstance().enableSearchOptionAddToList) {
            addToList.setOnClickListener(this);
            addToListContainer.setVisibility(View.VISIBLE);
        } else {
            addToListContainer.setVisibility(View.GONE);
        }

        if (Configurator.getSharedInstance().enableSearchOptionsSimilarProducts) {
            similarProducts.setOnClickListener(this);
            similarProductsContainer.setVisibility(View.VISIBLE);
        } else {
            similarProductsContainer.setVisibility(View.GONE);
        }

        // The options button on the cell shows only if at least one of the three options is
        // enabled.
        if(Configurator.getSharedInstance().enableSearchOptionLike || Configurator.getSharedInstance().enableSearchOptionAddToList ||
                Configurator.getSharedInstance().enableSearchOptionsSimilarProducts)
            vh.mFavGridOptions.setVisibility(View.VISIBLE);
        else
            vh.mFavGridOptions.setVisibility(View.GONE);

        // A highlighted cell records its shim so clearHighLightedView can hide it later, and tints
        // its like icon red.
        if (highlighted) {
            shim.setVisibility(View.VISIBLE);
            highlightedShim = shim;
            setLikeImageColor(likeProduct);
        } else
            shim.setVisibility(View.GONE);

    }



    private void setBrandText(FavViewHolder vh, ProductGist item) {
        vh.mBrand.setText(item.getBrandsFilterFacet());
    }

    private void checkShowHideFooterQuote() {
        // Null until the footer is bound, so calls from addItems or deleteItem before then change
        // nothing and the next footer bind decides.
        if (mFooterQuoteContainer != null) {
            if (shouldQuoteBeVisible())
                mFooterQuoteContainer.setVisibility(View.VISIBLE);
            else
                mFooterQuoteContainer.setVisibility(View.GONE);
        }
    }

    private boolean shouldQuoteBeVisible() {
        return dataSet.size() >= QUOTE_VISIBLE_COUNT_THRESHOLD;
    }

    @Override
    public int getItemCount() {
        // Two extra rows for header and footer: 3 products give 5 rows, header at 0, items 1 to 3,
        // footer at 4; an empty list still gives 2.
        return dataSet.size() + 2;
    }

    public boolean isEmpty() {
        return dataSet.isEmpty();
    }

    @Override
    public int getItemViewType(int position) {
        // Header is checked first; with an empty list the footer sits at position 1.
        return isPositionHeader(position) ? TYPE_HEADER : isPositionFooter(position) ? TYPE_FOOTER : TYPE_ITEM;
    }

    private boolean isPositionFooter(int position) {
        return position == dataSet.size() + 1;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }


    /**
     * Toggle methods
     */
    public void showLoader() {
        // The flag is set before touching the view so a header bound later still shows the loader.
        isLoaderVisible = true;

        if (mLoader != null)
            mLoader.setVisibility(View.VISIBLE);

        // Showing the loader also hides the empty panel.
        hideEmptyLikesUI();
    }

    public void hideLoader() {
        isLoaderVisible = false;

        if (mLoader != null)
            mLoader.setVisibility(View.GONE);
    }

    public void showEmptyLikesUI() {
        // If the header is not bound yet, only the flag changes and the next header bind shows the
        // panel.
        isEmptyLikesViewVisible = true;

        if (mEmptyLikesView != null)
            mEmptyLikesView.setVisibility(View.VISIBLE);
    }

    public void hideEmptyLikesUI() {
        isEmptyLikesViewVisible = false;

        if (mEmptyLikesView != null)
            mEmptyLikesView.setVisibility(View.GONE);
    }

    public void showFooterProgressBar() {
        // The flag covers a footer not yet bound, and the cached bar covers one already on screen.
        isFooterLoaderVisible = true;

        if (mFooterLoader != null)
            mFooterLoader.setVisibility(View.VISIBLE);

    }

    public void hideFooterProgressBar() {
        isFooterLoaderVisible = false;
        if (mFooterLoader != null)
            mFooterLoader.setVisibility(View.GONE);
    }


    // -------------------------------------------------------------------------------
    // VIEW HOLDERS
    //-----------------------------------------------------------------------------------
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.likes_header_container)
        public View mContainer;
        @BindView(R.id.smallLoader)
        public ProgressBar mSmallProgressBar;
        @BindView(R.id.empty_likes_view)
        public View mEmptyLikesView;
        @BindView(R.id.loader)
        public View mLoader;
        @BindView(R.id.empty_likes_text)
        public TextView mEmptyLikesText;
        @BindView(R.id.empty_likes_header)
        public TextView mEmptyLikesHeader;


        public HeaderViewHolder(View v) {
            super(v);
            // Binding fills the @BindView fields through the matching ViewBinder; they are null
            // before this call.
            ButterKnife.bind(this, v);
        }


    }

    static class FooterViewHolder extends RecyclerView.ViewHolder implements TimedQuoteHelper.ITimedQuotes {

        @BindView(R.id.quoteContainer)
        public View mQuoteContainer;
        @BindView(R.id.quoteMessage)
        public MyntraTextView quoteTV;
        @BindView(R.id.quoteAuthor)
        public MyntraTextView quoteAuthorTV;
        @BindView(R.id.likes_footer_container)
        public View mContainer;
        @BindView(R.id.progressBar)
        public ProgressBar mProgressBar;
        private final TimedQuoteHelper mTimedQuoteHelper;

        public FooterViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
            // The footer progress bar starts hidden; onBindViewHolder then sets it from
            // isFooterLoaderVisible.
            mProgressBar.setVisibility(View.GONE);
            // The quote timer starts when the holder is created and pushes each quote through
            // onQuote below.
            mTimedQuoteHelper = new TimedQuoteHelper(30 * 1000, 5000);
            mTimedQuoteHelper.setTimedQuotesListener(this);
            mTimedQuoteHelper.start();

        }

        @Override
        public void onQuote(Quote quote) {
            quoteTV.setText(quote.quote);
            quoteAuthorTV.setText(quote.author);
        }
    }

    @Override
    public void onClick(View v) {
        // Routing is by view id: the like, add-to-list and similar-products ids from both the cell
        // buttons and the shim share a listener, and any unmatched id, such as the cell container,
        // goes to the grid item listener; an unset listener makes the tap a no-op.
        switch (v.getId()) {
            case R.id.likeProductImageView:
            case R.id.iv_like_button:
                if (iFavLikeProductClickListener != null)
                    iFavLikeProductClickListener.onClick(v);
                break;
            case R.id.shim:
                if (iFavItemOptionsClickListener != null)
                    iFavItemOptionsClickListener.onClick(v);
                break;
            case R.id.iv_add_to_wishlist_button:
            case R.id.addToListImageView:
                if (iFavAddToListClickListener != null)
                    iFavAddToListClickListener.onClick(v);
                break;
            case R.id.similarProductsImageView:
            case R.id.iv_similar_product_button:
                if (iFavSimilarProductsClickListener != null)
                    iFavSimilarProductsClickListener.onClick(v);
                break;
            case R.id.favlikeOptionsContainer:
                if (iFavGridItemOptionsClickListener != null)
                    iFavGridItemOptionsClickListener.onClick(v);
                break;
            default:
                if (iFavGridItemClickListener != null)
                    iFavGridItemClickListener.onClick(v);
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Reports the long press as consumed only when a listener is set; that listener's own
        // return value is ignored.
        boolean result = false;

        if (iFavItemLongPressListener != null) {
            iFavItemLongPressListener.onLongClick(v);
            result = true;
        }

        return result;
    }


    public void deleteItem(ProductGist product) {
        // List index and adapter position differ by one: removing index 2 notifies removal at
        // adapter position 3.
        int position = dataSet.indexOf(product);
        dataSet.remove(position);
        // Positions after the removed row shift, so any highlight is dropped rather than left
        // pointing at another product.
        highlightedPosition = DEFAULT_HIGHLIGHTED_POSITION;
        // Removal may push the count below the quote threshold, for example from 4 to 3, hiding
        // the quote.
        checkShowHideFooterQuote();
        notifyItemRemoved(position + 1);
    }

    public void addItems(List<ProductGist> items) {
        // Insertion starts right after the last item, before the footer: with 5 items and 3 new
        // ones, rows 6 to 8 are inserted and the footer moves to 9.
        int position = dataSet.size() + 1;
        int itemCount = items.size();

        dataSet.addAll(items);
        notifyItemRangeInserted(position, itemCount);

        checkShowHideFooterQuote();
    }

    public void setDataSet(List<ProductGist> items) {
        dataSet = items;
    }

    public void setHighlightedProduct(ProductGist productGist, View view) {
        // indexOf uses ProductGist equality; a found index i maps to adapter position i+1, and an
        // absent product resets the highlight.
        int pos = dataSet.indexOf(productGist);

        if (pos != -1) highlightedPosition =  pos + 1;
        else highlightedPosition = DEFAULT_HIGHLIGHTED_POSITION;

        // The shim is taken from the passed view, which must contain R.id.shim, so
        // clearHighLightedView can hide it.
        LinearLayout shim = (LinearLayout) view.findViewById(R.id.shim);
        highlightedShim = shim;
    }

    public void clearHighLightedView() {
        // Resets the position for future binds and hides the currently shown shim right away.
        highlightedPosition = DEFAULT_HIGHLIGHTED_POSITION;
        if (highlightedShim != null)
            highlightedShim.setVisibility(View.GONE);
    }


    // -------------------------------------------------------------------------------
    // VIEW HOLDERS
    //-----------------------------------------------------------------------------------
    static class FavViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.sl_category_row_text2)
        public TypefaceTextView mBrand;
        @BindView(R.id.sl_category_row_text3)
        public TypefaceTextView mDescription;
        @BindView(R.id.sl_category_row_image)
        public MYNDraweeView mImage;
        @BindView(R.id.sl_product_price)
        public TypefaceTextView mPrice;
        @BindView(R.id.mrp)
        public TypefaceTextView mMrp;
        @BindView(R.id.discountOff)
        public TypefaceTextView mDiscountPercent;
        @BindView(R.id.out_of_stock)
        public View mOutOfStock;
        @BindView(R.id.parentContainer)
        public View mContainer;
        @BindView(R.id.favlikeOptionsContainer)
        public View mFavGridOptions;

        public FavViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    /**
     * LISTENERS
     * ----------------------------------------------------
     */
    public void setiFavItemOptionsClickListener(IFavItemOptionsClickListener iFavItemOptionsClickListener) {
        this.iFavItemOptionsClickListener = iFavItemOptionsClickListener;
    }

    public void setiFavAddToListClickListener(IFavAddToListClickListener iFavAddToListClickListener) {
        this.iFavAddToListClickListener = iFavAddToListClickListener;
    }

    public void setiFavSimilarProductsClickListener(IFavSimilarProductsClickListener iFavSimilarProductsClickListener) {
        this.iFavSimilarProductsClickListener = iFavSimilarProductsClickListener;
    }

    public void setiFavItemLongPressListener(IFavItemLongPressListener iFavItemLongPressListener) {
        this.iFavItemLongPressListener = iFavItemLongPressListener;
    }

    public void setiFavGridItemClickListener(IFavGridItemClickListener iFavGridItemClickListener) {
        this.iFavGridItemClickListener = iFavGridItemClickListener;
    }

    public void setiFavLikeProductClickListener(IFavLikeProductClickListener iFavLikeProductClickListener) {
        this.iFavLikeProductClickListener = iFavLikeProductClickListener;
    }

    public void setiFavGridItemOptionsClickListener(IFavGridItemOptionsClickListener iFavGridItemOptionsClickListener) {
        this.iFavGridItemOptionsClickListener = iFavGridItemOptionsClickListener;
    }

    /**
     * Each callback below receives the tapped view; for the cell container and the shim, that view
     * carries the product and position tags set on bind.
     */
    public interface IFavItemOptionsClickListener {
        void onClick(View view);
    }

    public interface IFavAddToListClickListener {
        void onClick(View view);
    }

    public interface IFavSimilarProductsClickListener {
        void onClick(View view);
    }

    public interface IFavItemLongPressListener {
        /**
         * Its boolean result is not used by onLongClick.
         */
        boolean onLongClick(View view);
    }

    public interface IFavLikeProductClickListener {
        void onClick(View view);
    }

    public interface IFavGridItemClickListener {
        void onClick(View view);
    }

    public interface IFavGridItemOptionsClickListener {
        void onClick(View view);
    }

}
