package com.jalrafen.android.listadapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.feedv2.components.profile.ProfileCardViewHolder;
import com.jalrafen.android.interfaces.ScreenDelegate;
import com.jalrafen.android.viewmodels.landingscreen.ALandingPageChildViewModel;
import com.jalrafen.android.viewmodels.landingscreen.BannerViewModel;
import com.jalrafen.android.viewmodels.landingscreen.BrandChildViewModel;
import com.jalrafen.android.viewmodels.landingscreen.CarouselControlViewModel;
import com.jalrafen.android.viewmodels.landingscreen.CarouselImageViewModel;
import com.jalrafen.android.viewmodels.landingscreen.CarouselOfferViewModel;
import com.jalrafen.android.viewmodels.landingscreen.ExpandableLVViewModel;
import com.jalrafen.android.viewmodels.landingscreen.IPerformClickOperation;
import com.jalrafen.android.viewmodels.landingscreen.ISendLoadEvents;
import com.jalrafen.android.viewmodels.landingscreen.NavigationChildViewModel;
import com.jalrafen.android.viewmodels.landingscreen.SplitControlViewModel;
import com.jalrafen.android.viewmodels.landingscreen.WidgetChildViewModel;
import com.jalrafen.android.views.AnimatedExpandableListView;
import com.jalrafen.android.views.BannerView;
import com.jalrafen.android.views.BrandsView;
import com.jalrafen.android.views.CarouselImageView;
import com.jalrafen.android.views.CarouselOfferHeaderView;
import com.jalrafen.android.views.CarouselOfferView;
import com.jalrafen.android.views.NavigationChildView;
import com.jalrafen.android.views.NavigationGroupView;
import com.jalrafen.android.views.ProfileView;
import com.jalrafen.android.views.SplitView;
import com.jalrafen.android.views.WidgetView;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.builders.resultset.Screen;
import com.jalrafen.mynaco.builders.resultset.Widget;
import com.jalrafen.mynaco.data.MynacoEvent;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * This class is expandable list adapter for the landing screen view model associated with the expandable list view.
 */
public class LPExpandableListAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter implements SectionIndexer {
    /**
     * Instance variable mapped with the landing screen page view model object.
     */
    private ExpandableLVViewModel mExpandableLVViewModel;

    /**
     * Instance variable for Banner view adapter class
     */
    private BannerView mBannerView;

    /**
     * Instance variable for Profile view adapter class
     */
    private ProfileView mProfileView;

    /**
     * Instance variable for Brand view adapter class
     */
    private BrandsView mBrandsView;

    /**
     * Instance variable for navigation child view adapter class
     */
    private NavigationChildView mNavigationChildView;

    /**
     * Instance variable for navigation group view adapter class
     */
    private NavigationGroupView mNavigationGroupView;

    /**
     * Instance variable for carousel offer view adapter class
     */
    private CarouselOfferView mCarouselOfferView;

    /**
     * Instance variable for carousel offer header view adapter class
     */
    private CarouselOfferHeaderView mCarouselOfferHeaderView;

    /**
     * Instance variable for carousel image view adapter class
     */
    private CarouselImageView mCarouselImageView;

    /**
     * Instance variable for widget view adapter class
     */
    private WidgetView mWidgetView;

    /**
     * Instance variable for split view adapter class
     */
    private SplitView mSplitView;

    /**
     * Both callbacks are the view model itself, assigned in the constructor.
     */
    private IPerformClickOperation iPerformClickOperation;

    private ISendLoadEvents iSendLoadEvents;

    private LayoutInflater inflater;

    /**
     * Section index 27 is treated specially in getPositionForSection.
     */
    public static final int K_ALPHABETCOUNT = 27;

    private ProfileCardViewHolder.IProfileCardEventsListener iProfileCardEventsListener;

    private ScreenDelegate mScreenDelegate;

    /**
     * Constructor for the view Model
     *
     * @param inflater              This is the variable used to inflate  the respective view from there XML files.
     * @param expandableLVViewModel This is the object associated for the expandable list view in the landing screen view.
     */
    public LPExpandableListAdapter(ExpandableLVViewModel expandableLVViewModel, LayoutInflater inflater, ScreenDelegate screenDelegate) {
        // Passes a null profile card listener on to ProfileView.
        this(expandableLVViewModel, inflater, null, screenDelegate);
    }

