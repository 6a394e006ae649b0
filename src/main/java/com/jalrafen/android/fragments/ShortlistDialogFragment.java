/*
 * Shows the user's wishlist as a bottom-anchored dialog with a horizontal product strip that loads
 * page by page, and lets the user move an item to the cart by picking a size. Products come in
 * through FetchWishListDetail, which WishListService calls back. Each page is filtered for
 * duplicates and missing sizes, then handed to ShortlistFragmentProductDetailAdapter. The adapter
 * reports taps back through the IProductSelectedListener methods, which swap the wishlist header
 * for a size picker. A picked size goes to the service as a "movetocart" action, and
 * WishListMoveToCartCallback then removes the item, updates caches and posts bus events. Shared
 * flags keep the scroll listener from starting a second page load while one is still in flight.
 */
package com.jalrafen.android.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.react.bridge.WritableNativeMap;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.R;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.fragments.decorators.HorizontalItemDecorator;
import com.jalrafen.android.helpers.AdmissionControl;
import com.jalrafen.android.helpers.WishlistCacheHelper;
import com.jalrafen.android.interfaces.IOnPDPPageOpenedFromQuickView;
import com.jalrafen.android.interfaces.IOpenQuickViewFromHalfCard;
import com.jalrafen.android.interfaces.IProductSelectedListener;
import com.jalrafen.android.interfaces.ISendEventsToActivity;
import com.jalrafen.android.interfaces.ISizePickerListenerForShortlistFragment;
import com.jalrafen.android.interfaces.IUpdateCart;
import com.jalrafen.android.lists.adapters.ShortlistFragmentProductDetailAdapter;
import com.jalrafen.android.lists.adapters.SizePickerAdapter;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.platform.eventbus.GenericEvent;
import com.jalrafen.android.platform.eventbus.RxBus;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.mynaco.builders.resultset.CustomData;
import com.jalrafen.retail.sdk.model.collections.CollectionDetail;
import com.jalrafen.retail.sdk.model.collections.WishListActionRequestBody;
import com.jalrafen.retail.sdk.model.search.InventoryInfo;
import com.jalrafen.retail.sdk.model.search.ProductGist;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.WishListService;
import com.jalrafen.retail.sdk.service.exception.MyntraException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class ShortlistDialogFragment extends BaseDialogFragment implements IOnPDPPageOpenedFromQuickView,
        IProductSelectedListener,
        ISizePickerListenerForShortlistFragment {

    /**
     * Returned by indexOfSelectedSku when no size should be preselected, and also used as the size
     * picker's starting position.
     */
    private static final int INITIAL_SIZES_POSITION = -1;
    @BindView(R.id.rv_shortlist_products)
    public RecyclerView mRvShortlistProductList;
    @BindView(R.id.rv_size_picker_products)
    RecyclerView mRvSizePickerProducts;
    public ShortlistFragmentProductDetailAdapter mShortlistFragmentProductDetailAdapter;
    public ProductGist mCurrentProductGist;
    @BindView(R.id.ttv_error_msg)
    TypefaceTextView mTtvErrorMessage;
    @BindView(R.id.ll_shortlist_dialog_no_collection)
    public LinearLayout mLlShortlistDialogNoCollection;
    @BindView(R.id.ll_wishlist_name)
    LinearLayout mLlWishlistName;
    private FetchWishListDetail mFetchCollectionDetail;
    private LinearLayoutManager mLinearLayoutManagerForSizePicker;
    /**
     * Set by fetchNextPage and cleared when a response or error arrives, so the scroll listener
     * never starts a second request while one is in flight.
     */
    private boolean mIsLoadingProducts = false;
    private ISendEventsToActivity mSendEventsToActivity;
    public List<ProductGist> mProductGistList = new ArrayList<>(0);
    /**
     * Becomes true once any move-to-cart succeeds. onDismiss checks it to decide whether the
     * dismiss listener is told.
     */
    private boolean mIsCartUpdated = false;
    private List<ProductGist> mProductGistListForRestoringData = new ArrayList<>(0);
    /**
     * Sums the sizes of the raw pages received, counted before any product is filtered out. It
     * sets the position sent with the next page request, and while it is 0 the page is treated as
     * the first one.
     */
    private int mWishlistFetchedItemCount = 0;
    /**
     * Set when a page comes back with no products; after that the scroll listener stops asking for
     * more.
     */
    private boolean mAllProductsFetched = false;
    private IUpdateCart mUpdateCart;
    private static String ARGS_CURRENT_TOTAL_WISHLIST_ITEMS = "ARGS_CURRENT_TOTAL_WISHLIST_ITEMS";
    private HorizontalItemDecorator mHorizontalItemDecoratorForProduct;
    private LinearLayoutManager mLinearLayoutManagerForProductData;
    private FragmentOnDismissEventListener mFragmentOnDismissEventListener;
    private IOpenQuickViewFromHalfCard mIOpenQuickViewFromHalfCard;
    private CollectionDetail mCurrentLoadedProducts;
    private static final int PRODUCTS_FETCH_LIMIT = 20;
    private static final int PRODUCT_FETCH_THRESHOLD = 8;
    private static final int INITIAL_WISHLIST_OFFSET = 0;
    /**
     * Triggers paging from the horizontal scroll position. Example: with 20 items and position 13
     * as the last fully visible one, 20 - 13 = 7, which is below the threshold of 8, so the next
     * page is requested.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (mIsLoadingProducts) return;

            int totalItemCount = mLinearLayoutManagerForProductData.getItemCount();
            // This is -1 when no item is fully visible, so the remaining value becomes the item
            // count plus one.
            int lastVisiblePosition = mLinearLayoutManagerForProductData.findLastCompletelyVisibleItemPosition();
            int total = totalItemCount - lastVisiblePosition;

            int remaining = total;
            // load the next page when the end of the list comes close
            if (remaining < PRODUCT_FETCH_THRESHOLD) {
                if (mFetchCollectionDetail != null) {
                    // Needs mCurrentLoadedProducts, which is set by startFetchingProducts or by a
                    // response, and its server-side count. Paging stops once the fetched count
                    // reaches that total or an empty page has been seen.
                    if (mWishlistFetchedItemCount < mCurrentLoadedProducts.count.intValue() && !mAllProductsFetched && !mIsLoadingProducts) {
                        mFetchCollectionDetail.fetchNextPage();
                    }
                }
            }
        }
    };
    private WishListService mWishlistService;

    /**
     * Drops the title, sets the slide animation and background, and starts the window at full
     * size. onResume later narrows it to a bottom panel.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().getAttributes().windowAnimations = R.style.rate_dialog_slide_animation;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.background_drawable_shortlist_dialog_no_roun_corners);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWishlistService = new WishListService();
        // Because the instance is retained, fields such as the fetcher and the loaded page outlive
        // a configuration change. Only the views are rebuilt.
        setRetainInstance(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Takes the adapter's list when an adapter exists, so the saved data matches what is on
        // screen. The ArrayList cast on the next line requires that list to really be an
        // ArrayList.
        if (mShortlistFragmentProductDetailAdapter != null)
            mProductGistListForRestoringData = mShortlistFragmentProductDetailAdapter.mProductGistList;
        outState.putSerializable(getString(R.string.product_data), (ArrayList<ProductGist>) mProductGistListForRestoringData);
        outState.putBoolean(getString(R.string.cart_updated), mIsCartUpdated);
        outState.putSerializable(getString(R.string.current_product_gist), mCurrentProductGist);
        outState.putInt(ARGS_CURRENT_TOTAL_WISHLIST_ITEMS, mWishlistFetchedItemCount);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shortlist_dialog, container, false);
        ButterKnife.bind(this, view);
        mRvShortlistProductList.addOnScrollListener(scrollListener);

        // A new decorator is made each time the view is created, because onDestroyView removes the
        // previous one from the old RecyclerView.
        mHorizontalItemDecoratorForProduct = new HorizontalItemDecorator(getActivity().getResources().getDimensionPixelSize(R.dimen.marging_for_product_items_shortlist_fragment));
        mLinearLayoutManagerForProductData = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);

        mRvShortlistProductList.setLayoutManager(mLinearLayoutManagerForProductData);
        mRvShortlistProductList.addItemDecoration(mHorizontalItemDecoratorForProduct);

        // disable change animations for item updates
        RecyclerView.ItemAnimator itemAnimator = mRvShortlistProductList.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        mLinearLayoutManagerForSizePicker = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRvSizePickerProducts.setLayoutManager(mLinearLayoutManagerForSizePicker);

        // When saved products exist, the strip is rebuilt from them instead of being fetched
        // again, and the saved fetched-item count lets paging carry on from the same place.
        // Without saved state, or with an empty saved list, loading starts over from the first
        // page.
        if (savedInstanceState != null) {
            mProductGistListForRestoringData = (ArrayList<ProductGist>) savedInstanceState.getSerializable(getString(R.string.product_data));
            mIsCartUpdated = savedInstanceState.getBoolean(getString(R.string.cart_updated));
            mCurrentProductGist = savedInstanceState.getSerializable(getString(R.string.current_product_gist)) != null
                    ? (ProductGist) savedInstanceState.getSerializable(getString(R.string.current_product_gist)) : null;
            mWishlistFetchedItemCount = savedInstanceState.getInt(ARGS_CURRENT_TOTAL_WISHLIST_ITEMS);
            if (mProductGistListForRestoringData != null && mProductGistListForRestoringData.size() > 0) {
                // The fetcher is only recreated when a loaded page is still held, which can happen
                // on a retained instance. Otherwise scroll paging stays inactive until the next
                // full fetch.
                if (mFetchCollectionDetail == null && mCurrentLoadedProducts != null) {
                    mFetchCollectionDetail = new FetchWishListDetail();
                }
                addProductGists(mProductGistListForRestoringData);
                if (mCurrentProductGist != null) {
                    // indexOf gives -1 when the saved product is no longer in the list, which
                    // matches the "nothing selected" value used in the else branch.
                    int index = mProductGistList.indexOf(mCurrentProductGist);
                    mShortlistFragmentProductDetailAdapter.mSelectedPosition = index;
                } else {
                    mShortlistFragmentProductDetailAdapter.mSelectedPosition = -1;
                }
                mShortlistFragmentProductDetailAdapter.notifyDataSetChanged();
            } else {
                startFetchingProducts();
            }
        } else {
            startFetchingProducts();
        }
        return view;
    }

    @Override
    public final void onSizePicked(int skuId, String sizeValue, String styleId) {
        String impression = "Wishlist|" + styleId;
        if (mSendEventsToActivity != null)
            mSendEventsToActivity.sendEvent("Shopping", "InitiateATC", impression, "add-to-cart-half-card");

        // Slots are only fetched when both admission flags are on and the stored slot end time is
        // still 0.
        if (Configurator.getInstance().admissionControl.assignSlot &&
                Configurator.getInstance().admissionControl.assignSlotATC &&
                AdmissionControl.getSlotEndTime() == 0) {
            AdmissionControl.fetchSlots(Configurator.getInstance().admissionControl.context);
        }

        WishListMoveToCartCallback wishListMoveToCartCallback = new WishListMoveToCartCallback(styleId, skuId, sizeValue);
        WishListActionRequestBody wishListActionRequestBody = new WishListActionRequestBody(Integer.parseInt(styleId), skuId);
        mWishlistService.updateWishList(wishListActionRequestBody, "movetocart", wishListMoveToCartCallback);
    }

    @Override
    public void onResume() {
        super.onResume();
        Point d = MyntraApplication.getInstance().getScreenDimensions();
        TypedArray style = MyntraApplication.getInstance().getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        style.recycle();
        Window window = getDialog().getWindow();
        // Replaces the full-size layout from onCreateDialog: the width becomes the screen width,
        // the height wraps the content, and the window sits at the bottom of the screen.
        window.setLayout(d.x, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        if (context instanceof FragmentOnDismissEventListener) {
            mFragmentOnDismissEventListener = (FragmentOnDismissEventListener) context;
        }
        if (context instanceof IOpenQuickViewFromHalfCard) {
            mIOpenQuickViewFromHalfCard = (IOpenQuickViewFromHalfCard) context;
        }
        if (context instanceof ISendEventsToActivity) {
            mSendEventsToActivity = (ISendEventsToActivity) context;
        }

        if (context instanceof IUpdateCart) {
            mUpdateCart = (IUpdateCart) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mFragmentOnDismissEventListener = null;
        mIOpenQuickViewFromHalfCard = null;
        mSendEventsToActivity = null;
        mUpdateCart = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (isAdded() && !isDetached()) {
            dismiss();
            if (mFragmentOnDismissEventListener != null && mIsCartUpdated) {
                mFragmentOnDismissEventListener.onDismissed();
            }
        }
    }


    @Override
    public final void onPdpPageOpened() {
    }

    @Override
    public final void onProductSelected(ProductGist productGist) {
        mCurrentProductGist = productGist;
        SizePickerAdapter sizePickerAdapter = new SizePickerAdapter();
        List sizeList;
        if (CollectionUtils.isNotEmpty(productGist.inventoryInfoList)) {
            sizeList = U.mapInventoryToStyleOptions(productGist.inventoryInfoList);
        } else {
            sizeList = new ArrayList<>();
        }

        sizePickerAdapter.mShouldOpenCart = false;
        sizePickerAdapter.mStyleId = productGist.styleId.toString();
        sizePickerAdapter.styleOptionList = sizeList;
        sizePickerAdapter.mShouldOpenCart = false;
        sizePickerAdapter.mISizePickerListenerForShortlistFragment = this;
        sizePickerAdapter.mSelectedSizePosition = indexOfSelectedSku(productGist);

        mRvSizePickerProducts.setAdapter(sizePickerAdapter);
        mLlWishlistName.setVisibility(View.GONE);
        mRvSizePickerProducts.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onSelectionCleared() {
        mLlWishlistName.setVisibility(View.VISIBLE);
        mRvSizePickerProducts.setVisibility(View.GONE);
    }

    @Override
    public final void onProductDeselected(ProductGist productGist) {
        if (mIOpenQuickViewFromHalfCard == null) {
            return;
        }
        int index = indexOfSelectedSku(productGist);
        mIOpenQuickViewFromHalfCard.openQuickView(productGist, index);
    }

    /**
     * Returns the position in the inventory list of the entry whose skuId equals selectedSku.
     * Example: SKUs [101, 102, 103] with selectedSku 102 give 1. It returns -1 when there is no
     * inventory, when selectedSku is 0 or when nothing matches.
     */
    private static int indexOfSelectedSku(ProductGist productGist) {
        if (CollectionUtils.isNotEmpty(productGist.inventoryInfoList) && productGist.selectedSku != 0) {
            int sizeOfAdditional = 0;
            for (InventoryInfo info : productGist.inventoryInfoList) {
                if (info.skuId == productGist.selectedSku) {
                    return sizeOfAdditional;
                } else {
                    sizeOfAdditional++;
                }
            }
        }
        return INITIAL_SIZES_POSITION;
    }

    @Override
    public final void onSelectionConfirmed() {
        mRvShortlistProductList.setVisibility(View.INVISIBLE);
        mLlShortlistDialogNoCollection.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the fetcher stops scroll paging. The scroll listener and decorator are taken
        // off the old RecyclerView so that a recreated view does not carry duplicates.
        mFetchCollectionDetail = null;
        mRvShortlistProductList.removeOnScrollListener(scrollListener);
        mRvShortlistProductList.removeItemDecoration(mHorizontalItemDecoratorForProduct);
        mIOpenQuickViewFromHalfCard = null;
        mFragmentOnDismissEventListener = null;
    }

    /**
     * Brings back the wishlist header in place of the size picker and redraws the strip, for
     * example so that a cleared selection no longer shows as highlighted.
     */
    public final void resetToWishlist() {
        mLlWishlistName.setVisibility(View.VISIBLE);
        mRvSizePickerProducts.setVisibility(View.GONE);
        mShortlistFragmentProductDetailAdapter.notifyDataSetChanged();
    }

    /**
     * Creates the adapter and attaches it to the RecyclerView when needed. It then appends only
     * products that have sizes and whose styleId the adapter has not already recorded, and records
     * each added id so that later pages cannot repeat it. Synchronized so that concurrent appends
     * cannot interleave.
     */
    private synchronized void addProductGists(List<ProductGist> productGists) {
        if (mShortlistFragmentProductDetailAdapter == null) {
            mShortlistFragmentProductDetailAdapter = new ShortlistFragmentProductDetailAdapter("wishlist");
        }
        if (mRvShortlistProductList.getAdapter() != mShortlistFragmentProductDetailAdapter) {
            mRvShortlistProductList.setAdapter(mShortlistFragmentProductDetailAdapter);
        }
        for (ProductGist productGist : productGists) {
            if (!StringUtils.isEmpty(productGist.sizes) && !mShortlistFragmentProductDetailAdapter.containsProductGistId(productGist.styleId.toString())) {
                productGist.preLaunchModeText = U.getBuyButtonMetaInfo(productGist.systemAttributes, mShortlistFragmentProductDetailAdapter.userTier);
                mProductGistList.add(productGist);
                mShortlistFragmentProductDetailAdapter.addProductGistId(productGist.styleId.toString());
            }
        }
        mShortlistFragmentProductDetailAdapter.mIProductSelectedListener = this;
        mShortlistFragmentProductDetailAdapter.setProductGistList(mProductGistList);
    }

    /**
     * Starts over from an empty list and an empty CollectionDetail, replacing any earlier fetcher,
     * and requests the first page. mWishlistFetchedItemCount and mAllProductsFetched are left as
     * they are here.
     */
    private void startFetchingProducts() {
        if (this.mFetchCollectionDetail != null) {
            this.mFetchCollectionDetail = null;
        }
        mRvShortlistProductList.setVisibility(View.VISIBLE);
        mLlShortlistDialogNoCollection.setVisibility(View.GONE);
        mFetchCollectionDetail = new FetchWishListDetail();
        mProductGistList.clear();
        mCurrentLoadedProducts = new CollectionDetail();
        if (mShortlistFragmentProductDetailAdapter != null) {
            mShortlistFragmentProductDetailAdapter.mProductGistList.clear();
            mShortlistFragmentProductDetailAdapter.notifyDataSetChanged();
        }
        mFetchCollectionDetail.fetchNextPage();
    }

    /**
     * Receives each wishlist page. The first page, which arrives when there is no adapter yet or
     * its list is empty, goes through addProductGists. Later pages apply the same filter directly
     * to the adapter's list and refresh it.
     */
    class FetchWishListDetail implements ServiceCallback {
        @Override
        public void onSuccess(Object o) {
            // Responses that come back after the fragment is detached, or with no body, are
            // ignored; a detached fragment keeps mIsLoadingProducts set, while an empty body
            // clears it.
            CollectionDetail collectionDetailResponse = (CollectionDetail) o;
            if (!isAdded())
                return;
            if (collectionDetailResponse == null) {
                mIsLoadingProducts = false;
                return;
            }

            // A non-empty page counts as progress. A page that is missing or empty ends paging.
            if (collectionDetailResponse.products != null && CollectionUtils.isNotEmpty(collectionDetailResponse.products.productGistList)) {
                int numProducts = collectionDetailResponse.products.productGistList.size();

                if (mShortlistFragmentProductDetailAdapter == null || (mShortlistFragmentProductDetailAdapter.mProductGistList != null && mShortlistFragmentProductDetailAdapter.mProductGistList.size() == 0)) {
                    mCurrentLoadedProducts = collectionDetailResponse;
                    addProductGists(mCurrentLoadedProducts.products.productGistList);
                } else {
                    mCurrentLoadedProducts = collectionDetailResponse;

                    ShortlistFragmentProductDetailAdapter adapter = mShortlistFragmentProductDetailAdapter;
                    List<ProductGist> tempList = mCurrentLoadedProducts.products.productGistList;
                    for (ProductGist productGist : tempList) {
                        if (!StringUtils.isEmpty(productGist.sizes) && !adapter.containsProductGistId(productGist.styleId.toString())) {
                            productGist.preLaunchModeText = U.getBuyButtonMetaInfo(productGist.systemAttributes, adapter.userTier);
                            adapter.mProductGistList.add(productGist);
                            adapter.addProductGistId(productGist.styleId.toString());
                        }
                    }
                    adapter.notifyDataSetChanged();
                    if (adapter.mProductGistList == null || tempList.size() <= 0)
                        adapter.mIProductSelectedListener.onSelectionConfirmed();
                    mShortlistFragmentProductDetailAdapter.notifyDataSetChanged();
                }

                // The wishlist cache is synced with the style ids only on the response that
                // arrives while nothing has been counted yet.
                if (mWishlistFetchedItemCount == INITIAL_WISHLIST_OFFSET)
                    WishlistCacheHelper.syncWishlist(collectionDetailResponse.styleIds);

                // Adds the raw page size, including filtered-out products. Example: after a page
                // of 20 the count is 20, so the next request is sent with 21.
                mWishlistFetchedItemCount += numProducts;

            } else {

                // An empty first response means the wishlist has nothing in it, so the empty view
                // is shown. An empty later page only stops paging.
                if (mWishlistFetchedItemCount == 0) {
                    onSelectionConfirmed();
                }

                mAllProductsFetched = true;
            }

            mIsLoadingProducts = false;

        }

        @Override
        public final void onError(MyntraException myntErrorResponse) {
            // Errors after detach are ignored and leave the loading flag set. Otherwise the flag
            // is cleared so that scrolling can retry, and the message is shown in a snackbar
            // inside this dialog's view.
            if (!isAdded())
                return;
            mIsLoadingProducts = false;
            U.showErrorSnackbarInGroup(getActivity(), myntErrorResponse.getMessage(), (ViewGroup) getView());
            myntErrorResponse.printStackTrace();
        }

        /**
         * Marks loading before the request so that the scroll listener does not fire again
         * meanwhile. The position sent is one past the number of items already fetched.
         */
        public final void fetchNextPage() {
            mIsLoadingProducts = true;
            mWishlistService.loadCollection(mWishlistFetchedItemCount + 1, this);

        }
    }

    /**
     * Carries the style, SKU and size of one move-to-cart request, so that the response can be
     * tied to the product and the analytics impression.
     */
    class WishListMoveToCartCallback implements ServiceCallback {

        private String styleId;
        private int skuId;
        private String sizeValue;

        public WishListMoveToCartCallback(String styleId, int skuId, String sizeValue) {
            this.styleId = styleId;
            this.skuId = skuId;
            this.sizeValue = sizeValue;
        }

        @Override
        public void onSuccess(Object o) {
            if (!isAdded())
                return;
            mIsCartUpdated = true;
            if (mUpdateCart != null) {
                mUpdateCart.onCartUpdated();
            }
            ProductGist pdtGist = null;
            for (ProductGist productGist : mProductGistList) {

                if (String.valueOf(productGist.styleId).equals(styleId)) {
                    pdtGist = productGist;
                    break;
                }
            }
            if (pdtGist != null) {
                // Builds an impression such as "Wishlist|123|456|M" from the style, SKU and size
                // that were sent with the request. The event is sent only when the product is
                // still in the local list.
                String impression = "Wishlist|" + pdtGist.styleId + "|" + skuId + "|" + sizeValue;
                HashMap<String, Object> infoDict = new HashMap<>();
                infoDict.put("price", pdtGist.price);
                infoDict.put("discountedPrice", pdtGist.getEffectivePrice());
                if (StringUtils.isNotEmpty(String.valueOf(pdtGist.styleId))) {
                    infoDict.put("skuId", pdtGist.itemId);
                }
                CustomData customData = new CustomData("wishlist", "me", null, null, null);
                if (mSendEventsToActivity != null)
                    mSendEventsToActivity.sendEventWithProduct("Shopping", "AddToCart", impression, customData, pdtGist, infoDict);
            }
            // Records in the wishlist cache the new status for this style, passing true.
            WishlistCacheHelper.updateWishlistStatus(styleId, true);
            for (ProductGist productGist : mProductGistList) {

                // Removes the moved product and notifies the range after it, so that the positions
                // of the items that shift left get rebound. The loop breaks right away, because
                // removing while iterating any further would fail.
                if (styleId.equals(productGist.styleId.toString())) {
                    int index = mProductGistList.indexOf(productGist);
                    mProductGistList.remove(index);
                    mShortlistFragmentProductDetailAdapter.notifyItemRemoved(index);
                    mShortlistFragmentProductDetailAdapter.notifyItemRangeChanged(index, mProductGistList.size());
                    break;
                }
            }
            // Forgetting the id lets the same style be added again if a later page or reload
            // brings it back.
            mShortlistFragmentProductDetailAdapter.removeProductGistId(styleId);
            mCurrentProductGist = null;
            // An empty list after the removal switches to the no-collection view, the same empty
            // state used when the first fetch returns nothing.
            if (mProductGistList != null && mProductGistList.size() > 0) {
                mLlShortlistDialogNoCollection.setVisibility(View.GONE);
                mRvShortlistProductList.setVisibility(View.VISIBLE);
            } else {
                mLlShortlistDialogNoCollection.setVisibility(View.VISIBLE);
                mRvShortlistProductList.setVisibility(View.INVISIBLE);
            }

            // Posts a moved-to-cart event and a wishlist-changed event carrying isWishlistUpdated,
            // so that other screens listening on the bus can refresh.
            RxBus.getInstance().post(GenericEvent.create("shortlistingMovedToCart"));

            WritableNativeMap writableMap = new WritableNativeMap();
            writableMap.putBoolean("isWishlistUpdated", true);
            GenericEvent genericEvent = GenericEvent.create("wishlistDataChanged");
            genericEvent.data = writableMap;
            RxBus.getInstance().post(genericEvent);
            // Clears the adapter selection before resetToWishlist redraws, so that no product
            // stays highlighted after its removal.
            mShortlistFragmentProductDetailAdapter.mSelectedPosition = -1;
            resetToWishlist();
        }

        @Override
        public final void onError(MyntraException error) {
            U.showErrorSnackbar(getActivity(), error.getMessage());
        }
    }
}
