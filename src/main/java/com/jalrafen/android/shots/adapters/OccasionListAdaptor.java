package com.jalrafen.android.shots.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrafen.android.R;
import com.jalrafen.android.retention.data.models.PersonaliseItem;
import com.jalrafen.android.shots.models.Occasions;
import com.jalrafen.android.views.TypefaceTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The occasions a shot can be tagged with, in a grid. Each cell is tagged with its occasion and
 * shows the tick (occassion_selected) while selected; taps go to the OnItemClickListener.
 */
public class OccasionListAdaptor extends RecyclerView.Adapter<OccasionListAdaptor.OccasionViewHolder> {

    /** A tap on an occasion's cell. */
    public interface OnItemClickListener {
        void onOccasionItemClick(View view, int position, PersonaliseItem personaliseItem);
    }

    private final List<PersonaliseItem> occasions;
    private OnItemClickListener listener;

    public OccasionListAdaptor(Occasions occasions) {
        this.occasions = occasions == null || occasions.occasions == null ? new ArrayList<PersonaliseItem>() : occasions.occasions;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Marks the occasion matching the given one (same type and name) as selected and gives it back;
     * null when there is none (then nothing is selected).
     */
    public PersonaliseItem setSelectedOccasion(PersonaliseItem selected) {
        PersonaliseItem match = null;
        for (PersonaliseItem occasion : occasions) {
            boolean same = selected != null && occasion.name != null && occasion.name.equals(selected.name)
                    && (occasion.type == null || occasion.type.equals(selected.type));
            occasion.selectedState = same;
            if (same) match = occasion;
        }
        return match;
    }

    @Override
    public OccasionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OccasionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shot_occasion, parent, false));
    }

    @Override
    public void onBindViewHolder(final OccasionViewHolder holder, int position) {
        final PersonaliseItem occasion = occasions.get(position);
        holder.name.setText(occasion.displayName != null ? occasion.displayName : occasion.name);
        holder.itemView.setTag(occasion);
        holder.selected.setVisibility(Boolean.TRUE.equals(occasion.selectedState) ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onOccasionItemClick(v, holder.getAdapterPosition(), occasion);
            }
        });
    }

    @Override
    public int getItemCount() {
        return occasions.size();
    }

    static class OccasionViewHolder extends RecyclerView.ViewHolder {
        final TypefaceTextView name;
        final View selected;

        OccasionViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.occasion_name);
            selected = itemView.findViewById(R.id.occassion_selected);
        }
    }
}