    public LPExpandableListAdapter(ExpandableLVViewModel expandableLVViewModel, LayoutInflater inflater, ProfileCardViewHolder.IProfileCardEventsListener iProfileCardEventsListener, ScreenDelegate screenDelegate) {
        mExpandableLVViewModel = expandableLVViewModel;
        iPerformClickOperation = mExpandableLVViewModel;
        iSendLoadEvents = mExpandableLVViewModel;
        this.inflater = inflater;
        this.iProfileCardEventsListener = iProfileCardEventsListener;
        mScreenDelegate = screenDelegate;
        // Every cell view gets the same view model callbacks and inflater, so those fields must be
        // set before this call.
        initializeGroupCellView();
        initializeChildCellView();
    }

    /**
     * This method is used for initiating the child cell view adapter.
     */
    private void initializeChildCellView() {
        mNavigationChildView = new NavigationChildView(this, iPerformClickOperation, iSendLoadEvents, inflater);
    }

    /**
     * This method is used for initiating the group cell view adapter.
     */
    private void initializeGroupCellView() {
        mBannerView = new BannerView(this, iPerformClickOperation, inflater);
        mBrandsView = new BrandsView(this, iPerformClickOperation, inflater);
        mWidgetView = new WidgetView(this, iPerformClickOperation, inflater);
        mSplitView = new SplitView(this, iPerformClickOperation, iSendLoadEvents, inflater);
        mNavigationGroupView = new NavigationGroupView(this, iPerformClickOperation, inflater);
        mCarouselOfferHeaderView = new CarouselOfferHeaderView(this, iPerformClickOperation, inflater);
        mCarouselOfferView = new CarouselOfferView(this, iPerformClickOperation, inflater);
        mCarouselImageView = new CarouselImageView(this, iPerformClickOperation, iSendLoadEvents, inflater);
        mProfileView = new ProfileView(this, iPerformClickOperation, inflater, iProfileCardEventsListener, mScreenDelegate);
    }

