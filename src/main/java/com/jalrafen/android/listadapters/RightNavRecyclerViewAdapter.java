/*
 * RecyclerView adapter for the right navigation menu that shows one row per RightNavMenuViewModel.
 * It gives each holder the shared MenuClickListener when the holder is created, then binds the
 * item and its position. The menu list and listener are public fields, so outside code can replace
 * them; the list must stay non-null because getItemCount reads its size.
 */
package com.jalrafen.android.listadapters;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.jalrafen.android.R;
import com.jalrafen.android.listadapters.viewholders.RightNavMenuItemViewHolder;
import com.jalrafen.android.viewmodels.nav.RightNavMenuViewModel;

import java.util.List;

public class RightNavRecyclerViewAdapter extends RecyclerView.Adapter<RightNavMenuItemViewHolder> {

    public List<RightNavMenuViewModel> menuItems;
    public MenuClickListener menuClickListener;

    public RightNavRecyclerViewAdapter(List<RightNavMenuViewModel> menuItems, MenuClickListener menuClickListener) {
        this.menuItems = menuItems;
        this.menuClickListener = menuClickListener;
    }

    @Override
    public RightNavMenuItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every holder gets the same listener passed to the constructor.
        return new RightNavMenuItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rightnav_menu, parent, false), menuClickListener);
    }

    @Override
    public void onBindViewHolder(RightNavMenuItemViewHolder holder, int position) {
        // The position is passed with the item so the holder can report which row it is.
        holder.bindData(menuItems.get(position), position);
    }

    @Override
    public int getItemCount() {
        return menuItems.size();
    }

    /**
     * Callback the holders use for menu taps, with a single int argument.
     */
    public interface MenuClickListener {
        void onMenuItemClick(int menuItem);
    }
}
