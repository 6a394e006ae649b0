package com.jalrafen.android.interfaces;

/**
 * Told which share group or share app of the half card was tapped, by its position in the list.
 */
public interface ShareHalfCardItemClickListener {

    void onShareGroupItemClicked(int position);

    void onShareAppItemClicked(int position);
}
