/*
 * Holds a single text view, detail, which Butter Knife fills in when the holder is created.
 */
package com.jalrafen.android.listadapters.viewholders;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;

public class JobViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.detail)
    public AppCompatTextView detail;

    public JobViewHolder(View itemView) {
        super(itemView);
        // Assigns detail from itemView; it must run before detail is read.
        ButterKnife.bind(this, itemView);
    }

}