    /**
     * The real adapter can customize the appearance of the groups using this method. <code>getRealChildViews</code>
     * can be used in the implementation to give each group a consistent style. The group's expanded state can be
     * queried using the {@link ExpandableListView#isGroupExpanded(int)} method.
     *
     * @param groupPosition The group at position <code>groupPosition</code>
     * @param isExpanded    Whether the group is expanded or collapsed
     * @param convertView   The old view to reuse, if possible. It may be null.
     * @param parent        The {@link ViewGroup} that this view will be attached to
     * @return The modified or created {@link View}.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Stays null for a group type that has no case below.
        View cellGrpView = null;
        int grpViewType = getGroupType(groupPosition);
        // Each cell except the headers and the profile cell also records a banner load event, with
        // its 1-based slot taken from groupPosition.
        switch (grpViewType) {

            case 0: // banner cell
                cellGrpView = mBannerView.getView(groupPosition, isExpanded, convertView, parent);
                //Sending banner load event
                BannerViewModel model = (BannerViewModel) getGroup(groupPosition);
                addBannerLoadEvent(model.bannerID, model.url, model.src, model.bannerID, "BANNER_ITEM", groupPosition);
                // Banner cells are reported twice: once through analytics here and once to the
                // view model with an extra trailing 0.
                mExpandableLVViewModel.addBannerLoadEvent(model.bannerID, model.url, model.src, model.bannerID, "BANNER_ITEM", groupPosition, 0);
                break;

            case 5: // carousel image cell
                cellGrpView = mCarouselImageView.getView(groupPosition, isExpanded, convertView, parent);
                CarouselControlViewModel viewModels = (CarouselControlViewModel) getGroup(groupPosition);
                // Only the first carousel child is reported, so an empty carousel throws here.
                CarouselImageViewModel imageViewModel = (CarouselImageViewModel) viewModels.filterCarouselControlChild().get(0);
                addBannerLoadEvent(imageViewModel.imageId, imageViewModel.url, imageViewModel.src, imageViewModel.imageId, "CAROUSEL_ITEM_IMAGES", groupPosition);
                break;

            case 4: // carousel offer cell
                cellGrpView = mCarouselOfferView.getView(groupPosition, isExpanded, convertView, parent);
                CarouselOfferViewModel offerViewModel = (CarouselOfferViewModel) getGroup(groupPosition);
                // Offer cells have no creative, so an empty string is sent.
                addBannerLoadEvent(offerViewModel.offerID, offerViewModel.url, "", offerViewModel.offerID, "CAROUSEL_ITEM_OFFER", groupPosition);
                break;

            case 3: // carousel offer header cell
                cellGrpView = mCarouselOfferHeaderView.getView(groupPosition, isExpanded, convertView, parent);
                break;

            case 8: // product offer cell
                // Product offers reuse the carousel offer view and differ only in the event type.
                cellGrpView = mCarouselOfferView.getView(groupPosition, isExpanded, convertView, parent);
                CarouselOfferViewModel carouselOfferViewModel = (CarouselOfferViewModel) getGroup(groupPosition);
                addBannerLoadEvent(carouselOfferViewModel.offerID, carouselOfferViewModel.url, "", carouselOfferViewModel.offerID, "OFFER_ITEM_OFFER", groupPosition);
                break;

            case 7: // product offer header cell
                cellGrpView = mCarouselOfferHeaderView.getView(groupPosition, isExpanded, convertView, parent);
                break;

            case 9: // split cell
                cellGrpView = mSplitView.getView(groupPosition, isExpanded, convertView, parent);
                SplitControlViewModel models = (SplitControlViewModel) getGroup(groupPosition);
                // Only the first split child is reported; it must be a BannerViewModel.
                BannerViewModel splitModel = (BannerViewModel) models.getChildList().get(0);
                addBannerLoadEvent(splitModel.bannerID, splitModel.url, splitModel.src, splitModel.bannerID, "SPLIT_CONTROL", groupPosition);
                break;
            case 1: // navigation group cell
                cellGrpView = mNavigationGroupView.getView(groupPosition, isExpanded, convertView, parent);
                NavigationChildViewModel navModel = (NavigationChildViewModel) getGroup(groupPosition);
                // Navigation groups send null as the creative.
                addBannerLoadEvent(navModel.navID, navModel.url, null, navModel.navID, "NAVIGATION_GROUP_ITEM", groupPosition);
                break;
            case 6: // brand cell
                cellGrpView = mBrandsView.getView(groupPosition, isExpanded, convertView, parent);
                BrandChildViewModel brandChildViewModel = (BrandChildViewModel) getGroup(groupPosition);
                addBannerLoadEvent(brandChildViewModel.brandID, brandChildViewModel.url, brandChildViewModel.src, brandChildViewModel.brandID, "BRANDS_ITEM", groupPosition);
                break;
            case 2: // widget cell
                cellGrpView = mWidgetView.getView(groupPosition, isExpanded, convertView, parent);
                WidgetChildViewModel widgetModel = (WidgetChildViewModel) getGroup(groupPosition);
                addBannerLoadEvent(widgetModel.iconID, widgetModel.url, widgetModel.src, widgetModel.iconID, "WIDGET_ITEM", groupPosition);
                break;
            case 10: // profile cell
                cellGrpView = mProfileView.getView(groupPosition, isExpanded, convertView, parent);
                break;


        }
        return cellGrpView;
    }

    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
        View childView = null;

        // Only type 10 produces a view; for type 11 null is returned.
        switch (getRealChildType(groupPosition, childPosition)) {
            case 10: // navigation child cell
                childView = mNavigationChildView.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
                break;
        }

        return childView;
    }

    /**
     * This method returns the size of the view model with the concetration all list item should be shown
     * in the expandable list view .
     *
     * @return The number item to be displayed. It returns the  integer value.
     */
    @Override
    public int getGroupCount() {
        return mExpandableLVViewModel.getGroupCount();
    }

    /**
     * This method returns the object/element associated with the group position.
     *
     * @param groupPosition The group position/adapter position obtained from the method <code>getGroupCount</code>.
     * @return The <code>ALandingPageChildViewModel</code> associated with the respective position value.
     */
    @Override
    public ALandingPageChildViewModel getGroup(int groupPosition) {
        return mExpandableLVViewModel.getGroup(groupPosition);
    }

