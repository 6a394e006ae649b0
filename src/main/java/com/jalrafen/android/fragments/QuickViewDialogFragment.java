/*
 * Shows a full-screen dialog card with a quick preview of one product: brand and name, price and
 * discount, an optional loyalty split, the chosen size and quantity, and a pager of images. The
 * arguments bundle fills the card straight away from a search gist. When the slide-up animation
 * ends, the mini PDP is fetched, and onSuccess refines the text and prices, swaps the placeholder
 * image for the album images and logs an analytics event. The add-to-bag and show-similar buttons
 * open child dialogs that take this fragment as their dismiss listener, so the card shrinks while
 * a child is open and grows back in onDismissed. Closing always runs the slide-down animation
 * before dismiss, and a static image tag on the adapter is set here and cleared when the view is
 * destroyed.
 */
package com.jalrafen.android.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.core.content.ContextCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.react.bridge.WritableNativeMap;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.R;
import com.jalrafen.android.activities.AbstractBaseActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.feedv2.views.PagerContainer;
import com.jalrafen.android.feedv2.views.WidthHeightWrappingViewPager;
import com.jalrafen.android.helpers.AdmissionControl;
import com.jalrafen.android.helpers.PDPHelper;
import com.jalrafen.android.interfaces.IOnPDPPageOpenedFromQuickView;
import com.jalrafen.android.interfaces.ScreenDelegate;
import com.jalrafen.android.listadapters.QuickViewPagerAdapter;
import com.jalrafen.android.misc.E;
import com.jalrafen.android.misc.MiscUtils;
import com.jalrafen.android.platform.eventbus.GenericEvent;
import com.jalrafen.android.platform.eventbus.RxBus;
import com.jalrafen.android.views.CustomTypefaceSpan;
import com.jalrafen.android.views.SwipeBackLayout;
import com.jalrafen.android.views.TypefaceButton;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.android.views.common.MyntraTextView;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.builders.MynacoWidgetBuilder;
import com.jalrafen.mynaco.builders.resultset.CustomData;
import com.jalrafen.mynaco.builders.resultset.Screen;
import com.jalrafen.mynaco.builders.resultset.Widget;
import com.jalrafen.retail.sdk.model.ProductDetail;
import com.jalrafen.retail.sdk.model.minipdp.response.Album;
import com.jalrafen.retail.sdk.model.minipdp.response.Image;
import com.jalrafen.retail.sdk.model.minipdp.response.MiniPdpResponse;
import com.jalrafen.retail.sdk.model.pdp.ImageDetail;
import com.jalrafen.retail.sdk.model.pdp.MediaType;
import com.jalrafen.retail.sdk.model.search.ProductGist;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.impl.PDPService;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Serves as its own ServiceCallback for the mini PDP request, and as the dismiss listener of the
 * size picker and similar-products dialogs it opens.
 */
@SuppressWarnings("ConstantConditions")
public class QuickViewDialogFragment extends DialogFragment implements FragmentOnDismissEventListener, ServiceCallback {

    /**
     * Despite the name, this is a duration in milliseconds, used by both the slide-up entry
     * animation and the slide-down exit animation.
     */
    private static final int SLIDE_ANIMATION_DELAY = 400;
    /**
     * Gap between pager pages, in pixels, as ViewPager.setPageMargin expects.
     */
    private static final int PAGE_MARGIN = 10;
    /**
     * Duration in milliseconds shared by the shrink in animatePress and the grow in onDismissed,
     * so the two mirror each other.
     */
    private static final int SHRINK_ANIMATION_DELAY = 300;

    /**
     * Layout weight given to the card's first child when the card is shown without its button row.
     */
    private static final float ENHANCED_LAYOUT_WEIGHT = 1.1f;

    /**
     * Application instance used for strings, colours, assets and animations, so those lookups do
     * not need the fragment's context.
     */
    protected MyntraApplication myntraApp = MyntraApplication.getInstance2();
    private ProductGist productGist;
    private QuickViewPagerAdapter quickViewPagerAdapter;
    /**
     * Rebuilt from scratch by each buildImageList call from the mini PDP albums.
     */
    private ArrayList<MediaType> mPDPViewDetailList;
    /**
     * -1 means no size is preselected. The preSelectedSizeIndex argument replaces it, and it is
     * passed to the size picker as selected_size_position.
     */
    private int mSelectedSizeIndex = -1;
    /**
     * Set by the mere presence of the selectedSize argument, whatever its value. When true, the
     * button row is hidden and the card is widened.
     */
    private boolean isFromWeb = false;
    private ProductDetail mProductDetail;
    /**
     * Starts as the PDP_STYLE_ID argument and is replaced by the gist's style id when a gist is
     * passed. It is used for the fetch, for analytics and for the open-PDP event.
     */
    String mStyleId;
    /**
     * The view fields below are bound by ButterKnife in onViewCreated and cannot be used before
     * that.
     */
    @BindView(R.id.swipeBackLayout)
    SwipeBackLayout swipeBackLayout;
    @BindView(R.id.add_to_bag)
    TypefaceButton addToBag;
    @BindView(R.id.tv_pdp_brand_and_description)
    TypefaceTextView mBrandAndDescription;
    @BindView(R.id.tv_search_grid_price)
    TypefaceTextView mPrice;
    @BindView(R.id.tv_search_grid_discpercent)
    TypefaceTextView mDiscountDetail;
    @BindView(R.id.tv_search_grid_mrp)
    TypefaceTextView mrp;

