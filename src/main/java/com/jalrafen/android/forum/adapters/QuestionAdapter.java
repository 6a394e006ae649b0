/*
 * Shows feed questions as carousel cards, one CarouselItemViewHolder per item, and gives each card
 * the shared click listener when it is bound. The screen delegate goes to every holder when it is
 * created. The question list is held by reference and read on each bind and count.
 */
package com.jalrafen.android.forum.adapters;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrafen.android.R;
import com.jalrafen.android.forum.models.FeedItem;
import com.jalrafen.android.forum.viewholders.CarouselItemViewHolder;
import com.jalrafen.android.interfaces.ScreenDelegate;

import java.util.List;

public class QuestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<FeedItem> questionList;
    private ScreenDelegate screenDelegate;
    private CarouselItemViewHolder.OnCarouselItemClick clickListener;

    public QuestionAdapter(List<FeedItem> questionList, Context context, ScreenDelegate screenDelegate) {
        this.questionList = questionList;
        this.screenDelegate = screenDelegate;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_forum_carousel_item, parent, false);
        return new CarouselItemViewHolder(v, screenDelegate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final FeedItem item = questionList.get(position);
        // The cast holds because onCreateViewHolder only ever creates CarouselItemViewHolder.
        final CarouselItemViewHolder vh = (CarouselItemViewHolder) holder;
        vh.bindData(item, position);
        // The listener is attached on every bind, so a listener set later reaches only rows bound
        // after that.
        vh.setListener(clickListener);
    }

    @Override
    public int getItemCount() {
        return questionList.size();
    }

    public void setClickListner(CarouselItemViewHolder.OnCarouselItemClick clickListener){
        this.clickListener=clickListener;
    }

}
