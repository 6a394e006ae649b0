/*
 * Checks in onAttach that the host activity implements ScreenDelegate, throwing a RuntimeException
 * otherwise, and keeps it cast in screenDelegate for subclasses; the hook value it reports is
 * whatever getHookId returns, which is 0 unless a subclass overrides it.
 */
package com.jalrafen.android.fragments.main;

import android.app.Activity;
import androidx.fragment.app.Fragment;

import com.jalrafen.android.interfaces.ScreenDelegate;
import com.jalrafen.android.retention.data.provider.IMYNDPHooks;

public abstract class AbstractBaseSupportFragment extends Fragment implements IMYNDPHooks {

    /**
     * Stays null until onAttach has run.
     */
    public ScreenDelegate screenDelegate;

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        if (!(activity instanceof ScreenDelegate)) {
            throw new RuntimeException(activity.getClass().getSimpleName() + " must implement" + ScreenDelegate.class.getSimpleName());
        }

        screenDelegate = (ScreenDelegate) activity;
    }

    /** The hook of this fragment's screen: the subclasses name it getHookId. */
    @Override
    public int getHookValue() {
        return getHookId();
    }

    public int getHookId() {
        return 0;
    }
}
