/*
 * Shows serviceability entries as rows, and the onPdp flag fixed at construction decides which of
 * each entry's two display forms every row binds. The adapter copies the given options into its
 * own list, both at construction and in refresh, so later changes to the caller's list are not
 * seen until refresh is called again. A row whose chosen form is null is hidden rather than
 * removed, so getItemCount still counts it. Taps on any row go to the single listener set through
 * setOnClickListener, which may be set or replaced at any time.
 */
package com.jalrafen.android.listadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrafen.android.R;
import com.jalrafen.retail.sdk.model.ServiceabilityOptions;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * The delivery options of a serviceable pincode (delivery time, cash on delivery, returns...): one
 * row each, with its title and sub-options. On the PDP the option's onPdp form is shown and a tap
 * opens the pincode check; in the pincode popup, its onPincodeCheckPopup form.
 */
public class ServiceabilityOptionsRecyclerViewAdapter
        extends RecyclerView.Adapter<ServiceabilityOptionsRecyclerViewAdapter.OptionViewHolder> {

    /**
     * Receives only the tapped row's view, with no position or option, so this call alone does not
     * tell the receiver which entry was tapped.
     */
    public interface OnServiceabilityLayoutClickListener {
        void onOptionClick(View view);
    }

    private final List<ServiceabilityOptions> options = new ArrayList<>();
    private final LayoutInflater inflater;
    private final boolean onPdp;
    /**
     * Null until setOnClickListener is called; taps before then are ignored.
     */
    private OnServiceabilityLayoutClickListener onClickListener;

    /**
     * Rows are inflated with the given inflater; a null options list leaves the adapter empty.
     */
    public ServiceabilityOptionsRecyclerViewAdapter(Context context, List<ServiceabilityOptions> options,
                                                    LayoutInflater inflater, boolean onPdp) {
        this.inflater = inflater;
        this.onPdp = onPdp;
        if (options != null) {
            this.options.addAll(options);
        }
    }

    public void setOnClickListener(OnServiceabilityLayoutClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /** Shows the given options in place of the current ones. */
    public void refresh(List<ServiceabilityOptions> newOptions) {
        // Clearing first means a null newOptions empties the list; notifyDataSetChanged then
        // rebinds every visible row.
        options.clear();
        if (newOptions != null) {
            options.addAll(newOptions);
        }
        notifyDataSetChanged();
    }

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OptionViewHolder(inflater.inflate(R.layout.item_serviceability_option, parent, false));
    }

    @Override
    public void onBindViewHolder(OptionViewHolder holder, int position) {
        // For example, with onPdp true an entry is drawn from its onPdp form even when its popup
        // form is also set.
        ServiceabilityOptions.ServiceabilityOption option =
                onPdp ? options.get(position).onPdp : options.get(position).onPincodeCheckPopup;
        if (option == null) {
            // GONE hides the row, but the row keeps its adapter position, and since holders are
            // reused the next bind must make it visible again.
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        // Needed because a reused holder may have been hidden by a null option at another
        // position.
        holder.itemView.setVisibility(View.VISIBLE);
        holder.title.setText(option.title);
        // Sub-options go one per line, so [A, B] gives "A\nB"; a null list gives empty text.
        holder.subOptions.setText(option.subOptions == null ? "" : StringUtils.join(option.subOptions, "\n"));
        // Hidden for a null or empty list so that an empty text view takes no space.
        holder.subOptions.setVisibility(option.subOptions == null || option.subOptions.isEmpty() ? View.GONE : View.VISIBLE);
        // An option that is not available is shown dimmed.
        holder.itemView.setAlpha(option.isAvailable ? 1f : 0.4f);
        // The listener reads onClickListener only when tapped, so a listener set after binding
        // still gets the tap; dimmed, unavailable rows forward taps too.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    onClickListener.onOptionClick(view);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    static class OptionViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView subOptions;

        OptionViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.serviceability_option_title);
            subOptions = (TextView) itemView.findViewById(R.id.serviceability_option_sub_options);
        }
    }
}
