/*
 * Lists the images attached to a question, each with a remove button, and keeps a container view's
 * visibility in step with them. The container is shown at construction when there are images and
 * hidden once the last one is removed. There is no add tile, so the row count equals the number of
 * images.
 */
package com.jalrafen.android.forum.adapters;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrafen.android.R;
import com.jalrafen.android.forum.viewholders.AskQuestionImageViewHolder;
import com.jalrafen.retail.sdk.model.Image;

import java.util.List;

public class AskQuestionImageAdapter extends RecyclerView.Adapter<AskQuestionImageViewHolder> implements View.OnClickListener {
    private List<Image> images;
    private View container;

    public AskQuestionImageAdapter(List<Image> images, View container) {
        this.images = images;
        this.container = container;
        // With a null or empty list, the container's visibility is left as it was.
        if (this.images != null && this.images.size() > 0) {
            this.container.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public AskQuestionImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ask_question_image, parent, false);
        return new AskQuestionImageViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AskQuestionImageViewHolder holder, int position) {
        holder.setup(images.get(position));
        // The tag is reset on every bind so that recycled views carry their current position.
        holder.removeImage.setTag(position);
        holder.removeImage.setOnClickListener(this);

    }

    @Override
    public int getItemCount() {
        return images == null ? 0 : images.size();
    }


    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        images.remove(position);
        notifyItemRemoved(position);
        // Rebinds the rows after the removed one so their tags match the shifted indexes. Example:
        // removing position 1 from [a, b, c] moves c to position 1, and its tag is updated to 1.
        notifyItemRangeChanged(position, getItemCount());
        if (images.size() == 0) {
            // Hiding the container here mirrors the check in the constructor.
            container.setVisibility(View.GONE);
        }
    }
}
