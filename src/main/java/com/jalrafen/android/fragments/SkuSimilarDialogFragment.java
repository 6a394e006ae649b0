/*
 * Shows two horizontal lists in a dialog: sizes of a style and, below, products similar to it in
 * the chosen size. A size click marks it selected and calls fetchSimilar, which switches the
 * ViewSwitcher to its first child and then to its second once the PDPHelper call returns. A
 * product click starts PDPActivity for that style, passing on the caller's Referer, and dismisses
 * the dialog. The style id and product name read from the arguments in onCreateView are kept for
 * every later fetch.
 */
package com.jalrafen.android.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.activities.PDPActivity;
import com.jalrafen.android.helpers.PDPHelper;
import com.jalrafen.android.listadapters.PDPSizesAdapter;
import com.jalrafen.android.listadapters.SimilarProductsAdapter;
import com.jalrafen.android.listadapters.viewholders.SimilarProductsViewHolder;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.retail.sdk.model.RecommendedProductGist;
import com.jalrafen.retail.sdk.model.SimilarCrossSellProductGist;
import com.jalrafen.retail.sdk.model.pdp.StyleOption;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;

import java.util.List;


/**
 * The sizes of a PDP that are sold out ("STYLEOPTION_LIST" argument): picking one shows products
 * similar to the style that are in stock in that size; a tap on one opens it.
 */
public class SkuSimilarDialogFragment extends DialogFragment {

    /**
     * First child is shown while a fetch is running, second once it has finished with results or
     * the no-results message.
     */
    @BindView(R.id.vs_similar_products)
    ViewSwitcher mVSSimilarProducts;
    @BindView(R.id.rv_pdp_sizeselector)
    RecyclerView mRVSizeSelector;
    @BindView(R.id.rv_similar_products)
    RecyclerView mRVSimilarProducts;
    @BindView(R.id.rl_sku)
    RelativeLayout rlSku;
    @BindView(R.id.tv_title)
    TypefaceTextView tvTitle;
    @BindView(R.id.tv_no_similar)
    TypefaceTextView tvNoSimilar;
    @BindView(R.id.snack_container)
    ViewGroup mSnackbarContainer;

    private final PDPHelper pdpHelper = new PDPHelper();
    private SimilarProductsAdapter similarProductsAdapter;
    private PDPSizesAdapter sizesAdapter;
    /**
     * Read once from the arguments; each fetch sends it with the chosen size.
     */
    private String styleId;
    private String productName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.fragment_sku_similar, container, false);
        ButterKnife.bind(this, view);
        styleId = getArguments().getString("style_id");
        // "product" is the name sent when the caller gives none.
        productName = getArguments().getString("PRODUCT_NAME", "product");
        final List<StyleOption> sizes = (List<StyleOption>) getArguments().getSerializable("STYLEOPTION_LIST");
        tvTitle.setText(R.string.sku_similar_title);

        mRVSizeSelector.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        sizesAdapter = new PDPSizesAdapter(getActivity(), sizes, inflater, -1);
        sizesAdapter.onSizeItemClickListener = new PDPSizesAdapter.OnSizeItemClickListener() {
            @Override
            public void onSizeItemClick(int selectedItemIndex, StyleOption clickedStyleOption) {
                // The adapter's selectedIndex is set directly and the whole list rebound, so every
                // chip redraws against the new index.
                sizesAdapter.selectedIndex = selectedItemIndex;
                sizesAdapter.notifyDataSetChanged();
                // The size's value, not its SKU, goes to the fetch; clicking the size already
                // chosen starts another fetch.
                fetchSimilar(clickedStyleOption.value);
            }
        };
        mRVSizeSelector.setAdapter(sizesAdapter);

        mRVSimilarProducts.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        similarProductsAdapter = new SimilarProductsAdapter();
        similarProductsAdapter.similarItemClickListener = new SimilarProductsViewHolder.OnSimilarProductsClickListener() {
            @Override
            public void onSimilarProductClick(int position, RecommendedProductGist data) {
                Intent intent = new Intent(getActivity(), PDPActivity.class);
                intent.putExtra("PDP_STYLE_ID", data.getStyleId());
                // The Referer from this dialog's arguments is passed on unchanged, null when the
                // caller gave none.
                intent.putExtra("Referer", getArguments().getString("Referer"));
                startActivity(intent);
                // Dismissed after starting the PDP, so the dialog is gone when the user comes
                // back.
                dismiss();
            }
        };
        mRVSimilarProducts.setAdapter(similarProductsAdapter);
        return view;
    }

    /** The products similar to the style, in place of its sold-out size. */
    private void fetchSimilar(String size) {
        // Shows the first child of the switcher until the reply arrives.
        mVSSimilarProducts.setDisplayedChild(0);
        // Sends the product name, style id, a null third argument and the chosen size; the reply
        // arrives asynchronously.
        pdpHelper.fetchSimilarProducts(productName, styleId, null, size, new ServiceCallback<SimilarCrossSellProductGist>() {
            @Override
            public void onSuccess(SimilarCrossSellProductGist gist) {
                // The reply can arrive after the dialog has closed; the bound views are then left
                // alone.
                if (!isAdded()) {
                    return;
                }
                // A null reply, null data or an empty list all count as none: the message shows
                // and the list hides.
                boolean none = gist == null || gist.data == null || gist.data.isEmpty();
                tvNoSimilar.setVisibility(none ? View.VISIBLE : View.GONE);
                mRVSimilarProducts.setVisibility(none ? View.GONE : View.VISIBLE);
                if (!none) {
                    // With no results the adapter keeps its previous items; the list is hidden
                    // instead.
                    similarProductsAdapter.setSimilarProducts(gist.data);
                }
                mVSSimilarProducts.setDisplayedChild(1);
            }

            @Override
            public void onFailure(MyntraException exception) {
                if (!isAdded()) {
                    return;
                }
                // A failed fetch looks the same to the user as one with no results.
                tvNoSimilar.setVisibility(View.VISIBLE);
                mRVSimilarProducts.setVisibility(View.GONE);
                mVSSimilarProducts.setDisplayedChild(1);
            }
        });
    }
}
