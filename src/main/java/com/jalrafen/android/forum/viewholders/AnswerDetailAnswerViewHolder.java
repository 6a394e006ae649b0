/*
 * Answer row on the answer detail screen. It reuses BaseAnswerViewHolder's binding but hides the
 * share view and gives the separator full width, a height of 1 dp and a 20 dp top margin. It also
 * calls setActions() after each base bind.
 */
package com.jalrafen.android.forum.viewholders;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.jalrafen.android.forum.misc.Utils;
import com.jalrafen.android.forum.models.FeedItem;
import com.jalrafen.android.interfaces.ScreenDelegate;

public class AnswerDetailAnswerViewHolder extends BaseAnswerViewHolder {


    public AnswerDetailAnswerViewHolder(View itemView, ScreenDelegate screenDelegate) {
        super(itemView, screenDelegate);

        // Binding runs here for this subclass as well as in the base constructor, so the inherited
        // fields used below refer to this itemView.
        ButterKnife.bind(this, itemView);
        share.setVisibility(View.GONE);
        // The separator's size and top margin are replaced with new LinearLayout parameters, which
        // overrides any layout params it had before.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dpToPx(1));
        lp.setMargins(0,Utils.dpToPx(20),0,0);
        separator.setLayoutParams(lp);
    }

    @Override
    public void bindData(FeedItem feedItem, int position) {
        super.bindData(feedItem, position);
        // setActions runs after the base class has bound the item, so it works on the item just
        // bound.
        setActions();
    }


}
