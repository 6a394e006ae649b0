package com.jalrafen.android.viewmodels.landingscreen;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Base class for all Child View Models, which can contain a list of ALandingPageChildViewModel(s)
 * Note : Make sure that all sub-classes also implements {@code equals} and {@code hashcode} methods
 */
public abstract class ALandingPageChildViewModel implements Serializable {
    public List<ALandingPageChildViewModel> childList = new ArrayList<>();

    public List<ALandingPageChildViewModel> getChildList() {
        // Never returns null; a null childList yields a fresh empty list that is not stored, so
        // adding to it has no effect.
        return childList == null ? new ArrayList<ALandingPageChildViewModel>() : childList;
    }
}
