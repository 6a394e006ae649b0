/*
 * Turns a server-sent profile page Layout tree into a tree of view models, and passes the loaded
 * Layout on to a listener. As a ServiceCallback it receives the page load result. On success the
 * Layout is handed on as is; on error a profile.json asset bundled with the app is parsed instead.
 * buildViewModel walks the Layout children recursively and picks a view model from each node's
 * type. A "layout" node maps to the one shared profilePageRootLayoutViewModel, whose child list
 * findTabViewModel reads to pick a tab.
 */
package com.jalrafen.android.helpers;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.fragments.ProfileAndMoreFragment;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.viewmodels.profilescreen.AProfilePageChildViewModel;
import com.jalrafen.android.viewmodels.profilescreen.CellViewModel;
import com.jalrafen.android.viewmodels.profilescreen.ProfilePageRootLayoutViewModel;
import com.jalrafen.android.viewmodels.profilescreen.SectionViewModel;
import com.jalrafen.android.viewmodels.profilescreen.TabListViewModel;
import com.jalrafen.android.viewmodels.profilescreen.TabViewModel;
import com.jalrafen.retail.sdk.model.landingpage.Layout;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.impl.ProfileAndMorePageService;
import com.jalrafen.retail.sdk.utils.ResourceAccessHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class ProfileHelper implements ServiceCallback {
    private static final String LAYOUT = "layout";
    private static final String TABS = "tabs";
    private static final String TAB = "tab";
    private static final String SECTION = "section";
    private static final String CELL = "cell";
    private static final String TITLE = "title";
    private static final String ACTION = "action";
    private static final String SUBTITLE = "subtitle";
    private static final String SOURCE_LOGO = "src";
    private static final String TARGET_URL = "url";
    private static final String DISCLOSURE_INDICATOR = "disclosureindicator";
    private static final String HIGHLIGHT_SUBTITLE = "highlightSubTitle";
    private static final String OPTIMIZED_EXPERIENCE = "optimized-experience";

    /**
     * Shared root model that buildViewModel reuses rather than recreates, so each build of a
     * "layout" node replaces its child list; findTabViewModel reads it right after building.
     */
    private ProfilePageRootLayoutViewModel profilePageRootLayoutViewModel = new ProfilePageRootLayoutViewModel();
    /**
     * Both callbacks cast this to ProfileAndMoreFragment, so it must be that fragment and must be
     * set before a load result arrives.
     */
    private LoadPageListener mLoadPageListener;
    private ProfileAndMorePageService mProfileAndMorePageService;

    /**
     * Depth first and recursive, with types matched ignoring case, so "Cell" and "CELL" both give
     * a CellViewModel. A type that matches none leaves the model null, and its subtree is still
     * walked but dropped; a null child gives a null entry in its parent's list.
     */
    public final AProfilePageChildViewModel buildViewModel(Layout root) {
        if (root == null) return null;

        AProfilePageChildViewModel rootViewModel = null;
        if (root.getType().equalsIgnoreCase(LAYOUT)) {
            rootViewModel = profilePageRootLayoutViewModel;
        } else if (root.getType().equalsIgnoreCase(TABS)) {
            rootViewModel = new TabListViewModel();
        } else if (root.getType().equalsIgnoreCase(TAB)) {
            rootViewModel = new TabViewModel();
            TabViewModel tabViewModel = ((TabViewModel) rootViewModel);
            tabViewModel.title = U.getLayoutProperty(root, TITLE);
        } else if (root.getType().equalsIgnoreCase(SECTION)) {
            rootViewModel = new SectionViewModel();
            SectionViewModel sectionViewModel = ((SectionViewModel) rootViewModel);
            sectionViewModel.title = U.getLayoutProperty(root, TITLE);
        } else if (root.getType().equalsIgnoreCase(CELL)) {
            rootViewModel = new CellViewModel();
            CellViewModel cellViewModel = ((CellViewModel) rootViewModel);
            cellViewModel.setTitle(U.getLayoutProperty(root, TITLE));
            cellViewModel.setSubTitle(U.getLayoutProperty(root, SUBTITLE));
            cellViewModel.setIconUrl(U.getLayoutProperty(root, SOURCE_LOGO));
            cellViewModel.setTargetUrl(U.getLayoutProperty(root, TARGET_URL));
            cellViewModel.setAction(U.getLayoutProperty(root, ACTION));
            cellViewModel.setDisclosureIndicator(U.getLayoutProperty(root, DISCLOSURE_INDICATOR));
            cellViewModel.setHighlightSubTitle(U.getLayoutProperty(root, HIGHLIGHT_SUBTITLE));
        } else if (root.getType().equalsIgnoreCase(OPTIMIZED_EXPERIENCE)) {
            rootViewModel = new ImageSettingsCellViewModel();
            ImageSettingsCellViewModel cellViewModel = ((ImageSettingsCellViewModel) rootViewModel);
            cellViewModel.setTitle(U.getLayoutProperty(root, TITLE));
            cellViewModel.setSubTitle(U.getLayoutProperty(root, SUBTITLE));
            cellViewModel.setAction(U.getLayoutProperty(root, ACTION));
        }

        // A null children list is signalled by the exception below and caught, so a leaf node ends
        // up with an empty child list rather than a null one.
        List<AProfilePageChildViewModel> childViewModels = new ArrayList<>();
        try {
            List<Layout> layouts = root.children;
            if (layouts == null) {
                throw new MyntraException("Object is null .");
            }

            // Children keep the order the server sent, which is the order the tabs, sections and
            // cells appear.
            for (Layout layout : layouts) {
                childViewModels.add(buildViewModel(layout));
            }
        } catch (MyntraException e) {
        }

        if (rootViewModel != null) {
            rootViewModel.childList = childViewModels;
        }
        return rootViewModel;
    }

    /**
     * Created lazily, once per helper; onError uses it to parse the fallback layout.
     */
    public final ProfileAndMorePageService getProfileAndMorePageService() {
        if (mProfileAndMorePageService == null) {
            mProfileAndMorePageService = new ProfileAndMorePageService();
        }

        return mProfileAndMorePageService;
    }

    /**
     * Builds the whole tree, then treats the root's first child as the tab list and every child of
     * that list as a TabViewModel. It returns the tab whose title equals the enum's name exactly,
     * case included: MORE matches a tab titled "More" but not "more". It returns null when root is
     * null, the root has no children, or no title matches.
     */
    public final TabViewModel findTabViewModel(Layout root, TabView tabView) {
        if (root != null) {
            buildViewModel(root);

            if (CollectionUtils.isNotEmpty(profilePageRootLayoutViewModel.getChildList())) {
                List<AProfilePageChildViewModel> tabViewModels = profilePageRootLayoutViewModel.getChildList().get(0).getChildList();
                for (AProfilePageChildViewModel model : tabViewModels) {
                    if (tabView.getTabName().equals(((TabViewModel) model).title)) {
                        return (TabViewModel) model;
                    }
                }
            }
        }

        return null;
    }

    @Override
    public final void onError(MyntraException e) {
        Layout root = null;
        String profilePageSample = null;
        try {
            // A failed load falls back to the page layout shipped in the app's assets.
            profilePageSample = ResourceAccessHelper.readAssetText(MyntraApplication.getInstance(), "profile.json");
        } catch (IOException ex) {
            //possibly file not found exception.
        }
        // Parse failures are swallowed and leave root null, so the listener is still called, with
        // null.
        try {
            JsonParser jsonParser = new JsonParser();
            JsonObject layoutObject = jsonParser.parse(profilePageSample).getAsJsonObject();
            root = getProfileAndMorePageService().parseLayout(null, layoutObject);
        } catch (JsonSyntaxException jse) {
            jse.getMessage();
        } catch (IllegalStateException ise) {
            ise.getMessage();
        }
        ((ProfileAndMoreFragment) mLoadPageListener).onProfileTabLoaded(root);
    }

    @Override
    public final void onSuccess(Object o) {
        ((ProfileAndMoreFragment) mLoadPageListener).onProfileTabLoaded((Layout) o);
    }

    public final void setLoadPageListener(LoadPageListener listener) {
        mLoadPageListener = listener;
    }

    /**
     * Told when the profile page layout has loaded.
     */
    public interface LoadPageListener {

        void onProfileTabLoaded(Layout layout);
    }

    /**
     * Tab names compared by findTabViewModel with the "title" property of tab nodes.
     */
    public enum TabView {
        PROFILE("Profile"),
        MORE("More");
        private String tabName;

        TabView(String tabName) {
            this.tabName = tabName;
        }

        public String getTabName() {
            return tabName;
        }
    }
}
