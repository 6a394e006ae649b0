/*
 * Abstract Fragment base that only supplies the "position" argument key.
 */
package com.jalrafen.android.scrollanimation;

import androidx.fragment.app.Fragment;

public abstract class ScrollTabHolderFragment extends Fragment {

    public static final String ARG_POSITION = "position";

}
