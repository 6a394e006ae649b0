/*
 * Shows one row holding a horizontal size chip list. Each bind builds a fresh
 * ShortlistFragmentSizesAdapter over styleOptionList and hands it the current selection and the
 * shared itemClickListener. A tap on an available size stores its position here and in the inner
 * adapter, redraws the chips, and on the first such tap reports the SKU and size through
 * mISizePickerListenerForShortlistFragment. A tap on an unavailable size shakes that chip and
 * vibrates. The listener relies on context and viewHolder stored by onCreateViewHolder, so the row
 * must be created before any tap.
 */
package com.jalrafen.android.lists.adapters;

import android.content.Context;
import android.os.Vibrator;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.jalrafen.android.R;
import com.jalrafen.android.fragments.viewholders.SizePickerViewHolderForShortlistFragment;
import com.jalrafen.android.interfaces.ISizePickerListenerForShortlistFragment;
import com.jalrafen.retail.sdk.model.pdp.StyleOption;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class SizePickerAdapter extends RecyclerView.Adapter {

    private static final int INVALID_POSITION = -1;

    /**
     * Index into styleOptionList of the chosen size, or -1. It is copied into each new inner
     * adapter on bind, so the highlight survives a rebind.
     */
    public int mSelectedSizePosition = INVALID_POSITION;
    public List<StyleOption> styleOptionList;
    public boolean mShouldOpenCart;
    public ISizePickerListenerForShortlistFragment mISizePickerListenerForShortlistFragment;
    public String mStyleId;
    /**
     * The last holder created; the listener uses it to show the red select-size prompt.
     */
    SizePickerViewHolderForShortlistFragment viewHolder;
    private ShortlistFragmentSizesAdapter shortlistFragmentSizesAdapter;
    private boolean isSizeAnimated = false;
    private Context context;
    /**
     * Set after the first tap on an available size. Nothing in this class clears it, so later taps
     * only move the highlight.
     */
    private boolean mIsBuyNowCalled = false;
    ShortlistFragmentSizesAdapter.OnSizeItemClickListener itemClickListener = new ShortlistFragmentSizesAdapter.OnSizeItemClickListener() {
        @Override
        public final void onSizeItemClick(View view, int position, StyleOption styleOption) {
            if (styleOption.available == true) {
                mSelectedSizePosition = position;

                // Updates the inner adapter most recently built by onBindViewHolder and redraws
                // all its chips.
                shortlistFragmentSizesAdapter.selectedPosition = mSelectedSizePosition;
                shortlistFragmentSizesAdapter.notifyDataSetChanged();
                if (!mIsBuyNowCalled) {
                    if (mSelectedSizePosition >= 0 && CollectionUtils.isNotEmpty(styleOptionList)) {
                        String sizeInStr = StringUtils.isNotEmpty(styleOptionList.get(mSelectedSizePosition).unifiedSizeValue) ? styleOptionList.get(mSelectedSizePosition).unifiedSizeValue : styleOptionList.get(mSelectedSizePosition).value;

                        // skuId must be non-null here, since it is unboxed with intValue.
                        mISizePickerListenerForShortlistFragment.onSizePicked(styleOptionList.get(mSelectedSizePosition).skuId.intValue(), sizeInStr, mStyleId);
                    } else {
                        // Prompts the user in red and shakes the whole chip list.
                        Context itemContext = viewHolder.itemView.getContext();
                        viewHolder.mSelectSizeText.setTextColor(ContextCompat.getColor(itemContext, R.color.red));
                        viewHolder.mSelectSizeText.setText(itemContext.getString(R.string.select_size));
                        //shake animation
                        Animation shake = AnimationUtils.loadAnimation(itemContext, R.anim.shake_animation);
                        viewHolder.mSizeSelectorListView.startAnimation(shake);

                        //Vibrard also while shaking the view
                        Vibrator v = (Vibrator) itemContext.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                        // Vibrate for 50 milliseconds
                        v.vibrate(50);
                    }
                    // Set in both branches, so even the prompt path blocks any later report.
                    mIsBuyNowCalled = true;
                }
            } else {
                //shake animation
                Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake_animation);
                // Shakes only the tapped chip, using the context stored when the row was created.
                view.startAnimation(shake);

                //Vibrard also while shaking the view
                Vibrator v = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                // Vibrate for 50 milliseconds
                v.vibrate(50);
            }
        }
    };

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int i) {
        final SizePickerViewHolderForShortlistFragment sizePickerViewHolderForShortlistFragment = (SizePickerViewHolderForShortlistFragment) holder;
        // A new inner adapter on every bind replaces the old one, and the listener writes to this
        // newest instance.
        shortlistFragmentSizesAdapter = new ShortlistFragmentSizesAdapter();
        shortlistFragmentSizesAdapter.styleOptions = styleOptionList;
        shortlistFragmentSizesAdapter.selectedPosition = mSelectedSizePosition;
        shortlistFragmentSizesAdapter.itemClickListener = itemClickListener;

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(sizePickerViewHolderForShortlistFragment.itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        sizePickerViewHolderForShortlistFragment.mSizeSelectorListView.setLayoutManager(linearLayoutManager);
        sizePickerViewHolderForShortlistFragment.mSizeSelectorListView.setAdapter(shortlistFragmentSizesAdapter);
        // The size check protects a stale position after the list shrinks. With 5 options and
        // position 3, the label reads size_display_text, a space and that size, and the list
        // scrolls to chip 3.
        if (mSelectedSizePosition >= 0 && CollectionUtils.isNotEmpty(styleOptionList) && styleOptionList.size()>mSelectedSizePosition){
            String sizeInStr = StringUtils.isNotEmpty(styleOptionList.get(mSelectedSizePosition).unifiedSizeValue) ? styleOptionList.get(mSelectedSizePosition).unifiedSizeValue : styleOptionList.get(mSelectedSizePosition).value;
            Context itemContext = sizePickerViewHolderForShortlistFragment.itemView.getContext();
            sizePickerViewHolderForShortlistFragment.mSelectSizeText.setText(itemContext.getResources().getString(R.string.size_display_text) + " " + sizeInStr);
            sizePickerViewHolderForShortlistFragment.mSizeSelectorListView.scrollToPosition(mSelectedSizePosition);
        }

        boolean isSizeAnimated =this.isSizeAnimated;
        final List<StyleOption> size_options = styleOptionList;
        final Context context  = sizePickerViewHolderForShortlistFragment.itemView.getContext();

        if (!isSizeAnimated && sizePickerViewHolderForShortlistFragment.mSizeSelectorListView != null) {
            final LinearLayoutManager layoutManager = ((LinearLayoutManager) sizePickerViewHolderForShortlistFragment.mSizeSelectorListView.getLayoutManager());
            int visibleItemCount = layoutManager.getChildCount();
            // Slides in only when the option count minus one exceeds the visible child count; 6
            // options with 4 visible children gives 5 > 4, so it animates.
            if (size_options != null && size_options.size() - 1 > visibleItemCount) {

                final Animation in = AnimationUtils.loadAnimation(context,
                        R.anim.slide_in_right);
                // 500 ms replaces the duration given in the animation resource.
                in.setDuration(500);
                in.setAnimationListener(sizePickerViewHolderForShortlistFragment.new SizeListAnimationListener());
                sizePickerViewHolderForShortlistFragment.mSizeSelectorListView.startAnimation(in);
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stored for the unavailable-size branch, which has no holder context at hand.
        context = parent.getContext();
        LayoutInflater from = LayoutInflater.from(parent.getContext());
        View inflate = from.inflate(R.layout.size_picker_layout_for_fragments, parent, false);
        viewHolder = new SizePickerViewHolderForShortlistFragment(inflate);
        return viewHolder;
    }

    @Override
    public final int getItemCount() {
        // The adapter always has exactly one row, which holds the whole size picker.
        return 1;
    }
}
