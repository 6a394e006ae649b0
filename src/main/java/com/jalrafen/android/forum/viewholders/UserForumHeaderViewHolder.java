/*
 * A header row holder with no bound views, plus a callback interface for opening the style forum.
 */
package com.jalrafen.android.forum.viewholders;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public class UserForumHeaderViewHolder extends RecyclerView.ViewHolder {

    public interface OnClick{
        public void openStyleForum();
    }
    public UserForumHeaderViewHolder(View itemView) {
        super(itemView);

    }
}
