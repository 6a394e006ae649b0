/*
 * Shows one share app per row as an icon and a label, from a list the adapter owns and callers
 * fill through updateShareAppInfos. A tap on the icon reports the row's position to the half-card
 * listener, which can read the tapped entry back with getShareAppInfo.
 */
package com.jalrafen.android.listadapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrafen.android.R;
import com.jalrafen.android.interfaces.ShareHalfCardItemClickListener;
import com.jalrafen.android.viewmodels.sharehalfcard.ShareAppInfo;
import com.jalrafen.android.views.ShareHalfCardView;

import java.util.ArrayList;
import java.util.List;

public class ShareAppsAdapter extends RecyclerView.Adapter {

    private final LayoutInflater             mInflater;
    private final List<ShareAppInfo>         mShareAppInfos;
    /**
     * Must be non-null before any icon is tapped, since the click lambda calls it without a check.
     */
    private ShareHalfCardItemClickListener onShareHalfCardItemClickListener;

    public ShareAppsAdapter(final Context context, ShareHalfCardItemClickListener onShareHalfCardItemClickListener) {
        mInflater = LayoutInflater.from(context);
        mShareAppInfos = new ArrayList<>();
        this.onShareHalfCardItemClickListener = onShareHalfCardItemClickListener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        final View view = mInflater.inflate(R.layout.share_half_card_app_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // The holder is also stored on the view's tag.
        view.setTag(viewHolder);
        return viewHolder;
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final ShareAppInfo shareAppInfo = mShareAppInfos.get(position);
        final Drawable icon = shareAppInfo.icon;
        ImageView imageView = viewHolder.iconImageView;
        imageView.setImageDrawable(icon);
        viewHolder.labelTextView.setText(shareAppInfo.label);


        // The lambda keeps the position given at bind time, and only the icon takes taps, not the
        // label.
        imageView.setOnClickListener(view -> onShareHalfCardItemClickListener.onShareAppItemClicked(position));
    }

    /**
     * Null clears the list. A non-null list is appended, not swapped in, so two calls with three
     * apps each leave six rows. No notify method is called here, so the caller must refresh the
     * view.
     */
    public final void updateShareAppInfos(final List<ShareAppInfo> infos) {
        if (infos == null) {
            mShareAppInfos.clear();
        } else {
            mShareAppInfos.addAll(infos);
        }
    }

    @Override
    public final int getItemCount() {
        return mShareAppInfos.size();
    }

    /**
     * position must be between 0 and getItemCount() minus 1, or get throws.
     */
    public final ShareAppInfo getShareAppInfo(final int position) {
        return mShareAppInfos.get(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public final ImageView iconImageView;
        public final TextView  labelTextView;

        public ViewHolder(final View view) {
            super(view);
            iconImageView = view.findViewById(R.id.icon);
            labelTextView = view.findViewById(R.id.label);
        }
    }
}
