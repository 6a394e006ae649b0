/*
 * Builds the scrollable list of the profile and "more" tab and handles taps on its cells.
 * onCreateView binds the views, adds spacer header and footer rows, and starts a page fetch
 * through a ProfileHelper that reports back to this fragment. When onProfileTabLoaded runs, it
 * flattens the tab's cells into one list, sets the adapter and flips the ViewSwitcher to show it.
 * onItemClick dispatches on each cell's action string. The version cell keeps two counters across
 * taps: one cycles the text it shows, the other counts taps toward opening the stats screen.
 */
package com.jalrafen.android.fragments;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.MYNRefererHelper;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.R;
import com.jalrafen.android.activities.GeekStatsActivity;
import com.jalrafen.android.fragments.main.BaseTabFragment;
import com.jalrafen.android.helpers.ProfileHelper;
import com.jalrafen.android.listadapters.ProfileItemListAdapter;
import com.jalrafen.android.misc.DeviceUtils;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.MiscUtils;
import com.jalrafen.android.react.updater.MYNReactUpdater;
import com.jalrafen.android.urlmatcher.MyntraResourceMatcher;
import com.jalrafen.android.viewmodels.profilescreen.AProfilePageChildViewModel;
import com.jalrafen.android.viewmodels.profilescreen.CellViewModel;
import com.jalrafen.android.viewmodels.profilescreen.TabViewModel;
import com.jalrafen.retail.sdk.model.landingpage.Layout;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

import java.util.ArrayList;

