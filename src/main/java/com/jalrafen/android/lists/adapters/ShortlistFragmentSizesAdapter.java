/*
 * Draws one size chip per StyleOption in styleOptions. A chip is an oval or a circle depending on
 * its label, and its stroke shows stock and whether it is selected. The owning adapter fills the
 * package-private fields styleOptions, selectedPosition and itemClickListener before the list is
 * shown. Taps go from a per-bind listener in the view holder to onSizeSelected, then on to
 * itemClickListener.
 */
package com.jalrafen.android.lists.adapters;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jalrafen.android.R;
import com.jalrafen.android.fragments.viewholders.SizesViewHolderForShortlistFragment;
import com.jalrafen.android.helpers.AdmissionControl;
import com.jalrafen.android.interfaces.IOnSizeSelectedListener;
import com.jalrafen.android.misc.DeviceUtils;
import com.jalrafen.retail.sdk.model.pdp.StyleOption;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Also acts as a touch listener that never consumes events, so parent views can still take scroll
 * gestures.
 */
public class ShortlistFragmentSizesAdapter extends RecyclerView.Adapter implements View.OnTouchListener, IOnSizeSelectedListener {
    private static final int INVALID_INDEX = -1;
    /**
     * Called directly by onSizeSelected, so it must be set before any chip is tapped.
     */
    OnSizeItemClickListener itemClickListener;
    /**
     * -1 means no size is selected; it is compared with each bound index to pick the green
     * highlight.
     */
    int selectedPosition = INVALID_INDEX;

    List<StyleOption> styleOptions;

    //region Override functions
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {
        SizesViewHolderForShortlistFragment viewHolder = (SizesViewHolderForShortlistFragment) holder;

        StyleOption styleOption = styleOptions.get(i);
        int selectedIndex = this.selectedPosition;

        // The unified size is preferred. An empty unifiedSizeValue with value "XL" shows "XL".
        String sizeValue = StringUtils.isNotEmpty(styleOption.unifiedSizeValue) ? styleOption.unifiedSizeValue : styleOption.value;

        Context context = viewHolder.itemView.getContext();

        viewHolder.mSizeLabel.setText(sizeValue);

        ViewGroup.MarginLayoutParams p;
        int half_card_width, half_card_height, half_card_circle_dimen;
        int marginLeft, marginTop;

        marginTop = (int) context.getResources().getDimension(R.dimen.margin_top_for_size_items);
        marginLeft = (int) context.getResources().getDimension(R.dimen.marging_for_product_items_shortlist_fragment);

        // Chips with a styleId, or with a label longer than three characters, get the oval size;
        // others are circles. "XXXL" (4 characters) is an oval, while "M" is a circle.
        if (StringUtils.isNotEmpty(styleOption.styleId)) {
            viewHolder.mMainContainer.setBackgroundResource(R.drawable.dark_oval_border_for_shortlist_fragment);
            half_card_width = (int) context.getResources().getDimension(R.dimen.size_picker_oval_size_half_card_width);
            half_card_height = (int) context.getResources().getDimension(R.dimen.size_picker_oval_size_half_card_height);
            p = new RelativeLayout.LayoutParams(half_card_width, half_card_height);
        } else if (sizeValue.length() > 3) {
            viewHolder.mMainContainer.setBackgroundResource(R.drawable.dark_oval_border_for_shortlist_fragment);
            half_card_width = (int) context.getResources().getDimension(R.dimen.size_picker_oval_size_half_card_width);
            half_card_height = (int) context.getResources().getDimension(R.dimen.size_picker_oval_size_half_card_height);
            p = new RelativeLayout.LayoutParams(half_card_width, half_card_height);
        } else {
            viewHolder.mMainContainer.setBackgroundResource(R.drawable.dark_circular_radius_for_shortlist_fragment);
            half_card_circle_dimen = (int) context.getResources().getDimension(R.dimen.size_picker_circle_size_half_card);
            p = new RelativeLayout.LayoutParams(half_card_circle_dimen, half_card_circle_dimen);
        }
        // The right margin is zero, so chips are spaced only by their left margin.
        p.setMargins(marginLeft, marginTop, DeviceUtils.dpToPx(0), marginTop);
        viewHolder.mMainContainer.setLayoutParams(p);
        // The cast requires both chip backgrounds to be shape drawables. The stroke is then
        // changed on a mutated copy of that drawable.
        GradientDrawable gradientDrawable = (GradientDrawable) viewHolder.mMainContainer.getBackground().mutate();

        // Out-of-stock chips, with a null or zero count, stay grey with the separator shown even
        // when they are at selectedPosition.
        if ((styleOption.inventoryCount == null || styleOption.inventoryCount.intValue() == 0)) {
            gradientDrawable.setStroke(DeviceUtils.dpToPx(1), ContextCompat.getColor(context, R.color.medium));
            viewHolder.mSizeLabel.setTextColor(ContextCompat.getColor(context, R.color.medium));
            viewHolder.mSeparator.setVisibility(View.VISIBLE);
        } else {
            if (selectedIndex == i) {
                // An in-stock selected chip gets a thicker 2 dp green stroke and green text.
                gradientDrawable.setStroke(DeviceUtils.dpToPx(2), ContextCompat.getColor(context, R.color.green));
                viewHolder.mSizeLabel.setTextColor(ContextCompat.getColor(context, R.color.text_active_green));
            } else {
                gradientDrawable.setStroke(DeviceUtils.dpToPx(1), ContextCompat.getColor(context, R.color.dark));
                viewHolder.mSizeLabel.setTextColor(ContextCompat.getColor(context, R.color.ultra_dark));
            }
            viewHolder.mSeparator.setVisibility(View.GONE);
        }

        // A new listener on each bind carries this index and option, so a recycled chip reports
        // its current size.
        viewHolder.mMainContainer.setOnClickListener(viewHolder.new SizeItemClickListener(i, styleOption));
    }

    @Override
    public final int getItemCount() {
        // styleOptions must be set before the adapter is attached, since its size is read without
        // a null check.
        return styleOptions.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater from = LayoutInflater.from(parent.getContext());
        View inflate = from.inflate(R.layout.row_sizepicker_element_fragment, parent, false);
        // Passes this adapter to the holder as its size-selected callback.
        return new SizesViewHolderForShortlistFragment(inflate, this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Lets the parent intercept again and returns false, so the touch still reaches the view.
        v.getParent().requestDisallowInterceptTouchEvent(false);
        return false;
    }

    //endregion

    //region Interface
    @Override
    public final void onSizeSelected(View view, int position, final StyleOption styleOption) {
        // Passes the tap through unchanged, including options that are not available; the receiver
        // decides what to do.
        itemClickListener.onSizeItemClick(view, position, styleOption);
    }

    /**
     * Implemented by SizePickerAdapter to handle chip taps.
     */
    public interface OnSizeItemClickListener {
        void onSizeItemClick(View view, int i, StyleOption styleOption);
    }
    //endregion
}
