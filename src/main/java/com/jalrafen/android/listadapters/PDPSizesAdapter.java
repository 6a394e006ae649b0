/*
 * Shows a copy of the style options as size buttons. Each bind sets the label, the selected
 * background, the strike-through and the fading from the option's inventory. Taps report the
 * position and option to onSizeItemClickListener. The adapter never changes selectedIndex itself,
 * so the caller must update it and call notify to move the highlight.
 */
package com.jalrafen.android.listadapters;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrafen.android.R;
import com.jalrafen.android.helpers.AdmissionControl;
import com.jalrafen.retail.sdk.model.pdp.StyleOption;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * The sizes of a style as buttons in a row (the PDP's size pickers): the selected one is
 * highlighted, one out of stock is struck through; a tap goes to onSizeItemClickListener.
 */
public class PDPSizesAdapter extends RecyclerView.Adapter<PDPSizesAdapter.SizeViewHolder> {

    public interface OnSizeItemClickListener {
        void onSizeItemClick(int selectedItemIndex, StyleOption clickedStyleOption);
    }

    public OnSizeItemClickListener onSizeItemClickListener;
    /** The highlighted size; -1 for none. */
    public int selectedIndex;
    /**
     * Filled only through setStyleOptions, which copies the given items, so later changes to the
     * caller's list do not show here.
     */
    private final List<StyleOption> styleOptions = new ArrayList<>();
    private final LayoutInflater inflater;

    public PDPSizesAdapter(Context context, List<StyleOption> styleOptions, LayoutInflater inflater, int selectedIndex) {
        this.inflater = inflater;
        this.selectedIndex = selectedIndex;
        setStyleOptions(styleOptions);
    }

    public void setStyleOptions(List<StyleOption> options) {
        styleOptions.clear();
        // A null list leaves the adapter empty.
        if (options != null) {
            styleOptions.addAll(options);
        }
        notifyDataSetChanged();
    }

    @Override
    public SizeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SizeViewHolder(inflater.inflate(R.layout.item_pdp_size, parent, false));
    }

    @Override
    public void onBindViewHolder(final SizeViewHolder holder, int position) {
        final StyleOption styleOption = styleOptions.get(position);
        // Prefers unifiedSizeValue when it is non-empty, otherwise falls back to value.
        holder.size.setText(StringUtils.isNotEmpty(styleOption.unifiedSizeValue) ? styleOption.unifiedSizeValue : styleOption.value);
        // A size counts as available only when AdmissionControl reports inventory above zero.
        boolean available = AdmissionControl.getAvailableInventory(styleOption) > 0;
        // The selection is matched against the bound position, so selectedIndex -1 or any
        // out-of-range value highlights nothing.
        holder.size.setSelected(position == selectedIndex);
        holder.size.setBackgroundResource(position == selectedIndex ? R.drawable.pdp_size_selected : R.drawable.pdp_size_unselected);
        // The flag is set or cleared on every bind because holders are recycled: a struck-through
        // row reused for an in-stock size must lose it.
        holder.size.setPaintFlags(available ? holder.size.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG
                : holder.size.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // Out-of-stock sizes are drawn at half opacity.
        holder.size.setAlpha(available ? 1f : 0.5f);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onSizeItemClickListener != null) {
                    // Taps on out-of-stock sizes are reported too, and the listener decides what
                    // to do. The index is the adapter position at click time.
                    onSizeItemClickListener.onSizeItemClick(holder.getAdapterPosition(), styleOption);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return styleOptions.size();
    }

    static class SizeViewHolder extends RecyclerView.ViewHolder {
        final TextView size;

        SizeViewHolder(View itemView) {
            super(itemView);
            size = (TextView) itemView.findViewById(R.id.pdp_size_value);
        }
    }
}
