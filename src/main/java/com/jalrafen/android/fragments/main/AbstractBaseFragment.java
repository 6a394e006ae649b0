package com.jalrafen.android.fragments.main;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.jalrafen.android.interfaces.ScreenDelegate;
import com.jalrafen.android.retention.data.provider.IMYNDPHooks;

/**
 * Any fragment that will be directly added as a screen is to subclass this fragment;
 * that way the fragment gets a chance to identify the screen delegate for requesting screen changes.
 */
public abstract class AbstractBaseFragment extends Fragment implements IMYNDPHooks {

    public ScreenDelegate screenDelegate = null;

    /**
     * The hook (screen id) of this fragment; 0 for fragments without one.
     */
    @Override
    public int getHookValue() {
        return getPageId();
    }

    /**
     * Older names of the hook value, overridden by the fragments of that generation.
     */
    public int getPageId() {
        return getScreenId();
    }

    public int getScreenId() {
        return getHookId();
    }

    /**
     * The names the retention fragments use: their hook value, and the registering of its data.
     */
    public int getHookId() {
        return 0;
    }

    public void registerHook() {
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        if (!(context instanceof ScreenDelegate)) {
            throw new RuntimeException(getActivity().getClass().getSimpleName() + " must implement" +
                    "ScreenDelegate");
        } else {
            screenDelegate = (ScreenDelegate) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        screenDelegate = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 on, the saved state is cleared for every screen except the cart
            if (!(this instanceof CartFragment)) {
                // Non-cart fragments save no state and skip the superclass call, so they are
                // recreated without their earlier state.
                outState.clear();
            } else {
                super.onSaveInstanceState(outState);
            }
        } else {
            super.onSaveInstanceState(outState);
        }
    }

}
