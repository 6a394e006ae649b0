/*
 * Shows one style's sizes inline on the product page and reports the chosen size to the hosting
 * activity. onCreateView reads the sizes, style id and flags from the arguments. onActivityCreated
 * then takes one of three paths: it flips the view switcher for an out-of-stock item, fixes the
 * only size when there is exactly one, or builds a horizontal size list whose taps run
 * sizeItemClickListener. The tap listener, refreshAdapter and onClickBuyNow share
 * mSelectedSizePosition, where -1 means no size is chosen. onClickBuyNow either passes the chosen
 * SKU to the host or shakes the list.
 */
package com.jalrafen.android.fragments;

import android.app.Activity;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalrafen.android.R;
import com.jalrafen.android.activities.AbstractBaseActivity;
import com.jalrafen.android.fragments.main.AbstractBaseFragment;
import com.jalrafen.android.helpers.AdmissionControl;
import com.jalrafen.android.listadapters.PDPSizesAdapter;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.retail.sdk.model.pdp.StyleOption;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class SizePickerFragment extends AbstractBaseFragment {
    @BindView(R.id.rv_pdp_sizeselector)
    RecyclerView mSizeSelectorListView;
    @BindView(R.id.ttv_size_chart)
    TypefaceTextView mSizeChartLink;
    @BindView(R.id.tv_select_size_text)
    TypefaceTextView mSelectSizeText;
    @BindView(R.id.tv_item_remaining_text)
    TypefaceTextView mNoOfItemRemaining;
    @BindView(R.id.tv_unified_size_scale)
    TypefaceTextView mUnifiedSizeScaleTxt;

    @BindView(R.id.ll_sku_similar)
    LinearLayout llSkuSimilar;

    @BindView(R.id.view_switcher)
    ViewSwitcher mViewSwitcher;

    private List<StyleOption> styleOptionList;
    private String mStyleId;

    /**
     * -1 means no size is chosen; after each tap or refresh the adapter's selectedIndex is set to
     * the same value.
     */
    private int mSelectedSizePosition = -1;
    /**
     * Read once from the arguments and passed unchanged to onPDPSizeSelected.
     */
    private boolean mShouldOpenCart;
    private boolean mIsItemOutOfStock;
    private SizePickerListener mListener;
    private PDPSizesAdapter pdpSizesAdapter;
    private AbstractBaseActivity mActivity;
    private boolean isSizeAnimated = Boolean.FALSE;

    /**
     * The host must both extend AbstractBaseActivity and implement SizePickerListener; if it does
     * not, attaching fails at once with a ClassCastException naming the activity, rather than at
     * the first tap.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            mActivity = (AbstractBaseActivity) activity;
            mListener = (SizePickerListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnPDPSizeSelectedListener and must extend AbstractBaseActivity.");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The sizes list may be null or empty; each later use of it guards with CollectionUtils or
        // a size check.
        styleOptionList = (List<StyleOption>) getArguments().getSerializable("sizes");
        mStyleId = getArguments().getString("style_id");
        // A missing key reads as false, and so does the out-of-stock flag on the next line.
        mShouldOpenCart = getArguments().containsKey("open_cart") && getArguments().getBoolean("open_cart");
        mIsItemOutOfStock = getArguments().containsKey("out_of_stock") && getArguments().getBoolean("out_of_stock");
        // Absent means -1, so nothing is preselected.
        mSelectedSizePosition = getArguments().getInt("selected_size_position", -1);
        View fragView = inflater.inflate(R.layout.fragment_size_picker, container, false);
        ButterKnife.bind(this, fragView);

        // A missing show_size_chart key hides the link.
        mSizeChartLink.setVisibility(getArguments().getBoolean("show_size_chart") ? View.VISIBLE : View.GONE);

        if (CollectionUtils.isNotEmpty(styleOptionList)) {
            // The scale label comes from the first size only: a scale "UK" becomes "(UK)", a null
            // scale blanks the label, and with no sizes the label keeps its layout text.
            String unifiedSizeScale = styleOptionList.get(0).unifiedSizeScale;
            String txt = unifiedSizeScale == null ? "" : "(" + unifiedSizeScale + ")";
            mUnifiedSizeScaleTxt.setText(txt);
        }

        // The similar-items row is shown only when BROKEN_STYLELIST is present and true; otherwise
        // it keeps its layout visibility.
        if (getArguments().containsKey("BROKEN_STYLELIST")
                && getArguments().getBoolean("BROKEN_STYLELIST", Boolean.FALSE)) {
            llSkuSimilar.setVisibility(View.VISIBLE);
        }
        return fragView;
    }


    @OnClick({R.id.ttv_sku_similar})
    public void showSkuSimilar() {
        mListener.onClickSkuSimilar();
    }


    @OnClick(R.id.ttv_size_chart)
    public void showSizeChart() {
        mListener.onClickShowSizeChart(mStyleId);
    }

    /**
     * The list is set up here, after the views are bound in onCreateView, and the branch taken
     * decides whether pdpSizesAdapter ever exists.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // An out-of-stock item shows the switcher's next child and never builds the list, so
        // pdpSizesAdapter stays null and refreshAdapter only updates the field.
        if (mIsItemOutOfStock) {
            mViewSwitcher.showNext();
        } else {
            // With exactly one size it is selected as position 0 and the list is hidden, so no tap
            // can change it; stock is checked later in onClickBuyNow.
            if (CollectionUtils.isNotEmpty(styleOptionList) && styleOptionList.size() == 1) {
                showRemainingCount(styleOptionList.get(0));
                mSelectedSizePosition = 0;
                // Prefers unifiedSizeValue and falls back to value when it is null or empty; the
                // same rule is used wherever a size name is shown or sent.
                String sizeName = StringUtils.isNotEmpty(styleOptionList.get(0).unifiedSizeValue) ? styleOptionList.get(0).unifiedSizeValue : styleOptionList.get(0).value;
                mSelectSizeText.setText("Size: " + sizeName);
                mSizeSelectorListView.setVisibility(View.GONE);
            } else {
                // Two or more sizes, or none at all, get a horizontal list seeded with the
                // preselected position.
                LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
                mSizeSelectorListView.setLayoutManager(layoutManager);
                pdpSizesAdapter = new PDPSizesAdapter(getActivity(), styleOptionList, mActivity.getLayoutInflater(), mSelectedSizePosition);
                pdpSizesAdapter.onSizeItemClickListener = sizeItemClickListener;
                mSizeSelectorListView.setAdapter(pdpSizesAdapter);
                // A preselected position is shown only if it lies inside the list: position 3 with
                // three sizes is skipped and leaves the default text, though the adapter still
                // receives 3.
                if (mSelectedSizePosition >= 0 && CollectionUtils.isNotEmpty(styleOptionList) && styleOptionList.size() > mSelectedSizePosition) {
                    String sizeName = StringUtils.isNotEmpty(styleOptionList.get(mSelectedSizePosition).unifiedSizeValue) ? styleOptionList.get(mSelectedSizePosition).unifiedSizeValue : styleOptionList.get(mSelectedSizePosition).value;
                    mSelectSizeText.setText("Size: " + sizeName);
                    mSizeSelectorListView.scrollToPosition(mSelectedSizePosition);
                }
            }
        }
    }

    /**
     * The "only x left" line appears for 1 to 4 units: 3 units show it, while 0 or 5 and more hide
     * it. The select-size text is always reset to the dark color, which undoes the red set by an
     * unavailable tap or a shake.
     */
    private void showRemainingCount(StyleOption styleOption) {
        if (AdmissionControl.getAvailableInventory(styleOption) < 5 && AdmissionControl.getAvailableInventory(styleOption) > 0) {
            if (isAdded()) {
                mNoOfItemRemaining.setTextColor(getResources().getColor(R.color.myntra_color_5));
                mNoOfItemRemaining.setText(getString(R.string.only_x_left, AdmissionControl.getAvailableInventory(styleOption)));
            }
            mNoOfItemRemaining.setVisibility(View.VISIBLE);
        } else {
            mNoOfItemRemaining.setVisibility(View.GONE);
        }
        mSelectSizeText.setTextColor(getResources().getColor(R.color.ultra_dark));
    }


    /**
     * Runs on each size tap from the adapter. A size with stock becomes the selection; a size with
     * none clears it to -1 and shows the unavailable message in red. Either way the adapter is
     * redrawn with the new selection, and the header names the tapped size even when it was
     * rejected. The host then gets onSizeTap with false here, where the half-card dialog passes
     * true.
     */
    PDPSizesAdapter.OnSizeItemClickListener sizeItemClickListener = (selectedItemIndex, clickedStyleOption) -> {
        if (AdmissionControl.getAvailableInventory(clickedStyleOption) > 0) {
            showRemainingCount(clickedStyleOption);
            mSelectedSizePosition = selectedItemIndex;
        } else {
            mSelectSizeText.setTextColor(getResources().getColor(R.color.red));
            mNoOfItemRemaining.setTextColor(getResources().getColor(R.color.red));
            mNoOfItemRemaining.setText(getString(R.string.size_not_available_msg));
            mNoOfItemRemaining.setVisibility(View.VISIBLE);
            mSelectedSizePosition = -1;
        }

        pdpSizesAdapter.selectedIndex = mSelectedSizePosition;
        pdpSizesAdapter.notifyDataSetChanged();
        // selectedItemIndex comes from the adapter, so it indexes the same list the adapter was
        // built with.
        String sizeName = StringUtils.isNotEmpty(styleOptionList.get(selectedItemIndex).unifiedSizeValue) ? styleOptionList.get(selectedItemIndex).unifiedSizeValue : styleOptionList.get(selectedItemIndex).value;
        mSelectSizeText.setText("Size: " + sizeName);

        if (mListener != null) {
            mListener.onSizeTap(mSelectedSizePosition, false);
        }

    };

    /** Shows the given size as the selected one (-1: none), as the PDP decides after a tap. */
    public void refreshAdapter(int selectedPosition) {
        // Stored even when there is no adapter, so onClickBuyNow still sees the position.
        mSelectedSizePosition = selectedPosition;
        if (pdpSizesAdapter != null) {
            pdpSizesAdapter.selectedIndex = selectedPosition;
            pdpSizesAdapter.notifyDataSetChanged();
        }
    }

    /** Draws the eye to the sizes when buy is tapped before a size is chosen. */
    public void animateSizeSelector() {
        // Does nothing once the views are unbound or the fragment is detached.
        if (mSizeSelectorListView != null && isAdded()) {
            mSelectSizeText.setTextColor(getResources().getColor(R.color.red));
            mSelectSizeText.setText(R.string.select_size);
            mSizeSelectorListView.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.shake_animation));
        }
    }

    /**
     * The PDP's buy button with this inline picker: the selected size goes to the bag; with none
     * selected (or an out-of-stock one) the sizes are shaken instead.
     */
    public void onClickBuyNow() {
        // The tests run in this order so that get never goes out of range: position 2 with two
        // sizes fails the bounds test before any stock lookup.
        if (CollectionUtils.isEmpty(styleOptionList) || mSelectedSizePosition < 0
                || mSelectedSizePosition >= styleOptionList.size()
                || AdmissionControl.getAvailableInventory(styleOptionList.get(mSelectedSizePosition)) <= 0) {
            animateSizeSelector();
            return;
        }
        StyleOption styleOption = styleOptionList.get(mSelectedSizePosition);
        String sizeName = StringUtils.isNotEmpty(styleOption.unifiedSizeValue) ? styleOption.unifiedSizeValue : styleOption.value;
        // skuId is unboxed here, so it must be set on every size that can be selected.
        mListener.onPDPSizeSelected(styleOption.skuId.intValue(), mShouldOpenCart, sizeName, mStyleId);
    }

    /**
     * A fixed value for AbstractBaseFragment; final, so subclasses cannot change it.
     */
    @Override
    public final int getHookValue() {
        return 524;
    }

}