    /**
     * This method returns the object/element associated with the group position and the child position.
     *
     * @param groupPosition The group position/adapter position obtained from the method <code>getGroupCount</code>.
     * @param childPosition The Child position/adapter position nested inside the group.
     * @return the child provided by the view model
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mExpandableLVViewModel.getChild(groupPosition, childPosition);
    }

    /**
     * This method returns the resource id or Id associated at the group position.
     *
     * @param groupPosition The group position/adapter position.
     * @return Id associated at the group position, which is same as the group position.
     */
    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions and hasStableIds is false, so ids are not kept across data changes.
        return groupPosition;
    }

    /**
     * This method returns the Id associated with Child at the child position, which is same as the child position.
     *
     * @param groupPosition The group position/adapter position.
     * @param childPosition The Child position/adapter position inside the Group.
     * @return childPosition value itself
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * The Id's does not change in all cell view type. Whenever the data source changes and it wants to retrive the
     * expanded groups and selected child position, it want retrive its request.
     *
     * @return false
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * This method will define whether a child inside the group is selectable or not.
     *
     * @param groupPosition
     * @param childPosition
     * @return true if child is allowed to be selected otherwise false.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return mExpandableLVViewModel.isChildSelectable(groupPosition, childPosition);
    }

    /**
     * This method returns the total number of group types.
     * Group view type is associated with the UI cell.
     *
     * @return int value of total number group view
     */
    @Override
    public int getGroupTypeCount() {
        // The same view model count is used as both the group type count and the child type count.
        return mExpandableLVViewModel.getmTotalChildCount();
    }

    /**
     * This method returns the type of the position viewed by the group.
     * So at any particular position of the cell, the view type determines which view or cell will be
     * inflated and shown .
     *
     * @param groupPosition The position of the each list/adapter position..
     * @return intvalue indicating the type of the group cell.
     */
    @Override
    public int getGroupType(int groupPosition) {
        // The order list must hold an Integer for every group position, or this cast or lookup
        // fails.
        return (Integer) mExpandableLVViewModel.getViewTypeOrderList().get(groupPosition);
    }

    /**
     * Returns the number of real children in the group, as provided by the view model.
     *
     * @param groupPosition The group position in the adapter table
     * @return The size of the real child in the group.
     */
    @Override
    public int getRealChildrenCount(int groupPosition) {
        return mExpandableLVViewModel.getChildCountForGroup(groupPosition);
    }

    @Override
    public int getRealChildTypeCount() {
        return mExpandableLVViewModel.getmTotalChildCount();
    }

    @Override
    public int getRealChildType(int groupPosition, int childPosition) {
        // 10: navigation child cell, 11: any other child
        return mExpandableLVViewModel.getChildCountForGroup(groupPosition) > 0 ? 10 : 11;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Every group is cast to BrandChildViewModel, so this only works when the list holds brand
        // cells only.
        if (sectionIndex != 27) {
            BrandChildViewModel aLandingPageChildViewModel;
            int groupPosition = -1;
            for (int i = 0; i < getGroupCount(); i++) {
                aLandingPageChildViewModel = (BrandChildViewModel) getGroup(i);
                // An empty title throws here.
                String firstString = aLandingPageChildViewModel.title.substring(0, 1);
                char firstChar = getSectionCharForNamesWhichIsNotAlpha(firstString).charAt(0);
                // The section index is compared with the character code, so 'A' matches index 65
                // and '#' matches 35.
                if (firstChar == sectionIndex) {
                    groupPosition = i;
                    break;
                }
            }
            // Returns -1 when no brand starts with that character.
            return groupPosition;
        } else {
            return 0;
        }
    }

    private String getSectionCharForNamesWhichIsNotAlpha(String firstAlphabet) {
        // A letter is returned unchanged, so upper and lower case fall into different sections.
        return (!StringUtils.isAlpha(firstAlphabet)) ? "#" : firstAlphabet;
    }

    @Override
    public int getSectionForPosition(int position) {

        return 0;
    }

    private void addBannerLoadEvent(String id, String name, String creative,
                                    String position, String type, int groupPosition) {

        // Without a delegate, an empty Screen is used and the events map passed on is null.
        Screen screen = new Screen();
        if (mScreenDelegate != null) {
            screen = mScreenDelegate.getScreenData();
        }

        Map<String, Object> maMap = new HashMap<>();
        maMap.put("eventName", "Banner Load");
        maMap.put("eventType", "entity_event");
        maMap.put("eventCategory", "Landing Page");
        // This overwrites screenType on the delegate's screen object as well.
        screen.screenType = "landing_page";
        MynacoEvent event = MynacoEventBuilder.with()
                .screenName(screen.screenName)
                .addWidget(new Widget("banner", null, null, 1, groupPosition + 1))
                .addWidgetItems(new Widget(type, null, null))
                .addScreen(screen)
                .add(maMap)
                .type("banner-load")
                .category("Promotions")
                .action("Load")
                .build();

        // Key example: type "BRANDS_ITEM" at group 2 gives "BRANDS_ITEM.3".
        AnalyticsHelper.addBannerLoadEvent((mScreenDelegate != null) ? mScreenDelegate.getEventsMap() : null, type + "." + (groupPosition + 1), event, "group_load_event");
    }
}
