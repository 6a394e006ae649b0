/*
 * Reads its title, text and shot list from the arguments in onCreateView and shows the shots in a
 * horizontal RecyclerView through a FeaturedShotsAdapter. The two tap listeners are held in fields
 * and passed to that adapter only while the view is being created.
 */
package com.jalrafen.android.shots.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrafen.android.R;
import com.jalrafen.android.shots.adapters.FeaturedShotsAdapter;
import com.jalrafen.android.shots.adapters.viewholders.ShotsPillViewHolder;
import com.jalrafen.android.shots.models.Shot;
import com.jalrafen.android.shots.models.ShotList;
import com.jalrafen.android.views.TypefaceTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A strip of more shots under a shot's details (by the same user, or for the same occasion):
 * SHOT_LIST (a ShotList), with FEATURED_SHOTS_TITLE and FEATURED_SHOTS_TEXT above it.
 */
public class FeaturedShotsFragment extends Fragment {

    private ShotsPillViewHolder.ClickListener clickListener;
    private ShotsPillViewHolder.UserClickListener userClickListener;

    /**
     * Must be called before onCreateView: the adapter gets the value held at that moment, and a
     * later call does not reach it. Neither listener is kept in the arguments, so after the
     * fragment is recreated both are null unless set again.
     */
    public void setClickListener(ShotsPillViewHolder.ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setUserClickListener(ShotsPillViewHolder.UserClickListener userClickListener) {
        this.userClickListener = userClickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_featured_shots, container, false);
        // Without arguments an empty Bundle is used, so both texts are set to null and the list is
        // empty.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        ((TypefaceTextView) view.findViewById(R.id.featured_shots_title)).setText(args.getString("FEATURED_SHOTS_TITLE"));
        ((TypefaceTextView) view.findViewById(R.id.featured_shots_text)).setText(args.getString("FEATURED_SHOTS_TEXT"));
        RecyclerView list = view.findViewById(R.id.featured_shots_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        FeaturedShotsAdapter adapter = new FeaturedShotsAdapter();
        adapter.setClickListener(clickListener);
        adapter.setUserClickListener(userClickListener);
        // A SHOT_LIST value that is missing or is not a ShotList gives an empty list instead.
        List<Shot> shots = args.getSerializable("SHOT_LIST") instanceof ShotList ? ((ShotList) args.getSerializable("SHOT_LIST")).shots : new ArrayList<Shot>();
        adapter.setItems(shots);
        list.setAdapter(adapter);
        return view;
    }
}
