/*
 * Backs a RecyclerView with a list of specification entries, one cell per entry. getItemCount
 * reports the list's size, onCreateViewHolder inflates one cell layout and caches its two
 * TextViews in SpecViewHolder, and onBindViewHolder writes the entry's key into one of them and
 * its values, joined by a comma and a space, into the other. The list must not be null.
 */
package com.jalrafen.android.listadapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrafen.android.R;
import com.jalrafen.retail.sdk.model.pdp.SpecificationKeyValue;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * The PDP's product specifications in a grid: each cell a key ("Fabric") over its values.
 */
public class ProductSpecAdapter extends RecyclerView.Adapter<ProductSpecAdapter.SpecViewHolder> {

    /**
     * Held by reference, not copied, so each bind reads whatever the caller's list holds at that
     * moment; the caller must notify the adapter after changing it.
     */
    private final List<SpecificationKeyValue> specs;

    public ProductSpecAdapter(List<SpecificationKeyValue> specs) {
        this.specs = specs;
    }

    @Override
    public SpecViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; parent is passed
        // only so the layout's own params apply.
        return new SpecViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_product_spec, parent, false));
    }

    @Override
    public void onBindViewHolder(SpecViewHolder holder, int position) {
        SpecificationKeyValue spec = specs.get(position);
        holder.key.setText(spec.productSpecificationKey);
        // A null value list shows as empty text; otherwise the values are joined in order, so
        // [Cotton, Linen] becomes "Cotton, Linen".
        holder.value.setText(spec.productSpecificationValues == null ? ""
                : StringUtils.join(spec.productSpecificationValues, ", "));
    }

    @Override
    public int getItemCount() {
        return specs.size();
    }

    static class SpecViewHolder extends RecyclerView.ViewHolder {
        final TextView key;
        final TextView value;

        SpecViewHolder(View itemView) {
            super(itemView);
            key = (TextView) itemView.findViewById(R.id.product_spec_key);
            value = (TextView) itemView.findViewById(R.id.product_spec_value);
        }
    }
}
