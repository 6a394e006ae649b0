/*
 * Flattens a tab's tree of landing-page view models into two parallel lists for an expandable
 * list: the group items and an integer view-type code for each one, both built once in the
 * constructor. Index i of mViewTypeOrder always describes index i of mELVGroupComponentList, and
 * every click or load callback reads the code at the given group position to pick a branch and a
 * cast. Click handlers save the tab title, usually send an analytics click event, then open a
 * target URL through handleQuery or, for external banners, an ACTION_VIEW intent. The URL is
 * chosen in order: the alternate URL when isConnectivityBad reports true, then the store-variant
 * URL under the key getStoreVariant() + "Url", then the plain URL.
 */
package com.jalrafen.android.viewmodels.landingscreen;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.jalrafen.android.MYNRefererHelper;
import com.jalrafen.android.activities.AbstractBaseActivity;
import com.jalrafen.android.activities.HomeActivity;
import com.jalrafen.android.activities.ShopActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.fragments.ShopHomePageFragment;
import com.jalrafen.android.fragments.ShopPagesMainFragment;
import com.jalrafen.android.interfaces.ScreenDelegate;
import com.jalrafen.android.misc.AnimUtil;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.platform.abtest.MYNABTest;
import com.jalrafen.android.urlmatcher.MyntraResourceMatcher;
import com.jalrafen.android.viewmodels.ProfileViewModel;
import com.jalrafen.mynaco.builders.MynacoEcommerceBuilder;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.builders.MynacoWidgetBuilder;
import com.jalrafen.mynaco.builders.resultset.Entity;
import com.jalrafen.mynaco.builders.resultset.Screen;
import com.jalrafen.mynaco.builders.resultset.Widget;
import com.jalrafen.mynaco.data.MynacoEvent;
import com.jalrafen.mynaco.data.MynacoPromotion;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Receives click and load callbacks from the list adapter, which passes the clicked view model
 * together with its group and child positions.
 */
public class ExpandableLVViewModel implements IPerformClickOperation, ISendLoadEvents {

    /**
     * shouldShowSideBar needs strictly more groups than this: 50 groups gives false, 51 gives
     * true.
     */
    public static final int MIN_SIZE_TO_APPLY_SECTION_INDEXER = 50;
    /**
     * Source tree the groups are flattened from; its title is saved as the selected category on
     * every click and load callback.
     */
    private TabFragmentViewModel mTabFragmentViewModel;
    private AbstractBaseActivity mActivity;
    /**
     * Flattened group items in display order; navigation and brand containers never appear here
     * themselves, only their qualifying children.
     */
    private List<ALandingPageChildViewModel> mELVGroupComponentList;
    /**
     * Codes used: 0 banner, 1 navigation child, 2 widget control, 3 carousel offer header, 4
     * carousel offer item, 5 image carousel, 6 brand child, 7 offers header, 8 offer item, 9 split
     * control, 10 profile.
     */
    private List<Integer> mViewTypeOrder;//to store first level order
    private String mPageTitle;
    /**
     * May be null; handleQuery and addBannerLoadEvent check for that, while the three click-event
     * senders read screen data from it directly, so clicks that send analytics need it set.
     */
    private ScreenDelegate screenDelegate;

    /**
     * Counts every descendant at every depth of the tab, not the flattened groups: a tab with two
     * children, one of which has three children, gives 5.
     */
    private int mTotalChildCount;

    public int getmTotalChildCount() {
        return mTotalChildCount;
    }

    public ExpandableLVViewModel(TabFragmentViewModel tabFragmentViewModel, AbstractBaseActivity activity, String pageTitle, ScreenDelegate screenDelegate) {

        this.mTabFragmentViewModel = tabFragmentViewModel;
        this.mViewTypeOrder = new ArrayList<>();
        this.mELVGroupComponentList = new ArrayList<>();
        this.mActivity = activity;
        this.mPageTitle = pageTitle;
        this.screenDelegate = screenDelegate;
        // Must run after both lists are allocated above, because it appends to them.
        createViewOrderinList();
        countTotalChild(this.mTabFragmentViewModel);

    }

    /**
     * Depth-first: each child adds one and then its own subtree; a model whose child list is empty
     * adds nothing, so the recursion ends at the leaves.
     */
    private void countTotalChild(ALandingPageChildViewModel aLandingPageChildViewModel) {
        for (ALandingPageChildViewModel aLandingPageChildChildViewModel : aLandingPageChildViewModel.getChildList()) {
            this.mTotalChildCount++;
            countTotalChild(aLandingPageChildChildViewModel);
        }
    }

    public int getGroupCount() {
        return mELVGroupComponentList.size();
    }

