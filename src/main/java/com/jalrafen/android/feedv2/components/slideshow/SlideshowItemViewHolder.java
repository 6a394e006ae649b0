package com.jalrafen.android.feedv2.components.slideshow;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.components.slideshow.models.SlideshowImage;
import org.apache.commons.lang3.StringUtils;

/**
 * One page of a slideshow; a tap opens its link.
 */
public class SlideshowItemViewHolder extends RecyclerView.ViewHolder {

    public SimpleDraweeView image;
    public TextView title;
    private final SlideshowItemClickListener listener;

    public SlideshowItemViewHolder(View itemView, SlideshowItemClickListener listener) {
        super(itemView);
        image = itemView.findViewById(R.id.image);
        title = itemView.findViewById(R.id.title);
        this.listener = listener;
    }

    public void onBindData(final SlideshowImage slideshowImage) {
        show(image, slideshowImage.src, slideshowImage.getAspectRatio());
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSlideshowItemClicked(slideshowImage);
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

    public interface SlideshowItemClickListener {
        void onSlideshowItemClicked(SlideshowImage slideshowImage);
    }
}
