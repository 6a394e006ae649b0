/*
 * Shows a dialog pinned to the bottom of the screen with a horizontal list of color variants and
 * similar products for one style. onCreateDialog reads the style, products and variants from the
 * arguments. onCreateView then builds the list, and either shows the given products or fetches
 * recommendations. The click listener, the color-group listener and the scroll listener all share
 * colorVariantList, recommendedProductGistList and colorProductsVisible with the adapter, which
 * keeps the pinned section labels in step with what is on screen. Loads and clicks are also
 * reported as analytics events, and the dismiss listeners are notified when the dialog closes.
 */
package com.jalrafen.android.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.MYNRefererHelper;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.R;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.commons.MYNSchedulars;
import com.jalrafen.android.helpers.ISimilarProductClickListener;
import com.jalrafen.android.helpers.PDPHelper;
import com.jalrafen.android.listadapters.SimilarProductsAdapter;
import com.jalrafen.android.listadapters.viewholders.ColorGroupViewHolder;
import com.jalrafen.android.listadapters.viewholders.SimilarProductsViewHolder;
import com.jalrafen.android.misc.DeviceUtils;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.PdpUtils;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.urlmatcher.MyntraResourceMatcher;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.mynaco.builders.MynacoEcommerceBuilder;
import com.jalrafen.mynaco.builders.resultset.Entity;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.builders.MynacoWidgetBuilder;
import com.jalrafen.mynaco.builders.resultset.SingleDataSet;
import com.jalrafen.mynaco.builders.resultset.Widget;
import com.jalrafen.mynaco.data.MynacoProduct;
import com.jalrafen.retail.sdk.model.RecommendedProductGist;
import com.jalrafen.retail.sdk.model.SimilarCrossSellProductGist;
import com.jalrafen.retail.sdk.model.search.ProductGist;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class SimilarProductsDialogFragment extends BaseDialogFragment {

    @BindView(R.id.fixed_label_similar)
    TypefaceTextView fixedLabelSimilar;
    @BindView(R.id.fixed_label_colors)
    TypefaceTextView fixedLabelColors;
    /**
     * Similar products, taken from the PDP_GIST argument or from a fetch result. The field stays
     * null until one of those sets it, which is why every check uses the null-safe CollectionUtils
     * helpers.
     */
    List<RecommendedProductGist> recommendedProductGistList;

    /**
     * Starts as an empty list, so size() is safe before any argument arrives. The
     * PDP_COLOR_VARIANTS argument replaces it, and a successful fetch clears and refills whichever
     * list is held at that moment.
     */
    List<ProductGist> colorVariantList = new ArrayList<>();

    @BindView(R.id.rv_similar_products)
    RecyclerView mSimilarProductsList;

    @BindView(R.id.vs_similar_products)
    ViewSwitcher mSimilarProductsSwitch;
    @BindView(R.id.container)
    ViewGroup mSnackbarContainer;

    /**
     * Horizontal manager used both to find the clicked item's view and to read the first
     * completely visible position in the scroll listener.
     */
    private LinearLayoutManager mSimilarProductsLayoutManager;

    private PDPHelper mPdpHelper;
    private int hookId;

    public ISimilarProductsDialogFragmentDismissListener similarProductsDialogFragmentDismissListener;

    /**
     * When set, a product tap is handed to this listener instead of opening a new screen.
     */
    public ISimilarProductClickListener iSimilarProductClickListener;

    SimilarProductsAdapter similarProductsListAdapter;
    ProductGist productGist;
    /**
     * Comes from the gist, or is parsed from the PDP_STYLE_ID string. It identifies the current
     * product in the referer, in analytics labels and in the recommendation request.
     */
    Number styleId;
    /**
     * A null flag on the gist counts as false, and the flag is never set without a gist. When
     * true, a successful fetch replaces the color variants.
     */
    boolean hasColor;

    String productName;

    FragmentOnDismissEventListener dismissListener;

    /**
     * Handles a tap on a color or similar item. It either opens the product or delegates to the
     * outside listener, then always dismisses, then reports the click.
     */
    private SimilarProductsViewHolder.OnSimilarProductsClickListener similarItemClickListener = new SimilarProductsViewHolder.OnSimilarProductsClickListener() {
        @Override
        public final void onSimilarProductClick(int position, RecommendedProductGist product) {
            if (iSimilarProductClickListener == null) {
                // The intent is resolved from the clicked style's path. The referer carries this
                // class together with "name/styleId" of the product the dialog was opened for, and
                // the extras carry the clicked style id.
                Intent sendIntent = MyntraResourceMatcher.createIntentForString("/" + product.styleId, getActivity(), null);
                sendIntent.putExtra("Referer", MYNRefererHelper.refererFromClass(
                        SimilarProductsDialogFragment.this.getClass(),
                        productName + "/" + styleId.toString()
                ));

                Bundle extras = new Bundle();
                extras.putString("PDP_STYLE_ID", product.styleId.toString());
                sendIntent.putExtras(extras);
                startActivity(sendIntent);
            } else {
                iSimilarProductClickListener.onSimilarProductStyleSelected(mSimilarProductsLayoutManager.findViewByPosition(position), position, product);
            }
            // Dismissing comes before the analytics block. Any failure while building the event is
            // only logged and cannot keep the dialog open.
            dismiss();
            /* Analytics */
            try {
                // Turns the adapter position into a section name and a 1-based number. Expanded
                // with 3 variants: position 1 gives Color 2, and position 4 gives Similar 4-3+1=2.
                // Collapsed with several variants, every tap counts as Similar and the raw
                // position is kept, so position 1 reports Similar 1. With one variant, position 0
                // gives Color 1 and position 2 gives Similar 2. With no variants, position 0 gives
                // Similar 1.
                String pos = "Similar";
                int posWholeNumber = position;
                if (colorVariantList.size() > 1) {
                    if (similarProductsListAdapter.colorProductsVisible) {
                        if (position < colorVariantList.size()) {
                            pos = "Color";
                            posWholeNumber = position + 1;
                        } else {
                            posWholeNumber = position - colorVariantList.size() + 1;
                        }
                    }
                } else // at most one color variant
                {
                    if (position < colorVariantList.size()) {
                        pos = "Color";
                        posWholeNumber = position + 1;
                    } else {
                        posWholeNumber = position - colorVariantList.size() + 1;
                    }
                }

                // pdp screen
                screenDelegate.getScreenData().dataSet = new SingleDataSet(String.valueOf(styleId), productName, "product");

                MynacoProduct impression = new MynacoProduct(MynacoProduct.ProductType.IMPRESSION);
                impression.id = product.styleId;
                impression.position = posWholeNumber;

                // we have two widgets, 1 - similar product, 2 - color
                Map<String, Object> extraInfo = new HashMap<>();
                extraInfo.put("price", product.price);
                extraInfo.put("discount", product.dreDiscountLabel);
                extraInfo.put("discounted_price", product.discountedPrice);
                // Vertical position is always 1 because the dialog has a single row. Horizontal
                // position is the 1-based number computed above.
                extraInfo.put("v_position", 1);
                extraInfo.put("h_position", posWholeNumber);

                Map<String, Object> payload = new HashMap<>();
                payload.put("eventType", "entity_event");
                payload.put("eventName", "Similar product clicked");
                payload.put("actionOnEntity", "widget_items");

                AnalyticsHelper.trackEvent(MynacoEventBuilder.create()
                        .setScreenName(screenDelegate.getScreenData().screenName)
                        .setCategory("ProductRecos")
                        .setAction("Click")
                        .setLabel(pos + "|" + styleId + "|" + product.styleId + "|" + posWholeNumber)
                        .setEcommerce(MynacoEcommerceBuilder.create()
                                .setType("click")
                                .addProduct("Similar-Products-ListPage", impression)
                                .ecommerceEvent)
                        .setScreen(screenDelegate.getScreenData())
                        .setWidget(new Widget("list", pos.equalsIgnoreCase("color") ? "similar_products_more_colors" : "similar_products_dialog"))
                        .setWidgetItems(MynacoWidgetBuilder.create()
                                .setType("product_detail")
                                .setName("product_detail")
                                .addEntity(product.styleId + "", product.product, "product", extraInfo)
                                .widget)
                        .setPayload(payload)
                        .setType("ecommerce-srp-similar-prods-click")
                        .build());

            } catch (Exception ex) {
                L.logThrowable(ex);
            }
        }
    };

    private ColorGroupViewHolder.OnColorGroupClickListener colorGroupClickListener = new ColorGroupViewHolder.OnColorGroupClickListener() {
        /**
         * Called when the user taps on the colors section and shows expanded list of color products
         *
         * @param v colorVariants {@link View}
         */
        @Override
        public void onColorGroupClick() {
            // Sets both the adapter's flag and the fragment's own flag, because the scroll
            // listener reads the fragment's copy to compute offsets.
            similarProductsListAdapter.colorProductsVisible = true;
            similarProductsListAdapter.notifyDataSetChanged();
            colorProductsVisible = true;
            // Moves the list by one pixel so that onScrolled runs and recomputes which pinned
            // labels to show for the expanded layout.
            mSimilarProductsList.scrollBy(1, 0);
        }
    };

    /**
     * Stays false until the color group is tapped, and nothing here sets it back.
     */
    private boolean colorProductsVisible = false;

    public SimilarProductsDialogFragment() {
        super();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The arguments bundle must be present, or these reads throw. Without product_gist,
        // PDP_STYLE_ID must hold an integer string, or parseInt throws.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        mPdpHelper = new PDPHelper();

        if (getArguments().containsKey("hook-id"))
            hookId = getArguments().getInt("hook-id");


        if (getArguments().containsKey("product_gist")) {
            productGist = (ProductGist) getArguments().getSerializable("product_gist");
            hasColor = productGist.hasColor == null ? false : productGist.hasColor;
            styleId = productGist.styleId;
            productName = productGist.product;
        } else {
            // In this branch productGist stays null and hasColor stays false, so the fetch never
            // merges variant defaults against a missing gist.
            styleId = Integer.parseInt(getArguments().getString("PDP_STYLE_ID"));
            productName = getArguments().getString("PRODUCT_NAME");
        }

        if (getArguments().containsKey("PDP_GIST")) {
            recommendedProductGistList = (List<RecommendedProductGist>) getArguments().getSerializable("PDP_GIST");
        }

        if (getArguments().containsKey("PDP_COLOR_VARIANTS")) {
            colorVariantList = (List<ProductGist>) getArguments().getSerializable("PDP_COLOR_VARIANTS");
        }

        dialog.getWindow().getAttributes().windowAnimations = R.style.rate_dialog_slide_animation;
        dialog.requestWindowFeature(STYLE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawableResource(R.drawable.background_top_rounded_corner);
        // This fills the screen at first; onResume later resizes the window to a fixed-height
        // strip.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.similar_products,
                container, false);
        ButterKnife.bind(this, view);

        // Horizontal and not reversed, so position 0 is at the left and the first visible position
        // grows as the user scrolls right.
        mSimilarProductsLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext(),
                LinearLayoutManager.HORIZONTAL, false);
        mSimilarProductsList.setLayoutManager(mSimilarProductsLayoutManager);
        mSimilarProductsList.setHasFixedSize(true);

        // initialize the adapter, and pass the required argument
        similarProductsListAdapter = new SimilarProductsAdapter();
        mSimilarProductsList.setAdapter(similarProductsListAdapter);
        // Color variants go to the adapter before any similar products, so the color positions are
        // known first.
        similarProductsListAdapter.setColorProducts(colorVariantList);

        //set callbacks for click
        similarProductsListAdapter.colorGroupClickListener = colorGroupClickListener;
        similarProductsListAdapter.similarItemClickListener = similarItemClickListener;

        // The scroll listener is added only when variants exist, since its label logic is about
        // the color section. A single variant shows the pinned colors label at once, because it
        // has no collapsed group to expand.
        if (CollectionUtils.isNotEmpty(colorVariantList)) {
            mSimilarProductsList.addOnScrollListener(similarScrollListener);
            if (colorVariantList.size() == 1)
                fixedLabelColors.setVisibility(View.VISIBLE);
        }

        // Products passed in are shown without a request. Otherwise the fetch runs only when
        // recommendations are enabled in the configuration; if they are not, the empty view is
        // shown when both lists are empty.
        if (CollectionUtils.isNotEmpty(recommendedProductGistList)) {
            loadSimilarProducts();
        } else {
            if (Configurator.getInstance().enableRecommendationsOnPDP)
                mPdpHelper.fetchSimilarProducts(productName, styleId.toString(), null, hasColor, null, new ServiceCallback<SimilarCrossSellProductGist>() {
                    @Override
                    public final void onSuccess(SimilarCrossSellProductGist s) {
                        // The callback may arrive after the fragment is detached, and touching
                        // views then would fail, so it returns early. A null result leaves the
                        // list as it was.
                        if (!isAdded())
                            return;
                        if (s == null)
                            return;
                        recommendedProductGistList = s.data;
                        if (hasColor) {
                            // The list is refilled in place, so the adapter and the listeners keep
                            // reading the same list object.
                            colorVariantList.clear();
                            colorVariantList.addAll(PdpUtils.mergeVariantDefaults(s.colors, productGist));
                            if (CollectionUtils.isNotEmpty(colorVariantList)) {
                                mSimilarProductsList.addOnScrollListener(similarScrollListener);
                                similarProductsListAdapter.setColorProducts(colorVariantList);
                                if (colorVariantList.size() == 1)
                                    fixedLabelColors.setVisibility(View.VISIBLE);
                            }

                        }
                        loadSimilarProducts();
                    }

                    @Override
                    public final void onError(MyntraException myntraException) {
                        // The empty view appears only if the fragment is still attached and
                        // nothing is left to show. Variants passed in earlier keep the list
                        // visible after a failed fetch.
                        if (!isAdded() || !areAllListsEmpty())
                            return;
                        mSimilarProductsSwitch.setDisplayedChild(1);
                        // A 404 shows only the empty view. Other failures that carry meta info
                        // also show the message in a snackbar inside the dialog.
                        if (myntraException.getMetaInfo() != null && myntraException.getMetaInfo().getStatusCode().intValue() != 404)
                            U.showErrorSnackbarInGroup(getActivity(), myntraException.getMessage(), mSnackbarContainer);
                    }
                });
            else if (areAllListsEmpty())
                mSimilarProductsSwitch.setDisplayedChild(1);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Must run on the main thread after the views are bound, because it changes the label, the
     * adapter and the switcher directly. The analytics work is then posted to a background
     * scheduler, which reads the fields when it runs, not when it is posted.
     */
    final void loadSimilarProducts() {
        updateSimilarLabelVisibility();
        similarProductsListAdapter.setSimilarProducts(recommendedProductGistList);
        if (areAllListsEmpty()) {
            mSimilarProductsSwitch.setDisplayedChild(1);
        }
        MYNSchedulars.getBackgroundScheduler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // pdp screen main widget
                    screenDelegate.getScreenData().dataSet = new SingleDataSet(String.valueOf(styleId), productName, "product");

                    // The lists default to empty, so the similar load event is still sent, with no
                    // items, when nothing was recommended.
                    List<MynacoProduct> productList = new ArrayList<>();
                    List<Entity> productEntities = new ArrayList<>();
                    if (CollectionUtils.isNotEmpty(recommendedProductGistList)) {
                        productList = PdpUtils.toRecommendedImpressions(recommendedProductGistList);
                        productEntities = PdpUtils.toRecommendedEntities(recommendedProductGistList);
                    }

                    AnalyticsHelper.trackEvent(MynacoEventBuilder.create()
                            .setScreenName(screenDelegate.getScreenData().screenName)
                            .setScreen(screenDelegate.getScreenData())
                            .setCategory("ProductRecos")
                            .setAction("Load")
                            .setLabel("Similar|" + styleId)
                            .setType("ecommerce-srp-similar-prods-load")
                            .setWidget(new Widget("list", "similar_products_dialog"))
                            .setWidgetItems(MynacoWidgetBuilder.create()
                                    .setType("product_detail")
                                    .setName("product_detail")
                                    .setEntities(productEntities)
                                    .widget)
                            .setPayload(new HashMap<String, Object>() {
                                {
                                    put("eventType", "widget_load");
                                    put("eventName", "Similar products loaded");
                                }
                            })
                            .setEcommerce(MynacoEcommerceBuilder.create()
                                    .setImpressionList("Similar-Products-ListPage", productList)
                                    .ecommerceEvent)
                            .build());

                    // we have two widgets now, 1 - similar product, 2 - color
                    if (CollectionUtils.isNotEmpty(colorVariantList)) {
                        List<MynacoProduct> variantList = PdpUtils.toProductImpressions(colorVariantList);
                        List<Entity> productVariantEntities = PdpUtils.toProductEntities(colorVariantList);

                        Map<String, Object> payload = new HashMap<>();
                        payload.put("eventType", "widget_load");
                        payload.put("eventName", "Similar products loaded");

                        AnalyticsHelper.trackEvent(MynacoEventBuilder.create()
                                .setScreenName(screenDelegate.getScreenData().screenName)
                                .setScreen(screenDelegate.getScreenData())
                                .setCategory("ProductRecos")
                                .setAction("Load")
                                .setLabel("Color|" + styleId)
                                .setType("ecommerce-srp-similar-prods-load")
                                .setWidget(new Widget("list", "similar_products_more_colors"))
                                .setWidgetItems(MynacoWidgetBuilder.create()
                                        .setType("product_detail")
                                        .setName("product_detail")
                                        .setEntities(productVariantEntities)
                                        .widget)
                                .setPayload(payload)
                                .setEcommerce(MynacoEcommerceBuilder.create()
                                        .setImpressionList("Color-Products-ListPage", variantList)
                                        .ecommerceEvent)
                                .build());
                    }
                } catch (Exception ex) {
                    // Only the exception's message is logged; the load itself is not affected.
                    L.logError(ex.getMessage());
                }
            }
        });
    }

    /**
     * Switches between the adapter's inline section labels and the pinned labels above the list,
     * based on the first completely visible position.
     */
    RecyclerView.OnScrollListener similarScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int firstVisibleItem = -1;
            firstVisibleItem = mSimilarProductsLayoutManager.findFirstCompletelyVisibleItemPosition();

            // The index the first visible item must pass before the pinned Similar label shows.
            // Collapsed with 3 variants it is 1, so first visible 2 pins the label. Expanded with
            // 3 variants it is 3, so 2 keeps the inline label and 4 pins it. With one variant it
            // is 1.
            int similarOffset = (!colorProductsVisible && colorVariantList.size() != 1) ? 1 : colorVariantList.size() - 1 + 1;
            // The colors label changes only when every variant has its own item. With 3 expanded
            // variants, first visible 3 is past index 2, so the pinned colors label hides and the
            // inline one shows.
            if (colorProductsVisible || colorVariantList.size() == 1) {
                if (firstVisibleItem > colorVariantList.size() - 1) {
                    similarProductsListAdapter.setColorLabelVisible(true);
                    fixedLabelColors.setVisibility(View.GONE);

                } else {
                    similarProductsListAdapter.setColorLabelVisible(false);
                    fixedLabelColors.setVisibility(View.VISIBLE);
                }
            }

            // When no item is completely visible, the position is -1 and falls in the else branch,
            // so the inline similar label stays.
            if (firstVisibleItem > similarOffset) {
                similarProductsListAdapter.setSimilarLabelVisible(false);
                fixedLabelSimilar.setVisibility(View.VISIBLE);

            } else {
                similarProductsListAdapter.setSimilarLabelVisible(true);
                fixedLabelSimilar.setVisibility(View.GONE);
            }
        }
    };

    /**
     * The pinned similar label shows only when there are similar products to label.
     */
    private void updateSimilarLabelVisibility() {
        if (CollectionUtils.isEmpty(recommendedProductGistList)) {
            fixedLabelSimilar.setVisibility(View.GONE);
            return;
        }
        fixedLabelSimilar.setVisibility(View.VISIBLE);
    }

    public interface ISimilarProductsDialogFragmentDismissListener {
        void onDialogDismiss();
    }

    public void setSimilarProductsDialogFragmentDismissListener(ISimilarProductsDialogFragmentDismissListener listener) {
        similarProductsDialogFragmentDismissListener = listener;
    }

    public void setFragmentOnDismissEventListener(FragmentOnDismissEventListener listener) {
        dismissListener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resizes the window to the full screen width and 285dp of height, pinned to the bottom,
        // after the full-screen layout set in onCreateDialog.
        Point dimensions = MyntraApplication.getInstance2().getScreenDimensions();
        TypedArray styledAttributes = MyntraApplication.getInstance2().getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.actionBarSize}
        );
        styledAttributes.recycle();

        Window window = getDialog().getWindow();
        window.setLayout(dimensions.x, DeviceUtils.dpToPx(285.0F));
        window.setGravity(Gravity.BOTTOM);
    }

    /**
     * True when neither list has items, treating null as empty. It decides whether the switcher
     * shows its empty child.
     */
    final boolean areAllListsEmpty() {
        return CollectionUtils.isEmpty(recommendedProductGistList) && CollectionUtils.isEmpty(colorVariantList);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismissed();
        }
        if (similarProductsDialogFragmentDismissListener != null) {
            similarProductsDialogFragmentDismissListener.onDialogDismiss();
        }
    }
}
