/*
 * Shows a dialog pager of products and routes its three clicks: a product tap hands the product to
 * the host and closes the dialog, a buy tap settles on one size and adds that SKU to the bag
 * through CartHelper, and a disabled buy button shows a message dialog. The products list and
 * pager adapter set up in onCreateView are shared with the add-to-bag callback, which finds pages
 * by style id to refresh them. The host must call setCartUpdateListener to receive taps and bag
 * counts; with no listener set, both are dropped.
 */
package com.jalrafen.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.jalrafen.android.R;
import com.jalrafen.android.helpers.CartHelper;
import com.jalrafen.android.helpers.IClickEvents;
import com.jalrafen.android.listadapters.ShopLookPagerAdapter;
import com.jalrafen.android.misc.U;
import com.jalrafen.retail.sdk.model.CartResult;
import com.jalrafen.retail.sdk.model.RecommendedProductGist;
import com.jalrafen.retail.sdk.model.pdp.StyleOption;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * "Shop the look": the products of a PDP's look ("product" argument) in a pager, each with its
 * buy button. Buying a product with several sizes opens the size picker, whose choice the host
 * passes back to onSizeSelected; the product is then added to the bag and the host told the new
 * bag count. Tapping a product opens it.
 */
public class ShopLookDialogFragment extends DialogFragment implements IClickEvents {

    /**
     * Callbacks to the host: the new bag total after a successful add, and the product to open
     * when its page is tapped.
     */
    public interface ICartCountUpdate {
        void updateCartCount(int count);

        void fireIntent(RecommendedProductGist recommendedProductGist);
    }

    /**
     * Null until the host sets it; every use checks for null first.
     */
    private ICartCountUpdate cartUpdateListener;
    /**
     * The list the adapter was given; onSizeSelected scans it to find the pages that hold the
     * style just added.
     */
    private ArrayList<RecommendedProductGist> products;
    private ShopLookPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private final CartHelper cartHelper = new CartHelper();

    public void setCartUpdateListener(ICartCountUpdate cartUpdateListener) {
        this.cartUpdateListener = cartUpdateListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            // getDialog is null when the fragment is not shown as a dialog, so the title is
            // removed only when there is one.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.fragment_shop_look, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.shop_look_pager);
        // getArguments must be non-null here; a missing "product" key leaves products null, which
        // onSizeSelected guards against.
        products = (ArrayList<RecommendedProductGist>) getArguments().getSerializable("product");
        pagerAdapter = new ShopLookPagerAdapter(getActivity(), this);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.addProducts(products);
        // "index" picks the page to open on, 0 when absent; ViewPager clamps a value past either
        // end to the first or last page.
        viewPager.setCurrentItem(getArguments().getInt("index", 0));
        return view;
    }

    @Override
    public void OnClickView(RecommendedProductGist product) {
        // Opening a product also dismisses the dialog, whether or not a listener is set.
        if (cartUpdateListener != null) {
            cartUpdateListener.fireIntent(product);
        }
        dismiss();
    }

    @Override
    public void OnClickBuyNow(RecommendedProductGist product) {
        // A product already in the bag, or one with no size data, ignores the press.
        if (product.isAddedToBag() || product.getStyleOptions() == null) {
            return;
        }
        List<StyleOption> sizes = product.getStyleOptions().getStyleOptionList();
        if (sizes == null || sizes.isEmpty()) {
            return;
        }
        // A single size needs no picker: its SKU goes straight to onSizeSelected, labelled with
        // the unified size when non-empty, else the plain value; e.g. unifiedSizeValue "" and
        // value "M" give the label "M".
        if (sizes.size() == 1) {
            StyleOption size = sizes.get(0);
            onSizeSelected(size.skuId.intValue(), false, StringUtils.isNotEmpty(size.unifiedSizeValue) ? size.unifiedSizeValue : size.value,
                    product.getStyleId());
            return;
        }
        // With several sizes the picker gets the list and style id, plus flags that keep it from
        // opening the cart or showing a size chart; its choice comes back through the host into
        // onSizeSelected.
        Bundle bundle = new Bundle();
        bundle.putSerializable("sizes", (Serializable) sizes);
        bundle.putBoolean("open_cart", false);
        bundle.putString("style_id", product.getStyleId());
        bundle.putBoolean("show_size_chart", false);
        SizePickerHalfCardDialogFragment sizePicker = new SizePickerHalfCardDialogFragment();
        sizePicker.setArguments(bundle);
        sizePicker.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // Shown on the parent manager, beside this dialog rather than as its child.
        sizePicker.show(getParentFragmentManager(), SizePickerHalfCardDialogFragment.class.getName());
    }

    @Override
    public void onClickBuyDisable() {
        new BuyButtonDisableMessageDialogFragment().show(getParentFragmentManager(),
                BuyButtonDisableMessageDialogFragment.class.getName());
    }

    /** A size of one of the look's products, chosen to buy: it goes to the bag. */
    public void onSizeSelected(int skuId, boolean shouldOpenCart, String sizeValue, final String styleId) {
        // The add runs asynchronously with null as its third argument, so the callback can run
        // after this dialog has been closed.
        cartHelper.addToCart(skuId, styleId, null, new ServiceCallback<CartResult>() {
            @Override
            public void onSuccess(CartResult cartResult) {
                // Every page whose product has the added style is refreshed, so repeats of one
                // style in the list all update; a null viewPager skips the refresh.
                for (int i = 0; products != null && i < products.size(); i++) {
                    if (styleId != null && styleId.equals(products.get(i).getStyleId()) && viewPager != null) {
                        pagerAdapter.updateGist(viewPager, i);
                    }
                }
                // The host gets the bag total the server reports, not a count kept here.
                if (cartUpdateListener != null && cartResult != null) {
                    cartUpdateListener.updateCartCount(cartResult.getTotalCartCount());
                }
            }

            @Override
            public void onFailure(MyntraException exception) {
                // The failure message is shown only while an activity is still attached.
                if (getActivity() != null) {
                    U.showShortToast(getActivity(), exception.getMessage());
                }
            }
        });
    }
}
