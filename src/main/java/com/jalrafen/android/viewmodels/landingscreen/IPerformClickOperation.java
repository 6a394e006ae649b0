package com.jalrafen.android.viewmodels.landingscreen;

import android.view.View;

public interface IPerformClickOperation {
    /* Click callbacks for group and child views, carrying the clicked child view model*/
    void onGroupClickEvent(View v, ALandingPageChildViewModel viewModel, int userRowPosition);

    /**
     * childPosition is the index of the clicked child within that row.
     */
    void onChildClickEvent(View v, ALandingPageChildViewModel viewModel, int userRowPosition, int childPosition);
}