    /**
     * Only navigation-child groups (code 1) can expand; every other code returns 0. The count is
     * the size of the filtered list, not of the raw child list, so it can be smaller than
     * getChildList().size().
     */
    public int getChildCountForGroup(int groupPosition) {
        int retSize = 0;//return 0 only for single level childs

        // The Integer from the list is unboxed before comparing with 1.
        if ((getViewTypeOrderList().get(groupPosition) == 1)) {
            if (((NavigationChildViewModel) (mELVGroupComponentList.get(groupPosition))).getChildList() != null)
                retSize = ((NavigationChildViewModel) (mELVGroupComponentList.get(groupPosition))).filterNavigationChildList().size();
        }
        return retSize;
    }

    /**
     * This method should give you first level view types
     *
     * @return list of view types
     */
    public List<Integer> getViewTypeOrderList() {
        return mViewTypeOrder;
    }

    /**
     * Walks only the tab's direct children. Navigation and brand controls contribute their
     * matching children as separate groups; offer carousels and offers controls add the container
     * as a header followed by each offer; an image carousel is added as one group. Example: a
     * banner, a navigation control with three navigation children, and a carousel with two offers
     * give codes [0,1,1,1,3,4,4] and seven groups. Children of unlisted types are skipped without
     * error.
     */
    private void createViewOrderinList() {
        for (ALandingPageChildViewModel landingPageChildViewModel : mTabFragmentViewModel.getChildList()) {
            if (landingPageChildViewModel instanceof BannerViewModel) {
                mViewTypeOrder.add(0);
                mELVGroupComponentList.add(landingPageChildViewModel);

            } else if (landingPageChildViewModel instanceof ProfileViewModel) {
                mViewTypeOrder.add(10);
                mELVGroupComponentList.add(landingPageChildViewModel);

            } else if (landingPageChildViewModel instanceof SplitControlViewModel) {
                mViewTypeOrder.add(9);
                SplitControlViewModel splitControlViewModel = (SplitControlViewModel) landingPageChildViewModel;
                // The split control is filtered and given child image widths before it is stored,
                // so the model handed to the adapter is already prepared.
                splitControlViewModel.filterSplitControlChild();
                splitControlViewModel.setChildImageWidth();
                mELVGroupComponentList.add(landingPageChildViewModel);

            } else if (landingPageChildViewModel instanceof NavigationControlViewModel) {
                NavigationControlViewModel navigationControlViewModel = (NavigationControlViewModel) landingPageChildViewModel;
                List<ALandingPageChildViewModel> childList = navigationControlViewModel.getChildList();

                for (ALandingPageChildViewModel landingPageChildChildViewModel : childList) {
                    if (landingPageChildChildViewModel instanceof NavigationChildViewModel) {

                        mViewTypeOrder.add(1);
                        mELVGroupComponentList.add(landingPageChildChildViewModel);
                    }
                }

            } else if (landingPageChildViewModel instanceof WidgetControlViewModel) {
                mViewTypeOrder.add(2);
                mELVGroupComponentList.add(landingPageChildViewModel);


            } else if (landingPageChildViewModel instanceof CarouselControlViewModel) {
                CarouselControlViewModel carouselControlViewModel = (CarouselControlViewModel) landingPageChildViewModel;
                // An empty carousel adds nothing; otherwise the type of its first child decides
                // whether it is an offer carousel or an image carousel.
                if (carouselControlViewModel.getChildList().size() > 0) {
                    ALandingPageChildViewModel carouselChildChildviewmodel = carouselControlViewModel.getChildList().get(0);
                    // The header is added once, then each offer after it; later children that are
                    // not offers are skipped, so the header can be followed by fewer items than
                    // the raw list holds.
                    if (carouselChildChildviewmodel instanceof CarouselOfferViewModel) {
                        mELVGroupComponentList.add(landingPageChildViewModel);
                        mViewTypeOrder.add(3);
                        for (ALandingPageChildViewModel landingPageChildChildViewModel : carouselControlViewModel.getChildList()) {
                            if (landingPageChildChildViewModel instanceof CarouselOfferViewModel) {

                                mViewTypeOrder.add(4);
                                mELVGroupComponentList.add(landingPageChildChildViewModel);
                            }
                        }
                    } else if (carouselChildChildviewmodel instanceof CarouselImageViewModel) {
                        // Image children are not flattened into groups; their taps arrive through
                        // onChildClickEvent with code 5.
                        mELVGroupComponentList.add(carouselControlViewModel);
                        mViewTypeOrder.add(5);
                    }
                }
            } else if (landingPageChildViewModel instanceof OffersControlViewModel) {
                OffersControlViewModel offersControlViewModel = (OffersControlViewModel) landingPageChildViewModel;
                if (offersControlViewModel.getChildList().size() > 0) {
                    ALandingPageChildViewModel offerChildChildviewmodel = offersControlViewModel.getChildList().get(0);
                    // An offers control whose first child is not an offer, or that has no
                    // children, adds nothing at all.
                    if (offerChildChildviewmodel instanceof CarouselOfferViewModel) {
                        mELVGroupComponentList.add(landingPageChildViewModel);
                        mViewTypeOrder.add(7);
                        for (ALandingPageChildViewModel landingPageChildChildViewModel : offersControlViewModel.getChildList()) {
                            if (landingPageChildChildViewModel instanceof CarouselOfferViewModel) {
                                mViewTypeOrder.add(8);
                                mELVGroupComponentList.add(landingPageChildChildViewModel);
                            }
                        }
                    }
                }
            } else if (landingPageChildViewModel instanceof BrandsControlViewModel) {
                BrandsControlViewModel brandsControlViewModel = (BrandsControlViewModel) landingPageChildViewModel;
                for (ALandingPageChildViewModel landingPageChildChildViewModel : brandsControlViewModel.getChildList()) {
                    if (landingPageChildChildViewModel instanceof BrandChildViewModel) {

                        // Each brand child becomes its own group, which is how the brands page can
                        // exceed the side-bar threshold.
                        mViewTypeOrder.add(6);
                        mELVGroupComponentList.add(landingPageChildChildViewModel);
                    }
                }

            }
        }
    }

