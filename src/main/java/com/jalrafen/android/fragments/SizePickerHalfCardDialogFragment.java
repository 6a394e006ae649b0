/*
 * Shows the same size list as a bottom-sheet dialog and hands the chosen size to the hosting
 * activity when Done is tapped. On first creation its state comes from the arguments; after
 * recreation it comes from the saved bundle, and onSaveInstanceState writes the same keys back.
 * onActivityCreated always builds the horizontal list. Each tap runs sizeItemClickListener, which
 * updates mSelectedSizePosition (-1 for none) and reports it through onSizeTap with true.
 * onClickDone sends the SKU and dismisses the dialog, or shakes and vibrates when no valid size is
 * selected; any dismissal then notifies dismissListener.
 */
package com.jalrafen.android.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Vibrator;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.R;
import com.jalrafen.android.activities.AbstractBaseActivity;
import com.jalrafen.android.helpers.AdmissionControl;
import com.jalrafen.android.listadapters.PDPSizesAdapter;
import com.jalrafen.android.misc.DeviceUtils;
import com.jalrafen.android.views.TypefaceButton;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.retail.sdk.model.pdp.StyleOption;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class SizePickerHalfCardDialogFragment extends DialogFragment {

    @BindView(R.id.rv_pdp_sizeselector)
    RecyclerView mSizeSelectorListView;
    @BindView(R.id.ttv_size_chart)
    TypefaceTextView mSizeChartLink;
    @BindView(R.id.tv_select_size_text)
    TypefaceTextView mSelectSizeText;
    @BindView(R.id.tv_item_remaining_text)
    TypefaceTextView mNoOfItemRemaining;
    @BindView(R.id.btn_done)
    TypefaceButton mDoneButton;
    @BindView(R.id.tv_unified_size_scale)
    TypefaceTextView mUnifiedSizeScaleTxt;

    private List<StyleOption> styleOptionList;
    private String mStyleId;
    private int mSelectedSizePosition = -1;
    private boolean mShouldOpenCart;
    private SizePickerListener mListener;
    private PDPSizesAdapter pdpSizesAdapter;
    private AbstractBaseActivity mActivity;

    /**
     * Optional; called from onDismiss when set.
     */
    FragmentOnDismissEventListener dismissListener;

    public void setFragmentOnDismissEventListener(FragmentOnDismissEventListener dismissListener) {
        this.dismissListener = dismissListener;
    }


    /**
     * The same host rule as the inline picker: the activity must extend AbstractBaseActivity and
     * implement SizePickerListener, or attaching throws.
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

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The title is removed and the rounded background replaces the default window frame; the
        // WRAP_CONTENT size is replaced in onResume.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().getAttributes().windowAnimations = R.style.rate_dialog_slide_animation;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.background_top_rounded_corner);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragView = inflater.inflate(R.layout.fragment_size_picker, container, false);
        ButterKnife.bind(this, fragView);

        // After recreation the saved bundle wins over the arguments, so a size picked before
        // rotation stays selected.
        if (savedInstanceState != null) {
            styleOptionList = (List<StyleOption>) savedInstanceState.getSerializable("sizes");
            mStyleId = savedInstanceState.getString("style_id");
            mShouldOpenCart = savedInstanceState.getBoolean("open_cart");
            // No default is needed here, since onSaveInstanceState always writes this key.
            mSelectedSizePosition = savedInstanceState.getInt("selected_size_position");
            mSizeChartLink.setVisibility(savedInstanceState.getBoolean("show_size_chart") ? View.VISIBLE : View.GONE);
        } else {

            styleOptionList = (List<StyleOption>) getArguments().getSerializable("sizes");
            mStyleId = getArguments().getString("style_id");
            // A missing key reads as false, and a missing position as -1.
            mShouldOpenCart = getArguments().containsKey("open_cart") && getArguments().getBoolean("open_cart");
            mSelectedSizePosition = getArguments().getInt("selected_size_position", -1);
            mSizeChartLink.setVisibility(getArguments().getBoolean("show_size_chart") ? View.VISIBLE : View.GONE);
        }

        // With no sizes the Done button keeps its layout visibility.
        if (CollectionUtils.isNotEmpty(styleOptionList)) {
            String unifiedSizeScale = styleOptionList.get(0).unifiedSizeScale;
            String txt = unifiedSizeScale == null ? "" : "(" + unifiedSizeScale + ")";
            mUnifiedSizeScaleTxt.setText(txt);

            mDoneButton.setVisibility(View.VISIBLE);
        }
        return fragView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The list is cast to Serializable, so it must be a serializable List such as an
        // ArrayList.
        outState.putSerializable("sizes", (Serializable) styleOptionList);
        outState.putString("style_id", mStyleId);
        outState.putInt("selected_size_position", mSelectedSizePosition);
        outState.putBoolean("open_cart", mShouldOpenCart);
        // Copied from the arguments rather than from the link's visibility.
        outState.putBoolean("show_size_chart", getArguments().getBoolean("show_size_chart"));
        super.onSaveInstanceState(outState);
    }

    /**
     * Runs on every creation, so pdpSizesAdapter exists afterwards and starts from the restored or
     * preselected position.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
        mSizeSelectorListView.setLayoutManager(layoutManager);
        pdpSizesAdapter = new PDPSizesAdapter(getActivity(), styleOptionList, mActivity.getLayoutInflater(), mSelectedSizePosition);
        pdpSizesAdapter.onSizeItemClickListener = sizeItemClickListener;
        mSizeSelectorListView.setAdapter(pdpSizesAdapter);
    }

    /**
     * Applies the inline picker's stock rule directly: 2 units show the remaining count, 7 hide
     * it, and 0 clear the selection to -1 and show the unavailable message in red. The host hears
     * onSizeTap with true before the adapter is redrawn. The header names the tapped size even
     * when it was rejected.
     */
    PDPSizesAdapter.OnSizeItemClickListener sizeItemClickListener = (selectedItemIndex, clickedStyleOption) -> {
        if (AdmissionControl.getAvailableInventory(clickedStyleOption) > 0) {
            if (AdmissionControl.getAvailableInventory(clickedStyleOption) < 5 && AdmissionControl.getAvailableInventory(clickedStyleOption) > 0) {
                if (isAdded()) {
                    mNoOfItemRemaining.setText(getString(R.string.only_x_left, AdmissionControl.getAvailableInventory(clickedStyleOption)));
                }
                mNoOfItemRemaining.setVisibility(View.VISIBLE);
            } else {
                mNoOfItemRemaining.setVisibility(View.GONE);
            }
            mSelectSizeText.setTextColor(getResources().getColor(R.color.ultra_dark));
            mSelectedSizePosition = selectedItemIndex;
        } else {
            mSelectSizeText.setTextColor(getResources().getColor(R.color.red));
            mNoOfItemRemaining.setTextColor(getResources().getColor(R.color.red));
            mNoOfItemRemaining.setText(getString(R.string.size_not_available_msg));
            mNoOfItemRemaining.setVisibility(View.VISIBLE);
            mSelectedSizePosition = -1;
        }

        if (mListener != null) {
            mListener.onSizeTap(mSelectedSizePosition, true);
        }

        pdpSizesAdapter.selectedIndex = mSelectedSizePosition;
        pdpSizesAdapter.notifyDataSetChanged();


        String sizeName = StringUtils.isNotEmpty(clickedStyleOption.unifiedSizeValue) ? clickedStyleOption.unifiedSizeValue : clickedStyleOption.value;
        mSelectSizeText.setText("Size: " + sizeName);

    };

    /**
     * Sets the window to the screen width the application reports and to 165 dp (152 + 13) high,
     * pinned to the bottom. Because this runs on each resume, it replaces the WRAP_CONTENT layout
     * set in onCreateDialog.
     */
    @Override
    public void onResume() {
        int width = MyntraApplication.getInstance2().getScreenSize().x;
        MyntraApplication.getInstance2().getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize}).recycle();
        Window window = getDialog().getWindow();
        window.setLayout(width, DeviceUtils.dpToPx(152 + 13));
        window.setGravity(Gravity.BOTTOM);
        super.onResume();
    }

    @OnClick(R.id.btn_done)
    public void onClickDone() {
        // Stock is not checked again here, because a tap on a size with no stock already leaves
        // -1; styleOptionList must be non-null.
        if (mSelectedSizePosition < 0 || mSelectedSizePosition >= styleOptionList.size()) {
            mSelectSizeText.setTextColor(getResources().getColor(R.color.red));
            mSelectSizeText.setText("Select Size");
            mNoOfItemRemaining.setVisibility(View.GONE);
            mSizeSelectorListView.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.shake_animation));
            Vibrator v = (Vibrator) mActivity.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
            // A 50 ms buzz accompanies the shake.
            v.vibrate(50);
        } else {
            StyleOption styleOption = styleOptionList.get(mSelectedSizePosition);
            String sizeName = StringUtils.isNotEmpty(styleOption.unifiedSizeValue) ? styleOption.unifiedSizeValue : styleOption.value;
            mListener.onPDPSizeSelected(styleOption.skuId.intValue(), mShouldOpenCart, sizeName, mStyleId);
            // The dismissal comes after the host has the size, and it runs onDismiss and
            // dismissListener in turn.
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener runs before the base class handles the dismissal.
        if (null != dismissListener) {
            dismissListener.onDismissed();
        }
        super.onDismiss(dialog);
    }

    /** Shows the given size as the selected one (-1: none). */
    public void refreshAdapter(int selectedPosition) {
        mSelectedSizePosition = selectedPosition;
        if (pdpSizesAdapter != null) {
            pdpSizesAdapter.selectedIndex = selectedPosition;
            pdpSizesAdapter.notifyDataSetChanged();
        }
    }

    /** The sizes of the style switched to, with the given one selected. */
    public void refreshAdapter(int selectedPosition, List<StyleOption> styleOptions) {
        // The list is replaced before the position is set, so the bounds check in onClickDone and
        // the name lookups use the new sizes.
        styleOptionList = styleOptions;
        if (pdpSizesAdapter != null) {
            pdpSizesAdapter.setStyleOptions(styleOptions);
        }
        refreshAdapter(selectedPosition);
    }

    @OnClick(R.id.ttv_size_chart)
    public void showSizeChart() {
        // The sheet is dismissed before the host is asked to show the chart.
        dismiss();
        mListener.onClickShowSizeChart(mStyleId);
    }

}
