package com.jalrafen.android.activities;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.react.R;
import com.jalrafen.android.MYNRefererHelper;
import com.jalrafen.android.activities.navigation.L3AbstractActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.fragments.BrandProfileFragment;
import com.jalrafen.android.fragments.CompleteTheLookFragment;
import com.jalrafen.android.fragments.ImageSwipeFragment;
import com.jalrafen.android.fragments.PincodeAvailabilityDialogFragment;
import com.jalrafen.android.fragments.ShopLookDialogFragment;
import com.jalrafen.android.fragments.SizePickerListener;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.helpers.AdmissionControl;
import com.jalrafen.android.helpers.CartHelper;
import com.jalrafen.android.helpers.ISimilarProductClickListener;
import com.jalrafen.android.helpers.PDPHelper;
import com.jalrafen.android.helpers.UserProfileHelper;
import com.jalrafen.android.misc.DeviceUtils;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.PdpUtils;
import com.jalrafen.android.misc.TimedQuoteHelper;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.misc.UserProfileUtils;
import com.jalrafen.android.models.PDPData;
import com.jalrafen.android.models.PDPDataHistory;
import com.jalrafen.android.platform.eventbus.GenericEvent;
import com.jalrafen.android.platform.eventbus.RxBus;
import com.jalrafen.android.urlmatcher.MyntraResourceMatcher;
import com.jalrafen.android.views.CallOutPopUp;
import com.jalrafen.android.views.CustomScrollView;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.android.views.common.MyntraTextView;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.builders.MynacoScreenBuilder;
import com.jalrafen.mynaco.builders.resultset.Screen;
import com.jalrafen.mynaco.builders.resultset.Widget;
import com.jalrafen.mynaco.data.MynacoEvent;
import com.jalrafen.retail.sdk.model.ProductDetail;
import com.jalrafen.retail.sdk.model.search.ProductGist;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;
import com.jalrafen.retail.sdk.service.user.UserServiceFacade;
import java.util.HashMap;

import javax.inject.Inject;
import org.apache.commons.lang3.StringUtils;

import rx.Subscription;
import rx.functions.Action1;

