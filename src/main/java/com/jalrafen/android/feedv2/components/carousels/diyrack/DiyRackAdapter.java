/*
 * Supplies a RecyclerView with one item view per Card. Each holder is inflated from the rack item
 * layout and gets the same click listener. Binding passes the card and its position to the holder.
 */
package com.jalrafen.android.feedv2.components.carousels.diyrack;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.components.carousels.diyrack.models.Card;

import java.util.ArrayList;

public class DiyRackAdapter extends RecyclerView.Adapter<DiyViewHolder> {

    private static final String TAG = DiyRackAdapter.class.getSimpleName();
    private ArrayList<Card> cards = new ArrayList<>();
    private DiyViewHolder.OnDiyClickListener onDiyClickListener;

    public DiyRackAdapter(ArrayList<Card> cards, DiyViewHolder.OnDiyClickListener onDiyClickListener) {
        this.cards = cards;
        this.onDiyClickListener = onDiyClickListener;
    }

    @Override
    public DiyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.carousel_diy_rack_item, parent, false);
        return new DiyViewHolder(view, onDiyClickListener);
    }

    @Override
    public void onBindViewHolder(DiyViewHolder holder, int position) {
        // Positions come from the range getItemCount reports, so get stays inside the list the
        // adapter was built with.
        final Card card = cards.get(position);
        DiyViewHolder diyViewHolder = holder;
        diyViewHolder.onBindData(card, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so no bind is ever asked for; otherwise the list's own
        // size is used.
        return cards != null ? cards.size() : 0;
    }
}
