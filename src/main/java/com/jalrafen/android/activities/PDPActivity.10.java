package com.jalrafen.android.activities;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ViewSwitcher;

import butterknife.BindView;

import com.facebook.react.R;
import com.jalrafen.android.activities.navigation.L3AbstractActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.fragments.BrandProfileFragment;
import com.jalrafen.android.fragments.CompleteTheLookFragment;
import com.jalrafen.android.fragments.ImageSwipeFragment;
import com.jalrafen.android.fragments.PincodeAvailabilityDialogFragment;
import com.jalrafen.android.fragments.ShopLookDialogFragment;
import com.jalrafen.android.fragments.SizePickerFragment;
import com.jalrafen.android.fragments.SizePickerListener;
import com.jalrafen.android.fragments.SkuSimilarDialogFragment;
import com.jalrafen.android.fragments.UserLikedFragment;
import com.jalrafen.android.helpers.ISimilarProductClickListener;
import com.jalrafen.android.helpers.PDPHelper;
import com.jalrafen.android.misc.PdpUtils;
import com.jalrafen.android.misc.TimedQuoteHelper;
import com.jalrafen.android.misc.TuneAnalyticsHelper;
import com.jalrafen.android.misc.UserProfileUtils;
import com.jalrafen.android.models.PDPDataHistory;
import com.jalrafen.android.urlmatcher.MyntraResourceMatcher;
import com.jalrafen.android.views.CallOutPopUp;
import com.jalrafen.android.views.CustomScrollView;
import com.jalrafen.mynaco.builders.MynacoEcommerceBuilder;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.builders.resultset.Referrer;
import com.jalrafen.mynaco.builders.resultset.SingleDataSet;
import com.jalrafen.mynaco.data.MynacoProduct;
import com.jalrafen.retail.sdk.model.ProductDetail;
import com.jalrafen.retail.sdk.model.RecommendedProductGist;
import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.retail.sdk.model.UserList;
import com.jalrafen.retail.sdk.model.pdp.StyleOption;
import com.jalrafen.retail.sdk.model.search.ProductGist;
import com.jalrafen.retail.sdk.network.dto.ServicabilityDTO;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.UserServiceFacade;
import com.tune.TuneEvent;
import com.tune.TuneEventItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class PDPActivity extends L3AbstractActivity
        implements BrandProfileFragment.IBrandProfileClickListener,

        CompleteTheLookFragment.ICompleteTheLookClickListener, ImageSwipeFragment.ImageSwipeFragmentCompletionListener,

        PincodeAvailabilityDialogFragment.IPincodeAvailabilityListener
        , ShopLookDialogFragment.ICartCountUpdate, SizePickerListener, ISimilarProductClickListener,
        TimedQuoteHelper.ITimedQuotes, CallOutPopUp.PopupDismissListener, CustomScrollView.ScrollViewListener
        , ServiceCallback<ProductDetail> {

    enum LoginPrompt {
        NONE,
        ADD_TO_WISHLIST,
        ADD_TO_WISHLIST_MENU,

        ADD_TO_LIST,
        PDP_LIKE,
        PDP_USER_PROFILE,
        LOGIN_HC_TYPE_FOLLOW_BRAND,
        LoginPrompt, LOGIN_HC_STYLE_FORUM
    }

    private LoginPrompt mLoginPrompt = LoginPrompt.NONE;
    private int mBuyNowBtnState = 0;
    private String mStyleId;
    private ProductDetail mProductDetail;
    private ProductGist mProductGist;
    private int mSelectedSizePosition;
    private SizePickerFragment sizePickerFragment;
    private int mCartItemsCount;

    @Inject
    PDPHelper mPDPHelper;
    private PDPDataHistory pdpDataHistory;

    @BindView(R.id.pdp_ll_socialCommentReco)
    View pdpSocialComponentLayout;


    @BindView(R.id.cb_likeMe)
    public CustomScrollView scrollView;
    @BindView(R.id.pdp_socialComment_switcher)
    ViewSwitcher socialComponentViewSwitcher;


    private boolean isTimerShowing;
    private CountDownTimer slotTimer;
    @BindView(R.id.user_like_container_pdp)
    FrameLayout userLikesContainer;
    private UserLikedFragment mUserLikedFragment;


    @Override
    public void onSizeTap(int selectedPosition, boolean isDialogFragment) {

        // A position of -1 skips every check below and is still stored as the selected position,
        // so the picker refresh runs with -1.
        if (selectedPosition != -1) {
            if (mProductDetail != null) {
                // Return without changing anything when the style has no size options or the
                // position is past the end of the list, so the get(selectedPosition) calls below
                // cannot go out of range.
                if (mProductDetail.getValidStyleOptions() == null || CollectionUtils.isEmpty(mProductDetail.getValidStyleOptions().getStyleOptionList()) || selectedPosition >= mProductDetail.getValidStyleOptions().getStyleOptionList().size())
                    return;
                // A size row that belongs to a different style hands off to fetchRelatedPDP and
                // returns early, so mSelectedSizePosition and the picker stay on the old position
                // for this page.
                if (StringUtils.isNotEmpty(mProductDetail.getValidStyleOptions().getStyleOptionList().get(selectedPosition).styleId) && !mStyleId.equalsIgnoreCase(mProductDetail.getValidStyleOptions().getStyleOptionList().get(selectedPosition).styleId)) {
                    fetchRelatedPDP(selectedPosition);
                    return;
                } else {
                    // Taps coming from the dialog picker only record the position; button state
                    // and serviceability are left alone.
                    if (!isDialogFragment) {
                        // In state 1, moving to a size that has not been added to cart flips the
                        // button back to state 3 for pre-order products or to state 0 otherwise.
                        if (mBuyNowBtnState == 1 && mSelectedSizePosition != selectedPosition && mProductDetail != null) {
                            //Check whether User has showed interest in current sizepoistion by clicking the add to cart button
                            if (!mProductDetail.getValidStyleOptions().getStyleOptionList().get(selectedPosition).isAddedToCart) {
                                if (mProductDetail != null && PdpUtils.isProductPreOrder(mProductDetail)) {
                                    flipButton(3);
                                } else {
                                    flipButton(0);
                                }
                            }
                        }
                        // This runs after the block above, so a flip made there can be followed by
                        // a flip to 1 here when the newly chosen size is already in the cart.
                        if ((mBuyNowBtnState == 0 || mBuyNowBtnState == 3) && mProductDetail != null && mProductDetail.getValidStyleOptions().getStyleOptionList().get(selectedPosition).isAddedToCart) {
                            flipButton(1);
                        }

                        // The pincode check is repeated per size only when the config flag is on,
                        // using the serviceability data built for the tapped position.
                        if (Configurator.getSharedInstance().enableSizeBasedServiceabilityCheck && mProductDetail != null) {
                            ServicabilityDTO servicabilityDTO = PdpUtils.getServicabilityDTO(mProductDetail, selectedPosition);
                            getPincodeServicabilityData(servicabilityDTO);
                        }
                    }
                }
            }
        }
        // Store the position before refreshing the picker so the adapter highlights the new size.
        mSelectedSizePosition = selectedPosition;
        if (sizePickerFragment != null) {
            sizePickerFragment.refreshAdapter(mSelectedSizePosition);
        }

    }


    @Override
    public void updateCartCount(int count) {
        // The count is stored before the cart icon animation runs.
        mCartItemsCount = count;
        addAnimationFeedbackOnCartIcon();
    }

    @Override
    public void fireIntent(RecommendedProductGist recommendedProductGist) {
        // Each recommendation opens a new PDPActivity on top of this one rather than reloading
        // this screen.
        Intent intent = new Intent(this, PDPActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("PDP_STYLE_ID", recommendedProductGist.getStyleId());
        bundle.putString("Referer", getDefaultReferer());
        ProductGist productGist = PdpUtils.getProductGistFromRecommendationGist(recommendedProductGist);
        bundle.putSerializable("PDP_GIST", productGist);
        intent.putExtras(bundle);
        // Referrer extras are added after the bundle; a key that appears in both takes the value
        // from this second bundle.
        intent.putExtras(getReferrerInjectedBundle(null));
        startActivity(intent);
        // Scroll this page back to the top so it is at the top when the user returns to it.
        scrollView.smoothScrollTo(0, 0);
    }

    @Override
    public void onClickShowSizeChart(String mStyleId) {
        // This is the view size chart click
        AnalyticsHelper.sendEvent(MynacoEventBuilder.with().label(mStyleId).screenName(screen.screenName).category("productDetails").action("viewSizingChart")
                .add("eventName", "sizingChart").add("eventCategory", "PDP")
                .add("eventType", "entity_event").add("actionOnEntity", "screen")
                .addScreen(screen)
                .type("pdp-sizing-chart")
                .build());
        // The config flag decides between the web size chart and the native chart screen; only the
        // web path passes a title, referer and the slide-up transition.
        if (!Configurator.getSharedInstance().enableNativeSizeChart) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("TITLE", getResources().getString(R.string.size_chart_pdp_title));
            intent.putExtra("URL", sizeChartUrl());
            intent.putExtra("Referer", getDefaultReferer());
            intent.putExtra("slideDownOnClose", true);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_up, R.anim.fade_out);
        } else {
            Intent intent = new Intent(this, SizingChartActivity.class);
            intent.putExtra("STYLE_ID", mStyleId);
            startActivity(intent);
        }
    }

    @Override
    public void onClickSkuSimilar() {
        SkuSimilarDialogFragment
                skuSimilarDialogFragment = new SkuSimilarDialogFragment();
        Bundle bundle = new Bundle();

        // Only the sizes that are unavailable are passed to the similar-items dialog.
        List<StyleOption> unAvailableStyleOptionList = PdpUtils.getUnavailableStyleOptions(mProductDetail.getValidStyleOptions().getStyleOptionList());
        bundle.putSerializable("STYLEOPTION_LIST", (Serializable) unAvailableStyleOptionList);
        bundle.putString("style_id", mStyleId);
        bundle.putString("Referer", getDefaultReferer());
        bundle.putInt("hook-id", getHookId());

        // The product name is optional in the bundle and is added only when it is non-empty.
        if (mProductDetail != null && StringUtils.isNotEmpty(mProductDetail.getProductDisplayName())) {
            bundle.putString("PRODUCT_NAME", mProductDetail.getProductDisplayName());
        }

        skuSimilarDialogFragment.setArguments(bundle);
        skuSimilarDialogFragment.show(getSupportFragmentManager(), SkuSimilarDialogFragment.class.getName());
        // The broken-size event is sent after the dialog's show() call.
        sendBrokenSizeEvent();
    }

    /**
     * Prices come from the full product detail when it is loaded, otherwise from the list gist;
     * when neither exists, all three map values are null.
     */
    private Map<String, Object> maScreenData() {
        String price = null;
        String discountPrice = null;
        String discount = null;
        if (mProductDetail != null) {
            price = String.valueOf(mProductDetail.getPrice());
            discountPrice = String.valueOf(mProductDetail.getDiscountedPrice());
            if (mProductDetail.getDiscountData() != null) {
                discount = String.valueOf(mProductDetail.getDiscountData().getDiscountAmount());
            }
        } else if (mProductGist != null) {
            price = String.valueOf(mProductGist.getPrice());
            discountPrice = String.valueOf(mProductGist.getDiscountedPrice());
            discount = String.valueOf(mProductGist.getDiscount());
        }
        Map<String, Object> screenData = new HashMap<>();
        screenData.put("price", price);
        screenData.put("discount", discount);
        screenData.put("discounted_price", discountPrice);

        // Category fields are added only from the full detail, because the gist branch does not
        // supply them.
        if (mProductDetail != null) {
            screenData.put("article_type", mProductDetail.getArticleType().getTypeName());
            screenData.put("gender", mProductDetail.getGender());
            screenData.put("master_category", mProductDetail.getMasterCategory().getTypeName());
            screenData.put("sub_category", mProductDetail.getSubCategory().getTypeName());
        }
        return screenData;
    }

    private void sendBrokenSizeEvent() {
        Map<String, Object> screenData = maScreenData();

        // The screen's data set is replaced with this product's data before the event is built, so
        // addScreen sends the current style.
        screen.dataSet = new SingleDataSet(mStyleId, "product", mStyleId, screenData);
        Map<String, Object> maMap = new HashMap<>();
        maMap.put("eventType", "entity_event");
        maMap.put("eventCategory", "ProductRecos");
        maMap.put("eventName", "broken size button clicked");
        maMap.put("actionOnEntity", "screen");
        AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                        .screenName(screen.screenName)
                        .category("ProductRecos").action("Click")
                        .label("BrokenSizes|" + mStyleId)
                        .add(maMap)
                        .addScreen(screen)
                        .type("pdp-broken-size")
                        .build()
        );
    }


    private void sendEnhancedScreenView() {
        TuneEventItem tuneEventItem = new TuneEventItem(String.valueOf(mStyleId));
        MynacoProduct mynacoProduct = new MynacoProduct(MynacoProduct.ProductType.PRODUCT);
        mynacoProduct.id = String.valueOf(mStyleId);

        Map<String, String> contentGroup = new HashMap<>();
        Map<Integer, String> customDimensions = new HashMap<>();
        // Content groups, custom dimensions and Tune attributes are filled only from the full
        // detail; with only a gist, the Tune item gets price and revenue alone.
        if (mProductDetail != null) {
            contentGroup.put("&cg2", mProductDetail.getMasterCategory().getTypeName() + "/" + mProductDetail.getGender() + "/" + mProductDetail.getSubCategory().getTypeName());
            contentGroup.put("&cg3", mProductDetail.getBrandName());
            contentGroup.put("&cg4", mProductDetail.getArticleType().getTypeName());

            // Custom dimensions 20 to 22 are sent as the strings "true" or "false", not as
            // booleans.
            customDimensions.put(22, (mProductDetail.getStyle360Images() != null && mProductDetail.getStyle360Images().image360 != null) ? "true" : "false");
            customDimensions.put(21, (mProductDetail.getProductDescriptors().getSizeFitDesc() != null ? "true" : "false"));
            customDimensions.put(20, (CollectionUtils.isNotEmpty(mProductDetail.getStyleVideoAlbumList()) ? "true" : "false"));

            // Unit price and revenue are both the discounted price, so one view reports one unit
            // at the selling price.
            tuneEventItem.unitPrice = mProductDetail.getDiscountedPrice().doubleValue();
            tuneEventItem.revenue = mProductDetail.getDiscountedPrice().doubleValue();
            tuneEventItem.attribute1 = mProductDetail.getMasterCategory().getTypeName() + "/" + mProductDetail.getGender() + "/" + mProductDetail.getSubCategory().getTypeName() + "/" + mProductDetail.getArticleType().getTypeName();
            tuneEventItem.attribute5 = mProductDetail.getBrandName();

        } else if (mProductGist != null) {
            tuneEventItem.unitPrice = mProductGist.getDiscountedPrice().doubleValue();
            tuneEventItem.revenue = mProductGist.getDiscountedPrice().doubleValue();
        }

        // The screen is revalidated before its name and referrer name are read for the screen
        // view.
        revalidateScreen();
        AnalyticsHelper.sendScreenView(screen.screenName, screen.screenReferrer.screenName, contentGroup, customDimensions, MynacoEcommerceBuilder.with().type("detail").addProduct("", mynacoProduct).build(), screen);
        TuneAnalyticsHelper.sendTuneEvent("content_view", tuneEventItem);

    }

    /**
     * Any event type other than "follow" (case ignored) is sent with the event name "unFollow".
     */
    private void sendEventAnalytics(String eventType, User user) {
        AnalyticsHelper.sendEvent(MynacoEventBuilder.with().category("profile").action(eventType)
                .add("eventName", eventType.equalsIgnoreCase("follow") ? "Follow" : "unFollow")
                .type(eventType).label(user.getUidx() + "|brand").screenName(screen.screenName).build());

    }

    /**
     * The gist path sends the brand filter facet as the brand and leaves out the category path.
     */
    private void sendPdpViewEvent(int styleID) {
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("styleId", styleID);
        dataMap.put("event-type", "product-event");
        if (mProductDetail != null) {
            dataMap.put("category-subcategory-article_type", mProductDetail.getMasterCategory().getTypeName() + "/" + mProductDetail.getSubCategory().getTypeName() + "/" + mProductDetail.getArticleType().getTypeName());
            dataMap.put("brand", mProductDetail.getBrandName());
            dataMap.put("price-mrp", mProductDetail.getDiscountedPrice().doubleValue());
        } else if (mProductGist != null) {
            dataMap.put("brand", mProductGist.getBrandsFilterFacet());
            dataMap.put("price-mrp", mProductGist.getDiscountedPrice().doubleValue());

        }
        AnalyticsHelper.sendEvent(MynacoEventBuilder.with().add(dataMap).type("pdp-view").build());
    }


    /**
     * Records an add-to-cart both to the analytics pipeline and to Tune, tagged with style, SKU
     * and size.
     */
    private void sendSuccessfulBuyEvent(String styleId, int skuId, String sizeValue) {
        Map<String, Object> dataMap = new HashMap<>();
        Long value = null;
        TuneEventItem tuneEventItem = new TuneEventItem(styleId);


        // The SKU is attached to the screen data set, so later events sent with this screen also
        // carry it.
        screen.addDataSetEntityAttribute("sku-id", String.valueOf(skuId));

        if (mProductDetail != null) {
            // longValue drops the fraction, so a discounted price of 799.50 is reported as a value
            // of 799.
            value = mProductDetail.getDiscountedPrice().longValue();
            dataMap.put("gender", mProductDetail.getGender());
            dataMap.put("masterCategory", mProductDetail.getMasterCategory().getTypeName());
            dataMap.put("subCategory", mProductDetail.getSubCategory().getTypeName());
            dataMap.put("articleType", mProductDetail.getArticleType().getTypeName());
            dataMap.put("price", mProductDetail.getDiscountedPrice());
            dataMap.put("price-mrp", mProductDetail.getDiscountedPrice().doubleValue());
            dataMap.put("category-subcategory-article_type", mProductDetail.getMasterCategory().getTypeName() + "/" + mProductDetail.getSubCategory().getTypeName() + "/" + mProductDetail.getArticleType().getTypeName());
            dataMap.put("brand", mProductDetail.getBrandName());

            tuneEventItem.revenue = value;
            tuneEventItem.attribute1 = mProductDetail.getMasterCategory().getTypeName() + "/" + mProductDetail.getGender() + "/" + mProductDetail.getSubCategory().getTypeName() + "/" + mProductDetail.getArticleType().getTypeName();
            tuneEventItem.attribute5 = mProductDetail.getBrandName();


        } else if (mProductGist != null) {
            value = mProductGist.getDiscountedPrice().longValue();
            // With only a gist, "price" holds the gist's list price while "price-mrp" holds its
            // discounted price.
            dataMap.put("price", mProductGist.getPrice());
            dataMap.put("price-mrp", mProductGist.getDiscountedPrice().doubleValue());
            tuneEventItem.revenue = value;
        }

        dataMap.put("eventName", "addToCart");
        dataMap.put("eventType", "entity_event");
        dataMap.put("eventCategory", "PDP");
        dataMap.put("actionOnEntity", "screen");
        dataMap.put("event-type", "product-event");
        dataMap.put("styleId", styleId);

        MynacoProduct product = new MynacoProduct(MynacoProduct.ProductType.PRODUCT);
        product.id = String.valueOf(styleId);

        // The label joins style, SKU and size with "|", for example "1234|5678|M".
        AnalyticsHelper.sendEvent(MynacoEventBuilder.with().add(dataMap)
                .category("shopping").action("addToCart").label(styleId + "|" + skuId + "|" + sizeValue).value(value)
                .addScreen(screen).type("ecommerce-pdp-add-to-cart").screenName(screen.screenName)
                .addEcommerce(MynacoEcommerceBuilder.with().type("add").addProduct("Cart", product).build())
                .build());

        List<TuneEventItem> list = new ArrayList<>();
        // Each add-to-cart event reports exactly one unit.
        tuneEventItem.quantity = 1;
        list.add(tuneEventItem);
        TuneAnalyticsHelper.sendTuneEvent(new TuneEvent("add_to_cart").withEventItems(list));
    }

    @Override
    public void onRowClicked(User user, int index) {
        // Push user to Profile, passing the user object along

        Referrer referrer = getScreenPopulatedReferrer();
        Bundle referrerBundle = new Bundle();
        referrerBundle.putSerializable("_referrer_", referrer);

        // The profile intent is resolved from the "/user/<uidx>" path, with the referrer passed in
        // a bundle under "_referrer_".
        Intent intent = MyntraResourceMatcher.intentForURL("/user/" + user.getUidx(), this, referrerBundle);

        Bundle bundle = new Bundle();
        bundle.putSerializable("user-obj", user);
        intent.putExtra("Referer", getDefaultReferer());
        intent.putExtras(bundle);
        startActivity(intent);
        AnalyticsHelper.sendEvent(MynacoEventBuilder.with().screenName(screen.screenName).label(user.getUidx() + "|brand").category("Social").action("Profile-Visit-Click").add("eventName", "ProfileVisitClick").type("profile-visit-click").build());

    }

    /**
     * Records the social expand for this style, then loads the users who liked the product only
     * once; after the fragment exists, later calls change nothing on screen.
     */
    public void showUserLikesOnPdp() {
        pdpDataHistory.updateSocialExpand(mStyleId);
        // When the flag is off or the product has no display name, skip the request and switch
        // straight to the second view.
        if (Configurator.getSharedInstance().enableLikedByOnPDP && !StringUtils.isEmpty(mProductDetail.getProductDisplayName())) {
            if (mUserLikedFragment == null) {
                mPDPHelper.getUserLikesForProduct(mProductDetail.getId().toString(), null, new ServiceCallback<UserList>() {
                    @Override
                    public void onSuccess(UserList userList) {
                        // The callback can arrive after the activity starts finishing, so views
                        // are touched only while it is still active.
                        if (!isFinishing()) {
                            // The fragment is shown only when both the page count and the total
                            // count are positive and the user list is present.
                            if (userList != null && userList.getUsers() != null && userList.getCount() != null && userList.getCount() > 0 && userList.getTotalCount() != null && userList.getTotalCount() > 0) {
                                showUserLikeFragment(userList);
                            } else if (isStaticSocialDataEmpty()) {
                                pdpSocialComponentLayout.setVisibility(View.GONE);
                            }
                            // Every path ends on the second view of the switcher and then sets the
                            // style note.
                            socialComponentViewSwitcher.setDisplayedChild(1);
                            setStyleNote();
                        }
                    }

                    @Override
                    public void onFailure(MyntraException e) {
                        if (!isFinishing()) {
                            if (isStaticSocialDataEmpty()) {
                                pdpSocialComponentLayout.setVisibility(View.GONE);
                            }
                            socialComponentViewSwitcher.setDisplayedChild(1);
                            setStyleNote();
                        }
                    }
                });
            }
        } else {
            socialComponentViewSwitcher.setDisplayedChild(1);
            setStyleNote();
        }

    }

    private void showUserLikeFragment(UserList userList) {
        userLikesContainer.setVisibility(View.VISIBLE);
        // The like count shown is the total count, not the size of this page of users.
        if (userList.getCount() > 0) {
            setLikeCount(userList.getTotalCount().intValue());
        }
        if (!isFinishing()) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("userlikedlist", userList);
            bundle.putString("style-id", mStyleId);
            bundle.putBoolean("IS_PDP", true);
            mUserLikedFragment = new UserLikedFragment();
            mUserLikedFragment.setArguments(bundle);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.user_like_container_pdp, mUserLikedFragment, UserLikedFragment.class.getName());
            // commitAllowingStateLoss lets a network callback that arrives after state was saved
            // still attach the fragment instead of throwing.
            transaction.commitAllowingStateLoss();
        }
    }

    public void onClickLikePDP(View view) {
        // Taps are ignored while the slot timer is showing and exists.
        if (!isTimerShowing || slotTimer == null) {
            if (UserServiceFacade.getInstance().isLoginRequired()) {
                // The prompt reason is stored so the like can be resumed after login.
                mLoginPrompt = LoginPrompt.PDP_LIKE;
                showLoginHalfCard("loginToLike");
            } else {
                // A logged-in user with no name is asked for a name before the like is applied.
                if (UserProfileUtils.isLoggedInAndNameEmpty()) {
                    showAddNameDialog();
                } else {
                    doPDPLikeWork();
                }
            }
        }
    }


}
