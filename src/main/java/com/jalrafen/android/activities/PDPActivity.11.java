package com.jalrafen.android.activities;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import com.google.gson.JsonObject;
import com.jalrafen.android.R;
import com.jalrafen.android.activities.navigation.L3AbstractActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.commons.MYNSchedulars;
import com.jalrafen.android.fragments.BrandProfileFragment;
import com.jalrafen.android.fragments.CompleteTheLookFragment;
import com.jalrafen.android.fragments.ImageSwipeFragment;
import com.jalrafen.android.fragments.PincodeAvailabilityDialogFragment;
import com.jalrafen.android.fragments.ShopLookDialogFragment;
import com.jalrafen.android.fragments.SimilarProductFragment;
import com.jalrafen.android.fragments.SizePickerListener;
import com.jalrafen.android.fragments.UserLikedFragment;
import com.jalrafen.android.helpers.AdmissionControl;
import com.jalrafen.android.helpers.ISimilarProductClickListener;
import com.jalrafen.android.helpers.LikeHelper;
import com.jalrafen.android.helpers.PDPHelper;
import com.jalrafen.android.helpers.UserProfileHelper;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.PdpUtils;
import com.jalrafen.android.misc.TimedQuoteHelper;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.misc.UserProfileUtils;
import com.jalrafen.android.models.PDPDataHistory;
import com.jalrafen.android.views.CallOutPopUp;
import com.jalrafen.android.views.CustomScrollView;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.mynaco.builders.MynacoEcommerceBuilder;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.builders.MynacoWidgetBuilder;
import com.jalrafen.mynaco.builders.resultset.Entity;
import com.jalrafen.mynaco.builders.resultset.SingleDataSet;
import com.jalrafen.mynaco.builders.resultset.Widget;
import com.jalrafen.mynaco.data.MynacoProduct;
import com.jalrafen.retail.sdk.model.LikeCount;
import com.jalrafen.retail.sdk.model.LikeSummary;
import com.jalrafen.retail.sdk.model.ProductDetail;
import com.jalrafen.retail.sdk.model.RecommendedProductGist;
import com.jalrafen.retail.sdk.model.SimilarCrossSellProductGist;
import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.retail.sdk.model.search.ProductGist;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;
import com.jalrafen.retail.sdk.service.user.UserServiceFacade;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;

public class PDPActivity extends L3AbstractActivity
        implements BrandProfileFragment.IBrandProfileClickListener, CompleteTheLookFragment.ICompleteTheLookClickListener,
        ImageSwipeFragment.ImageSwipeFragmentCompletionListener, PincodeAvailabilityDialogFragment.IPincodeAvailabilityListener,
        ShopLookDialogFragment.ICartCountUpdate, SizePickerListener,ISimilarProductClickListener, TimedQuoteHelper.ITimedQuotes,
        CallOutPopUp.PopupDismissListener, CustomScrollView.ScrollViewListener,ServiceCallback<ProductDetail>


