package com.jalrafen.android.listadapters.viewholders;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.views.TypefaceTextView;

/**
 * The collapsed colour group of a similar-products list: the first colour's image, up to two
 * colour swatches and the count of the rest; a tap expands the group.
 */
public class ColorGroupViewHolder extends RecyclerView.ViewHolder {

    public interface OnColorGroupClickListener {
        void onColorGroupClick();
    }

    public OnColorGroupClickListener clickListener;
    /** The swatches are added once per holder. */
    public boolean colorVariantsAdded;

    @BindView(R.id.iv_search_list)
    public MYNDraweeView searchList;
    @BindView(R.id.tv_color_count)
    public TypefaceTextView colorGroupCount;
    @BindView(R.id.ll_color_layout)
    public LinearLayout colorLayout;

    public ColorGroupViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
