package com.jalrafen.android.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.react.R;
import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeIntents;
import com.jalrafen.android.activities.navigation.L3AbstractActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.fragments.BestPriceFragment;
import com.jalrafen.android.fragments.BrandProfileFragment;
import com.jalrafen.android.fragments.BuyButtonDisableMessageDialogFragment;
import com.jalrafen.android.fragments.CompleteTheLookFragment;
import com.jalrafen.android.fragments.ImageSwipeFragment;
import com.jalrafen.android.fragments.PincodeAvailabilityDialogFragment;
import com.jalrafen.android.fragments.ShopLookDialogFragment;
import com.jalrafen.android.fragments.SizePickerFragment;
import com.jalrafen.android.fragments.SizePickerListener;
import com.jalrafen.android.helpers.AdmissionControl;
import com.jalrafen.android.helpers.ISimilarProductClickListener;
import com.jalrafen.android.helpers.PDPHelper;
import com.jalrafen.android.helpers.PincodeAvailabilityHelper;
import com.jalrafen.android.helpers.RecentlyViewedHelper;
import com.jalrafen.android.listadapters.ServiceabilityOptionsRecyclerViewAdapter;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.PdpUtils;
import com.jalrafen.android.misc.TimedQuoteHelper;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.views.CallOutPopUp;
import com.jalrafen.android.views.CustomScrollView;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.android.views.common.MyntraTextView;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.retail.sdk.model.ProductDetail;
import com.jalrafen.retail.sdk.model.RecommendedProductGist;
import com.jalrafen.retail.sdk.model.ServiceabilityOptions;
import com.jalrafen.retail.sdk.model.pdp.MediaType;
import com.jalrafen.retail.sdk.model.pdp.PincodeAvailabilityInfo;
import com.jalrafen.retail.sdk.model.pdp.offer.Coupon;
import com.jalrafen.retail.sdk.model.pdp.offer.Coupons;
import com.jalrafen.retail.sdk.model.search.ProductGist;
import com.jalrafen.retail.sdk.network.dto.ServicabilityDTO;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import org.apache.commons.lang3.StringUtils;

public class PDPActivity extends L3AbstractActivity implements BrandProfileFragment.IBrandProfileClickListener,
  CompleteTheLookFragment.ICompleteTheLookClickListener, ImageSwipeFragment.ImageSwipeFragmentCompletionListener,
  PincodeAvailabilityDialogFragment.IPincodeAvailabilityListener, ShopLookDialogFragment.ICartCountUpdate,
  SizePickerListener,
  ISimilarProductClickListener, TimedQuoteHelper.ITimedQuotes, CallOutPopUp.PopupDismissListener,
    CustomScrollView.ScrollViewListener,
  ServiceCallback<ProductDetail>