{
    private String mStyleId;
    private ProductDetail mProductDetail;

    @Inject
    PDPHelper mPDPHelper;

    private UserProfileHelper mUserProfileHelper;
    private LikeHelper mLikeHelper;

    private boolean isPostLogin = false;

    private CountDownTimer slotTimer;

    private LoginPrompt mLoginPrompt = LoginPrompt.NONE;

    private void doPDPLikeWork() {

        // The icon, the count and the liked-by list are updated before the server call returns. A
        // failed like or unlike is silently ignored, so the screen can differ from the server
        // state.
        if (mLikeHelper.isProductLiked(mStyleId)) {
            setGreyTint(likeImage);
            // The decrement never takes the shown count below zero. For example, a count of 0
            // stays 0.
            setLikeCount((mPdpLikeCount > 0) ? mPdpLikeCount - 1 : mPdpLikeCount);

            // mPdpLikeCount is read after setLikeCount. If setLikeCount skipped its update because
            // the timer is active, the old value is passed on.
            setPDPLikesText(mPdpLikeCount);

            removeUserFromPDPLikes(UserProfileManager.getInstance().getUser());

            mLikeHelper.unlikeProduct(mStyleId, getDefaultReferer(), new ServiceCallback<JsonObject>() {
                @Override
                public void onSuccess(JsonObject jsonObject) {
                    AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                            .add("eventName", "pdpUnlike")
                            .type("pdp-unlike")
                            .category("social")
                            .action("unlike-style")
                            .label(mStyleId)
                            .add("eventName","pdpUnlike")
                            .screenName(screen.screenName)
                            .build());
                }

                @Override
                public void onFailure(MyntraException e) {
                }
            });
        } else {
            setLikeImageColor(likeImage);
            // A negative count is left as it is instead of being incremented.
            setLikeCount((mPdpLikeCount >= 0) ? mPdpLikeCount + 1 : mPdpLikeCount);

            addUserToPDPLikes(UserProfileManager.getInstance().getUser());

            setPDPLikesText(mPdpLikeCount);

            mLikeHelper.likeProduct(mStyleId, getDefaultReferer(), new ServiceCallback<JsonObject>() {
                @Override
                public void onSuccess(JsonObject jsonObject) {
                    AnalyticsHelper.sendEvent(MynacoEventBuilder.with().screenName(screen.screenName)
                            .category("social")
                            .action("like-style")
                            .label(mStyleId)
                            .add("eventName", "pdpLike")
                            .add("eventCategory", "PDP")
                            .add("eventType", "entity_event")
                            .add("actionOnEntity", "screen")
                            .addScreen(screen)
                            .type("pdp-like")
                            .build());
                }

                @Override
                public void onFailure(MyntraException e) {

                }
            });
        }
    }

    @BindView(R.id.pdp_like_layout)
    RelativeLayout mLikeLayout;
    @BindView(R.id.pdp_like_image)
    ImageView likeImage;
    @BindView(R.id.pdp_like_count)
    TypefaceTextView mLikeCount;
    @BindView(R.id.pdp_like_label)
    TypefaceTextView mLikeTimer;

    public void fetchLikeSummary() {
        // Guests have no like summary, so the fetch is skipped for them. On success the like icon
        // is refreshed from the helper's liked state.
        if (Configurator.getSharedInstance().enablePDPOptionLike && !UserProfileManager.getInstance().isGuest()) {
            mLikeHelper.fetchLikeSummary(new ServiceCallback<LikeSummary>() {
                @Override
                public void onSuccess(LikeSummary likeSummary) {
                    isLiked();
                    mLikeLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailure(MyntraException e) {

                }
            });
        }
    }

    public void fetchLikeCount() {
        // Like counts are fetched only when no admission timer is shown, because the timer takes
        // over the same text view.
        if (Configurator.getSharedInstance().enablePDPOptionLike && !AdmissionControl.shouldShowTimer()) {
            mLikeHelper.fetchLikeCount(mStyleId, getDefaultReferer(), new ServiceCallback<LikeCount>() {
                @Override
                public void onSuccess(LikeCount result) {
                    if (result != null && result.getLikeCountObjects() != null && result.getLikeCountObjects().size() > 0) {
                        // Only the last entry in the returned list supplies the count. Any earlier
                        // entries are ignored.
                        int likecount = result.getLikeCountObjects().get(result.getLikeCountObjects().size() - 1).getLikeCount();
                        setLikeCount(likecount);
                        mLikeLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(MyntraException e) {
                }
            });
        }
    }


    private void configureSlotTimer() {
        final boolean showTimerOnLikes = Configurator.getSharedInstance().admissionControl.enableTimerOnPDPLikes;

        if (AdmissionControl.shouldShowTimer() && showTimerOnLikes) {
            mLikeLayout.setVisibility(View.VISIBLE);
            likeImage.setVisibility(View.GONE);
            mLikeTimer.setVisibility(View.VISIBLE);
        }
        // Here the title and label are prepared, and the timer started, only on the first call. A
        // second call only repeats the visibility changes above.
        if (slotTimer == null) {
            String timerTitle = Configurator.getSharedInstance().admissionControl.timerTitle;
            final String timerEndTitle = Configurator.getSharedInstance().admissionControl.timerEndTitle;
            if (showTimerOnLikes) {
                Paint textPaint = mLikeTimer.getPaint();
                String text = "  " + getResources().getString(R.string.buy_now) + "  ";
                // The timer label gets a fixed width, measured from the padded buy-now text, so
                // the layout does not jump as the digits change on each tick.
                int width = (int) textPaint.measureText(text, 0, text.length());
                mLikeTimer.getLayoutParams().width = width;
                mLikeCount.setText(timerTitle);
            }
            // Counts down whatever is left of the current admission slot, ticking once per second.
            // The timer is created only once per activity, because later calls skip this block
            // while slotTimer is non-null.
            slotTimer = new CountDownTimer(AdmissionControl.timeRemainingInSlot(), TimeUnit.SECONDS.toMillis(1)) {
                public void onTick(long millisUntilFinished) {
                    // The remaining time is formatted as UTC so it reads as a duration, unaffected
                    // by the device's time zone. For example, 3723000 ms is shown as " 01:02:03".
                    if(showTimerOnLikes)
                          mLikeTimer.setText(DateFormatUtils.formatUTC(millisUntilFinished, " HH:mm:ss"));
                }

                public void onFinish() {
                    if(showTimerOnLikes) {
                        mLikeCount.setText(timerEndTitle);
                        mLikeTimer.setText(" "+getString(R.string.buy_now_capitals));
                        handleDisableBuyNow();
                    }
                }
            }.start();
        }
    }

    private int mPdpLikeCount = 0;

    public void setLikeCount(Integer count) {

        // While a slot timer is running on the likes layout, mLikeCount shows the timer title, so
        // like counts are neither displayed nor stored. In that state mPdpLikeCount keeps its
        // previous value.
        if (!Configurator.getSharedInstance().admissionControl.enableTimerOnPDPLikes || !AdmissionControl.shouldShowTimer() || slotTimer==null) {
            // A zero or negative count shows the default like text instead of a plural such as "0
            // likes".
            if (count > 0) {
                mLikeCount.setText(getResources().getQuantityString(R.plurals.pdp_likes, count, U.formatLargeNumbers(count)));
            } else {
                mLikeCount.setText(getResources().getString(R.string.pdp_like_default));
            }
            // The cached count changes only when the text is actually updated, so it stays in step
            // with what the user sees.
            mPdpLikeCount = count;
        }

    }

    public void isLiked() {
        // While a slot timer is running the like icon is hidden, so its tint is left alone.
        if (!AdmissionControl.shouldShowTimer() || slotTimer == null) {
            if (mLikeHelper.isProductLiked(mStyleId)) {
                setLikeImageColor(likeImage);
            } else {
                setGreyTint(likeImage);
            }
        }
    }

    /**
     * The names are swapped here: the liked state uses the grey drawable and the unliked state
     * uses the white one.
     */
    private void setLikeImageColor(ImageView likeImage) {
        likeImage.setImageResource(R.drawable.nav_like_grey);
    }

    private void setGreyTint(ImageView likeImage) {
        likeImage.setImageResource(R.drawable.nav_like_white);
    }

    /**
     * These values record which action triggered a login card, so the action can be resumed after
     * login.
     */
    enum LoginPrompt {
        NONE,
        ADD_TO_WISHLIST, ADD_TO_WISHLIST_MENU, ADD_TO_LIST, PDP_LIKE, PDP_USER_PROFILE, LOGIN_HC_TYPE_FOLLOW_BRAND, LoginPrompt, LOGIN_HC_STYLE_FORUM;
    }

    private void setPDPLikesText(int likeCount) {
        // The liked-by text is updated only when the article type explicitly enables social
        // sharing, the feature flag is on, and the fragment exists. A null sharing flag counts as
        // disabled.
        if (mProductDetail != null
                && mProductDetail.getArticleType() != null
                && mProductDetail.getArticleType().getSocialSharingEnabled() != null
                && mProductDetail.getArticleType().getSocialSharingEnabled() && Configurator.getSharedInstance().enableLikedByOnPDP
                && mUserLikedFragment != null)
            mUserLikedFragment.setPdpLikesText(likeCount);
    }

    private void addUserToPDPLikes(User user) {
        if (mProductDetail != null && mProductDetail.getArticleType() != null && mProductDetail.getArticleType().getSocialSharingEnabled() != null
                && mProductDetail.getArticleType().getSocialSharingEnabled() && Configurator.getSharedInstance().enableLikedByOnPDP && mUserLikedFragment != null)
            mUserLikedFragment.addUserToPdpLikes(user, String.valueOf(mStyleId));
    }

    private void removeUserFromPDPLikes(User user) {
        // Removal does not check the sharing and flag conditions that addition checks. It depends
        // only on the fragment existing.
        if (mUserLikedFragment != null)
            mUserLikedFragment.removeUserFromPdpLikes(user);
    }

    private PDPDataHistory pdpDataHistory;
    private BrandProfileFragment mBrandProfileFragment;

    private void loadBrandProfile() {
        // This needs a non-empty uidx on the product's user. Without one no brand profile is
        // fetched.
        if (mProductDetail.getUser() == null || StringUtils.isEmpty(mProductDetail.getUser().getUidx())) {
            return;
        }
        final String uidx = mProductDetail.getUser().getUidx();
        mUserProfileHelper.fetchBrandProfile(uidx, new ServiceCallback<User>() {
            @Override
            public void onSuccess(User usr) {
                // The callback can arrive after the activity is finishing or before the fragment
                // exists, so those cases are dropped.
                if (mProductDetail != null && usr != null && mBrandProfileFragment != null && !isFinishing()) {
                    List<User> currentUser = new ArrayList<>();
                    currentUser.add(usr);
                    mBrandProfileFragment.notifyAdapter(currentUser);
                }
            }

            @Override
            public void onFailure(MyntraException e) {

            }
        });
    }

    private void followBrand(final User user, final int position) {
        if (UserServiceFacade.getInstance().isLoginRequired()) {
            mLoginPrompt = LoginPrompt.LOGIN_HC_TYPE_FOLLOW_BRAND;
            showLoginHalfCard("loginToFollowBrand");
            // The item is rebound so that the follow button goes back to its previous state while
            // the login card is shown.
            mBrandProfileFragment.notifyItem(position);
        } else {
            doFollowUserWork(user, position);
        }
    }

    private void unFollowBrand(final User user, final int position) {
        if (UserServiceFacade.getInstance().isLoginRequired()) {
            mLoginPrompt = LoginPrompt.LOGIN_HC_TYPE_FOLLOW_BRAND;
            showLoginHalfCard("loginToFollowBrand");
        } else {
            doUnFollowUserWork(user, position);
        }
    }

    public void doFollowUserWork(final User user, final int position) {
        // This never follows the logged-in user themselves. It assumes mBrandProfileFragment and
        // its logged-in uidx are non-null.
        if (user != null && user.getUidx() != null && !mBrandProfileFragment.getLoggedInUserUidx().equalsIgnoreCase(user.getUidx())) {
            if (UserProfileUtils.isLoggedInAndNameEmpty()) { //logged in but invalid/empty name
                // Before following, a logged-in user without a valid name is asked to add one, and
                // the button state is restored.
                mBrandProfileFragment.notifyItem(position);
                showAddNameDialog();
            } else {
                mUserProfileHelper.followUser(user.getUidx(), new ServiceCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        if (!isFinishing() && mBrandProfileFragment != null)
                            mBrandProfileFragment.userFollowed(position);
                        sendEventAnalytics("follow", user);
                    }

                    @Override
                    public void onFailure(MyntraException e) {
                        if (!isFinishing() && mBrandProfileFragment != null)
                            mBrandProfileFragment.userFollowUnFollowFailed(position);
                        U.showAlertCrouton(PDPActivity.this, e.getMessage());
                    }
                });
            }
        }
    }

    public void doUnFollowUserWork(final User user, final int position) {
        if (user != null && user.getUidx() != null) {
            mUserProfileHelper.unFollowUser(user.getUidx(), new ServiceCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    if (!isFinishing() && mBrandProfileFragment != null)
                        mBrandProfileFragment.userUnFollowed(position);
                    sendEventAnalytics("unfollow", user);
                }

                @Override
                public void onFailure(MyntraException e) {
                    if (!isFinishing() && mBrandProfileFragment != null)
                        mBrandProfileFragment.userFollowUnFollowFailed(position);
                    U.showAlertCrouton(PDPActivity.this, e.getMessage());
                }
            });
        }
    }

    @Override
    public void onButtonClicked(User user, int position, boolean follow) {
        if (follow)
            followBrand(user, position);
        else
            unFollowBrand(user, position);
    }

    @Override
    public void onSuggestionClicked() {

    }

    private UserLikedFragment mUserLikedFragment;
    private SimilarProductFragment mSimilarProductFragment;

    private void showBrandProfileFragment() {
        if (Configurator.getSharedInstance().enableBrandProfileOnPDP) {
            if (mBrandProfileFragment == null) {
                // The fragment is added only once, and only when the product has a user with a
                // non-empty uidx. The commit allows state loss so it does not throw if it runs
                // after the state has been saved.
                if (mProductDetail.getUser() != null && StringUtils.isNotEmpty(mProductDetail.getUser().getUidx())) {
                    List<User> consumerProfiles = new ArrayList<>();
                    consumerProfiles.add(mProductDetail.getUser());
                    Bundle arguments = new Bundle();
                    arguments.putSerializable("profile", (Serializable) consumerProfiles);
                    arguments.putBoolean("isBrandProfile", true);
                    if (!isFinishing()) {
                        mBrandProfileFragment = new BrandProfileFragment();
                        mBrandProfileFragment.setArguments(arguments);
                        FragmentManager fragmentmanager = getSupportFragmentManager();
                        FragmentTransaction fragmenttransaction = fragmentmanager.beginTransaction();
                        fragmenttransaction.add(R.id.layout_pdp_channel_profile, mBrandProfileFragment, BrandProfileFragment.class.getName());
                        fragmenttransaction.commitAllowingStateLoss();
                    }
                }
            }
            // Right after login the profile is not reloaded. The flag applies to that one call
            // only and is then cleared.
            if (!isPostLogin) {
                if (!U.isConnectivityBad())
                    loadBrandProfile();
            }
            isPostLogin = false;
        }
    }

    // Similar product listener
    @Override
    public void onSimilarProductStyleSelected(View imageView, int position, RecommendedProductGist recommendedProductGist) {
        loadSelectedStyle(imageView, position, recommendedProductGist);
    }


    private SimilarCrossSellProductGist mSimilarCrossSellProductGist;

    private void loadRecommendations() {
        pdpDataHistory.updateXploreExpand(mStyleId);
        if (!Configurator.getSharedInstance().enableRecommendationsOnPDP) {
            similarProductViewSwitcher.setDisplayedChild(1);
        } else {
            // Without a product display name no recommendation request is made, and the fragment
            // is shown with no recommendations.
            if (!StringUtils.isNotEmpty(mProductDetail.getProductDisplayName())) {
                showSimilarProductFragment();
                return;
            }
            // Recommendations are requested at most once per loaded gist. A cached gist skips the
            // request, and the switcher is then left as it was.
            if (mSimilarCrossSellProductGist == null) {
                mPDPHelper.getRecommendationsForUser(mProductDetail.getProductDisplayName(), String.valueOf(mProductDetail.getId()),
                        getDefaultReferer(), new ServiceCallback<SimilarCrossSellProductGist>() {
                            @Override
                            public void onSuccess(SimilarCrossSellProductGist similarCrossSellProductGist) {
                                mSimilarCrossSellProductGist = similarCrossSellProductGist;
                                showSimilarProductFragment();
                                //Similar product event
                                if (mSimilarCrossSellProductGist != null)
                                    sendSimilarProductEvent();
                            }

                            @Override
                            public void onFailure(MyntraException e) {
                                // On failure the fragment is still shown, so the loading view does
                                // not stay on screen.
                                showSimilarProductFragment();
                            }
                        });
            }
        }
    }

    private void sendSimilarProductEvent() {
        // Building the impression lists happens on a background scheduler. Any exception there is
        // logged and not rethrown.
        MYNSchedulars.getBgSchedular().post(new Runnable() {
            @Override
            public void run() {
                try {
                    sendSimilarProductImpression();
                } catch (Exception e) {
                    L.e(e.getMessage());
                }
            }
        });
    }

    /**
     * Please do not call this method directly, please call it using sendSimilarProductEvent
     */
    private void sendSimilarProductImpression() {
        // This method replaces the screen's data set as a side effect, so the events that follow
        // carry this product.
        screen.dataSet = new SingleDataSet(String.valueOf(mStyleId),mProductDetail.getProductDisplayName(),"product",null);
        List<MynacoProduct> impressions = new ArrayList<MynacoProduct>();
        List<Entity> pdpProducts = new ArrayList<Entity>();
        // When the recommendation list is empty, the event is still sent, with empty impression
        // and entity lists.
        if (CollectionUtils.isNotEmpty(mSimilarCrossSellProductGist.data)) {
            impressions = PdpUtils.getSimilarPdtMynacoProductImpression(mSimilarCrossSellProductGist.data);
            pdpProducts = PdpUtils.getSimilarPdtMAEntities(mSimilarCrossSellProductGist.data);
        }
        HashMap<String, Object> event = new HashMap<String, Object>();
        event.put("eventType", "widget_load");
        event.put("eventName", "Similar products loaded");

        AnalyticsHelper.sendEvent(
                MynacoEventBuilder.with()
                        .screenName(screen.screenName)
                        .addScreen(screen)
                        .category("ProductRecos")
                        .action("Load")
                        .label("Similar|" + mStyleId)
                        .type("ecommerce-srp-similar-prods-load")
                        .addWidget(new Widget("list", "similar_products_list_on_PDP", null))
                        .addWidgetItems(
                                MynacoWidgetBuilder.with()
                                        .type("product_detail")
                                        .name("product_detail")
                                        .addData(pdpProducts)
                                        .build()
                        )
                        .add(event)
                        .addEcommerce(
                                MynacoEcommerceBuilder.with()
                                        .addImpressions("Similar-Products-PDP", impressions)
                                        .build()
                        )
                        .build());
    }

    private void showSimilarProductFragment() {
        Bundle arguments = new Bundle();
        arguments.putInt("hook-id", getHookId());
        arguments.putString("PDP_STYLE_ID", mStyleId);
        if (mProductDetail != null)
            arguments.putString("PRODUCT_NAME", mProductDetail.getProductDisplayName());
        // Product gists and categories are passed only when there are recommendations. Otherwise
        // the fragment gets only the hook id, the style id and the name.
        if (mSimilarCrossSellProductGist != null && CollectionUtils.isNotEmpty(mSimilarCrossSellProductGist.data)) {
            arguments.putSerializable("recommendedProductGists", mSimilarCrossSellProductGist.data);
            if (mProductDetail != null && mProductDetail.getDisplayCategories() != null) {
                arguments.putSerializable("displayCategoriy", mProductDetail.getDisplayCategories());
            }
        }
        // The arguments are used only on first creation. Later calls only switch the view.
        if (mSimilarProductFragment == null) {
            if (!isFinishing()) {
                mSimilarProductFragment = new SimilarProductFragment();
                mSimilarProductFragment.setArguments(arguments);
                FragmentManager fragmentmanager = getSupportFragmentManager();
                FragmentTransaction fragmenttransaction = fragmentmanager.beginTransaction();
                fragmenttransaction.add(R.id.layout_similar_products, mSimilarProductFragment, SimilarProductFragment.class.getName());
                fragmenttransaction.commitAllowingStateLoss();
            }
        }
        // Child 1 of the switcher is the content and child 0 is the low-network placeholder, as
        // resetLowNetworkViews shows.
        similarProductViewSwitcher.setDisplayedChild(1);
    }

    private void resetLowNetworkViews() {
        similarProductViewSwitcher.setDisplayedChild(0);
        socialComponentViewSwitcher.setDisplayedChild(0);
        similarProductsProgressBar.setVisibility(View.GONE);
        socialComponentProgressBar.setVisibility(View.GONE);
    }

    private void resetLikeCount() {
        mLikeLayout.setVisibility(View.GONE);
        setGreyTint(likeImage);
        // While a timer exists the text is kept, because it holds the timer title.
        if (slotTimer == null)
            mLikeCount.setText("");
        mPdpLikeCount = 0;
    }
    List<ProductGist> colorProductsList;
    private void handleColorVariant() {
        // This list must be initialised before the call. It is cleared and refilled, and the tick
        // background is set only when there are color variants.
        colorProductsList.clear();
        colorProductsList.addAll(PdpUtils.getColorProducts(mProductDetail.getColors(),mProductDetail));
        if (colorProductsList.size() > 0 ) {
            ivSimilarPdt.setBackground(ContextCompat.getDrawable(this,R.drawable.pdp_border_tick));
        }
    }

    @BindView(R.id.social_component_image_view)
    ProgressBar socialComponentProgressBar;

    @BindView(R.id.similar_products_image_view)
    ProgressBar similarProductsProgressBar;

    @BindView(R.id.view_switcher_social_component)
    ViewSwitcher socialComponentViewSwitcher;

    @BindView(R.id.view_switcher_similar_products)
    ViewSwitcher similarProductViewSwitcher;

    @BindView(R.id.iv_similar_products_tick)
    ImageView ivSimilarPdt;
}
