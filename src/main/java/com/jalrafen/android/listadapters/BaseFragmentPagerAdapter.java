package com.jalrafen.android.listadapters;

import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Every subclass shares the same final d() result of -2 and cannot override it.
 */
public abstract class BaseFragmentPagerAdapter extends FragmentStatePagerAdapter {

    protected BaseFragmentPagerAdapter() {
        super(null);
    }

    // always reports POSITION_NONE
    @Override
    public final int d() {
        return -2;
    }
}
