package com.jalrafen.android.feedv2.components.splitbanner;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.components.splitbanner.models.SplitImage;
import org.apache.commons.lang3.StringUtils;

/**
 * One half of a split banner; a tap opens its link.
 */
public class SplitBannerItemViewHolder extends RecyclerView.ViewHolder {

    public SimpleDraweeView image;
    public TextView title;
    private final SplitBannerClickListener listener;

    public SplitBannerItemViewHolder(View itemView, SplitBannerClickListener listener) {
        super(itemView);
        image = itemView.findViewById(R.id.image);
        title = itemView.findViewById(R.id.title);
        this.listener = listener;
    }

    public void onBindData(final SplitImage splitImage) {
        show(image, splitImage.src, splitImage.getAspectRatio());
        title.setText(splitImage.title);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSplitBannerClicked(splitImage);
            }
        });
    }

    /** Shows the image at src, or none when there is none. */
    static void show(SimpleDraweeView view, String src, float aspectRatio) {
        if (view == null) {
            return;
        }
        if (aspectRatio > 0) {
            view.setAspectRatio(aspectRatio);
        }
        view.setImageURI(StringUtils.isEmpty(src) ? null : Uri.parse(src));
    }

    public interface SplitBannerClickListener {
        void onSplitBannerClicked(SplitImage splitImage);
    }
}