    @BindView(R.id.tv_list_name)
    TypefaceTextView listName;

    @BindView(R.id.close)
    ImageView close;

    @BindView(R.id.tv_selected_size)
    TypefaceTextView selectedSize;

    @BindView(R.id.tv_selected_qty)
    TypefaceTextView selectedQty;

    @BindView(R.id.pager_container)
    PagerContainer pagerContainer;

    @BindView(R.id.fl_loyalty_container) FrameLayout flLoyaltyContainer;

    @BindView(R.id.tv_price)
    MyntraTextView tvPrice;

    @BindView(R.id.tv_points)
    MyntraTextView tvPoints;

    @BindView(R.id.ll_size_and_qty_container)
    LinearLayout sizeAndQtyContainer;

    @BindView(R.id.ll_card) LinearLayout card;
    @BindView(R.id.ll_button_container) LinearLayout buttonContainer;

    private static final int NO_SELECTED_POSITION = -1;
    /**
     * Buy-button states in which a product with no image tag gets its add-to-bag button disabled;
     * see handleProductImageTag.
     */
    private static final int DISABLE_MOVE_TO_BAG_STATE_1 = 1, DISABLE_MOVE_TO_BAG_STATE_3 = 3;
    /**
     * Assigned only in onSuccess, after the null checks, so the methods that read it later can
     * rely on style being non-null.
     */
    private MiniPdpResponse mMiniPdpResponse;
    private SelectedProductActionListener selectedProductActionListener;
    private FragmentOnDismissEventListener fragmentOnDismissEventListener;
    /**
     * Read once in onViewCreated, before handleProductImageTag first consults it.
     */
    private int buyButtonState;
    private WidthHeightWrappingViewPager pager;
    /**
     * When set, this supplies the analytics Screen. When it is null, the host activity must be an
     * AbstractBaseActivity, because it is cast to one.
     */
    public ScreenDelegate screenDelegate;

    public QuickViewDialogFragment() {
    }

