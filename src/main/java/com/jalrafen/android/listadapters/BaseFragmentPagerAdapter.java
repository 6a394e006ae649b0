package com.jalrafen.android.listadapters;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Every subclass shares the same final getItemPosition result of -2 and cannot override it.
 */
public abstract class BaseFragmentPagerAdapter extends FragmentStatePagerAdapter {

    protected BaseFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    // always reports POSITION_NONE
    @Override
    public final int getItemPosition(Object object) {
        return -2;
    }
}