    /**
     * need to typecast to get different view types
     *
     * @param groupPosition position of parent view
     * @return viewmodel
     */
    public ALandingPageChildViewModel getGroup(int groupPosition) {

        // Callers must cast according to the code at the same index in getViewTypeOrderList().
        return mELVGroupComponentList.get(groupPosition);
    }

    /**
     * This returns the child for the group position
     */
    public NavigationChildViewModel getChild(int groupPosition, int childPosition) {
        // Stays null for any group that is not expandable.
        NavigationChildViewModel navigationChildViewModel = null;
        if (getChildCountForGroup(groupPosition) > 0) {
            NavigationChildViewModel parentLandingPageChild = (NavigationChildViewModel) (mELVGroupComponentList.get(groupPosition));
            // The filtered list is recomputed on each call; childPosition must be below
            // getChildCountForGroup(groupPosition) or get throws IndexOutOfBoundsException.
            navigationChildViewModel = parentLandingPageChild.filterNavigationChildList().get(childPosition);
        }
        return navigationChildViewModel;
    }

    /**
     * only navigation control is expandable
     */
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // The child position is ignored: every child of an expandable group is selectable.
        return (getChildCountForGroup(groupPosition) > 0);
    }

    /**
     * Adding side Index only for brands
     */
    public boolean shouldShowSideBar() {
        // Requires both a large list and the page title "brands" in any letter case; mPageTitle
        // must be non-null here.
        return getGroupCount() > MIN_SIZE_TO_APPLY_SECTION_INDEXER && mPageTitle.equalsIgnoreCase("brands");
    }

    /**
     * handles external links
     *
     * @param uri
     */
    private void handleExternalLinks(Uri uri) {
        // Hands the URI to whatever activity the system resolves for viewing it, bypassing the
        // in-app resource matcher.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        mActivity.startActivity(intent);
    }

    /**
     * Builds the in-app intent for a URL: puts the delegate's referrer for the event into a bundle
     * (event may be null), asks the matcher for an intent, then adds a Referer extra derived from
     * the current shop page when the activity is a home or shop screen.
     */
    private void handleQuery(String rawsearchQuery, MynacoEvent event) {

        Bundle bundle = new Bundle();
        if (screenDelegate != null)
            bundle.putSerializable("_referrer_", screenDelegate.getScreenReferrer(event));
        Intent intent = MyntraResourceMatcher.intentForURL(rawsearchQuery, mActivity, bundle);

        // Stays null for any activity that is neither a HomeActivity nor a ShopActivity, in which
        // case no Referer extra is added.
        String referer = null;
        if (mActivity instanceof HomeActivity) {
            referer = MYNRefererHelper.refererFromClass(ShopHomePageFragment.class, ((HomeActivity) mActivity).getShopHelper().getNameOfCurrentPageToShow(), rawsearchQuery);
        }

        if (mActivity instanceof ShopActivity) {
            referer = MYNRefererHelper.refererFromClass(ShopPagesMainFragment.class, ((ShopActivity) mActivity).getLayoutHelper().getNameOfCurrentPageToShow(), rawsearchQuery);
        }

        // isNotEmpty covers both null and "", so a missing referer adds nothing.
        if (StringUtils.isNotEmpty(referer)) {
            intent.putExtra("Referer", referer);
        }

        mActivity.startActivity(intent);

    }

    private void saveCurrentTab() {
        // Runs before every click and load branch, including codes that have no branch.
        UserProfileManager.getInstance().saveCurrentSelectedCategory(mTabFragmentViewModel.title);
    }


    @Override
    public void onGroupClickEvent(View view, ALandingPageChildViewModel landingPageChildViewModel, int groupPosition) {

        // groupPosition must be within the list; an unmatched code leaves the method after saving
        // the tab.
        int groupTypeClickedVal = getViewTypeOrderList().get(groupPosition);
        saveCurrentTab();
        MynacoEvent event;
        switch (groupTypeClickedVal) {
            // The default being listed first does not change matching; codes 3, 7 and 10 fall here
            // and do nothing more.
            default:
                break;
            // The click event is sent even when the banner URL is empty; animation and navigation
            // happen only for a non-empty URL.
            case 0:
                BannerViewModel bannerViewModel = (BannerViewModel) landingPageChildViewModel;
                event = sendBannerClickEvent(bannerViewModel.bannerID, bannerViewModel.url, bannerViewModel.src, bannerViewModel.bannerID, "BANNER_ITEM", groupPosition, 0);

                if (!StringUtils.isEmpty(bannerViewModel.url)) {
                    AnimUtil.animateViewClick(view);
                    // External banners open the raw URL directly, so alternate and store-variant
                    // URLs are never consulted for them.
                    if (bannerViewModel.external)
                        handleExternalLinks(Uri.parse(bannerViewModel.url));
                    else {
                        // The alternate route passes a null event, so the referrer bundle is built
                        // without the click event.
                        if (StringUtils.isNotEmpty(((BannerViewModel) landingPageChildViewModel).alternateUrl) && U.isConnectivityBad())
                            handleQuery(bannerViewModel.alternateUrl, null);
                        else if (bannerViewModel.storeVariantProps != null && bannerViewModel.storeVariantProps.containsKey(MYNABTest.getStoreVariant() + "Url") && StringUtils.isNotEmpty(bannerViewModel.storeVariantProps.get(MYNABTest.getStoreVariant() + "Url")))
                            handleQuery(bannerViewModel.storeVariantProps.get(MYNABTest.getStoreVariant() + "Url"), event);
                        else
                            handleQuery(bannerViewModel.url, event);


                    }
                }
                break;
            // Split controls at group level send no analytics; the alternate URL is tried even
            // when the main URL is empty, and every route passes a null event.
            case 9:
                BannerViewModel splitbanner = (BannerViewModel) landingPageChildViewModel;
                if (StringUtils.isNotEmpty(splitbanner.alternateUrl) && U.isConnectivityBad()) {
                    AnimUtil.animateViewClick(view);
                    handleQuery(splitbanner.alternateUrl, null);
                } else {
                    if (!StringUtils.isEmpty(splitbanner.url)) {
                        AnimUtil.animateViewClick(view);
                        if (splitbanner.storeVariantProps != null && splitbanner.storeVariantProps.containsKey(MYNABTest.getStoreVariant() + "Url") && StringUtils.isNotEmpty(splitbanner.storeVariantProps.get(MYNABTest.getStoreVariant() + "Url")))
                            handleQuery(splitbanner.storeVariantProps.get(MYNABTest.getStoreVariant() + "Url"), null);
                        else
                            handleQuery(splitbanner.url, null);
                    }
                }
                break;
            // Navigation headers send a navigation click event and do not animate the view.
            case 1:
                NavigationChildViewModel navigationChildViewModel = (NavigationChildViewModel) landingPageChildViewModel;

                event = sendNaviClickEvent(navigationChildViewModel.title, navigationChildViewModel.url, null, navigationChildViewModel.navID, "NAVIGATION_GROUP_ITEM", groupPosition, 0);

                if (!StringUtils.isEmpty(navigationChildViewModel.url)) {
                    if (StringUtils.isNotEmpty(navigationChildViewModel.alternateUrl) && U.isConnectivityBad())
                        handleQuery(navigationChildViewModel.alternateUrl, null);
                    else if (navigationChildViewModel.storeVariantProps != null && navigationChildViewModel.storeVariantProps.containsKey(MYNABTest.getStoreVariant() + "Url") && StringUtils.isNotEmpty(navigationChildViewModel.storeVariantProps.get(MYNABTest.getStoreVariant() + "Url")))
                        handleQuery(navigationChildViewModel.storeVariantProps.get(MYNABTest.getStoreVariant() + "Url"), event);
                    else
                        handleQuery(navigationChildViewModel.url, event);
                }
                break;
            case 2:
                WidgetChildViewModel widgetChildViewModel = (WidgetChildViewModel) landingPageChildViewModel;


                // The widget is animated before the URL check, so it animates even when there is
                // nowhere to go; there is no alternate-URL branch here.
                event = sendBannerClickEvent(widgetChildViewModel.iconID, widgetChildViewModel.url, widgetChildViewModel.src, widgetChildViewModel.iconID, "WIDGET_ITEM", groupPosition, 0);
                AnimUtil.animateViewClick(view);
                if (!StringUtils.isEmpty(widgetChildViewModel.url)) {
                    if (widgetChildViewModel.storeVariantProps != null && widgetChildViewModel.storeVariantProps.containsKey(MYNABTest.getStoreVariant() + "Url") && StringUtils.isNotEmpty(widgetChildViewModel.storeVariantProps.get(MYNABTest.getStoreVariant() + "Url")))
                        handleQuery(widgetChildViewModel.storeVariantProps.get(MYNABTest.getStoreVariant() + "Url"), event);
                    else
                        handleQuery(widgetChildViewModel.url, event);
                }
                break;
            // Image carousels send no click event at group level and pass a null event on every
            // route.
            case 5:
                CarouselImageViewModel carouselImageViewModel = (CarouselImageViewModel) landingPageChildViewModel;
                if (!StringUtils.isEmpty(carouselImageViewModel.url)) {
                    if (StringUtils.isNotEmpty(carouselImageViewModel.alternateUrl) && U.isConnectivityBad())
                        handleQuery(carouselImageViewModel.alternateUrl, null);
                    else if (carouselImageViewModel.storeVariantProps != null && carouselImageViewModel.storeVariantProps.containsKey(MYNABTest.getStoreVariant() + "Url") && StringUtils.isNotEmpty(carouselImageViewModel.storeVariantProps.get(MYNABTest.getStoreVariant() + "Url")))
                        handleQuery(carouselImageViewModel.storeVariantProps.get(MYNABTest.getStoreVariant() + "Url"), null);
                    else
                        handleQuery(carouselImageViewModel.url, null);
                }
                break;
            case 4:
                CarouselOfferViewModel carouselOfferViewModel = (CarouselOfferViewModel) landingPageChildViewModel;

                // An empty creative makes the promotion creative "" in sendBannerClickEvent.
                event = sendBannerClickEvent(carouselOfferViewModel.offerID, carouselOfferViewModel.url, "", carouselOfferViewModel.offerID, "CAROUSEL_ITEM_OFFER", groupPosition, 0);

                AnimUtil.animateViewClick(view);
                if (!StringUtils.isEmpty(carouselOfferViewModel.url)) {
                    // isNoneEmpty with a single argument behaves like isNotEmpty.
                    if (((CarouselOfferViewModel) landingPageChildViewModel).storeVariantProps != null && ((CarouselOfferViewModel) landingPageChildViewModel).storeVariantProps.containsKey(MYNABTest.getStoreVariant() + "Url") && StringUtils.isNoneEmpty(((CarouselOfferViewModel) landingPageChildViewModel).storeVariantProps.get(MYNABTest.getStoreVariant() + "Url")))
                        handleQuery(((CarouselOfferViewModel) landingPageChildViewModel).storeVariantProps.get(MYNABTest.getStoreVariant() + "Url"), event);
                    else
                        handleQuery(((CarouselOfferViewModel) landingPageChildViewModel).url, event);
                }
                break;
            // Brand clicks proceed only when the title is non-empty; the plain URL gets a leading
            // slash, so a url of "abc" is opened as "/abc".
            case 6:
                BrandChildViewModel brandChildViewModel = (BrandChildViewModel) landingPageChildViewModel;

                event = sendBannerClickEvent(brandChildViewModel.brandID, brandChildViewModel.url, brandChildViewModel.src, brandChildViewModel.brandID, "BRANDS_ITEM", groupPosition, 0);

                if (!StringUtils.isEmpty(brandChildViewModel.title)) {
                    if (brandChildViewModel.storeVariantProps != null && brandChildViewModel.storeVariantProps.containsKey(MYNABTest.getStoreVariant() + "Url") && StringUtils.isNotEmpty(brandChildViewModel.storeVariantProps.get(MYNABTest.getStoreVariant() + "Url")))
                        handleQuery(brandChildViewModel.storeVariantProps.get(MYNABTest.getStoreVariant() + "Url"), event);
                    else
                        handleQuery("/" + brandChildViewModel.url, event);
                }
                break;
            // Same flow as code 4 except for the "OFFER_ITEM_OFFER" widget type.
            case 8:
                CarouselOfferViewModel carouselOfferViewModel1 = (CarouselOfferViewModel) landingPageChildViewModel;

                event = sendBannerClickEvent(carouselOfferViewModel1.offerID, carouselOfferViewModel1.url, "", carouselOfferViewModel1.offerID, "OFFER_ITEM_OFFER", groupPosition, 0);
                AnimUtil.animateViewClick(view);
                if (!StringUtils.isEmpty(carouselOfferViewModel1.url)) {
                    if (((CarouselOfferViewModel) landingPageChildViewModel).storeVariantProps != null && ((CarouselOfferViewModel) landingPageChildViewModel).storeVariantProps.containsKey(MYNABTest.getStoreVariant() + "Url") && StringUtils.isNotEmpty(((CarouselOfferViewModel) landingPageChildViewModel).storeVariantProps.get(MYNABTest.getStoreVariant() + "Url")))
                        handleQuery(((CarouselOfferViewModel) landingPageChildViewModel).storeVariantProps.get(MYNABTest.getStoreVariant() + "Url"), event);
                    else
                        handleQuery(((CarouselOfferViewModel) landingPageChildViewModel).url, event);
                }
                break;
        }
    }

    /**
     * Builds and sends a promotion click event and returns it so handleQuery can derive the
     * referrer. Callers pass the target URL as name and the item id again as position.
     */
    private MynacoEvent sendBannerClickEvent(String id, String name, String creative, String position, String bannerType, int groupPosition, int childPosition) {
        MynacoPromotion promotion = new MynacoPromotion();
        promotion.id = id;
        // Only the last path segment of the image URL is kept: "/img/a.jpg" gives "a.jpg"; null or
        // "" gives "".
        promotion.creative = StringUtils.isNotEmpty(creative) ? Uri.parse(creative).getLastPathSegment() : "";
        promotion.name = name;
        promotion.position = position;

        // The returned Screen object has its screenType overwritten below.
        Screen screen = screenDelegate.getScreenData();
        ArrayList<Entity> entities = new ArrayList<>();
        Map<String, Object> dataMap = new HashMap<>();
        // Positions are one-based: item position becomes childPosition + 1 with a fixed vertical
        // position of 1, and the widget gets groupPosition + 1. Group 4, child 0 gives widget 5
        // and h_position 1.
        dataMap.put("h_position", childPosition + 1);
        dataMap.put("v_position", 1);
        dataMap.put("url", name);

        Entity entity = new Entity(null, id, "banner", dataMap);
        entities.add(entity);
        Map<String, Object> maMap = new HashMap<>();
        maMap.put("eventName", "banner-click");
        maMap.put("eventType", "entity_event");
        maMap.put("eventCategory", "Landing Page");

        screen.screenType = "landing_page";

        // The event carries the widget and its item entity, the screen, an ecommerce click with
        // the promotion, and the extra name, type and category fields from maMap.
        MynacoEvent event = MynacoEventBuilder
                .with()
                .screenName(screen.screenName)
                .addWidget(new Widget("banner", null, null, 1, groupPosition + 1))
                .addWidgetItems(MynacoWidgetBuilder.with().type(bannerType).addData(entities).build())
                .addScreen(screen)
                .addEcommerce(
                        MynacoEcommerceBuilder.with()
                                .type("click")
                                .addPromotion(promotion)
                                .build()
                ).add(maMap)
                .type("ecommerce-banner-click")
                .category("Promotions")
                .action("Click")
                .build();
        // Sent before any navigation starts, so it is recorded even when the URL later turns out
        // empty.
        AnalyticsHelper.sendEvent(event);
        return event;
    }

    /**
     * Same shape as sendBannerClickEvent, but the entity and widget type are "navigation", the
     * one-based child position goes into v_position with h_position fixed at 1, and the id is
     * added as the label.
     */
    private MynacoEvent sendNaviClickEvent(String id, String name, String creative, String position, String bannerType, int groupPosition, int childPosition) {
        MynacoPromotion promotion = new MynacoPromotion();
        promotion.id = id;
        promotion.creative = StringUtils.isNotEmpty(creative) ? Uri.parse(creative).getLastPathSegment() : "";
        promotion.name = name;
        promotion.position = position;

        Screen screen = screenDelegate.getScreenData();
        ArrayList<Entity> entities = new ArrayList<>();
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("v_position", childPosition + 1);
        dataMap.put("h_position", 1);
        dataMap.put("url", name);

        Entity entity = new Entity(null, id, "navigation", dataMap);
        entities.add(entity);
        Map<String, Object> maMap = new HashMap<>();
        maMap.put("eventName", "navi-click");
        maMap.put("eventType", "entity_event");
        maMap.put("eventCategory", "Landing Page");

        screen.screenType = "landing_page";

        MynacoEvent event = MynacoEventBuilder
                .with()
                .screenName(screen.screenName)
                .addWidget(new Widget("navigation", null, null, 1, groupPosition + 1))
                .addWidgetItems(MynacoWidgetBuilder.with().type(bannerType).addData(entities).build())
                .addScreen(screen)
                .addEcommerce(
                        MynacoEcommerceBuilder.with()
                                .type("click")
                                .addPromotion(promotion)
                                .build()
                ).add(maMap)
                .type("ecommerce-banner-click")
                .category("Navigation")
                .action("Navchild.click.navi1")
                .label(id)
                .build();
        AnalyticsHelper.sendEvent(event);
        return event;
    }

    /**
     * Differs from sendNaviClickEvent only in the "navi-child-click" event name and the action
     * string; groupPosition is still the header's position.
     */
    private MynacoEvent sendNaviChildClickEvent(String id, String name, String creative, String position, String bannerType, int groupPosition, int childPosition) {
        MynacoPromotion promotion = new MynacoPromotion();
        promotion.id = id;
        promotion.creative = StringUtils.isNotEmpty(creative) ? Uri.parse(creative).getLastPathSegment() : "";
        promotion.name = name;
        promotion.position = position;

        Screen screen = screenDelegate.getScreenData();
        ArrayList<Entity> entities = new ArrayList<>();
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("v_position", childPosition + 1);
        dataMap.put("h_position", 1);
        dataMap.put("url", name);

        Entity entity = new Entity(null, id, "navigation", dataMap);
        entities.add(entity);
        Map<String, Object> maMap = new HashMap<>();
        maMap.put("eventName", "navi-child-click");
        maMap.put("eventType", "entity_event");
        maMap.put("eventCategory", "Landing Page");

        screen.screenType = "landing_page";

        MynacoEvent event = MynacoEventBuilder
                .with()
                .screenName(screen.screenName)
                .addWidget(new Widget("navigation", null, null, 1, groupPosition + 1))
                .addWidgetItems(MynacoWidgetBuilder.with().type(bannerType).addData(entities).build())
                .addScreen(screen)
                .addEcommerce(
                        MynacoEcommerceBuilder.with()
                                .type("click")
                                .addPromotion(promotion)
                                .build()
                ).add(maMap)
                .type("ecommerce-banner-click")
                .category("Navigation")
                .action("Navchild.click.navi2")
                .label(id)
                .build();
        AnalyticsHelper.sendEvent(event);
        return event;
    }

    /**
     * Handles taps on items inside a group; only codes 1, 9 and 5 have branches. Unlike group
     * clicks, the alternate-URL route here also passes the click event.
     */
    @Override
    public void onChildClickEvent(View view, ALandingPageChildViewModel landingPageChildViewModel, int groupPosition, int childPosition) {
        int groupTypeClickedVal = getViewTypeOrderList().get(groupPosition);
        saveCurrentTab();
        MynacoEvent event;
        switch (groupTypeClickedVal) {
            case 1: //handle navigation click at group level which has children

                // The model passed in is the tapped child, not the header stored at groupPosition.
                NavigationChildViewModel navigationChildViewModel = (NavigationChildViewModel) landingPageChildViewModel;

                event = sendNaviChildClickEvent(navigationChildViewModel.title, navigationChildViewModel.url, null, navigationChildViewModel.navID, "NAVIGATION_GROUP_ITEM", groupPosition, childPosition);

                if (!StringUtils.isEmpty(navigationChildViewModel.url)) {
                    if (U.isConnectivityBad() && StringUtils.isNotEmpty(navigationChildViewModel.alternateUrl))
                        handleQuery(navigationChildViewModel.alternateUrl, event);
                    else if (navigationChildViewModel.storeVariantProps != null && navigationChildViewModel.storeVariantProps.containsKey(MYNABTest.getStoreVariant() + "Url") && StringUtils.isNotEmpty(navigationChildViewModel.storeVariantProps.get(MYNABTest.getStoreVariant() + "Url")))
                        handleQuery(navigationChildViewModel.storeVariantProps.get(MYNABTest.getStoreVariant() + "Url"), event);
                    else
                        handleQuery(navigationChildViewModel.url, event);
                }
                break;

            case 9:
                BannerViewModel splitbanner = (BannerViewModel) landingPageChildViewModel;
                // The child position is passed through, so the event's h_position identifies which
                // half of the split was tapped.
                event = sendBannerClickEvent(splitbanner.bannerID, splitbanner.url, splitbanner.src, splitbanner.bannerID, "SPLIT_CONTROL", groupPosition, childPosition);

                if (!StringUtils.isEmpty(splitbanner.url)) {
                    // Animates only when there is a URL to open.
                    AnimUtil.animateViewClick(view);
                    if (U.isConnectivityBad() && StringUtils.isNotEmpty(splitbanner.alternateUrl))
                        handleQuery(splitbanner.alternateUrl, event);
                    else if (splitbanner.storeVariantProps != null && splitbanner.storeVariantProps.containsKey(MYNABTest.getStoreVariant() + "Url") && StringUtils.isNotEmpty(splitbanner.storeVariantProps.get(MYNABTest.getStoreVariant() + "Url")))
                        handleQuery(splitbanner.storeVariantProps.get(MYNABTest.getStoreVariant() + "Url"), event);
                    else
                        handleQuery(splitbanner.url, event);
                }
                break;

            case 5:
                CarouselImageViewModel carouselImageViewModel = (CarouselImageViewModel) landingPageChildViewModel;

                // Image children send an event here even though the image carousel group click
                // does not.
                event = sendBannerClickEvent(carouselImageViewModel.imageId, carouselImageViewModel.url, carouselImageViewModel.src, carouselImageViewModel.imageId, "CAROUSEL_ITEM_IMAGES", groupPosition, childPosition);

                if (!StringUtils.isEmpty(carouselImageViewModel.url)) {
                    if (U.isConnectivityBad() && StringUtils.isNotEmpty(carouselImageViewModel.alternateUrl))
                        handleQuery(carouselImageViewModel.alternateUrl, event);
                    else if (carouselImageViewModel.storeVariantProps != null && carouselImageViewModel.storeVariantProps.containsKey(MYNABTest.getStoreVariant() + "Url") && StringUtils.isNotEmpty(carouselImageViewModel.storeVariantProps.get(MYNABTest.getStoreVariant() + "Url")))
                        handleQuery(carouselImageViewModel.storeVariantProps.get(MYNABTest.getStoreVariant() + "Url"), event);
                    else
                        handleQuery(carouselImageViewModel.url, event);
                }
                break;
        }
    }

    /**
     * Records item impressions rather than clicks; nothing is navigated to. Only codes 1, 9 and 5
     * record anything, mirroring onChildClickEvent.
     */
    @Override
    public void onFireEvent(ALandingPageChildViewModel landingPageChildViewModel, int groupPosition, int childPosition) {
        int groupTypeVal = getViewTypeOrderList().get(groupPosition);
        saveCurrentTab();

        switch (groupTypeVal) {
            case 1:

                NavigationChildViewModel navigationChildViewModel = (NavigationChildViewModel) landingPageChildViewModel;

                addBannerLoadEvent(navigationChildViewModel.title, navigationChildViewModel.url, null, navigationChildViewModel.navID, "NAVIGATION_GROUP_ITEM", groupPosition, childPosition);

                break;

            case 9:
                BannerViewModel splitbanner = (BannerViewModel) landingPageChildViewModel;
                addBannerLoadEvent(splitbanner.bannerID, splitbanner.url, splitbanner.src, splitbanner.bannerID, "SPLIT_CONTROL", groupPosition, childPosition);

                break;

            case 5:
                CarouselImageViewModel carouselImageViewModel = (CarouselImageViewModel) landingPageChildViewModel;
                addBannerLoadEvent(carouselImageViewModel.imageId, carouselImageViewModel.url, carouselImageViewModel.src, carouselImageViewModel.imageId, "CAROUSEL_ITEM_IMAGES", groupPosition, childPosition);

                break;
        }
    }

    /**
     * Builds a load event without an ecommerce section and hands it to the analytics helper
     * instead of sending it directly. With no delegate it uses a new Screen and a null events map.
     * The entity type is "banner" even for navigation items.
     */
    public void addBannerLoadEvent(String id, String name, String creative, String position, String bannerType, int groupPosition, int itemPosition) {

        ArrayList<Entity> entities = new ArrayList<>();
        Map<String, Object> dataMap = new HashMap<>();
        // One-based like the click events: itemPosition 0 gives h_position 1.
        dataMap.put("h_position", itemPosition + 1);
        dataMap.put("v_position", 1);
        dataMap.put("url", name);

        Entity entity = new Entity(null, id, "banner", dataMap);
        entities.add(entity);

        Screen screen = new Screen();
        if (screenDelegate != null) {
            screen = screenDelegate.getScreenData();
        }

        Map<String, Object> maMap = new HashMap<>();
        maMap.put("eventName", "Banner Child Load");
        maMap.put("eventType", "entity_event");
        maMap.put("eventCategory", "Landing Page");

        screen.screenType = "landing_page";

        MynacoEvent event = MynacoEventBuilder
                .with()
                .screenName(screen.screenName)
                .addWidget(new Widget("banner", null, null, 1, groupPosition + 1))
                .addWidgetItems(MynacoWidgetBuilder.with().type(bannerType).addData(entities).build())
                .addScreen(screen)
                .add(maMap)
                .type("banner-child-load")
                .category("Promotions")
                .action("Load")
                .build();
        // The key joins the widget type with one-based group and item positions, so group 2, item
        // 1 of a split control gives "SPLIT_CONTROL.3.2".
        AnalyticsHelper.addBannerLoadEvent(screenDelegate != null ? screenDelegate.getEventsMap() : null, bannerType + "." + (groupPosition + 1) + "." + (itemPosition + 1), event, "child_load_event");
    }
}
