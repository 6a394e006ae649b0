/*
 * Holds the bound views of one size chip and the listener given at construction. Each
 * SizeItemClickListener, an inner class, captures a position and a size and passes them, with the
 * clicked view, to that one listener.
 */
package com.jalrafen.android.fragments.viewholders;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.interfaces.IOnSizeSelectedListener;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.retail.sdk.model.pdp.StyleOption;

/**
 * One size chip of the shortlist size row; a click reports the size to the listener.
 */
public class SizesViewHolderForShortlistFragment extends RecyclerView.ViewHolder {

    @BindView(R.id.tv_size_label)
    public TypefaceTextView mSizeLabel;
    @BindView(R.id.view_saparator)
    public View mSeparator;
    @BindView(R.id.rl_main_container)
    public LinearLayout mMainContainer;

    /**
     * Shared by every click listener this holder creates.
     */
    private final IOnSizeSelectedListener mListener;

    public SizesViewHolderForShortlistFragment(View itemView, IOnSizeSelectedListener listener) {
        super(itemView);
        mListener = listener;
        ButterKnife.bind(this, itemView);
    }

    /**
     * Reports the chip's position and size when it is clicked.
     */
    public class SizeItemClickListener implements View.OnClickListener {
        private final int mPosition;
        private final StyleOption mStyleOption;

        /**
         * Position and size are fixed here, so a holder rebound to another size needs a new
         * listener instance.
         */
        public SizeItemClickListener(int position, StyleOption styleOption) {
            mPosition = position;
            mStyleOption = styleOption;
        }

        @Override
        public void onClick(View v) {
            // The clicked view goes to the listener too, with the position and size captured at
            // creation.
            mListener.onSizeSelected(v, mPosition, mStyleOption);
        }
    }
}
