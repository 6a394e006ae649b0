package com.jalrafen.android.fragments;

import com.jalrafen.android.feedv2.UserTimelineFragment;

/**
 * A special brand's profile page (UserProfileActivity opens it for the profiles the config lists):
 * the brand user's timeline, from the same arguments as UserTimelineFragment ("shop" names the
 * brand tab to open first).
 */
public class SpecialBrandProfileFragment extends UserTimelineFragment {
}
