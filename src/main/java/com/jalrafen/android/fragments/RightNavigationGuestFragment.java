/*
 * Guest version of the right drawer, with one button that closes the drawer and opens the login
 * half card.
 */
package com.jalrafen.android.fragments;

import com.jalrafen.android.activities.navigation.L0AbstractActivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.jalrafen.android.R;
import com.jalrafen.android.activities.AbstractBaseActivity;
import com.jalrafen.android.activities.LoginBaseActivity;

/**
 * The right drawer for guests: one button that opens the login half card.
 */
public class RightNavigationGuestFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_right_nav_guest, container, false);
        // The host activity must be both an L0AbstractActivity and a LoginBaseActivity, or the
        // casts throw. The drawer is closed before the half card is shown.
        view.findViewById(R.id.right_nav_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((L0AbstractActivity) getActivity()).closeRightNav();
                ((LoginBaseActivity) getActivity()).showLoginHalfCard();
            }
        });
        return view;
    }
}