public class PDPActivity extends L3AbstractActivity implements BrandProfileFragment.IBrandProfileClickListener,
        CompleteTheLookFragment.ICompleteTheLookClickListener, ImageSwipeFragment.ImageSwipeFragmentCompletionListener,
        PincodeAvailabilityDialogFragment.IPincodeAvailabilityListener,
        ShopLookDialogFragment.ICartCountUpdate, SizePickerListener, ISimilarProductClickListener,
        TimedQuoteHelper.ITimedQuotes, CallOutPopUp.PopupDismissListener,
        CustomScrollView.ScrollViewListener, ServiceCallback<ProductDetail> {

    enum LoginPrompt { NONE, ADD_TO_WISHLIST, ADD_TO_WISHLIST_MENU,
        ADD_TO_LIST, PDP_LIKE, PDP_USER_PROFILE, LOGIN_HC_TYPE_FOLLOW_BRAND,
        LoginPrompt, LOGIN_HC_STYLE_FORUM }
    public static Boolean fullPdpClicked = false;
    @Inject
    PDPHelper mPDPHelper;
    @Inject
    CartHelper mCartHelper;
    private ProductDetail mProductDetail;
    private ProductGist mProductGist;
    private String mStyleId;
    private int mCartItemsCount;
    private ServiceCallback<Integer> cartHelperCallback;
    private CountDownTimer slotTimer;
    private UserProfileHelper mUserProfileHelper;
    private TimedQuoteHelper mTimedQuoteHelper;
    private Subscription rxSubscription;
    private boolean isTimerShowing;
    private View mCartAction;
    private View mShareAction;
    private View mWishlistAction;
    private PDPDataHistory pdpDataHistory;
    private CallOutPopUp stylePopupWindow;
    private boolean isPostLogin = false;
    private LoginPrompt mLoginPrompt = LoginPrompt.NONE;
    private String mActivityToken = null;
    private PDPData oldPDPData = null;
    private int mPopupWindowDismissalCount = 0;
    @BindView(R.id.mLikeTimer)
    TypefaceTextView mLikeTimer;
    @BindView(R.id.mPDPViewSwitcher)
    ViewSwitcher mPdpViewSwitcher;
    @BindView(R.id.pdp_loader)
    RelativeLayout rlPdpLoader;
    @BindView(R.id.pdp_primary_image_view_group_layout)
    ViewGroup mViewGroup;
    @BindView(R.id.mImageSwipeLayout)
    FrameLayout mImageSwipeLayout;
    @BindView(R.id.pdp_primary_image_view)
    MYNDraweeView mPDPSingleImageView;
    @BindView(R.id.scrollView)
    public CustomScrollView scrollView;
    @BindView(R.id.mBottomFixedBar)
    LinearLayout mBottomFixedBar;
    @BindView(R.id.ll_middle_bar_layout)
    LinearLayout mMiddleBar;
    @BindView(R.id.view_divider)
    View dividerView;
    @BindView(R.id.size_fit_content)
    LinearLayout sizeFitContent;

    @Override
    public Screen getScreen() {
        // The style id may be read before doStartWork has set it, so it falls back to the intent
        // extra.
        if (StringUtils.isEmpty(mStyleId)) {
            mStyleId = getIntent().getStringExtra("PDP_STYLE_ID");
        }

        String screenName = "Shopping Page-PDP/" + mStyleId;
        // Once details are loaded the screen name carries the full category path; before that it
        // holds only the style id.
        if (mProductDetail != null) {
            screenName = "Shopping Page-PDP/" + mProductDetail.getMasterCategory().getTypeName() + "/"
                    + mProductDetail.getGender() + "/" + mProductDetail.getSubCategory().getTypeName() + "/"
                    + mProductDetail.getBrandName() + "/" + mProductDetail.getArticleType().getTypeName() + "/"
                    + mStyleId;
        }

        String productUrl = "";
        String productDisplayName = "";
        HashMap<String, Object> entityAttributes = new HashMap<>();
        // Full details take priority; the gist supplies only name, price and id while details are
        // still loading.
        if (mProductDetail != null) {
            productUrl = "http://www.shop.example/mailers/" + mProductDetail.getId();
            productDisplayName = mProductDetail.getProductDisplayName();
            entityAttributes.put("gender", mProductDetail.getGender());
            entityAttributes.put("masterCategory", mProductDetail.getMasterCategory().getTypeName());
            entityAttributes.put("subCategory", mProductDetail.getSubCategory().getTypeName());
            entityAttributes.put("articleType", mProductDetail.getArticleType().getTypeName());
            entityAttributes.put("price", mProductDetail.getPrice());
            entityAttributes.put("discountedPrice", mProductDetail.getDiscountedPrice());
            entityAttributes.put("price-mrp", mProductDetail.getPrice().doubleValue());
            entityAttributes.put("category-subcategory-article_type",
                    mProductDetail.getMasterCategory().getTypeName() + "/"
                    + mProductDetail.getSubCategory().getTypeName() + "/"
                    + mProductDetail.getArticleType().getTypeName());
            entityAttributes.put("brand", mProductDetail.getBrandName());
        } else if (mProductGist != null) {
            productUrl = "http://www.shop.example/mailers/" + mProductGist.getStyleId();
            productDisplayName = mProductGist.getStyleName();
            entityAttributes.put("price", mProductGist.getPrice());
        }

        return MynacoScreenBuilder.with()
                .name(screenName)
                .type("pdp")
                .url(productUrl)
                .addData(mStyleId, productDisplayName, "product", entityAttributes)
                .build();
    }

    @Override
    public boolean delegateScreenViewEventToSuper() {
        // This screen sends its own view event from getScreen data rather than through the base
        // class.
        return false;
    }

    private void doStartWork() {

        mCartItemsCount = 0;

        mUserProfileHelper = new UserProfileHelper();

        Bundle bundle = getIntent().getExtras();

        mStyleId = bundle.getString("PDP_STYLE_ID");
        setWishListButtonState(mStyleId);

        // A PDP restored from history overrides the style id from the intent, but the wishlist
        // button state above was already set from the intent's id.
        if(oldPDPData != null )
            mStyleId = oldPDPData.styleID;

        if (bundle.containsKey("activity-token")) {
            mActivityToken = bundle.getString("activity-token");
        }

        // Initiate Analytics push
        AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                .screenName("Shopping Page-PDP/" + mStyleId)
                .category("Screen")
                .action("Initiate")
                .label("PDP|" + mStyleId)
                .type("pdp-initiate")
                .build());

        sizeFitContent.setVisibility(View.INVISIBLE); // hidden by default

        // prepare the primary image
        ProductGist productGist = (ProductGist) bundle.getSerializable("PDP_GIST");
        if(oldPDPData != null)
            productGist = oldPDPData.productGist;

        if (productGist != null) {
            try {
                mProductGist = productGist;
                if (productGist.getDiscountedPrice() != null) {
                    loadProductGist(productGist);
                }
                addRecentlyViewed(productGist);
                setLikeLayoutVisibility();
            } catch (ClassCastException cce) {
                L.e(cce);
            }
        } else {
            // animate loading image
            mPDPSingleImageView.startAnimation(U.getImageLoaderAnimation());
        }

        // Every start pushes onto the history, then the restored entry is consumed so the next
        // start reads the intent again.
        pdpDataHistory.pushPDP(new PDPData(mStyleId, productGist));
        oldPDPData = null;

        if (StringUtils.isNotEmpty(mStyleId)) {

            L.put("PDP_STYLE_ID", mStyleId);

            String referer = null;

            if (getIntent().hasExtra("Referer")) {
                referer = getIntent().getStringExtra("Referer");
            }

            // start loading data
            if (StringUtils.isNotEmpty(referer)) {
                // A referer that already carries an "mref=" parameter is passed through as is; any
                // other is rebuilt by MYNRefererHelper for this style.
                mPDPHelper.findByStyleId(mStyleId, referer.toLowerCase().contains("mref=") ? referer:MYNRefererHelper.getReferrer(referer, mStyleId), PDPActivity.this);
            } else {
                mPDPHelper.findByStyleId(mStyleId, null, PDPActivity.this);
            }
        }
    }

    private void resetPDP() {
        // Brings the page back to the loader state before a new product loads.
        resetData();

        int iconsColor = ContextCompat.getColor(this, R.color.toolbar_medium_blue);
        colorizeToolbar(iconsColor, false);
        mBottomFixedBar.setVisibility(View.GONE);
        mMiddleBar.setVisibility(View.INVISIBLE);
        mPdpViewSwitcher.setDisplayedChild(0);
        rlPdpLoader.setVisibility(View.VISIBLE);
        mImageSwipeLayout.setVisibility(View.INVISIBLE);

        // Scrolls back to the top so the new product starts from its image.
        scrollView.smoothScrollTo(0,0);
    }

    public void resizePrimaryLayout(){
        try {
            int bottomBarHeight = mBottomFixedBar.getMeasuredHeight();
            // Before the first layout pass the bar measures 0, so the dimension resource is used
            // instead.
            if (bottomBarHeight == 0) {
                bottomBarHeight = (int) getResources().getDimension(R.dimen.bottom_fixed_bar_height);
            }

            // Usable height is the screen height minus the bottom bar, the divider and the status
            // bar.
            int imageWrapperHeight = DeviceUtils.getDeviceDimension().y - bottomBarHeight - dividerView.getHeight() - DeviceUtils.getStatusBarHeight(this);

            // Width times 1.33 keeps a 3:4 image; on a 1080 px wide screen the wrapper is about
            // 1436 px.
            double wrapperHeight = (DeviceUtils.getDeviceDimension().x) * (1.33);//keeping aspect ratio of width 3 and height 4 for pdp images
            int descriptionViewHeight = (ButterKnife.findById(this,R.id.pdp_product_description_layout)).getHeight();
            // The image area is capped at the full usable height, but shrinks to image plus
            // description when both fit, so content below stays reachable.
            if (wrapperHeight + descriptionViewHeight < imageWrapperHeight) {
                imageWrapperHeight = (int) (wrapperHeight + descriptionViewHeight);
            }

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imageWrapperHeight);

            mViewGroup.setLayoutParams(lp);
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Runs when focus changes because views have real measured heights by then.
        resizePrimaryLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the bag badge on every resume since the cart may change in other screens.
        mCartHelper.getCurrentCartCount(cartHelperCallback);
        fullPdpClicked = false;

        // animation while toggling PDP visibility
        mPdpViewSwitcher.setInAnimation(this, android.R.anim.fade_in);
        mPdpViewSwitcher.setOutAnimation(this, android.R.anim.fade_out);
        // Like data is skipped on a poor connection.
        if(!U.isConnectivityBad()){
            fetchLikeCount();
            fetchLikeSummary();
        }

        listenWishlistEvent();

        // When the timer is not shown, the reference is dropped so the slot timer is no longer
        // kept here.
        if(AdmissionControl.shouldShowTimer()){
            configureSlotTimer();
            isTimerShowing = true;
        }else {
            mLikeTimer.setVisibility(View.GONE);
            isTimerShowing = false;
            slotTimer = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with listenWishlistEvent in onResume, so only one bus subscription is live while
        // visible.
        if(rxSubscription != null) {
            rxSubscription.unsubscribe();
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        mTimedQuoteHelper.cancel();
        rxSubscription = null;
        slotTimer = null;
        cartHelperCallback = null;
    }

    private void listenWishlistEvent() {
        rxSubscription = RxBus.getSharedInstance().toObservable()
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        // Only the "pdpWishlistUpdate" event refreshes the wishlist button; every
                        // other bus event is ignored.
                        if (o instanceof GenericEvent && ((GenericEvent) o).name.equals("pdpWishlistUpdate")) {
                            setWishListButtonState(mStyleId);
                        }
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.product_detail_screen_menu, menu);

        menu.findItem(R.id.action_shopping_bag).setActionView(R.layout.badge);
        mCartAction = menu.findItem(R.id.action_shopping_bag).getActionView();
        mCartAction.setOnClickListener(cartActionClickListener);

        MyntraTextView cartCount = (MyntraTextView) mCartAction.findViewById(R.id.mBadge);
        // The badge is hidden for an empty cart rather than showing 0.
        if (mCartItemsCount > 0) {
            cartCount.setVisibility(View.VISIBLE);
            cartCount.setText(String.valueOf(mCartItemsCount));
        } else {
            cartCount.setVisibility(View.GONE);
        }

        // Presence of the extra alone hides the bag; its value is not read.
        if (getIntent().hasExtra("HIDE_BAG")) {
            MenuItem bagItem = menu.findItem(R.id.action_shopping_bag);
            if (bagItem != null) {
                bagItem.setVisible(false);
            }
        }

        menu.findItem(R.id.action_share).setActionView(R.layout.shareactionbarview);
        mShareAction = menu.findItem(R.id.action_share).getActionView();
        mShareAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickShareButton();
                AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                        .add("eventName", "topNavClick")
                        .add("eventType", "entity_event")
                        .type("top-nav-click")
                        .addScreen(screen)
                        .addWidget(new Widget(getString(R.string.utility_option_share), "topNav", null))
                        .screenName(screen.screenName)
                        .category("Navigation")
                        .action("TopNavClick")
                        .label(getString(R.string.utility_option_share))
                        .build());
            }
        });

        menu.findItem(R.id.action_wishList).setActionView(R.layout.wishlistactionbarview);
        mWishlistAction = menu.findItem(R.id.action_wishList).getActionView();
        mWishlistAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onWishlistMenuClicked();
                AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                        .add("eventName", "topNavClick")
                        .add("eventType", "entity_event")
                        .type("top-nav-click")
                        .addScreen(screen)
                        .addWidget(new Widget(getString(R.string.utility_option_wishlist), "topNav", null))
                        .screenName(screen.screenName)
                        .category("Navigation")
                        .action("TopNavClick")
                        .label(getString(R.string.utility_option_wishlist))
                        .build());
            }
        });

        // Toolbar transparency is reapplied from the current scroll so a rebuilt menu matches the
        // page position.
        float interpolationRatio = getRatio(scrollView.getScrollY());
        updateToolbarTransparency(interpolationRatio);

        menu.setGroupVisible(R.id.action_pdp_group_visibility, true);
        menu.setGroupVisible(R.id.action_explore_group_visibility, false);

        return super.onCreateOptionsMenu(menu);
    }

    private void onWishlistMenuClicked() {
        // A logged-out tap is remembered so postLoginSuccess can reopen the wishlist after login.
        if (UserServiceFacade.getInstance().isLoginRequired()) {
            mLoginPrompt = LoginPrompt.ADD_TO_WISHLIST_MENU;
            showLoginHalfCard("loginWebview");
        } else {
            // A logged-in user without a name must add one first; the wishlist is not opened.
            if (UserProfileUtils.isLoggedInAndNameEmpty()) {
                showAddNameDialog();
                return;
            }
            // The configured wishlist URL is a format string filled with the user's uidx.
            String url = String.format(Configurator.getInstanceSync().nativeWishlistUrl, UserProfileManager.getInstance().getUser().getUidx());

            Intent intent = MyntraResourceMatcher.intentForURL(Uri.parse(url), this);
            intent.putExtra("Referer", getDefaultReferer());
            startActivity(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;

        switch (item.getItemId()) {

            case android.R.id.home:
                AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                        .add("eventName", "topNavClick")
                        .add("eventType", "entity_event")
                        .type("top-nav-click")
                        .addScreen(screen)
                        .addWidget(new Widget(getString(R.string.cart_toolbar_title), "topNav", null))
                        .screenName(screen.screenName)
                        .category("Navigation")
                        .action("TopNavClick")
                        .label(getString(R.string.cart_toolbar_title))
                        .build());
                onBackPressed();
                break;

            case R.id.action_wish_list:
                intent = new Intent(PDPActivity.this, WebViewActivity.class);
                intent.putExtra("URL", Configurator.getSharedInstance().wishlistURL);
                intent.putExtra("TITLE", getString(R.string.utility_option_wishlist));
                intent.putExtra("Referer", getDefaultReferer());
                intent.putExtra("slideDownOnClose", true);

                MynacoEvent event = PdpUtils.sendItemClickEvent(getString(R.string.utility_option_wishlist), screen);
                intent.putExtra("_referrer_", getScreenPopulatedReferrer(event));
                startActivity(intent);

                overridePendingTransition(R.anim.slide_up, R.anim.fade_out);
                break;

            case R.id.action_recentrly_viewed:
                String url = "/recently-viewed";
                intent = MyntraResourceMatcher.intentForURL(url, this, null);
                if (Configurator.getSharedInstance().enableReactNativeRecentlyViewed) {
                    intent.putExtra("TITLE", "Recently Viewed");
                } else {
                    // reuse an existing Recently Viewed activity instead of stacking a new one
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                }
                intent.putExtra("Referer", getDefaultReferer());
                intent.putExtra("slideDownOnClose", true);

                MynacoEvent recentlyViewedEvent = PdpUtils.sendItemClickEvent(getString(R.string.utility_option_wishlist), screen);
                intent.putExtra("_referrer_", getScreenPopulatedReferrer(recentlyViewedEvent));
                startActivity(intent);

                overridePendingTransition(R.anim.slide_up, R.anim.fade_out);

                // Leaving to Recently Viewed drops the PDP history.
                if (pdpDataHistory != null)
                    pdpDataHistory.clear();

                break;

            case R.id.action_my_account:
                MynacoEvent meEvent = PdpUtils.sendItemClickEvent(getString(2131297299), screen);
                intent = MyntraResourceMatcher.intentForURL("/user/me", this, null);
                intent.putExtra("_referrer_", getScreenPopulatedReferrer(meEvent));
                startActivity(intent);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void finish() {

        // RESULT_OK is returned only when the caller passed the "pdp" activity token, compared
        // without case.
        if (StringUtils.isNotEmpty(mActivityToken) && mActivityToken.equalsIgnoreCase("pdp")) {
            setResult(RESULT_OK);
        }
        super.finish();

    }

    @Override
    public String getDefaultReferer() {
        return MYNRefererHelper.refererFromClass(this.getClass(), mStyleId);
    }

    @Override
    public void reload() {
        super.reload();

        // Reload fetches only when a style id is known and the helper was injected.
        if (StringUtils.isNotEmpty(mStyleId) && mPDPHelper != null) {
            mPDPHelper.findByStyleId(mStyleId, getDefaultReferer(), this);
        }
    }

    @Override
    public void onDismiss(CallOutPopUp popup) {
        // The counter is never reset here, so only the first dismissal in this activity's life
        // dismisses the style popup.
        if(mPopupWindowDismissalCount < 1) {
            dismissAllPopWindow();
            mPopupWindowDismissalCount++;
        }
    }


    @Override
    public void postLoginSuccess() {
        super.postLoginSuccess();

        // Only one pending action runs per login; the prompt is reset afterwards so a later login
        // does not replay it.
        if (mLoginPrompt.ordinal() == LoginPrompt.ADD_TO_LIST.ordinal()) {
            doAddToListWork();
        } else if (mLoginPrompt.ordinal() == LoginPrompt.ADD_TO_WISHLIST.ordinal()) {
            doAddToWishListWork();
        } else if (mLoginPrompt.ordinal() == LoginPrompt.ADD_TO_WISHLIST_MENU.ordinal()) {
            onWishlistMenuClicked();
        } else if (mLoginPrompt.ordinal() == LoginPrompt.PDP_LIKE.ordinal()) {
            doPDPLikeWork();
        } else if (mLoginPrompt.ordinal() == LoginPrompt.PDP_USER_PROFILE.ordinal()) {
            // A user-profile prompt resumes the same like flow as PDP_LIKE.
            doPDPLikeWork();
        }else if (mLoginPrompt.ordinal() == LoginPrompt.LOGIN_HC_TYPE_FOLLOW_BRAND.ordinal()) {
            isPostLogin = true;
            // Requires mProductDetail to be loaded; isPostLogin is set before the follow call so
            // it can tell this follow came from a login.
            doFollowUserWork(mProductDetail.getUser(),0);
        }else if (mLoginPrompt.ordinal() == LoginPrompt.LOGIN_HC_STYLE_FORUM.ordinal()) {
            showAskInStyleForumDialog();
        }

        resetLoginPrompt();
    }

    private void dismissAllPopWindow() {
        if(stylePopupWindow  != null && stylePopupWindow.isShowing()){
            stylePopupWindow.dismiss();
        }
    }
}
