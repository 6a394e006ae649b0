/*
 * Shows an answer's description as a list of blocks, where each DescriptionItem's type string
 * ("TEXT", "PHOTOS" or "PRODUCTS") picks one of three row layouts. getItemViewType maps that
 * string to an int code, onCreateViewHolder inflates the matching holder, and onBindViewHolder
 * switches on the same string again to cast the holder and call its setup. The photo and product
 * holders get this adapter as their removal listener. When one of those racks becomes empty,
 * onRackRemoved deletes it from the shared list and merges the two blocks on either side if they
 * have the same type.
 */
package com.jalrafen.android.forum.adapters;

import android.app.Activity;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrafen.android.R;
import com.jalrafen.android.forum.AnswerActivity;
import com.jalrafen.android.forum.misc.Utils;
import com.jalrafen.android.forum.models.DescriptionItem;
import com.jalrafen.android.forum.viewholders.AnswerImageDescriptionViewHolder;
import com.jalrafen.android.forum.viewholders.AnswerProductDescriptionViewHolder;
import com.jalrafen.android.forum.viewholders.AnswerTextDescriptionViewHolder;

import java.util.List;

public class AnswerDescriptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AnswerActivity.OnRemoveAnswerRackListener {
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; the three
     * values must stay distinct.
     */
    public static final int TEXT_VIEW = 0;
    public static final int IMAGE_VIEW = 1;
    public static final int PRODUCT_VIEW = 2;
    private Activity context;
    /**
     * Held by reference, so the in-place removals and merges done in onRackRemoved show up in the
     * caller's list too.
     */
    private List<DescriptionItem> answerDescription;

    public AnswerDescriptionAdapter(List<DescriptionItem> answerDescription, Activity context) {
        this.answerDescription = answerDescription;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View itemView;
        // getItemViewType only ever returns one of the three codes, so one of the cases below
        // always matches.
        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {
            case TEXT_VIEW:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.line_add_answer, parent, false);
                viewHolder = new AnswerTextDescriptionViewHolder(itemView);
                break;
            case IMAGE_VIEW:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_answer_image_rack, parent, false);
                viewHolder = new AnswerImageDescriptionViewHolder(itemView);
                break;
            case PRODUCT_VIEW:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_answer_products_rack, parent, false);
                viewHolder = new AnswerProductDescriptionViewHolder(itemView);
                break;

        }
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Binding switches on the type string, not on the view type. The cast below matches
        // because getItemViewType chose the holder from the same string. An unknown type got the
        // text layout there but is not bound here.
        switch (answerDescription.get(position).type) {
            case "TEXT":
                AnswerTextDescriptionViewHolder answerTextDescriptionViewHolder = (AnswerTextDescriptionViewHolder) holder;
                // The font is applied on every bind, before setup fills in the text.
                Utils.setEditTextFont(answerTextDescriptionViewHolder.answerText, context.getString(R.string.font_type_ubuntu_light), context);
                answerTextDescriptionViewHolder.setup(answerDescription.get(position), position);
                break;
            case "PRODUCTS":
                AnswerProductDescriptionViewHolder answerProductDescriptionViewHolder = (AnswerProductDescriptionViewHolder) holder;
                // Passing this adapter lets the rack call onRackRemoved on it when its last
                // product is removed.
                answerProductDescriptionViewHolder.setup(answerDescription.get(position), position, this);
                break;
            case "PHOTOS":
                AnswerImageDescriptionViewHolder answerImageDescriptionViewHolder = (AnswerImageDescriptionViewHolder) holder;
                answerImageDescriptionViewHolder.setup(answerDescription.get(position), position, this);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Starts at 0, which equals TEXT_VIEW, so an unrecognised type string falls back to the
        // text layout.
        int viewType=0;
        switch (answerDescription.get(position).type) {
            case "TEXT":
                viewType=TEXT_VIEW;
                break;
            case "PHOTOS":
                viewType=IMAGE_VIEW;
                break;
            case "PRODUCTS":
                viewType=PRODUCT_VIEW;
                break;

        }
        return viewType;
    }

    @Override
    public int getItemCount() {
        return answerDescription == null ? 0 : answerDescription.size();
    }


    @Override
    public void onRackRemoved(int position) {
        // After this removal, the block that followed the rack moves into position, and position -
        // 1 is the block that came before it. Example: [TEXT "a", PHOTOS, TEXT "b"] with position
        // 1 becomes [TEXT "a", TEXT "b"]; both are TEXT, so they are merged.
        answerDescription.remove(position);
        // merge the two items that became neighbours when they share a type
        if (answerDescription.get(position).type.equals(answerDescription.get(position - 1).type)) {
            // Continuing the example, "b" is added to "a" with a newline, giving "a\nb". If the
            // earlier text is blank, no newline is inserted. If the later text is blank, the
            // earlier block is left as it is.
            if (answerDescription.get(position).value.trim().length() > 0) {
                String enterText="";
                if (answerDescription.get(position-1).value.trim().length()>0) {
                    enterText="\n";
                }
                answerDescription.get(position - 1).value += enterText + answerDescription.get(position).value;
            }
            // The later block is dropped whether or not its text was copied into the earlier one.
            answerDescription.remove(position);
            notifyItemChanged(position - 1);
            notifyItemRangeRemoved(position, 2);
        }
        // A full refresh follows the targeted notifications above.
        notifyDataSetChanged();

    }

}
