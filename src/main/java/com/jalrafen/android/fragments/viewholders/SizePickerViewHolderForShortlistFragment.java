package com.jalrafen.android.fragments.viewholders;

import android.view.View;
import android.view.animation.Animation;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.views.TypefaceTextView;

/**
 * The size row of the shortlist dialog: a caption and the horizontal list of size chips.
 */
public class SizePickerViewHolderForShortlistFragment extends RecyclerView.ViewHolder {

    @BindView(R.id.rv_pdp_sizeselector)
    public RecyclerView mSizeSelectorListView;
    @BindView(R.id.tv_select_size_text)
    public TypefaceTextView mSelectSizeText;

    public SizePickerViewHolderForShortlistFragment(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * Ends the slide-in of the size list with the list in place.
     */
    public class SizeListAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            mSizeSelectorListView.clearAnimation();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
