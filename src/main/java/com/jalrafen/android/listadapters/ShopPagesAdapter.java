/*
 * Supplies the fragment pages and styled tab titles for a set of tabs described by view models.
 * getItem builds a fragment for a position with the hook id, that tab's view model and the current
 * page name. getPageTitle and getSelectedPageTitle return the tab's title in upper case with one
 * shared typeface span and a color span chosen by whether the tab is selected. All three spans are
 * created once in the constructor from application resources.
 */
package com.jalrafen.android.listadapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.R;
import com.jalrafen.android.fragments.ShopPagesMainFragment;
import com.jalrafen.android.viewmodels.landingscreen.TabFragmentViewModel;
import com.jalrafen.android.views.CustomTypefaceSpan;

import java.util.ArrayList;
import java.util.List;

public class ShopPagesAdapter extends BaseFragmentPagerAdapter {

    /**
     * Replaced by the constructor argument and by setLayoutData; getItem, getCount and the title
     * methods read it.
     */
    private List<TabFragmentViewModel> mTabFragmentViewModelList = new ArrayList<>(0);
    private CustomTypefaceSpan mCustomTypefaceSpan;
    private ForegroundColorSpan mSelectedTabForegroundColorSpan; // color of the selected tab.
    private ForegroundColorSpan mDefaultTabForegroundColorSpan; // color of the unselected tabs.

    private int mHookId;
    private String pageName;

    public ShopPagesAdapter(List<TabFragmentViewModel> tabFragmentViewModelList, FragmentManager fm, int hookId) {
        super(fm);
        mTabFragmentViewModelList = tabFragmentViewModelList;
        // These span objects are shared by every title that getTitle builds.
        mCustomTypefaceSpan = new CustomTypefaceSpan(MyntraApplication.getInstance().getAssets(), MyntraApplication.getInstance().getString(R.string.calibri_regular));
        mSelectedTabForegroundColorSpan = new ForegroundColorSpan(MyntraApplication.getInstance().getResources().getColor(R.color.app_color));
        mDefaultTabForegroundColorSpan = new ForegroundColorSpan(MyntraApplication.getInstance().getResources().getColor(R.color.bg_tertiary));

        mHookId = hookId;
    }

    public void setLayoutData(List<TabFragmentViewModel> tabFragmentViewModelList) {
        if(tabFragmentViewModelList != null) {
            // The list is copied, so later changes to the caller's list do not affect the tabs; a
            // null list keeps the current one.
            mTabFragmentViewModelList = new ArrayList<>(tabFragmentViewModelList.size());
            mTabFragmentViewModelList.addAll(tabFragmentViewModelList);
        }
    }

    /**
     * Read in getItem, so only fragments created after this call get the new name.
     */
    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is built on each call with its position and the hook id given at
        // construction.
        ShopPagesMainFragment tabFragment = ShopPagesMainFragment.newInstance(position, mHookId);
        tabFragment.setTabFragmentList(mTabFragmentViewModelList.get(position));
        tabFragment.setPageName(pageName);
        return (Fragment)tabFragment;
    }

    @Override
    public int getCount() {
        return mTabFragmentViewModelList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A title "men" becomes "MEN" with the unselected tab color.
        return getTitle(mTabFragmentViewModelList.get(position).title.toUpperCase(), false);
    }

    @Override
    public CharSequence getSelectedPageTitle(int position) {
        return getTitle(mTabFragmentViewModelList.get(position).title.toUpperCase(), true);
    }


    private CharSequence getTitle(String s, boolean isSelected) {
        SpannableString spanString = new SpannableString(s);
        // Both spans cover the whole title, from index 0 to its length; the exclusive flags keep
        // them from spreading over text inserted at either end.
        spanString.setSpan(mCustomTypefaceSpan, 0, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(isSelected?mSelectedTabForegroundColorSpan:mDefaultTabForegroundColorSpan, 0, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }
}
