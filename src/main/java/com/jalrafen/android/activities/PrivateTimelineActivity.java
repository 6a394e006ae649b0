/*
 * Puts one UserTimelineFragment into the timeline container, marked as the private profile and
 * tagged PRIVATE_PROFILE.
 */
package com.jalrafen.android.activities;

import android.os.Bundle;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.UserTimelineFragment;
import com.jalrafen.android.fragments.main.BaseTabFragment;

/**
 * The signed-in user's own timeline (from the feed's profile link and the right drawer): the
 * timeline fragment for "me".
 */
public class PrivateTimelineActivity extends LoginBaseActivity implements BaseTabFragment.LoginHalfCardRequest {

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_private_timeline;
    }

    @Override
    public int getHookId() {
        // A fixed hook id; onCreate also passes it to the fragment as "hook-id".
        return 28;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After re-creation the fragment manager restores the fragment itself; adding it again
        // would stack a second timeline.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putBoolean("private-profile", true);
            args.putInt("hook-id", getHookId());
            UserTimelineFragment fragment = new UserTimelineFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.timeline_container, fragment, "PRIVATE_PROFILE").commit();
        }
    }
}
