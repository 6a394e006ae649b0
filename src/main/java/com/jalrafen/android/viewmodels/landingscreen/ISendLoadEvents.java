package com.jalrafen.android.viewmodels.landingscreen;

public interface ISendLoadEvents {
    /*To fire the load events for a child view model at the given group and child position.*/
    void onFireEvent(ALandingPageChildViewModel viewModel, int groupPosition, int childPosition);
}
