/*
 * Fetches a landing-page layout tree through LandingPageService and turns it into a tree of view
 * models under one LPRootLayoutViewModel that lives as long as the helper. A request starts at
 * getPageDataFromServer or getSpecialBrandProfileLayout, which record the page name before the
 * service answers through onSuccess or onFailure. A failure, a null layout, or a layout whose
 * child list throws makes the helper load "<pageName>.json" from bundled resources, or
 * "brands.json" if that is missing, and parse it with LayoutResponseParser. Both paths end in
 * translateShopPageResult, which builds the view models, gathers tab data and then notifies the
 * ILayoutData callback.
 */
package com.jalrafen.android.helpers;

import android.net.Uri;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.viewmodels.landingscreen.ALandingPageChildViewModel;
import com.jalrafen.android.viewmodels.landingscreen.BannerViewModel;
import com.jalrafen.android.viewmodels.landingscreen.BrandChildViewModel;
import com.jalrafen.android.viewmodels.landingscreen.BrandsControlViewModel;
import com.jalrafen.android.viewmodels.landingscreen.CarouselControlViewModel;
import com.jalrafen.android.viewmodels.landingscreen.CarouselImageViewModel;
import com.jalrafen.android.viewmodels.landingscreen.CarouselOfferViewModel;
import com.jalrafen.android.viewmodels.landingscreen.LPRootLayoutViewModel;
import com.jalrafen.android.viewmodels.landingscreen.NavigationChildViewModel;
import com.jalrafen.android.viewmodels.landingscreen.NavigationControlViewModel;
import com.jalrafen.android.viewmodels.landingscreen.OffersControlViewModel;
import com.jalrafen.android.viewmodels.landingscreen.SplitControlViewModel;
import com.jalrafen.android.viewmodels.landingscreen.TabFragmentControlViewModel;
import com.jalrafen.android.viewmodels.landingscreen.TabFragmentViewModel;
import com.jalrafen.android.viewmodels.landingscreen.WidgetChildViewModel;
import com.jalrafen.android.viewmodels.landingscreen.WidgetControlViewModel;
import com.jalrafen.mynaco.data.MynacoPromotion;
import com.jalrafen.retail.sdk.model.landingpage.Layout;
import com.jalrafen.retail.sdk.service.LayoutResponseParser;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.impl.LandingPageService;
import com.jalrafen.retail.sdk.utils.ResourceAccessHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ShopHelper implements ServiceCallback<Layout> {

    private static final String TAG = ShopHelper.class.getSimpleName();
    /**
     * Node type strings, compared case-insensitively against Layout.getType() in
     * viewModelForLayout; "navi" maps to one of two view models depending on whether the node has
     * a property map.
     */
    private static final String LAYOUT = "layout";
    private static final String NAVIGATION = "navi";
    private static final String URL = "url";
    private static final String TAB = "tab";
    private static final String TYPE = "type";
    private static final String OFFER = "offer";
    private static final String SPLITCONTROL = "split";
    private static final String BANNER = "banner";
    private static final String WIDGET = "icon";

    /**
     * Container type strings, each mapped to a control view model that holds its children.
     */
    private static final String TABCONTROL = "tabs";
    private static final String CAROUSELCONTROL = "carousel";
    private static final String OFFERSCONTROL = "offers";
    private static final String WIDGETCONTROL = "icons";
    private static final String BRANDSCONTROL = "brands";
    private static final String NAVIGATIONCONTROL = "drawer";

    /**
     * Property keys read from a node by the setUp methods below; "icon" (WIDGET above) is used
     * both as a node type and as the widget's icon property key.
     */
    private static final String IMAGE = "image";
    private static final String TITLE = "title";
    private static final String DESCRIPTION = "description";
    private static final String SUBTITLE = "subtitle";
    private static final String ALTERNATE_URL = "alternate-url";
    private static final String SOURCE_LOGO = "logo-src";
    private static final String BG_COLOR = "bgcolor";
    private static final String WIDTH = "width";
    private static final String HEIGHT = "height";
    private static final String ID = "id";

    private static final String SOURCE = "src";
    private static final String EXTERNAL = "external";

    private static final String SHOWLOGO = "showlogo";
    private static final String BRAND = "brand";

    /**
     * Notified once per completed translation, after the root view model's child list has been
     * rebuilt.
     */
    public interface ILayoutData {
        public void onLayoutDataTranslated();
    }

    private LandingPageService landingPageService = null;
    /**
     * Replaced by each server response or local parse; onSuccess and a failed local parse can
     * leave it null.
     */
    private Layout mLayout = null;
    /**
     * Every node of type "layout" reuses this one instance instead of a new view model, so a
     * caller holding it from getLPRootLayoutViewModel sees the children of later fetches.
     */
    private LPRootLayoutViewModel mLPRootLayoutViewModel = null;
    private final ILayoutData layoutDataTranslationCallback;
    /**
     * Kept so the asynchronous callbacks know which local file to fall back to.
     */
    private String nameOfCurrentPageToShow;

    public ShopHelper(ILayoutData layoutDataTranslationCallback) {
        this.layoutDataTranslationCallback = layoutDataTranslationCallback;
        // Both are created up front so the getters return non-null objects before the first fetch
        // completes.
        mLPRootLayoutViewModel = new LPRootLayoutViewModel();
        mLayout = new Layout();
    }

    public Layout getLayout() {
        return mLayout;
    }

    public String getNameOfCurrentPageToShow() {
        return nameOfCurrentPageToShow;
    }

    public LPRootLayoutViewModel getLPRootLayoutViewModel() {
        return mLPRootLayoutViewModel;
    }

    /**
     * This method is used to fetch the landing page.
     * If the request fails then data will be fetched by using a local json file.
     *
     * @param pageName Value used to fetch the proper page to show.
     */
    public void getPageDataFromServer(String pageName, String referrer) {
        // pageName must be non-null. It is lowercased only for the request and stored as given, so
        // a request for "Men" asks the server for "men" but falls back to the local file
        // "Men.json".
        nameOfCurrentPageToShow = pageName;
        getLandingPageService().fetchLandingPage(pageName.toLowerCase(), referrer, this);
    }

    /**
     * @param uidx, Page to be fetched from server, which is normally a brand page
     */
    public void getSpecialBrandProfileLayout(String uidx) {
        // Unlike getPageDataFromServer, the id is sent without lowercasing and without a referrer.
        nameOfCurrentPageToShow = uidx;
        getLandingPageService().fetchLandingPage(uidx, this);
    }

    /**
     * Created on first use and then reused for every fetch made by this helper.
     */
    private LandingPageService getLandingPageService() {
        if (landingPageService == null) {
            landingPageService = new LandingPageService();
        }
        return landingPageService;
    }

    @Override
    public void onSuccess(Layout landingScreenLayout) {
        // Stored before the null check, so getLayout reflects this response even when it is
        // unusable.
        mLayout = landingScreenLayout;
        if (mLayout == null) {
            getPageDataFromLocal(nameOfCurrentPageToShow);
        } else {
            try {
                // Throws if the layout has no usable child list
                mLayout.getLayoutList();
            } catch (MyntraException e) {
                // Returns here so translation never runs on a layout without a usable child list;
                // the local path translates on its own.
                getPageDataFromLocal(nameOfCurrentPageToShow);
                return;
            }
            translateShopPageResult();
        }
    }


    @Override
    public void onFailure(MyntraException e) {
        // Every service failure takes the local path; the exception itself is not passed on.
        getPageDataFromLocal(nameOfCurrentPageToShow);
    }

    /**
     * Reads bundled JSON for the page, parses it into mLayout and translates it. When the parser
     * yields no layout or the JSON is malformed, the error is only logged and the ILayoutData
     * callback is not called.
     */
    private void getPageDataFromLocal(String pageName) {
        String fileName = pageName + ".json";
        String pageData = null;
        // Generic file used when the page has no file of its own; for example, page "sale" without
        // "sale.json" reads "brands.json".
        String fileNameIfFileToReadDoesntExist = "brands.json";
        try {
            pageData = ResourceAccessHelper.getJsonData(MyntraApplication.getInstance(), fileName);
        } catch (IOException i) {
            try {
                pageData = ResourceAccessHelper.getJsonData(MyntraApplication.getInstance(), fileNameIfFileToReadDoesntExist);
            } catch (IOException j) {
                // no local fallback data available
            }
        }

        try {
            // getAsJsonObject throws IllegalStateException when the top-level JSON value is not an
            // object, which the second catch below handles.
            JsonObject data = new JsonParser().parse(pageData).getAsJsonObject();
            LayoutResponseParser layoutResponseParser = new LayoutResponseParser();
            // The parser reports failure by returning null and recording a message rather than by
            // throwing.
            mLayout = layoutResponseParser.translateLandingPageResult(data);
            if (null != mLayout) {
                translateShopPageResult();
            } else if (layoutResponseParser.getExceptionMessage() != null) {
                Log.e(TAG, new MyntraException(layoutResponseParser.getExceptionMessage()).getMessage());
            } else {
                Log.e(TAG, new MyntraException("Empty JSON").getMessage());
            }
        } catch (JsonSyntaxException e) {
            // Malformed JSON in the resource file ends here.
            Log.e(TAG, e.getMessage());
        } catch (IllegalStateException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * The order matters: createViewModels rebuilds the root's children before createTabAdapterData
     * reads them, and the callback fires last so the listener sees the finished tree. A null
     * callback is allowed.
     */
    private void translateShopPageResult() {
        // The returned tree is not kept; callers reach it through mLPRootLayoutViewModel, which
        // only a node of type "layout" updates.
        createViewModels(mLayout);
        createTabAdapterData();

        if (layoutDataTranslationCallback != null)
            layoutDataTranslationCallback.onLayoutDataTranslated();
    }

    /**
     * Creates a tree of view models mirroring the layout tree.
     */
    private ALandingPageChildViewModel createViewModels(Layout layout) {
        // Base case of the recursion; a null child also yields a null entry in its parent's list.
        if (layout == null) {
            return null;
        }

        // Null when the node's type matches none of the known strings.
        ALandingPageChildViewModel viewModel = viewModelForLayout(layout);

        List<ALandingPageChildViewModel> viewModels = new ArrayList<>();
        try {
            // Depth-first recursion. A child of an unknown type adds a null entry, so the list
            // stays position-aligned with the layout's children.
            for (Layout child : layout.getLayoutList()) {
                viewModels.add(createViewModels(child));
            }
        } catch (MyntraException e) {
            // layout has no children
        }

        // For an unrecognised node its built children are dropped along with it.
        if (viewModel != null)
            viewModel.childList = viewModels;

        return viewModel;
    }

    /**
     * Tests the type against each known string in a fixed order and the first match wins; getType
     * must not return null. Each match creates its view model, copies the node's properties into
     * it and, for leaf items, builds promotion data from them.
     */
    private ALandingPageChildViewModel viewModelForLayout(Layout layout) {
        ALandingPageChildViewModel viewModel = null;
        if (layout.getType().equalsIgnoreCase(LAYOUT)) {
            // The shared root is reused and only its title is refreshed here; its child list is
            // set by createViewModels.
            viewModel = mLPRootLayoutViewModel;
            ((LPRootLayoutViewModel) viewModel).title = U.getPropValueAsStringForKey(layout, TITLE);
        } else if (layout.getType().equalsIgnoreCase(TABCONTROL)) {
            viewModel = new TabFragmentControlViewModel();
        } else if (layout.getType().equalsIgnoreCase(TAB)) {
            viewModel = new TabFragmentViewModel();
            setUpTabControlVMProps(layout, (TabFragmentViewModel) viewModel);
        } else if (layout.getType().equalsIgnoreCase(SPLITCONTROL)) {
            viewModel = new SplitControlViewModel();
        } else if (layout.getType().equalsIgnoreCase(BANNER)) {
            viewModel = new BannerViewModel();
            setupBannerVMProps(layout, (BannerViewModel) viewModel);
            setUpPromotionProps(((BannerViewModel) viewModel).bannerID, ((BannerViewModel) viewModel).url, ((BannerViewModel) viewModel).src, ((BannerViewModel) viewModel).bannerID);
        } else if (layout.getType().equalsIgnoreCase(WIDGETCONTROL)) {
            viewModel = new WidgetControlViewModel();
            setUpWidgetControlVMProps(layout, (WidgetControlViewModel) viewModel);
        } else if (layout.getType().equalsIgnoreCase(WIDGET)) {
            viewModel = new WidgetChildViewModel();
            setUpWidgetVMProps(layout, (WidgetChildViewModel) viewModel);
            setUpPromotionProps(((WidgetChildViewModel) viewModel).iconID, ((WidgetChildViewModel) viewModel).url, ((WidgetChildViewModel) viewModel).src, ((WidgetChildViewModel) viewModel).iconID);
        } else if (layout.getType().equalsIgnoreCase(BRANDSCONTROL)) {
            viewModel = new BrandsControlViewModel();
        } else if (layout.getType().equalsIgnoreCase(BRAND)) {
            viewModel = new BrandChildViewModel();
            setUpBrandVMProps(layout, (BrandChildViewModel) viewModel);
            setUpPromotionProps(((BrandChildViewModel) viewModel).brandID, ((BrandChildViewModel) viewModel).url, ((BrandChildViewModel) viewModel).src, ((BrandChildViewModel) viewModel).brandID);
        } else if (layout.getType().equalsIgnoreCase(NAVIGATION)) {
            // A "navi" node without properties acts as a container; one with properties is a
            // single navigation entry.
            if (layout.getPropMap() == null) {
                viewModel = new NavigationControlViewModel();
            } else {
                viewModel = new NavigationChildViewModel();
                setUpNavigationChildVMProps(layout, (NavigationChildViewModel) viewModel);
                // Navigation entries pass their title where the other types pass an image source.
                setUpPromotionProps(((NavigationChildViewModel) viewModel).navID, ((NavigationChildViewModel) viewModel).url, ((NavigationChildViewModel) viewModel).title, ((NavigationChildViewModel) viewModel).navID);
            }
        } else if (layout.getType().equalsIgnoreCase(NAVIGATIONCONTROL)) {
            // "drawer" nodes get the same container view model as property-less "navi" nodes.
            viewModel = new NavigationControlViewModel();
        } else if (layout.getType().equalsIgnoreCase(CAROUSELCONTROL)) {
            viewModel = new CarouselControlViewModel();
            setUpCarouselControlVMProps(layout, (CarouselControlViewModel) viewModel);
        } else if (layout.getType().equalsIgnoreCase(OFFERSCONTROL)) {
            viewModel = new OffersControlViewModel();
            setUpOfferControlVMProps(layout, (OffersControlViewModel) viewModel);
        } else if (layout.getType().equalsIgnoreCase(OFFER)) {
            viewModel = new CarouselOfferViewModel();
            setUpCarouselOfferVMProps(layout, (CarouselOfferViewModel) viewModel);
            // Offers pass their logo source as the image.
            setUpPromotionProps(((CarouselOfferViewModel) viewModel).offerID, ((CarouselOfferViewModel) viewModel).url, ((CarouselOfferViewModel) viewModel).offerLogoSource, ((CarouselOfferViewModel) viewModel).offerID);
        } else if (layout.getType().equalsIgnoreCase(IMAGE)) {
            viewModel = new CarouselImageViewModel();
            setUpCarouselImageVMProps(layout, (CarouselImageViewModel) viewModel);
            setUpPromotionProps(((CarouselImageViewModel) viewModel).imageId, ((CarouselImageViewModel) viewModel).url, ((CarouselImageViewModel) viewModel).src, ((CarouselImageViewModel) viewModel).imageId);
        }
        return viewModel;
    }

    private void setUpPromotionProps(String id, String name, String src, String position) {
        MynacoPromotion promotion = new MynacoPromotion();
        promotion.id = id;
        promotion.name = name;
        promotion.creative = Uri.parse(src).getLastPathSegment();
        promotion.position = position;
    }

    private void setUpTabControlVMProps(Layout layout, TabFragmentViewModel viewModel) {
        viewModel.title = U.getPropValueAsStringForKey(layout, TITLE);
        viewModel.id = U.getPropValueAsStringForKey(layout, ID);
    }

    /**
     * Carousel images read height and width as integers, unlike banners, which pass them on as
     * strings.
     */
    private void setUpCarouselImageVMProps(Layout layout, CarouselImageViewModel viewModel) {
        viewModel.url = U.getPropValueAsStringForKey(layout, URL);
        viewModel.src = U.getPropValueAsStringForKey(layout, SOURCE);
        viewModel.imageId = U.getPropValueAsStringForKey(layout, ID);
        viewModel.alternateUrl = U.getPropValueAsStringForKey(layout, ALTERNATE_URL);
        viewModel.height = U.getPropValueAsIntForKey(layout, HEIGHT);
        viewModel.width = U.getPropValueAsIntForKey(layout, WIDTH);
        viewModel.storeVariantProps = U.getPropValueAsMapForKey(layout);
    }

    private void setUpCarouselOfferVMProps(Layout layout, CarouselOfferViewModel viewModel) {
        viewModel.title = U.getPropValueAsStringForKey(layout, TITLE);
        viewModel.subtitle = U.getPropValueAsStringForKey(layout, SUBTITLE);
        viewModel.description = U.getPropValueAsStringForKey(layout, DESCRIPTION);
        viewModel.url = U.getPropValueAsStringForKey(layout, URL);
        viewModel.type = U.getPropValueAsStringForKey(layout, TYPE);
        viewModel.offerID = U.getPropValueAsStringForKey(layout, ID);
        viewModel.bgColor = U.getPropValueAsStringForKey(layout, BG_COLOR);
        viewModel.offerLogoSource = U.getPropValueAsStringForKey(layout, SOURCE_LOGO);
        viewModel.storeVariantProps = U.getPropValueAsMapForKey(layout);
    }

    private void setUpOfferControlVMProps(Layout layout, OffersControlViewModel viewModel) {
        viewModel.title = U.getPropValueAsStringForKey(layout, TITLE);
        viewModel.id = U.getPropValueAsStringForKey(layout, ID);
    }

    private void setUpCarouselControlVMProps(Layout layout, CarouselControlViewModel viewModel) {
        viewModel.title = U.getPropValueAsStringForKey(layout, TITLE);
        viewModel.id = U.getPropValueAsStringForKey(layout, ID);
        viewModel.bgColor = U.getPropValueAsStringForKey(layout, BG_COLOR);
    }

    private void setUpNavigationChildVMProps(Layout layout, NavigationChildViewModel viewModel) {
        viewModel.title = U.getPropValueAsStringForKey(layout, TITLE);
        viewModel.url = U.getPropValueAsStringForKey(layout, URL);
        viewModel.navID = U.getPropValueAsStringForKey(layout, ID);
        viewModel.bgColor = U.getPropValueAsStringForKey(layout, BG_COLOR);
        viewModel.alternateUrl = U.getPropValueAsStringForKey(layout, ALTERNATE_URL);
        viewModel.storeVariantProps = U.getPropValueAsMapForKey(layout);
    }

    private void setUpBrandVMProps(Layout layout, BrandChildViewModel viewModel) {
        viewModel.title = U.getPropValueAsStringForKey(layout, TITLE);
        viewModel.url = U.getPropValueAsStringForKey(layout, URL);
        viewModel.src = U.getPropValueAsStringForKey(layout, SOURCE);
        viewModel.showLogo = U.getPropValueAsBooleanForKey(layout, SHOWLOGO);
        viewModel.brandID = U.getPropValueAsStringForKey(layout, ID);
        viewModel.storeVariantProps = U.getPropValueAsMapForKey(layout);
    }

    private void setUpWidgetVMProps(Layout layout, WidgetChildViewModel viewModel) {
        viewModel.title = U.getPropValueAsStringForKey(layout, TITLE);
        viewModel.url = U.getPropValueAsStringForKey(layout, URL);
        // The icon property shares the "icon" key with the widget node type.
        viewModel.icon = U.getPropValueAsStringForKey(layout, WIDGET);
        viewModel.iconID = U.getPropValueAsStringForKey(layout, ID);
        viewModel.src = U.getPropValueAsStringForKey(layout, SOURCE);
        viewModel.storeVariantProps = U.getPropValueAsMapForKey(layout);
    }

    private void setUpWidgetControlVMProps(Layout layout, WidgetControlViewModel viewModel) {
        viewModel.src = U.getPropValueAsStringForKey(layout, SOURCE);
        viewModel.id = U.getPropValueAsStringForKey(layout, ID);
    }

    private void setupBannerVMProps(Layout layout, BannerViewModel bannerVM) {
        bannerVM.src = U.getPropValueAsStringForKey(layout, SOURCE);
        bannerVM.url = U.getPropValueAsStringForKey(layout, URL);
        // external is read as a boolean, unlike the other banner properties, which are strings.
        bannerVM.external = U.getPropValueAsBooleanForKey(layout, EXTERNAL);
        bannerVM.description = U.getPropValueAsStringForKey(layout, DESCRIPTION);
        bannerVM.title = U.getPropValueAsStringForKey(layout, TITLE);
        bannerVM.bannerID = U.getPropValueAsStringForKey(layout, ID);

        // Bannervm width height property setting
        bannerVM.setWidth(U.getPropValueAsStringForKey(layout, WIDTH));
        bannerVM.setHeight(U.getPropValueAsStringForKey(layout, HEIGHT));

        bannerVM.bgColor = U.getPropValueAsStringForKey(layout, BG_COLOR);
        bannerVM.alternateUrl = U.getPropValueAsStringForKey(layout, ALTERNATE_URL);
        bannerVM.storeVariantProps = U.getPropValueAsMapForKey(layout);
    }


    /**
     * Only when the root's first child is a tabs control does this collect that control's tab
     * children that have at least one child of their own; otherwise it returns null. For example,
     * a tabs control with children [tab with 3 items, tab with none, split] gives a list holding
     * only the first tab.
     */
    public List<TabFragmentViewModel> createTabAdapterData() {
        List<TabFragmentViewModel> tabAdapterData = null;
        if (mLPRootLayoutViewModel.getChildList().size() > 0 && mLPRootLayoutViewModel.getChildList().get(0) instanceof TabFragmentControlViewModel) {
            TabFragmentControlViewModel pageChild = (TabFragmentControlViewModel) mLPRootLayoutViewModel.getChildList().get(0);
            // Sized to every child of the tabs control, although tabs without content and non-tab
            // children are skipped.
            tabAdapterData = new ArrayList<>(pageChild.getChildList().size());

            for (ALandingPageChildViewModel child : pageChild.getChildList()) {
                if (child instanceof TabFragmentViewModel) {
                    if (child.getChildList().size() > 0) {
                        tabAdapterData.add((TabFragmentViewModel) child);
                    }
                }
            }
        }
        return tabAdapterData;
    }
}
