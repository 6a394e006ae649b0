package com.jalrafen.android.feedv2.components.carousels.TopNavPills;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.components.carousels.carouselPill.models.Pill;
import org.apache.commons.lang3.StringUtils;

/**
 * One pill of the top navigation carousel; a tap opens its link.
 */
public class TopNavCarouselPillItemViewHolder extends RecyclerView.ViewHolder {

    public SimpleDraweeView image;
    public TextView title;
    private final ImageTitleCarouselListener listener;

    public TopNavCarouselPillItemViewHolder(View itemView, ImageTitleCarouselListener listener, IFragmentManagerHelper fragmentManagerHelper) {
        super(itemView);
        image = itemView.findViewById(R.id.image);
        title = itemView.findViewById(R.id.title);
        this.listener = listener;
    }

    private float allottedWidth;

    /** The width each item may take in the rack (0: as laid out). */
    public void setAllottedWidth(float allottedWidth) {
        this.allottedWidth = allottedWidth;
        if (allottedWidth > 0) {
            itemView.getLayoutParams().width = (int) allottedWidth;
        }
    }

    public void onBindData(final Pill pill) {
        show(image, pill.image.src, 1f);
        title.setText(pill.title);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onImageTitleClicked(pill);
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

    public interface ImageTitleCarouselListener {
        void onImageTitleClicked(Pill pill);
    }
}