{

    private static String YOUTUBE_BASE_URL = "https://www.youtube.com/watch?v=";

    /**
     * These static fields are shared by all PDPActivity instances, including the ones stacked by
     * loadSelectedStyle. A change made by one page is seen by the others.
     */
    public static Boolean fullPdpClicked = false;
    public static int presentPosition = 0;
    public static Boolean isLastSwipeRight = false;

    @BindView(2131691529)
    ImageView bottomBarBagIcon;
    @BindView(2131691528)
    LinearLayout bottomBarBuyButton;
    @BindView(2131691526)
    LinearLayout bottomBarCollectButton;
    @BindView(2131691530)
    TypefaceTextView buyNowTextBottomBar;
    @BindView(2131691542)
    TypefaceTextView buyNowTextMiddleBar;
    @BindView(2131691141)
    RelativeLayout checkForUpdatePincodeLayout;
    @BindView(2131691541)
    ImageView fixedBagIcon;
    @BindView(2131691540)
    LinearLayout fixedBuyButton;
    @BindView(2131691538)
    LinearLayout fixedCollectButton;
    private CompleteTheLookFragment mCompleteTheLookFragment;
    @BindView(2131691161)
    LinearLayout mLinearLayoutDots;
    @BindView(2131691137)
    TypefaceTextView mOfferText;
    @Inject
    PDPHelper mPDPHelper;
    private ArrayList<MediaType> mPDPViewDetailList;
    @BindView(2131691135)
    ViewSwitcher mPdpOfferViewSwitcher;
    private ProductDetail mProductDetail;
    ShopLookDialogFragment mShopLookDialogFragment;
    private String mStyleId;
    @BindView(2131690832)
    TypefaceTextView pincode;
    @BindView(2131691143)
    LinearLayout pincodeServiceabilityInfoLayout;
    @BindView(2131689822)
    public CustomScrollView scrollView;
    private int mSelectedSizePosition;

    private SizePickerFragment sizePickerFragment;

    public PincodeAvailabilityHelper pincodeAvailabilityHelper;


    @Override
    public void onCompleteLookClick(int position) {
        mShopLookDialogFragment = new ShopLookDialogFragment();
        Bundle arguments = new Bundle();
        // The shop-look dialog always opens at index 0, whichever position was clicked.
        arguments.putSerializable("product", (Serializable) mProductDetail.getAssociatedImageProducts());
        arguments.putInt("index", 0);
        arguments.putInt("hook-id", getHookId());
        mShopLookDialogFragment.setArguments(arguments);
        mShopLookDialogFragment.setCartUpdateListener(this);
        mShopLookDialogFragment.show(getSupportFragmentManager(), "product_dialog");
        // event generation
        AnalyticsHelper.sendEvent(MynacoEventBuilder.with().category("Collection").action("Click")
                .label("ShopLook|" + mStyleId).screenName(screen.screenName).type("pdp-shop-look-click").build());
    }

    private void showWhatModelWearingFragment() {
        // The look fragment is added and the load event sent only when the product has
        // what-model-is-wearing data.
        if (hasWhatModelIsWearing()) {
            getTheLookImage();
            AnalyticsHelper.sendEvent(MynacoEventBuilder.with().category("Collection").action("Load")
                    .label("ShopLook|" + mStyleId).screenName(screen.screenName).type("pdp-shop-look-load").build());
        }
    }

    private void getTheLookImage() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("completethelook", mProductDetail.getCompletethelook());
        bundle.putString("style-id", mStyleId);
        bundle.putInt("hook-id", getHookId());
        mCompleteTheLookFragment = new CompleteTheLookFragment();
        mCompleteTheLookFragment.setArguments(bundle);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(2131691582, mCompleteTheLookFragment, CompleteTheLookFragment.class.getName());
        // commitAllowingStateLoss lets the add proceed even after the state has been saved, but
        // the fragment can then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    private void goToBag() {
        Intent intent = new Intent(this, CartActivity.class);
        intent.putExtra("Referer", getDefaultReferer());
        startActivity(intent);
        // Slides the cart up while this page fades out.
        overridePendingTransition(R.anim.slide_up, android.R.anim.fade_out);
    }

    public void onClickCheckBestOfferLayout(View view) {

        // With tap-for-offer disabled, no request is made, and the fallback text is shown and
        // reported as "No Coupon".
        if (!Configurator.getSharedInstance().enableTapForOffer) {
            mOfferText.setText(getString(2131296455));
            AnalyticsHelper.sendEvent(MynacoEventBuilder.with().add("coupon", "No Coupon")
                    .add("eventName", "clickForOffer")
                    .add("eventType", "entity_event")
                    .add("eventCategory", "PDP")
                    .add("actionOnEntity", "screen").addScreen(screen)
                    .action("clickForOffer")
                    .category("coupons")
                    .label("No Coupon").screenName(screen.screenName)
                    .type("pdp-coupons").build());
        } else {
            // The switcher moves to its other child before the request. Both onSuccess and
            // onFailure advance it again, so every path must call showNext exactly once to return
            // to the original child.
            mPdpOfferViewSwitcher.showNext();
            mPDPHelper.findOffers(mStyleId, new ServiceCallback<Coupons>() {
                @Override
                public void onSuccess(Coupons result) {
                    mPdpOfferViewSwitcher.showNext();
                    // Only the first coupon is shown and reported. A null or empty list falls
                    // through to the message branch.
                    if (result.getCoupons() != null && result.getCoupons().size() > 0) {
                        showBestCouponDialogFragment(result.getCoupons().get(0));
                        String label = result.getCoupons().get(0).getCoupon() + "|" + result.getCoupons().get(0).getCouponPercentage() + "|" +
                                result.getCoupons().get(0).getMinimum();

                        AnalyticsHelper.sendEvent(MynacoEventBuilder.with().add("coupon", result.getCoupons().get(0).getCoupon())
                                .add("couponDiscount", result.getCoupons().get(0).getCouponPercentage())
                                .add("couponCap", result.getCoupons().get(0).getMinimum())
                                .add("discountedPrice", result.getCoupons().get(0).getPrice())
                                .add("eventName", "clickForOffer")
                                .add("eventType", "entity_event")
                                .add("eventCategory", "PDP")
                                .add("actionOnEntity", "screen").addScreen(screen)
                                .action("clickForOffer")
                                .category("coupons")
                                .label(label).value(result.getCoupons().get(0).getPrice().longValue())
                                .type("pdp-coupons").build());
                    } else {

                        String message = result.getMessage();
                        // If the server gives no message, the local resource string is used for
                        // both the toast and the offer text.
                        if (message == null) {
                            message = getString(2131296455);
                        }
                        U.showShortToast(PDPActivity.this, message);
                        mOfferText.setText(message);

                        AnalyticsHelper.sendEvent(MynacoEventBuilder.with().add("coupon", "No Coupon")
                                .screenName(screen.screenName)
                                .add("eventName", "clickForOffer")
                                .add("eventType", "entity_event")
                                .add("eventCategory", "PDP")
                                .add("actionOnEntity", "screen").addScreen(screen)
                                .action("clickForOffer")
                                .category("coupons")
                                .label("No Coupon").add("eventName", "clickForOffer")
                                .type("pdp-coupons").build());
                    }

                }

                @Override
                public void onFailure(MyntraException exception) {
                    mPdpOfferViewSwitcher.showNext();
                    U.showInfiniteDurationAlertCrouton(PDPActivity.this, exception.getMessage());
                }
            });
        }
    }

    private void showBestCouponDialogFragment(Coupon coupon) {
        BestPriceFragment bpf = new BestPriceFragment();
        Bundle b = new Bundle();
        b.putSerializable("coupon", coupon);
        bpf.setArguments(b);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(2131691138, bpf, BestPriceFragment.class.getName());
        // A plain commit throws IllegalStateException if it runs after onSaveInstanceState, for
        // example when the coupon response arrives while the activity is stopping.
        transaction.commit();
    }

    /**
     * Buys the product for the clicked buy button, going through the size picker where one is shown.
     *
     * @param viewId id of the clicked buy button
     */
    private void buyButtonFunction(int viewId) {
        boolean mIsBuyNow = Configurator.getSharedInstance().enableBuyNow;

        // The cases match the ids bound to bottomBarBuyButton and fixedBuyButton. A click from any
        // other view is ignored.
        switch (viewId) {
            case 2131691528:
                buyThisPDP(mIsBuyNow);
                break;
            case 2131691540:
                // The fixed button only goes through the size picker when both the product and the
                // picker exist. Otherwise it buys directly, just as the bottom bar button does.
                if (mProductDetail != null && sizePickerFragment != null) {
                    sizePickerFragment.onClickBuyNow();
                } else {
                    buyThisPDP(mIsBuyNow);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles a click on the buy button according to the current buy button state.
     *
     * @param view the clicked button
     */
    @OnClick(2131691540)
    public void onClickBuyNowButton(View view) {
        // States 0 and 3 both go through buyButtonFunction, and state 1 opens the bag. Any other
        // value makes the click do nothing. The field starts at 0.
        switch (mBuyNowBtnState) {
            case 0:
                buyButtonFunction(view.getId());
                break;
            case 1:
                goToBag();
                break;
            case 3:
                buyButtonFunction(view.getId());
                break;
            default:
                break;
        }
    }

    /**
     * Shows the dialog explaining why buy is disabled and logs the configured disabled text as the
     * event label.
     */
    public void showBuyDisableMessageDialog() {

        BuyButtonDisableMessageDialogFragment buyButtonDisableMessageDialogFragment = new BuyButtonDisableMessageDialogFragment();
        buyButtonDisableMessageDialogFragment.show(getSupportFragmentManager(), BuyButtonDisableMessageDialogFragment.class.getName());
        AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                .type("pdp-buy-now")
                .screenName(screen.screenName)
                .category("shopping")
                .action("Click")
                .label(Configurator.getSharedInstance().buyNowDisabledStateText)
                .value(mProductDetail != null ? Long.valueOf(mProductDetail.getDiscountedPrice().longValue()) : null)
                .build());
    }

    private void handleDisableBuyNow() {
        // Pre-order products skip admission control entirely and keep their buttons as they are. A
        // product that is not loaded yet (null) still goes through the state check.
        if (mProductDetail == null || !PdpUtils.isProductPreOrder(mProductDetail)) {
            int buyButtonState = AdmissionControl.getBuyButtonState();
            // State 1 hides every buy control, state 2 hides the collect buttons, and state 3
            // hides collect and bag and turns buy into a disabled-message button. Any other state
            // leaves the layout untouched.
            switch (buyButtonState) {
                case 1:
                    handleBuyButtonStateOne();
                    break;
                case 2:
                    handleBuyButtonStateTwo();
                    break;
                case 3:
                    handleBuyButtonStateThree();
                    break;
                default:
                    // Nothing to do
                    break;
            }
        }

    }

    private void handleBuyButtonStateOne() {
        fixedBagIcon.setVisibility(View.GONE);
        bottomBarBagIcon.setVisibility(View.GONE);
        buyNowTextBottomBar.setVisibility(View.GONE);
        buyNowTextMiddleBar.setVisibility(View.GONE);
        bottomBarBuyButton.setVisibility(View.GONE);
        fixedBuyButton.setVisibility(View.GONE);
    }

    private void handleBuyButtonStateTwo() {
        bottomBarCollectButton.setVisibility(View.GONE);
        fixedCollectButton.setVisibility(View.GONE);
    }

    View.OnClickListener mBuyNowDisabledStateOnClickListener;

    private void handleBuyButtonStateThree() {
        bottomBarCollectButton.setVisibility(View.GONE);
        fixedCollectButton.setVisibility(View.GONE);
        fixedBagIcon.setVisibility(View.GONE);
        bottomBarBagIcon.setVisibility(View.GONE);
        // Both buy buttons get the disabled-state listener. If it has not been assigned by the
        // time this runs, setOnClickListener receives null.
        bottomBarBuyButton.setOnClickListener(mBuyNowDisabledStateOnClickListener);
        fixedBuyButton.setOnClickListener(mBuyNowDisabledStateOnClickListener);
        buyNowTextBottomBar.setText(Configurator.getSharedInstance().buyNowDisabledStateText);
        buyNowTextMiddleBar.setText(Configurator.getSharedInstance().buyNowDisabledStateText);
        bottomBarBuyButton.setBackgroundColor(getResources().getColor(2131624397));
        fixedBuyButton.setBackgroundColor(getResources().getColor(2131624397));
    }

    private int mBuyNowBtnState = 0;

    /**
     * Opens the full screen image viewer for the tapped image of the pdp.
     */
    public void onClickPDPImage(int currentIndex) {
        // fullPdpClicked is static and is set before the viewer is launched. Only the first tap
        // opens the viewer until something else resets the flag, and because it is static the
        // guard applies to every PDPActivity instance.
        if (!fullPdpClicked) {
            fullPdpClicked = true;
            // Wraps the tapped index into the image list's range; for example, index 7 with 5
            // images gives 2. The list must be non-empty, because the modulo by a size of zero
            // throws ArithmeticException.
            presentPosition = currentIndex % mPDPViewDetailList.size();

            AnalyticsHelper.sendEvent(MynacoEventBuilder.with().label("Zoom|Image#" + presentPosition)
                    .category("productDetails").action("image").screenName(screen.screenName).type("pdp-image-zoom").build());

            Intent i = new Intent(this, FullScreenPDPImagesActivity.class);
            Bundle b = new Bundle();

            b.putSerializable("images", mPDPViewDetailList);

            // The position passed on is moved one step against the last swipe direction. With
            // presentPosition 2, a right swipe sends 1 and otherwise 3. The viewer also receives
            // the swipe flag, so both extras must stay consistent.
            if (isLastSwipeRight)
                i.putExtra("position", presentPosition - 1);
            else
                i.putExtra("position", presentPosition + 1);
            i.putExtra("lastSwipeRight", isLastSwipeRight);
            i.putExtras(b);
            startActivity(i);
        }
    }

    public void onClickPDPVideo(String videoId, int currentIndex) {
        // A null or empty id is logged and nothing else happens, so no analytics event and no
        // navigation occur.
        if (StringUtils.isEmpty(videoId)) {
            L.e(new MyntraException("Null/Empty video Id for " + mStyleId));
            return;
        }
        presentPosition = currentIndex % mPDPViewDetailList.size();
        AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                .category("Video")
                .action("Click")
                .label(mStyleId)
                .screenName(screen.screenName)
                .type("pdp-video-click").build());


        // Playback is tried in order: first the in-app player when the API service is available,
        // then the YouTube app, and finally the browser. Each successful launch returns early.
        if (YouTubeIntents.isYouTubeInstalled(this)) {
            YouTubeInitializationResult result = YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(this);
            if (result == YouTubeInitializationResult.SUCCESS) {
                // Play the video in the in-app player
                Intent intent = new Intent(this, YouTubePlayerActivity.class);
                intent.putExtra("VIDEO_ID", videoId);
                intent.putExtra("PORTRAIT_ORIENTATION", true);
                startActivity(intent);
                return;
            } else if (YouTubeIntents.canResolvePlayVideoIntent(this)) {
                // The YouTube app can play YouTube videos. Pass the video ID to the YouTube app to play it.
                Intent intent = YouTubeIntents.createPlayVideoIntent(this, videoId);
                startActivity(intent);
                return;
            }
        }
        // No other choice - Play video in the browser.
        Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(YOUTUBE_BASE_URL + videoId));
        startActivity(viewIntent);
    }

    /**
     * add to recently viewed products
     */
    private void addRecentlyViewed(ProductGist productGist) {
        RecentlyViewedHelper.getInstance().add(productGist);
    }

    @Override
    public void imageLoadingComplete(Bitmap loadedImage) {
        switchToImageSwipeFragment();
        mLinearLayoutDots.setVisibility(View.VISIBLE);
    }

    /**
     * return size chart url link for the style
     */
    private String sizeChartUrl() {
        // The style id is appended directly to the configured base URL, so the base must end where
        // the id should begin.
        return Configurator.getSharedInstance().baseSizeChartURL + mStyleId;
    }

    /**
     * animation on similar products
     *
     * @param view
     */
    private void animateProductGist(View view) {
        // Scales from 90% to 100% around the view's centre over 50 ms, giving a quick press
        // feedback.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.9f, 1.0f, 0.9f,
                1.0f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(50);
        scaleAnimation.setInterpolator(new AccelerateInterpolator());

        view.startAnimation(scaleAnimation);
    }

    public void onClickPincodeLayout(View view) {
        PincodeAvailabilityDialogFragment paf = new PincodeAvailabilityDialogFragment();
        Bundle args = new Bundle();
        args.putInt("hook-id", getHookId());
        paf.setArguments(args);
        paf.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        paf.show(getSupportFragmentManager(), PincodeAvailabilityDialogFragment.class.getName());
    }

    public void onClickCallToBuyLayout(View view) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(getString(2131296699)));
        startActivity(intent);
        AnalyticsHelper.sendEvent(MynacoEventBuilder.with().screenName(screen.screenName)
                .category("support")
                .action("call").type("pdp-call-to-buy").build());

    }

    private void loadSelectedStyle(View view, int position, RecommendedProductGist productGist) {
        animateProductGist(view);
        Intent i = new Intent(this, PDPActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("PDP_STYLE_ID", productGist.getStyleId());
        bundle.putString("Referer", getDefaultReferer());
        bundle.putSerializable("PDP_GIST", PdpUtils.getProductGistFromRecommendationGist(productGist));
        i.putExtras(bundle);
        // These extras are applied after the style bundle, so matching keys from the referrer
        // bundle overwrite the earlier values.
        i.putExtras(getReferrerInjectedBundle(null));
        startActivity(i);
        // This page scrolls back to the top after launching the new page, so it shows the top if
        // the user returns.
        scrollView.smoothScrollTo(0, 0);
    }

    public void processPincodeAvailability(ServicabilityDTO servicabilityDTO, String pincode, final ServiceCallback<PincodeAvailabilityInfo> serviceCallback) {
        // A new helper replaces the previous one on every check, and this public field always
        // refers to the latest one.
        pincodeAvailabilityHelper = new PincodeAvailabilityHelper();
        servicabilityDTO.pincode = pincode;
        pincodeAvailabilityHelper.checkPincodeServiceability(servicabilityDTO, new ServiceCallback<PincodeAvailabilityInfo>() {
            @Override
            public void onSuccess(PincodeAvailabilityInfo pincodeAvailabilityInfo) {
                // The caller's callback is notified before this activity updates its own views and
                // the user profile.
                serviceCallback.onSuccess(pincodeAvailabilityInfo);
                populatePincodeServiceabilityData(pincodeAvailabilityInfo);
            }

            @Override
            public void onFailure(MyntraException exception) {
                serviceCallback.onFailure(exception);
            }
        });
    }

    private void populatePincodeServiceabilityData(PincodeAvailabilityInfo pincodeAvailabilityInfo) {
        // Checking serviceable for null avoids an unboxing NullPointerException. A non-serviceable
        // result leaves the layouts unchanged and does not save the pincode to the profile.
        if (pincodeAvailabilityInfo.serviceable != null && pincodeAvailabilityInfo.serviceable) {
            checkForUpdatePincodeLayout.setVisibility(View.GONE);
            pincodeServiceabilityInfoLayout.setVisibility(View.VISIBLE);
            pincode.setText(pincodeAvailabilityInfo.pincode);
            showServiceabilityOptions(pincodeAvailabilityInfo.serviceabilityOptions);
            updatePincodeInUserProfile(pincodeAvailabilityInfo.pincode);
        }
    }

    private void showServiceabilityOptions(List<ServiceabilityOptions> serviceabilityOptions) {
        // An empty or null list leaves whatever options the adapter already shows.
        if (serviceabilityOptions != null && serviceabilityOptions.size() > 0) {
            serviceabilityOptionsRecyclerViewAdapter.refresh(serviceabilityOptions);
        }
    }

    private void updatePincodeInUserProfile(String pincode) {
        UserProfileManager.getInstance().savePincodeToUserProfile(pincode);
    }

    @Override
    public void onProcessPincodeAvailability(String pincode, final ServiceCallback<PincodeAvailabilityInfo> infoServiceCallback) {
        int index;
        // -1 means no size has been selected, so the first size that is not out of stock is used
        // to build the request.
        if (mSelectedSizePosition == -1) {
            index = PdpUtils.getFirstNonOutOfStockIndex(mProductDetail);
        } else {
            index = mSelectedSizePosition;
        }
        ServicabilityDTO servicabilityDTO = PdpUtils.getServicabilityDTO(mProductDetail, index);
        processPincodeAvailability(servicabilityDTO, pincode, infoServiceCallback);
    }

    @Override
    public void onSharedEvent(String sharedAppName) {
        AnalyticsHelper.sendEvent(MynacoEventBuilder.with().category("social")
                .action("share")
                .label("PDP|" + mStyleId + "|" + sharedAppName)
                .screenName(screen.screenName)
                .type("pdp-share")
                .build());
    }

    private int mCartItemsCount;
    private ServiceabilityOptionsRecyclerViewAdapter serviceabilityOptionsRecyclerViewAdapter;
    private View mCartAction;

    private void addAnimationFeedbackOnCartIcon() {
        // The scale-up plays first, and its end starts the scale-down.
        final Animation scaleUp = AnimationUtils.loadAnimation(getApplicationContext(), 2130968635);
        final Animation scaleDown = AnimationUtils.loadAnimation(getApplicationContext(), 2130968634);
        scaleUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mCartAction.startAnimation(scaleDown);
                MyntraTextView cartCount = (MyntraTextView) mCartAction.findViewById(2131691469);
                // The badge text changes at the end of the scale-up. A count of zero or less hides
                // the badge instead of showing the number.
                if (mCartItemsCount > 0) {
                    cartCount.setVisibility(View.VISIBLE);
                    cartCount.setText(String.valueOf(mCartItemsCount));
                } else {
                    cartCount.setVisibility(View.GONE);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mCartAction.startAnimation(scaleUp);
    }
}
