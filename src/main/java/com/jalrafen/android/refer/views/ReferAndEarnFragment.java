/*
 * Shows two swipeable pages under a row of evenly spread tabs. The hook id goes from newInstance
 * into the arguments, is read back in onCreateView and is handed by the pager adapter to whichever
 * page fragment it creates, so both pages receive the same id.
 */
package com.jalrafen.android.refer.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.views.SlidingTabLayout;

/**
 * The refer-and-earn tabs: invite (the user's code and share targets) and earnings (friends and
 * rewards), both keyed by the hook id given in the "hook-id" argument.
 */
public class ReferAndEarnFragment extends Fragment {

    /**
     * Filled by ButterKnife.bind in onCreateView; null before that runs.
     */
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.sliding_tabs)
    SlidingTabLayout tabLayout;

    /**
     * Keeping the id in the arguments rather than a field lets it survive the fragment being
     * recreated by the system.
     */
    public static ReferAndEarnFragment newInstance(int hookId) {
        ReferAndEarnFragment fragment = new ReferAndEarnFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("hook-id", hookId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_refer_and_earn, container, false);
        ButterKnife.bind(this, rootView);
        // Without arguments the hook id falls back to 0.
        int hookId = getArguments() == null ? 0 : getArguments().getInt("hook-id");
        // The child fragment manager owns the pages, since they live inside this fragment's view.
        viewPager.setAdapter(new ReferPagerAdapter(getChildFragmentManager(), hookId));
        tabLayout.setCustomTabView(R.layout.refer_tab_item, R.id.title);
        tabLayout.setDistributeEvenly(true);
        tabLayout.setViewPager(viewPager);
        return rootView;
    }

    private class ReferPagerAdapter extends FragmentPagerAdapter {
        private final int hookId;

        ReferPagerAdapter(FragmentManager fm, int hookId) {
            super(fm);
            this.hookId = hookId;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 gives the invite page; any other position gives the earnings page, and
            // getCount allows only 0 and 1.
            return position == 0 ? ReferInviteFragment.newInstance(hookId) : ReferEarningsFragment.newInstance(hookId);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(position == 0 ? R.string.refer_tab_invite : R.string.refer_tab_earnings);
        }
    }
}
