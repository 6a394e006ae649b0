/*
 * Turns a list of questions into a horizontal carousel. Each bindData builds a new QuestionAdapter
 * and a CarouselItemViewHolder.OnCarouselItemClick that pairs each sub-item event with this card's
 * feed position. Those events are then passed to the OnClick set through setListener. The listener
 * field is read when an event fires, not when the adapter is built, so setListener may come before
 * or after bindData.
 */
package com.jalrafen.android.forum.viewholders;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrafen.android.R;
import com.jalrafen.android.forum.adapters.QuestionAdapter;
import com.jalrafen.android.forum.models.FeedItem;
import com.jalrafen.android.interfaces.ScreenDelegate;

import java.util.List;

/**
 * A feed card holding a horizontal carousel of questions; its clicks report the card's position
 * and the question's position in the carousel.
 */
public class CarouselViewHolder extends RecyclerView.ViewHolder {

    /** A question of the carousel was tapped, or its edit, follow or answer action. */
    public interface OnClick {
        void click(int position, int subItemPosition);

        void edit(int position, int subItemPosition);

        void follow(int position, int subItemPosition);

        void answer(int position, int subItemPosition);
    }

    public final RecyclerView carousel;
    private final Context context;
    private final ScreenDelegate screenDelegate;
    private OnClick listener;
    /**
     * The card's feed position, refreshed by each bindData and read by the inner callbacks through
     * CarouselViewHolder.this.
     */
    private int position;

    public CarouselViewHolder(View itemView, Context context, ScreenDelegate screenDelegate) {
        super(itemView);
        this.context = context;
        this.screenDelegate = screenDelegate;
        carousel = itemView.findViewById(R.id.carousel_list);
        carousel.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    public void bindData(List<FeedItem> questions, int position) {
        this.position = position;
        // A fresh adapter per bind keeps a recycled card from showing another carousel's
        // questions.
        QuestionAdapter adapter = new QuestionAdapter(questions, context, screenDelegate);
        adapter.setClickListner(new CarouselItemViewHolder.OnCarouselItemClick() {
            @Override
            public void answerClick(int subItemPosition) {
                // Every callback checks the listener for null, so events arriving before
                // setListener are dropped.
                if (listener != null) listener.answer(CarouselViewHolder.this.position, subItemPosition);
            }

            @Override
            public void followClick(int subItemPosition) {
                if (listener != null) listener.follow(CarouselViewHolder.this.position, subItemPosition);
            }

            @Override
            public void menuClick(MenuItem item, int subItemPosition) {
                // Only the edit menu item is forwarded; any other menu choice is ignored.
                if (listener != null && item.getItemId() == R.id.action_edit) listener.edit(CarouselViewHolder.this.position, subItemPosition);
            }

            @Override
            public void click(int subItemPosition) {
                if (listener != null) listener.click(CarouselViewHolder.this.position, subItemPosition);
            }
        });
        carousel.setAdapter(adapter);
    }

    public void setListener(OnClick listener) {
        this.listener = listener;
    }
}