    /**
     * Gives the window a fully transparent background (colour 0) and no title. The title feature
     * is requested here, before the content view is attached, which requestFeature requires. The
     * back key is routed to the slide-out.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        dialog.setOnKeyListener(keyListener);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart has shown the dialog, so the MATCH_PARENT size applies to the
        // visible window and the card's root fills the screen.
        Window window = getDialog().getWindow();
        if (window == null) return;
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        if (fragmentOnDismissEventListener != null) {
            fragmentOnDismissEventListener.onDismissed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate because the dialog built later in onCreateDialog reads it.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.quick_view_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binding must come first; every view field used below is null until this call.
        ButterKnife.bind(this, view);

        swipeBackLayout.setDialogFragment(this);
        // Dragging from the top edge is handled by the swipe layout, which holds this fragment so
        // it can act on the dialog.
        swipeBackLayout.setDragEdge(SwipeBackLayout.DragEdge.TOP);
        // Read before the gist branch below calls handleProductImageTag, which compares against
        // it.
        buyButtonState = AdmissionControl.getBuyButtonState();

        // The adapter is created only once. If the view is rebuilt, the existing adapter is set
        // on the new pager and the images already loaded into the adapter are not lost.
        pager = (WidthHeightWrappingViewPager) pagerContainer.getViewPager();

        if (quickViewPagerAdapter == null) {
            quickViewPagerAdapter = new QuickViewPagerAdapter();
        }
        pager.setAdapter(quickViewPagerAdapter);

        // These defaults can be replaced below: by the show-similar handler, by disableAddToBag,
        // or by the pre-launch branch.
        close.setOnClickListener(this::onCloseClicked);
        addToBag.setOnClickListener(this::onAddToBagClicked);
        // Image taps reach imageClickListener, which posts the open-PDP event.
        quickViewPagerAdapter.listener = imageClickListener;

        // The arguments bundle is required, because it is dereferenced without a check.
        // PDP_STYLE_ID may be absent when a gist is passed, since the gist's id then replaces it.
        Bundle bundle = getArguments();
        mStyleId = bundle.getString("PDP_STYLE_ID");

        if (bundle.containsKey("LIST_NAME")) {
            listName.setText(bundle.getString("LIST_NAME"));
        }

        if (bundle.containsKey("selectedSize")) {
            isFromWeb = true;
        }

        // The gist fills the card at once, before any network data, so the preview is not blank
        // while the mini PDP loads.
        if (bundle.containsKey("PDP_GIST")) {
            productGist = (ProductGist) bundle.getSerializable("PDP_GIST");
            mStyleId = productGist.styleId.toString();
            mBrandAndDescription.setText(productGist.brandsFilterFacet);
            mBrandAndDescription.append(" ");
            // The text reads brand, a space, and then the product text as returned by
            // capitalizeAfterPrefix for that brand.
            mBrandAndDescription.append(MiscUtils.capitalizeAfterPrefix(productGist.brandsFilterFacet, productGist.product));

            // Default label; the out-of-stock and pre-launch branches below may replace it.
            addToBag.setText(myntraApp.getString(R.string.move_to_bag_text));

            handleProductImageTag(productGist.productImageTag);

            // The loyalty panel shows only when one of the two config flags is on, loyalty is
            // enabled on the gist, there is an effective price, and both parts of the split are
            // nonzero. Every other path sets it to GONE. For example, a split of {0.0, 50.0} hides
            // it.
            if (Configurator.getInstance().enableMFUOnWishlist || Configurator.getInstance().enableMFU) {
                if (productGist.isLoyaltyPointsEnabled && productGist.getEffectivePrice() != null) {
                    double[] mfuSplit = MiscUtils.splitLoyaltyPoints(productGist.getEffectivePrice());
                    if (mfuSplit[0] != 0.0 && mfuSplit[1] != 0.0) {
                        tvPrice.setText(MiscUtils.getRupeeSymbol() + MiscUtils.formatNumber(mfuSplit[0]));
                        // getQuantityString picks the plural form from the point count and also
                        // fills it in. The cast truncates, so 12.7 points shows as 12.
                        tvPoints.setText(getResources().getQuantityString(R.plurals.loyaltyPoints,
                                (int) mfuSplit[1], (int) mfuSplit[1]));
                        flLoyaltyContainer.setVisibility(View.VISIBLE);
                    }
                    else flLoyaltyContainer.setVisibility(View.GONE);
                }
                else flLoyaltyContainer.setVisibility(View.GONE);
            }
            else flLoyaltyContainer.setVisibility(View.GONE);

            // The gist's price goes in as the MRP, discountLabel as the label that picks the
            // style, and dreDiscountLabel as the label that decides whether the discount is shown
            // at all.
            if (productGist.getEffectivePrice() != null) {
                updatePriceViews(productGist.getEffectivePrice(),
                        productGist.price,
                        productGist.discountLabel,
                        productGist.dreDiscountLabel);
            }

            if (isFromWeb) {
                enhanceCardLayout();
                buttonContainer.setVisibility(View.GONE);
            }
            else {
                // When the inventory list is null or empty, the ternary passes null to isEmpty, so
                // that case counts as out of stock just like an inventory that maps to no style
                // options.
                if (CollectionUtils.isEmpty(CollectionUtils.isNotEmpty(productGist.inventoryInfoList)
                        ? MiscUtils.mapInventoryToStyleOptions(productGist.inventoryInfoList) : null)) {
                    addToBag.setText(getContext().getString(R.string.show_similar_text));
                    addToBag.setTextColor(ContextCompat.getColor(getContext(), R.color.cornflower_blue));
                    buttonContainer.setVisibility(View.VISIBLE);
                    // With recommendations enabled the button opens similar products; otherwise it
                    // stays labelled show similar but is greyed out and not clickable.
                    if (Configurator.getInstance().enableRecommendationsOnPDP) {
                        addToBag.setOnClickListener(view1 -> showSimilarProductsFromGist(view1));
                    } else {
                        disableAddToBag();
                    }
                }
            }

            // This runs after the stock branches, so a pre-launch text overrides them all. The
            // button loses its click handler and shows the given text. The container's visibility
            // is left as it is, so a web-origin card still hides it.
            if(!TextUtils.isEmpty(productGist.preLaunchModeText)) {
                String buttonText = productGist.preLaunchModeText;
                addToBag.setOnClickListener(null);
                addToBag.setTextColor(ContextCompat.getColor(myntraApp, R.color.charcoal_grey));
                addToBag.setAllCaps(false);
                addToBag.setText(buttonText);
            }

            // A single placeholder image taken from the gist, shown until onSuccess replaces the
            // adapter's images.
            List<ImageDetail> imageDetailList = new ArrayList<>(1);
            ImageDetail imageDetail = new ImageDetail();
            imageDetail.image = productGist.imageEntryDefault;
            imageDetail.imageURL = productGist.getMiniSearchImage();
            imageDetailList.add(imageDetail);

            QuickViewPagerAdapter adapter = quickViewPagerAdapter;

            // The list above always holds exactly one entry, so this block always runs on the gist
            // path.
            if (CollectionUtils.isNotEmpty(imageDetailList)) {
                adapter.images.addAll(imageDetailList);
                adapter.notifyDataSetChanged();
            }
        }

        // The size and quantity row appears only when both keys are present.
        if (bundle.containsKey("selectedSize") && bundle.containsKey("selectedQuantity")) {
            SpannableStringBuilder builderSize = new SpannableStringBuilder();
            SpannableStringBuilder builderQty = new SpannableStringBuilder();
            builderSize.append("Size: ");
            builderQty.append("Qty: ");

            // A key that is present but holds a null value shows "-".
            SpannableString ssBSize = new SpannableString(bundle.containsKey("selectedSize") && null != bundle.getString("selectedSize") ? bundle.getString("selectedSize") : "-");
            SpannableString ssBQty = new SpannableString(bundle.containsKey("selectedQuantity") && null != bundle.getString("selectedQuantity") ? bundle.getString("selectedQuantity") : "-");
            // The colour and bold spans cover only the value, not the "Size: " or "Qty: " prefix.
            // SPAN_EXCLUSIVE_EXCLUSIVE stops the spans from growing over text inserted at their
            // edges.
            ssBSize.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blueberry_90)), 0, ssBSize.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssBQty.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blueberry_90)), 0, ssBQty.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssBSize.setSpan(new CustomTypefaceSpan(myntraApp.getAssets(), getString(R.string.typeface_bold)), 0, ssBSize.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssBQty.setSpan(new CustomTypefaceSpan(myntraApp.getAssets(), getString(R.string.typeface_bold)), 0, ssBQty.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builderSize.append(ssBSize);
            builderQty.append(ssBQty);

            selectedSize.setText(builderSize);
            selectedQty.setText(builderQty);

            sizeAndQtyContainer.setVisibility(View.VISIBLE);
        }

        // A preselected index from the caller replaces the -1 default.
        if (bundle.containsKey("preSelectedSizeIndex")) {
            mSelectedSizeIndex = bundle.getInt("preSelectedSizeIndex");
        }

        // The fetch is started in onAnimationEnd, so the request waits until the card has slid
        // fully in.
        Animation slideUp = AnimationUtils.loadAnimation(myntraApp, R.anim.slide_up);

        slideUp.setDuration(SLIDE_ANIMATION_DELAY);

        slideUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                new PDPHelper();
                // load the mini PDP once the card has slid in; the result arrives in onSuccess
                PDPService.fetchMiniPdp(mStyleId, QuickViewDialogFragment.this, Configurator.getInstance().baseAPIfyUrl);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        swipeBackLayout.startAnimation(slideUp);
    }

    /**
     * Consumes the back key and slides the card out instead of letting the dialog close at once.
     * Other keys fall through to the default handling.
     */
    private DialogInterface.OnKeyListener keyListener = (dialog, keyCode, event) -> {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            slideOutAndDismiss();
            return true;
        } else
            return false;
    };

    @Override
    public void onSuccess(Object responseData) {
        // Returns without effect when there is no response, no style, or the fragment is no longer
        // attached, since views and resources cannot be used then.
        MiniPdpResponse response = (MiniPdpResponse) responseData;
        if (response == null || response.style == null || !isAdded()) {
            return;
        }
        mMiniPdpResponse = response;

        // Only the first tag's label is used. The adapter's refresh flag is raised alongside it.
        if (CollectionUtils.isNotEmpty(mMiniPdpResponse.style.tags)) {
            handleProductImageTag(mMiniPdpResponse.style.tags.get(0).label);
            quickViewPagerAdapter.refresh = true;
        }

        // The response replaces the text and prices only when there is no gist, or the gist has no
        // price or no effective price. Otherwise the gist values already shown are kept.
        if (this.productGist == null || this.productGist.price == null ||
                this.productGist.getEffectivePrice() == null) {
            // Both names default to empty, so a missing brand gives a line that starts with a
            // space followed by the capitalized style name.
            String brandName = "";
            String styleName = "";

            if (null != mMiniPdpResponse.style.brand && StringUtils.isNotEmpty(mMiniPdpResponse.style.brand.name)) {
                brandName = mMiniPdpResponse.style.brand.name;
            }

            mBrandAndDescription.setText(brandName);
            mBrandAndDescription.append(" ");

            if (StringUtils.isNotEmpty(mMiniPdpResponse.style.name)) {
                styleName = mMiniPdpResponse.style.name;
            }

            mBrandAndDescription.append(MiscUtils.capitalizeAfterPrefix(brandName, styleName));

            // With a discount, its label is passed as both the style label and the visibility
            // label. Without one, both are null, so updatePriceViews hides the discount and the
            // MRP and shows only the price.
            if (mMiniPdpResponse.style.price != null) {
                if (mMiniPdpResponse.style.price.discount != null) {
                    updatePriceViews(getEffectivePrice(),
                            mMiniPdpResponse.style.price.mrp,
                            mMiniPdpResponse.style.price.discount.label,
                            mMiniPdpResponse.style.price.discount.label);
                } else {
                    updatePriceViews(getEffectivePrice(),
                            mMiniPdpResponse.style.price.mrp,
                            null,
                            null);
                }
            }

            // Mirrors the gist path, but out of stock is decided here by the response's outOfStock
            // flag instead of the inventory list.
            if (isFromWeb) {
                enhanceCardLayout();
                buttonContainer.setVisibility(View.GONE);
            }
            else if (mMiniPdpResponse.style.flags != null && mMiniPdpResponse.style.flags.outOfStock) {
                addToBag.setText(myntraApp.getString(R.string.show_similar_text));
                addToBag.setTextColor(ContextCompat.getColor(myntraApp, R.color.cornflower_blue));
                buttonContainer.setVisibility(View.VISIBLE);
                if (Configurator.getInstance().enableRecommendationsOnPDP) {
                    addToBag.setOnClickListener(view -> showSimilarProductsFromPdp(view));
                } else {
                    disableAddToBag();
                }
            }
        }


        // The same screen lookup as trackSimilarProductsLoaded: the delegate if present, otherwise
        // the activity.
        Screen screen;
        if (screenDelegate == null) {
            screen = ((AbstractBaseActivity) getActivity()).createScreen();
        } else {
            screen = screenDelegate.getScreen();
        }
        // Product detail is preferred, then a gist with a non-empty styleName. With neither, the
        // entity is sent with an empty map and an empty name.
        HashMap<String, Object> extraParams = new HashMap<>(0);
        String productName = "";
        if (mProductDetail != null && mProductDetail.getDisplayStyleOptions() != null) {
            extraParams.put("price", mProductDetail.price);
            extraParams.put("discountedPrice", mProductDetail.getEffectivePrice());
            extraParams.put("sku-id", mProductDetail.getDisplayStyleOptions().defaultSkuId);
            productName = mProductDetail.productDisplayName;
        } else if (productGist != null && StringUtils.isNotEmpty(productGist.styleName)) {
            extraParams.put("price", productGist.price);
            extraParams.put("discountedPrice", productGist.getEffectivePrice());
            productName = productGist.styleName;
        }

        // Sent once for each successful response that passes the checks above, with the style id
        // as the label.
        AnalyticsHelper.trackEvent(MynacoEventBuilder.create()
                .putPayload("eventName", "QuickView")
                .putPayload("eventType", "entity_event")
                .setCategory("discovery")
                .setAction("Quickview")
                .setLabel(mStyleId)
                .setScreen(screen)
                .setScreenName(screen.screenName)
                .setType("add-to-wishlist")
                .setWidgetItems(MynacoWidgetBuilder.create().setName("product_details")
                        .addEntity(mStyleId, productName, "product", extraParams).widget)
                .setWidget(new Widget("quick_view", ""))
                .build());
        // When the albums give no images, this block is skipped and the adapter keeps the gist
        // placeholder.
        buildImageList();
        if (CollectionUtils.isNotEmpty(mPDPViewDetailList)) {
            QuickViewPagerAdapter adapter = quickViewPagerAdapter;
            List<MediaType> imageDetailList = mPDPViewDetailList;
            if (CollectionUtils.isNotEmpty(imageDetailList)) {
                // Clears the placeholder first, so the pager shows only album images.
                if (CollectionUtils.isNotEmpty(adapter.images)) {
                    adapter.images.clear();
                }
                adapter.images.addAll(imageDetailList);
                adapter.notifyDataSetChanged();
            }
            // An offscreen limit equal to the image count keeps every page alive. Turning off
            // child clipping lets the neighbouring pages, set apart by the margin, draw outside
            // the pager's bounds.
            pager.setOffscreenPageLimit(quickViewPagerAdapter.images.size());
            pager.setPageMargin(PAGE_MARGIN);
            pager.setClipChildren(false);
            int imageCount = mPDPViewDetailList.size();
            // With a single image, swiping is turned off; two or more turn it on.
            if (imageCount < 2) {
                pager.setPagingEnabled(false);
            } else {
                pager.setPagingEnabled(true);
            }
        }
    }

    @Override
    public final void onError(MyntraException e) {
        // The snackbar is shown only while the fragment is attached to an activity.
        E.logErrorEvent("add-cart-fail", e);
        if (isAdded()) {
            MiscUtils.showIndefiniteErrorSnackbar(getActivity(), e.getMessage());
        }
    }

    /**
     * Removes the click handler and greys the label; the text is left unchanged.
     */
    private void disableAddToBag() {
        addToBag.setOnClickListener(null);
        addToBag.setTextColor(ContextCompat.getColor(myntraApp, R.color.blueberry_20));
    }

    private void onCloseClicked(View view) {
        slideOutAndDismiss();
    }

    /**
     * When the cookie check passes, a block-dialog broadcast is sent and nothing else happens.
     * Without a gist the tap does nothing. Otherwise the size picker opens with the gist's sizes
     * and the preselected position, the card shrinks, and this fragment becomes the picker's
     * dismiss listener so the card grows back when the picker closes.
     */
    private void onAddToBagClicked(View view) {
        if (MiscUtils.hasXtcCookie()) {
            Intent intent = new Intent("com.jalrafen.android.SHOW_CART_BLOCK_DIALOG_ACTION");
            MyntraApplication.getInstance2().sendBroadcast(intent);
            return;
        }
        if (productGist != null) {
            Bundle bundleForDialog = new Bundle();
            bundleForDialog.putSerializable("sizes", (Serializable) MiscUtils.mapInventoryToStyleOptions(productGist.inventoryInfoList));
            bundleForDialog.putBoolean("open_cart", false);
            bundleForDialog.putString("style_id", productGist.styleId.toString());
            bundleForDialog.putBoolean("show_size_chart", true);
            bundleForDialog.putInt("selected_size_position", mSelectedSizeIndex);
            SizePickerHalfCardDialogFragment addToBagDialog = new SizePickerHalfCardDialogFragment();
            addToBagDialog.setArguments(bundleForDialog);
            addToBagDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
            addToBagDialog.show(getActivity().getSupportFragmentManager(), SizePickerHalfCardDialogFragment.class.getName());
            animatePress(swipeBackLayout);
            addToBagDialog.dismissListener = this;
        }
    }

    /**
     * Flattens every album's images, in order, into one list. For example, albums with 3 and 2
     * images give 5 entries. secureSrc is preferred over src. An image with neither still adds an
     * entry whose URL is null, because addIgnoreNull skips only a null ImageDetail.
     */
    private void buildImageList() {
        mPDPViewDetailList = new ArrayList<>(0);

        if (mMiniPdpResponse.style.media != null && CollectionUtils.isNotEmpty(mMiniPdpResponse.style.media.albums)) {
            for (Album album : mMiniPdpResponse.style.media.albums) {
                if (CollectionUtils.isNotEmpty(album.images)) {
                    for (Image image : album.images) {
                        ImageDetail imageDetail = new ImageDetail();
                        String h_data = image.secureSrc != null ? image.secureSrc: image.src;
                        if (StringUtils.isNotEmpty(h_data)) {
                            // drop the unresolved size/quality template from the image URL
                            h_data = h_data.replace("h_($height),q_($qualityPercentage),w_($width)/", "");
                        }

                        imageDetail.imageURL = h_data;
                        CollectionUtils.addIgnoreNull(mPDPViewDetailList, imageDetail);
                    }
                }
            }
        }
    }

    /**
     * Uses the discounted price when it is above zero and the MRP otherwise; for example,
     * discounted 0 with an MRP of 999 gives 999. style.price must be non-null, which the only
     * caller checks first.
     */
    private double getEffectivePrice() {
        if (mMiniPdpResponse.style.price.discounted > 0) {
            return mMiniPdpResponse.style.price.discounted;
        } else {
            return mMiniPdpResponse.style.price.mrp;
        }
    }

    /**
     * Sets the price and then styles the MRP and discount views. An empty visibility label hides
     * both. Flat labels show the discount and strike through the MRP. Flat-C labels put the offer
     * text in the MRP view in red. Any other label puts it there in orange. When the style label
     * is empty, the discount is shown and the MRP view shows the struck MRP if one is given.
     */
    private void updatePriceViews(Number price, Number mrp, String discountedDisplayLabel, String dreDisCountedDiscLabel) {
        if (price != null) {
            mPrice.setText(MiscUtils.getRupeeSymbol() + MiscUtils.formatNumber(price.doubleValue()));
        }
        // Clears a strike-through left on the view by an earlier call, so only the branches below
        // decide whether it appears.
        if ((this.mrp.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) > 0) {
            this.mrp.setPaintFlags((this.mrp.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG)));
        }

        if (TextUtils.isEmpty(dreDisCountedDiscLabel)) {
            mDiscountDetail.setVisibility(View.GONE);
            this.mrp.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(discountedDisplayLabel)) {
                this.mrp.setVisibility(View.VISIBLE);
                if (discountedDisplayLabel.equalsIgnoreCase(myntraApp.getString(R.string.flat_discount_percent)) ||
                        discountedDisplayLabel.equalsIgnoreCase(myntraApp.getString(R.string.flat_discount_amount))) {
                    mDiscountDetail.setText(MiscUtils.formatOfferText(dreDisCountedDiscLabel));
                    mDiscountDetail.setVisibility(View.VISIBLE);
                    if (mrp != null) {
                        this.mrp.setText(MiscUtils.getRupeeSymbol() + MiscUtils.formatNumber(mrp.doubleValue()));
                    }
                    this.mrp.setPaintFlags(this.mrp.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else if(discountedDisplayLabel.equalsIgnoreCase(myntraApp.getString(R.string.flatC_discount_percent)) ||
                        discountedDisplayLabel.equalsIgnoreCase(myntraApp.getString(R.string.flatC_discount_amount))) {
                    mDiscountDetail.setText(MiscUtils.formatOfferText(dreDisCountedDiscLabel));
                    mDiscountDetail.setVisibility(View.GONE);
                    this.mrp.setText(Html.fromHtml(MiscUtils.formatOfferText(dreDisCountedDiscLabel)));
                    this.mrp.setTextColor(Color.RED);
                } else {
                    mDiscountDetail.setText(MiscUtils.formatOfferText(dreDisCountedDiscLabel));
                    mDiscountDetail.setVisibility(View.GONE);
                    this.mrp.setText(Html.fromHtml(MiscUtils.formatOfferText(dreDisCountedDiscLabel)));
                    this.mrp.setTextColor(myntraApp.getResources().getColor(R.color.orange_new));
                }
            } else if (!TextUtils.isEmpty(dreDisCountedDiscLabel)){
                mDiscountDetail.setText(MiscUtils.formatOfferText(dreDisCountedDiscLabel));
                mDiscountDetail.setVisibility(View.VISIBLE);
                // When an MRP is given, the next lines replace this offer text with the
                // struck-through MRP.
                this.mrp.setText(Html.fromHtml(MiscUtils.formatOfferText(dreDisCountedDiscLabel)));
                if (mrp != null) {
                    this.mrp.setText(MiscUtils.getRupeeSymbol() + MiscUtils.formatNumber(mrp.doubleValue()));
                    this.mrp.setPaintFlags(this.mrp.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }
            }
        }
    }

    /**
     * An empty tag disables add-to-bag only in buy-button states 1 and 3. A non-empty tag is
     * stored in a static field on the adapter that every adapter instance shares, and it is
     * cleared in onDestroyView.
     */
    private void handleProductImageTag(String productImageTag) {
        if (StringUtils.isEmpty(productImageTag)) {
            if ((DISABLE_MOVE_TO_BAG_STATE_1 == buyButtonState || DISABLE_MOVE_TO_BAG_STATE_3 == buyButtonState)) {
                disableAddToBag();
            }
        } else {
            QuickViewPagerAdapter.productImageTag = productImageTag;
        }
    }

    private void enhanceCardLayout() {
        // The card's first child must use LinearLayout params, as the cast requires. The params
        // are set back on the view so the new weight takes effect in the next layout.
        LinearLayout.LayoutParams cardParams = (LinearLayout.LayoutParams) card.getChildAt(0).getLayoutParams();
        cardParams.weight = ENHANCED_LAYOUT_WEIGHT;
        card.getChildAt(0).setLayoutParams(cardParams);
    }

    /**
     * Stored and cleared in onDestroyView.
     */
    public void setSelectedProductActionListener(SelectedProductActionListener selectedProductActionListener) {
        this.selectedProductActionListener = selectedProductActionListener;
    }

    /**
     * Called from onDismiss, so it is notified after the slide-out finishes and the dialog closes.
     */
    public void setFragmentOnDismissEventListener(FragmentOnDismissEventListener fragmentOnDismissEventListener) {
        this.fragmentOnDismissEventListener = fragmentOnDismissEventListener;
    }

    /** The form the collection screens call: the card slides down, then the dialog closes. */
    public void dismissWithSlidDownAnimation() {
        slideOutAndDismiss();
    }

    /**
     * dismiss runs only when the slide-down animation ends, so the card is seen leaving before the
     * dialog goes. The back key, the close button and dismissWithSlidDownAnimation all come here.
     */
    public final void slideOutAndDismiss() {

        Animation slideDown = AnimationUtils.loadAnimation(myntraApp, R.anim.slide_down);
        slideDown.setDuration(SLIDE_ANIMATION_DELAY);
        slideDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        swipeBackLayout.startAnimation(slideDown);
    }

    /**
     * Tells the host activity, if it implements the interface, and then posts an
     * openPDPFromQuickView event carrying the styleID on the RxBus. The dialog itself stays open.
     */
    QuickViewPagerAdapter.IOnCLickImageListener imageClickListener = () -> {
        if(getActivity() instanceof IOnPDPPageOpenedFromQuickView){
            ((IOnPDPPageOpenedFromQuickView) getActivity()).onPdpPageOpened();
        }
        WritableNativeMap map = new WritableNativeMap();
        map.putString("styleID", mStyleId);
        RxBus bus = RxBus.getInstance();
        GenericEvent event = GenericEvent.create("openPDPFromQuickView");
        event.data = map;
        bus.post(event);
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the static tag so the next quick view does not show this product's tag, and drops
        // the listeners so the views and the adapter stop referring to this fragment.
        QuickViewPagerAdapter.productImageTag = null;

        close.setOnClickListener(null);
        addToBag.setOnClickListener(null);
        selectedProductActionListener = null;
        fragmentOnDismissEventListener = null;
        quickViewPagerAdapter.listener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The key listener is released so callbacks do not keep this fragment alive after it is
        // destroyed.
        keyListener = null;
    }

    @Override
    public final void onDismissed() {
        // Grows the card from 90% back to full size around its centre, undoing the shrink that
        // animatePress holds with fillAfter.
        Animation expandIn = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);

        expandIn.setDuration(SHRINK_ANIMATION_DELAY);

        swipeBackLayout.startAnimation(expandIn);
    }

    /**
     * Attached only in onSuccess after the response is stored, so the response is there as a
     * fallback for the name when no gist was passed.
     */
    private void showSimilarProductsFromPdp(View v) {
        trackSimilarProductsLoaded();
        FragmentManager fm = getActivity().getSupportFragmentManager();
        SimilarProductsDialogFragment similarProducts = new SimilarProductsDialogFragment();
        Bundle bundleForDialog = new Bundle();
        bundleForDialog.putString("PDP_STYLE_ID", mStyleId);
        bundleForDialog.putString("PRODUCT_NAME", productGist != null ? productGist.product : mMiniPdpResponse.style.name);
        bundleForDialog.putInt("hook-id", 34);
        similarProducts.setArguments(bundleForDialog);
        similarProducts.show(fm, "similar_products_fragment");
        animatePress(swipeBackLayout);
        similarProducts.dismissListener = this;
    }

    /**
     * Attached only on the gist path, so productGist is non-null here. Its style id is the same
     * value that was copied into mStyleId.
     */
    private void showSimilarProductsFromGist(View v) {
        trackSimilarProductsLoaded();
        FragmentManager fm = getActivity().getSupportFragmentManager();
        SimilarProductsDialogFragment similarProducts = new SimilarProductsDialogFragment();
        Bundle bundleForDialog = new Bundle();
        bundleForDialog.putString("PDP_STYLE_ID", productGist.styleId.toString());
        bundleForDialog.putString("PRODUCT_NAME", productGist.product);
        bundleForDialog.putInt("hook-id", 34);
        similarProducts.setArguments(bundleForDialog);
        similarProducts.show(fm, "similar_products_fragment");
        animatePress(swipeBackLayout);
        similarProducts.dismissListener = this;
    }

    /**
     * Shrinks the view to 90% around its centre. fillAfter keeps it shrunk until onDismissed plays
     * the reverse scale.
     */
    private static void animatePress(View v) {
        Animation a = new ScaleAnimation(1, 0.9f, 1, .9f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        a.setDuration(SHRINK_ANIMATION_DELAY);
        a.setFillEnabled(true);
        a.setFillAfter(true);
        v.startAnimation(a);
    }

    /**
     * Builds the label as Similar|id|; for example, style 123 gives Similar|123|. The user id is
     * null when there is no user or it is empty, and the product params follow the same preference
     * as in onSuccess.
     */
    private void trackSimilarProductsLoaded() {
        Screen screen;
        if (screenDelegate == null) {
            screen = ((AbstractBaseActivity) getActivity()).createScreen();
        } else {
            screen = screenDelegate.getScreen();
        }

        String uidx = UserProfileManager.getInstance().getUser() != null
                && StringUtils.isNotEmpty(UserProfileManager.getInstance().getUser().uidx)
                ? UserProfileManager.getInstance().getUser().uidx : null;
        HashMap<String, Object> extraParams = new HashMap<>();
        String label = "Similar"+"|"+mStyleId+"|";
        String productName = "";
        if (mProductDetail != null && mProductDetail.getDisplayStyleOptions() != null) {
            extraParams.put("price", mProductDetail.price);
            extraParams.put("discountedPrice", mProductDetail.getEffectivePrice());
            extraParams.put("sku-id", mProductDetail.getDisplayStyleOptions().defaultSkuId);
            productName = mProductDetail.productDisplayName;
        } else if (productGist != null && StringUtils.isNotEmpty(productGist.styleName)) {
            extraParams.put("price", productGist.price);
            extraParams.put("discountedPrice", productGist.getEffectivePrice());
            productName = productGist.styleName;
        }

        AnalyticsHelper.trackEvent(MynacoEventBuilder.create()
                .putPayload("eventName", "Similar products loaded")
                .putPayload("eventType", "entity_event")
                .setCategory("ProductRecos")
                .setAction("Load")
                .setLabel(label)
                .setScreen(screen)
                .setScreenName(screen.screenName)
                .setType("add-to-wishlist")
                .setCustomData(new CustomData(mStyleId, uidx, null, null, null))
                .setWidgetItems(MynacoWidgetBuilder.create().setName("product_details")
                        .addEntity(mStyleId, productName, "product", extraParams).widget)
                .setWidget(new Widget("list", "similar_products_dialog"))
                .build());
    }
}