public class ProfileAndMoreFragment extends BaseTabFragment implements ProfileItemListAdapter.IItemClickListener, ProfileHelper.LoadPageListener {
    /**
     * Matched against CellViewModel.getAction() in onItemClick; a cell whose action matches none
     * of these four strings does nothing when tapped.
     */
    private static final String ACTION_FEEDBACK = "feedback";
    private static final String ACTION_RATE_THIS_APP = "rateAction";
    private static final String ACTION_WEBVIEW = "webview";
    private static final String ACTION_SHOW_CURRENT_APP_VERSION = "showVersion";
    @BindView(R.id.lv_profile)
    ListView mProfileListView;
    @BindView(R.id.vs_profile_view_switcher)
    ViewSwitcher mMainViewSwitcher;
    private ProfileHelper mProfileHelper;
    /**
     * Which version the next tap on the version cell shows: 0 shows the build code, 1 the saved
     * bundle version, 2 the app version name, and then it goes back to 0.
     */
    private int versionIndexFlag = 0;
    /**
     * Counts every tap on the version cell across display cycles; it is reset only when the stats
     * screen is opened.
     */
    private int showDevActivityFlag = 0;
    private TabViewModel mProfileTabViewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_profile_more, container, false);
        ButterKnife.bind(this, rootView);
        // Header and footer are empty spacer rows, 8dp and 16dp tall, added here before
        // onProfileTabLoaded sets the adapter.
        LinearLayout headerLayout = new LinearLayout(getActivity());
        AbsListView.LayoutParams lpHeader = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtils.dpToPx(8));
        headerLayout.setLayoutParams(lpHeader);

        LinearLayout footerLayout = new LinearLayout(getActivity());
        AbsListView.LayoutParams lpFooter = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtils.dpToPx(16));
        footerLayout.setLayoutParams(lpFooter);
        mProfileListView.addFooterView(footerLayout);

        mProfileListView.addHeaderView(headerLayout);
        mProfileHelper = new ProfileHelper();
        // The listener must be registered before the fetch starts, because the result comes back
        // only through onProfileTabLoaded.
        mProfileHelper.setLoadPageListener(this);
        mProfileHelper.getProfileAndMorePageService().fetchProfileAndMorePage(mProfileHelper);
        return rootView;
    }

    @Override
    public final int getTabId() {
        // Fixed tab identifier returned to BaseTabFragment; final so subclasses cannot change it.
        return 511;
    }

    @Override
    public void onProfileTabLoaded(Layout profileLandingPageModel) {
        // The view model is stored before the isAdded check, so the field is updated even when the
        // fragment is no longer attached.
        mProfileTabViewModel = mProfileHelper.findTabViewModel(profileLandingPageModel, ProfileHelper.TabView.MORE);

        // Without this guard, getActivity() below could return null and the list could not be
        // built.
        if (!isAdded()) {
            return;
        }

        // Flattens two levels only: each top-level child is followed by its direct children, and
        // grandchildren are not added. For children A (with a1, a2) and B, the list is [A, a1, a2,
        // B].
        ArrayList<AProfilePageChildViewModel> listItems = new ArrayList<>();
        for (AProfilePageChildViewModel layoutChild : mProfileTabViewModel.getChildList()) {
            listItems.add(layoutChild);
            if (layoutChild.getChildList().size() > 0) {
                for (AProfilePageChildViewModel childItem : layoutChild.getChildList()) {
                    listItems.add(childItem);
                }
            }
        }
        LayoutInflater inflater = getActivity().getLayoutInflater();
        ProfileItemListAdapter profileItemListAdapter = new ProfileItemListAdapter(listItems, inflater);
        profileItemListAdapter.setItemClickListener(this);
        mProfileListView.setAdapter(profileItemListAdapter);
        // ViewSwitcher.showNext moves to the next child and wraps past the last, so each call
        // toggles between the two children.
        mMainViewSwitcher.showNext();
    }

    @Override
    public void onItemClick(final View itemView) {
        // The cast relies on the adapter tagging each row with its CellViewModel; a row with
        // another tag throws ClassCastException.
        CellViewModel cellViewModel = (CellViewModel) itemView.getTag();
        switch (cellViewModel.getAction()) {
            case ACTION_FEEDBACK:
                FeedbackDialogFragment feedbackDialogFragment = new FeedbackDialogFragment();
                feedbackDialogFragment.show(getActivity().getSupportFragmentManager(), AppRatingDialogFragment.class.getName());
                break;
            case ACTION_RATE_THIS_APP:
                // "Profile" is passed as the label for where the rate dialog was opened from.
                MiscUtils.showRateAppDialog(getActivity(), "Profile");
                break;
            case ACTION_WEBVIEW:
                Bundle args = new Bundle();
                // The referrer goes into the Bundle given to resolveIntent; the title and referer
                // URL are added to the resolved intent afterwards.
                args.putSerializable("_referrer_", screenDelegate.getScreenReferrer(null));
                String targetUrl = cellViewModel.getTargetUrl();
                Intent intent = MyntraResourceMatcher.resolveIntent(getActivity(), targetUrl, args);
                intent.putExtra("TITLE", cellViewModel.getTitle());
                intent.putExtra("Referer", MYNRefererHelper.buildRefererUrl(getClass(), null, null));
                startActivity(intent);
                break;
            case ACTION_SHOW_CURRENT_APP_VERSION:
                // Each tap cycles the cell between build code, bundle version and app version
                TextView subTitle = (TextView) itemView.findViewById(R.id.tv_cell_subtitle);
                TextView title = (TextView) itemView.findViewById(R.id.tv_cell_title);
                // When the package lookup fails, strVersionCode stays empty and the subtitle shows
                // only the leading space.
                if (versionIndexFlag == 0) {
                    SpannableStringBuilder wordtoSpan = new SpannableStringBuilder();
                    String strVersionCode = "";
                    try {
                        PackageInfo packageInfo = MyntraApplication.getInstance3().getPackageManager().getPackageInfo(MyntraApplication.getInstance3().getPackageName(), 0);
                        strVersionCode += packageInfo.versionCode;
                    } catch (PackageManager.NameNotFoundException e) {
                        L.logThrowable(e);
                    }
                    wordtoSpan.append(" ").append(strVersionCode);
                    subTitle.setText(wordtoSpan);
                    title.setText(getResources().getString(R.string.build));
                    versionIndexFlag++;
                } else if (versionIndexFlag == 1) {
                    // If no bundle version is saved, this tap shows the app version name instead
                    // and sets the flag to 0, so the cycle goes build, version, build, skipping
                    // the bundle step.
                    String versionName = MYNReactUpdater.getSavedVersion();
                    if (!TextUtils.isEmpty(versionName)) {
                        subTitle.setText(versionName);
                        title.setText(getResources().getString(R.string.bundle));
                        versionIndexFlag++;
                    } else {
                        versionIndexFlag = 0;
                        SpannableStringBuilder wordtoSpan = new SpannableStringBuilder();
                        String strVersionCode = "";
                        try {
                            PackageInfo packageInfo = MyntraApplication.getInstance3().getPackageManager().getPackageInfo(MyntraApplication.getInstance3().getPackageName(), 0);
                            strVersionCode = packageInfo.versionName;
                        } catch (PackageManager.NameNotFoundException e) {
                            L.logThrowable(e);
                        }
                        wordtoSpan.append(" ").append(strVersionCode);
                        subTitle.setText(wordtoSpan);
                        title.setText(getResources().getString(R.string.version));
                    }
                } else {
                    versionIndexFlag = 0;
                    SpannableStringBuilder wordtoSpan = new SpannableStringBuilder();
                    String strVersionCode = "";
                    try {
                        PackageInfo packageInfo = MyntraApplication.getInstance3().getPackageManager().getPackageInfo(MyntraApplication.getInstance3().getPackageName(), 0);
                        strVersionCode = packageInfo.versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        L.logThrowable(e);
                    }
                    wordtoSpan.append(" ").append(strVersionCode);
                    subTitle.setText(wordtoSpan);
                    title.setText(getResources().getString(R.string.version));
                }
                // Repeated taps by internal users open the developer stats screen
                showDevActivityFlag++;
                // The screen opens on the seventh tap or later, and only for a logged-in user
                // whose email has the given suffix. For other users the counter keeps growing and
                // is never reset.
                if (showDevActivityFlag > 6 && (UserProfileManager.getInstance().getUser() != null && UserProfileManager.getInstance().getUser().getEmail().endsWith("@shop.example"))) {
                    showDevActivityFlag = 0;
                    startActivity(new Intent(getActivity(), GeekStatsActivity.class));
                }
                break;
            default:
        }
    }
}
