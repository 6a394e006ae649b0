/*
 * Shows the images of one photo block in an answer, followed by an add tile while there are fewer
 * than limit images. A remove button deletes its image from the shared list. Once the list is
 * empty, the listener is told to remove the whole block at rackPosition. Tapping the add tile asks
 * AnswerActivity to upload an image for that block. The activity is captured from the parent's
 * context in onCreateViewHolder, so clicks can reach it only after a row has been created.
 */
package com.jalrafen.android.forum.adapters;

import android.app.Activity;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrafen.android.R;
import com.jalrafen.android.forum.AnswerActivity;
import com.jalrafen.android.forum.viewholders.AskQuestionImageViewHolder;
import com.jalrafen.android.forum.viewholders.EditAnswerImageViewHolder;
import com.jalrafen.retail.sdk.model.Image;

import java.util.List;

public class AnswerImageRackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Positions below imageList.size() are image rows; the one position after them is the add
     * tile.
     */
    private final int IMAGE_ITEM = 1;
    private final int EDIT_IMAGE_ITEM = 2;
    private List<Image> imageList;
    private AnswerActivity.OnRemoveAnswerRackListener onRemoveAnswerRackListener;
    /**
     * Index of this block in the answer's description list, passed back in both callbacks.
     */
    private int rackPosition;
    /**
     * Maximum number of images. The add tile is shown only while the image count is below it.
     */
    private int limit = 0;
    private Activity context;

    public AnswerImageRackAdapter(List<Image> imageList, AnswerActivity.OnRemoveAnswerRackListener callback, int position, int limit) {
        this.imageList = imageList;
        this.onRemoveAnswerRackListener = callback;
        this.rackPosition = position;
        this.limit = limit;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        RecyclerView.ViewHolder viewHolder = null;
        // The cast assumes the RecyclerView sits in an Activity. The value is kept for the add
        // tile's click handler.
        context = (Activity) parent.getContext();
        switch (viewType) {
            case IMAGE_ITEM:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ask_question_image, parent, false);
                viewHolder = new AskQuestionImageViewHolder(itemView);
                break;
            case EDIT_IMAGE_ITEM:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.line_ask_question_image_rack, parent, false);
                viewHolder = new EditAnswerImageViewHolder(itemView);
                break;

        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: 2 images with a limit of 4 give image rows at positions 0 and 1 and the add
        // tile at 2.
        return position < imageList.size() ? IMAGE_ITEM : EDIT_IMAGE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < imageList.size()) {
            AskQuestionImageViewHolder askQuestionImageViewHolder = (AskQuestionImageViewHolder) holder;
            // The tag records the position at bind time; onClick reads it back to know which image
            // to remove.
            askQuestionImageViewHolder.removeImage.setTag(position);
            // One listener serves both the remove buttons and the add tile; onClick tells them
            // apart by view id.
            askQuestionImageViewHolder.removeImage.setOnClickListener(this);
            askQuestionImageViewHolder.setup(imageList.get(position));

        } else {
            EditAnswerImageViewHolder editQuestionImageViewHolder = (EditAnswerImageViewHolder) holder;
            editQuestionImageViewHolder.container.setOnClickListener(this);
        }
    }

    @Override
    public int getItemCount() {
        // Example with a limit of 3: 2 images give 3 rows (the last is the add tile), and 3 images
        // give 3 rows with no tile.
        return imageList == null ? 0 : imageList.size() < limit ? imageList.size() + 1 : imageList.size();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.removeImage:
                // The tag is set at bind time. The range refresh below re-binds the later rows so
                // their tags shift down after the removal. A rack that was full gets its add tile
                // back at the end.
                int position = (int) v.getTag();
                imageList.remove(position);
                notifyItemRemoved(position);
                if (imageList.size() == limit - 1) {
                    notifyItemInserted(imageList.size());
                }
                notifyItemRangeChanged(position, getItemCount());
                // An empty rack removes the whole block through the listener, which may merge the
                // blocks on either side of it.
                if (imageList.size() == 0 && onRemoveAnswerRackListener != null) {
                    onRemoveAnswerRackListener.onRackRemoved(rackPosition);
                }
                break;
            case R.id.container:
                // Only an AnswerActivity host can start an upload; in any other host the tap does
                // nothing.
                if (context instanceof AnswerActivity) {
                    AnswerActivity askQuestionActivity = (AnswerActivity) context;
                    askQuestionActivity.uploadImage(rackPosition);
                }
                break;
        }
    }
}
