/*
 * Shows the account tab of the user profile as a list of section and cell rows, and turns each
 * cell tap into an action. onCreateView reads screen measurements, starts a ProfileHelper page
 * load with this fragment as listener, adds optional placeholder header and footer views, and
 * reports a screen view when the hook data is a ContainerDataSource. When ProfileHelper calls
 * onPageLoaded, the tab's sections and cells are flattened into one adapter list, the footer is
 * padded using the stored measurements, and the view switcher moves to its next child. A tapped
 * cell's action string picks a web view, browser, email, dial, settings, version, rating or share
 * path.
 */
package com.jalrafen.android.fragments;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.MYNRefererHelper;
import com.jalrafen.android.R;
import com.jalrafen.android.activities.AbstractBaseActivity;
import com.jalrafen.android.activities.ProfileSettingsActivity;
import com.jalrafen.android.activities.WebViewActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.helpers.ProfileHelper;
import com.jalrafen.android.helpers.UserProfileHelper;
import com.jalrafen.android.listadapters.ProfileItemListAdapter;
import com.jalrafen.android.misc.DeviceUtils;
import com.jalrafen.android.misc.MiscUtils;
import com.jalrafen.android.misc.UserProfileUtils;
import com.jalrafen.android.retention.data.models.ContainerDataSource;
import com.jalrafen.android.retention.data.provider.MYNViewControllersDataProvider;
import com.jalrafen.android.scrollanimation.ScrollTabHolderFragment;
import com.jalrafen.android.viewmodels.profilescreen.AProfilePageChildViewModel;
import com.jalrafen.android.viewmodels.profilescreen.CellViewModel;
import com.jalrafen.android.viewmodels.profilescreen.TabViewModel;
import com.jalrafen.retail.sdk.model.landingpage.Layout;
import com.jalrafen.retail.sdk.service.impl.UserProfileService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UserProfileAccountFragment extends ScrollTabHolderFragment implements AbsListView.OnScrollListener,
        ProfileHelper.LoadPageListener, ProfileItemListAdapter.IItemClickListener {
    /**
     * These strings are compared against CellViewModel.action in onItemClick; a cell whose action
     * matches none of the handled values does nothing on tap.
     */
    private static final String ACTION_SETTINGS = "settings";      //native
    private static final String ACTION_WEBVIEW = "webview";        //webview
    private static final String ACTION_OPEN_IN_BROWSER = "browsable";  //browsable
    private static final String ACTION_OPEN_IN_WEBVIEW = "openWebView";
    private static final String ACTION_SHOW_CURRENT_APP_VERSION = "showVersion";
    private static final String ACTION_SEND_EMAIL = "email";      //email
    private static final String ACTION_CALL_CUSTOMER_CARE = "call";  //call
    private static final String ACTION_SHOW_RECENTLY_VIEW_PRODUCTS = "showRecentlyViewed";
    private static final String ACTION_RATE_THIS_APP = "rateAction";  //rate app
    private static final String ACTION_SHARE_THIS_APP = "shareAction";
    private static final String EMPTY_SPACE = " ";
    private static final String ACTION_STYLE_FORUM = "styleforum";
    /**
     * Static, so the version toggle state is shared by every instance of this fragment and
     * survives recreating it; it starts true, so the first tap shows the version code.
     */
    private static boolean canShowVersionCode = true;
    /**
     * Stays null when no footer is added, in which case setListViewHeightWithoutScroll skips the
     * padding step.
     */
    private View mPlaceHolderFooter;
    private int mPosition;
    private AbstractBaseActivity mActivity;
    @BindView(R.id.vs_profile_view_switcher)
    ViewSwitcher mMainViewSwitcher;
    @BindView(R.id.lv_profile_account)
    ListView mProfileListView;
    private TabViewModel mProfileTabViewModel;
    private ProfileHelper mProfileHelper;
    private ProfileHelper.TabView mTabType;
    /**
     * These sizes are filled in onCreateView and only read later by setListViewHeightWithoutScroll
     * when the page loads.
     */
    private int deviceHeight;
    private int actionBarHeight;
    private int userProfileTabBarHeight;
    private int topMargin;
    private int mUserProfileHeaderHeight;
    private boolean isAddFooter;
    private boolean isAddHeader;
    /**
     * Left at 0 when the arguments carry no "hook-id" key, and that 0 is still passed to
     * getHookData.
     */
    private int hookId;

    public UserProfileAccountFragment() {
        //required empty constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Reads from getArguments() without a null check, so the fragment expects an arguments
        // bundle; both placeholder flags default to true when their keys are missing.
        mPosition = args.getInt("position");
        isAddHeader = args.getBoolean("addTransparentHeader", true);
        isAddFooter = args.getBoolean("ADDTRANSPARENTFOOTER", true);
        if (args.containsKey("hook-id")) {
            hookId = args.getInt("hook-id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_profile_account, container, false);
        ButterKnife.bind(this, view);
        Point screenSize = DeviceUtils.getScreenSize();
        deviceHeight = screenSize.y;
        actionBarHeight = UserProfileUtils.getActionBarHeight();
        userProfileTabBarHeight = UserProfileUtils.getTabHeight();
        topMargin = UserProfileUtils.getFavTopMargin();
        mUserProfileHeaderHeight = UserProfileUtils.getHeaderHeight();
        mActivity = (AbstractBaseActivity) getActivity();
        mTabType = ProfileHelper.TabView.PROFILE;
        mProfileHelper = new ProfileHelper();
        // The listener is assigned before loadProfile so that the loaded page is delivered to
        // onPageLoaded on this fragment.
        mProfileHelper.mLoadPageListener = this;
        mProfileHelper.loadProfile();
        mProfileListView.setOnScrollListener(this);
        if (isAddHeader)
            mProfileListView.addHeaderView(inflater.inflate(R.layout.scrolling_tab_header_placeholder, mProfileListView, false));
        if (isAddFooter) {
            View footer = inflater.inflate(R.layout.scrolling_tab_footer_placeholder, mProfileListView, false);
            // Only the inner placeholder view is kept, because its top padding is what later sets
            // the trailing gap.
            mPlaceHolderFooter = footer.findViewById(R.id.fl_scrolling_tab_footer_placeholder);
            mProfileListView.addFooterView(footer);
        }
        // Nothing is reported unless the hook data is a ContainerDataSource; in that case its
        // screen name is overwritten with "Profile/Account" before being sent, along with the
        // previous screen name and a map holding "&cg1" set to "Profile".
        Object obj = MYNViewControllersDataProvider.getHookData(hookId);
        if (obj instanceof ContainerDataSource) {
            ContainerDataSource containerDataSource = (ContainerDataSource) obj;
            if (containerDataSource != null) {
                Map<String, String> cdMap = new HashMap<>();
                cdMap.put("&cg1", "Profile");
                containerDataSource.screen.screenName = "Profile/Account";
                AnalyticsHelper.sendScreenView(containerDataSource.screen.screenName, containerDataSource.mPrevScreenName, cdMap, null, null, containerDataSource.screen);
            }
        }
        return view;
    }

    @Override
    public final void onItemClick(View view) {
        // Every clickable row view is expected to carry its CellViewModel as the view tag.
        CellViewModel model = (CellViewModel) view.getTag();
        switch (model.action) {
            // Both ACTION_OPEN_IN_WEBVIEW and ACTION_WEBVIEW go through openInWebView, so they
            // behave the same.
            case ACTION_OPEN_IN_WEBVIEW:
                openInWebView(model);
                break;

            case ACTION_OPEN_IN_BROWSER:
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(model.targetUrl));
                startActivity(browserIntent);
                break;

            case ACTION_SEND_EMAIL:
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("plain/text");
                String[] emailAddressArray = new String[1];
                // The cell's subtitle is used as the single recipient address; in the dial case
                // below it is used as the phone number after "tel:".
                emailAddressArray[0] = model.subTitle;
                emailIntent.putExtra(Intent.EXTRA_EMAIL, emailAddressArray);
                startActivity(Intent.createChooser(emailIntent, ""));
                break;

            case ACTION_CALL_CUSTOMER_CARE:
                Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + model.subTitle));
                startActivity(phoneIntent);
                break;

            case ACTION_SETTINGS:
                startActivity(new Intent(mActivity, ProfileSettingsActivity.class));
                break;

            case ACTION_SHOW_CURRENT_APP_VERSION:
                // The subtitle is rewritten in place on the tapped row rather than through the
                // adapter.
                TextView versionNameTxt = view.findViewById(R.id.tv_cell_subtitle);
                if (canShowVersionCode)
                    versionNameTxt.setText(getAppVersionCode());
                else
                    versionNameTxt.setText(getAppVersionName());
                // Flips after each tap, so taps alternate code, name, code, and so on.
                canShowVersionCode = !canShowVersionCode;
                break;

            case ACTION_SHOW_RECENTLY_VIEW_PRODUCTS:
                break;

            case ACTION_RATE_THIS_APP:
                MiscUtils.showRateAppDialog(mActivity, "Profile", "");
                break;

            case ACTION_SHARE_THIS_APP: {
                String title = getResources().getString(R.string.share_app_title);
                String bodytext = getResources().getString(R.string.share_app_body);
                String subject = getResources().getString(R.string.share_app_subject);
                mActivity.shareContent(title, bodytext, subject, true);
            }
            break;
            case ACTION_WEBVIEW:
                openInWebView(model);
                break;

            default:

        }
    }

    /**
     * Returns MiscUtils.getSpace() followed by the version name; if the package lookup throws
     * NameNotFoundException, the version stays "" and only the spacer is returned.
     */
    private Spanned getAppVersionName() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String version = "";
        try {
            PackageManager manager = mActivity.getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    mActivity.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        builder.append(MiscUtils.getSpace()).append(version);
        return builder;
    }

    /**
     * Same as getAppVersionName but uses the integer versionCode, turned into text with
     * String.valueOf.
     */
    private Spanned getAppVersionCode() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String version = "";
        try {
            PackageManager manager = mActivity.getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    mActivity.getPackageName(), 0);
            version = String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        builder.append(MiscUtils.getSpace()).append(version);
        return builder;
    }

    private void openInWebView(CellViewModel model) {
        // Passes the cell's URL and title, the referer for this fragment's class and a
        // slide-down-on-close flag to WebViewActivity.
        Intent webActivityIntent = new Intent(mActivity, WebViewActivity.class);
        webActivityIntent.putExtra("URL", model.targetUrl);
        webActivityIntent.putExtra("TITLE", model.title);
        webActivityIntent.putExtra("Referer", getReferer());

        new UserProfileHelper();
        UserProfileService.getStyleNote("me");
        PreferenceManager.getDefaultSharedPreferences(mActivity).getString("WISHLIST_ID", null);

        webActivityIntent.putExtra("slideDownOnClose", true);
        startActivity(webActivityIntent);
        // Applied right after startActivity so the slide-up and fade-out transition is used for
        // this launch.
        getActivity().overridePendingTransition(R.anim.slide_up, R.anim.fade_out);
    }

    @Override
    public final void onPageLoaded(Layout page) {
        // Picks out the PROFILE tab model; it may be null, and getProfileItems then yields an
        // empty list.
        mProfileTabViewModel = mProfileHelper.findTabViewModel(page, mTabType);

        ProfileItemListAdapter adapter = new ProfileItemListAdapter(getProfileItems(), mActivity.getLayoutInflater());
        adapter.mItemClickListener = this;
        mProfileListView.setAdapter(adapter);
        mProfileListView.setTag("lv_user_Account");
        setListViewHeightWithoutScroll(this.mProfileListView);
        // The view switcher moves to its next child only after the adapter is set and the footer
        // padding has been computed.
        mMainViewSwitcher.showNext();
    }

    // Flattens each section and its child cells into a single list
    private List<AProfilePageChildViewModel> getProfileItems() {
        // Order is kept: for sections A with cells a1 and a2, then B with none, the result is [A,
        // a1, a2, B]. A null tab model gives an empty list.
        List<AProfilePageChildViewModel> tabItems = new ArrayList<>(0);
        if (mProfileTabViewModel == null) {
            return tabItems;
        }
        Iterator<AProfilePageChildViewModel> section = mProfileTabViewModel.getSectionList().iterator();
        AProfilePageChildViewModel item;
        while (section.hasNext()) {
            item = section.next();
            tabItems.add(item);
            if (item.getChildList().size() > 0) {
                Iterator<AProfilePageChildViewModel> cell = item.getChildList().iterator();
                while (cell.hasNext()) {
                    item = cell.next();
                    tabItems.add(item);
                }
            }
        }
        return tabItems;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    // Pads the footer placeholder so the list can scroll the header fully out of view
    private void setListViewHeightWithoutScroll(ListView listView) {
        // If header or footer views are attached, ListView.getAdapter returns a wrapping adapter
        // whose count and views include them, so their heights are part of the sum.
        ListAdapter listAdapter = listView.getAdapter();

        int totalHeight = 0;
        for (int i = 0, size = listAdapter.getCount(); i < size; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // UNSPECIFIED with size 0 lets each row report its natural height, independent of the
            // list's current bounds.
            listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += listItem.getMeasuredHeight();
        }

        // Subtracting the profile header height means the header can scroll fully away while the
        // remaining content still fills the visible area.
        totalHeight -= mUserProfileHeaderHeight;

        // The available space is the screen height minus action bar and tab bar, plus the top
        // margin; for example 1920 − 168 − 144 + 48 = 1656, and with 1200 px of rows less a 300 px
        // header the padding becomes 756 px.
        int totalSpaceNeeded = deviceHeight - actionBarHeight - userProfileTabBarHeight + topMargin;
        // With 1000 px of content the gap is 656 px; when content is taller than the space the gap
        // would be negative, so it is clamped to zero before being used as padding.
        int trailingGap = Math.max(0, totalSpaceNeeded - totalHeight);

        if (mPlaceHolderFooter != null) {
            mPlaceHolderFooter.setPadding(0, trailingGap, 0, 0);
        }
    }

    private String getReferer() {
        return MYNRefererHelper.getRefererUrl(getClass(), null);
    }
}
