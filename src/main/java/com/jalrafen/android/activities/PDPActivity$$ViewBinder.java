/*
 * Connects a product-detail activity to its inflated layout: each annotated field gets the view
 * with the matching resource id, and click and long-click listeners forward taps to the activity's
 * handler methods. The `bind` call creates an `InnerUnbinder`, whose constructor does all lookups
 * and listener wiring in one pass over the view tree behind `source`. The unbinder keeps the
 * activity and every view that carries a listener, so a later `unbind` can null the activity's
 * fields and detach those listeners. The order is bind once, then unbind at most once; a second
 * unbind throws.
 */
package com.jalrafen.android.activities;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.views.CustomScrollView;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.android.views.common.MyntraTextView;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

/**
 * ButterKnife finds this class for a `PDPActivity` and calls `bind` with a `Finder` that knows how
 * to search `source`. For an activity, that is the window's view tree.
 */
public class PDPActivity$$ViewBinder<T extends PDPActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // All work is done eagerly in the constructor, so the returned `Unbinder` is already fully
    // bound. If any required view is missing, the exception escapes from here and the caller gets
    // no unbinder.
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the state that `unbind` needs: the target activity, plus each view that had a listener
   * attached.
   */
  protected static class InnerUnbinder<T extends PDPActivity> implements Unbinder {
    /**
     * Set to null by `unbind`, which is also how a repeated `unbind` call is detected.
     */
    protected T target;

    /**
     * These ten views have listeners. They are kept separately from the target's fields so
     * `unbind` can still reach them after the target's references are nulled. Two of them back no
     * target field at all: `tv_similar` and `tv_pdp_social` are bound only for their click
     * handlers.
     */
    private View llRetryView;
    private View ivSimilarPdtView;
    private View mDiscountParentView;
    private View tvPdtSpecView;
    private View infoButtonLayoutView;
    private View bottomBarCollectButtonView;
    private View fixedCollectButtonView;
    private View fixedBuyButtonView;
    private View similarShowItemsView;
    private View socialComponentShowView;

    /**
     * Runs the lookups in a fixed sequence. Each required lookup throws if its id is absent or the
     * view is not of the requested class, with the quoted description in the message. Fields
     * assigned before a failing lookup stay set on the activity, and no unbinder exists to clear
     * them.
     */
    protected InnerUnbinder(T target, Finder finder, Object source) {
      // Stored before any lookup so `unbind` has it later. Inside this constructor, though, the
      // anonymous listeners capture the `target` parameter, not this field.
      this.target = target;

      // `findRequiredViewAsType` both finds and casts. A layout that swaps this id onto a
      // different widget class fails here at bind time instead of at first use.
      target.scrollView = finder.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", CustomScrollView.class);
      target.pdpLinearLayout = finder.findRequiredViewAsType(source, R.id.pdp_linear_layout, "field 'pdpLinearLayout'", LinearLayout.class);
      target.mPdpViewSwitcher = finder.findRequiredViewAsType(source, R.id.content_view_switcher, "field 'mPdpViewSwitcher'", ViewSwitcher.class);
      target.mStyleNoteProgressBar = finder.findRequiredViewAsType(source, R.id.stylenote_progress_bar, "field 'mStyleNoteProgressBar'", CircularProgressBar.class);
      // One local is reused for every view that needs a listener: it is found untyped, then cast
      // for the field, then stored for `unbind`.
      View view;
      // The description names both the field and the handler so a missing-view error says
      // everything that depends on this id.
      view = finder.findRequiredView(source, R.id.ll_retry, "field 'llRetry' and method 'onClickTapToRetry'");
      // `castView` converts to the field's declared type. Keeping it separate from the lookup lets
      // the same untyped `view` receive the listener.
      target.llRetry = finder.castView(view, R.id.ll_retry, "field 'llRetry'");
      // Without this copy, `unbind` could not remove the listener, because `target.llRetry` is
      // nulled first.
      llRetryView = view;
      // A `DebouncingOnClickListener` drops a click arriving while a previous debounced click's
      // re-enable is still pending on the main thread. That gate is shared by all debounced
      // listeners, so a double tap across two of these views runs only the first handler.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // The retry handler takes no arguments, so the clicked view `p0` is discarded.
          target.onClickTapToRetry();
        }
      });
      target.mPDPImageHolder = finder.findRequiredViewAsType(source, R.id.product_image_holder, "field 'mPDPImageHolder'", RelativeLayout.class);
      target.mImageSwipeLayout = finder.findRequiredViewAsType(source, R.id.para_view, "field 'mImageSwipeLayout'", FrameLayout.class);
      target.mPDPSingleImageView = finder.findRequiredViewAsType(source, R.id.pdp_single_image_view, "field 'mPDPSingleImageView'", MYNDraweeView.class);
      target.mPdpOfferViewSwitcher = finder.findRequiredViewAsType(source, R.id.pdp_offer_view_switcher, "field 'mPdpOfferViewSwitcher'", ViewSwitcher.class);
      target.mBrandAndDescription = finder.findRequiredViewAsType(source, R.id.brand_description, "field 'mBrandAndDescription'", TypefaceTextView.class);
      target.mPriceDiscount = finder.findRequiredViewAsType(source, R.id.price, "field 'mPriceDiscount'", TypefaceTextView.class);
      target.mDiscountDetail = finder.findRequiredViewAsType(source, R.id.discount_amount_value, "field 'mDiscountDetail'", TypefaceTextView.class);
      target.mOfferText = finder.findRequiredViewAsType(source, R.id.offer_text, "field 'mOfferText'", TypefaceTextView.class);
      target.mOfferLayout = finder.findRequiredViewAsType(source, R.id.offer_layout, "field 'mOfferLayout'", LinearLayout.class);
      target.mSuppliedBy = finder.findRequiredViewAsType(source, R.id.supplied_by, "field 'mSuppliedBy'", TypefaceTextView.class);
      target.mRefundNote = finder.findRequiredViewAsType(source, R.id.refund_policy_info, "field 'mRefundNote'", TypefaceTextView.class);
      target.mReturnInfoLayout = finder.findRequiredViewAsType(source, R.id.trade_relation_info_view, "field 'mReturnInfoLayout'", LinearLayout.class);
      target.mProductCode = finder.findRequiredViewAsType(source, R.id.prod_code, "field 'mProductCode'", TypefaceTextView.class);
      target.mSellerText = finder.findRequiredViewAsType(source, R.id.seller_info, "field 'mSellerText'", TypefaceTextView.class);
      target.mViewGroup = finder.findRequiredViewAsType(source, R.id.product_image_container, "field 'mViewGroup'", ViewGroup.class);
      // Fields typed as plain `View` need no cast and use the untyped lookup.
      target.deliverySeparator = finder.findRequiredView(source, R.id.delivery_separator, "field 'deliverySeparator'");
      target.checkForUpdatePincodeLayout = finder.findRequiredViewAsType(source, R.id.check_serviceability_pincode_view, "field 'checkForUpdatePincodeLayout'", RelativeLayout.class);
      target.pincodeServiceabilityInfoLayout = finder.findRequiredViewAsType(source, R.id.pincode_serviceability_info_view, "field 'pincodeServiceabilityInfoLayout'", LinearLayout.class);
      target.pincode = finder.findRequiredViewAsType(source, R.id.pincode_info_tv, "field 'pincode'", TypefaceTextView.class);
      // The resource id contains a double underscore. It must match the layout file exactly, or
      // the bind throws.
      target.mServiceabilityOptionsRecyclerView = finder.findRequiredViewAsType(source, R.id.serviceability_options__recycler_view, "field 'mServiceabilityOptionsRecyclerView'", RecyclerView.class);
      target.noReturnLayout = finder.findRequiredViewAsType(source, R.id.no_return_policy_layout, "field 'noReturnLayout'", LinearLayout.class);
      target.noReturnSubTxt = finder.findRequiredViewAsType(source, R.id.txv_no_return_sub_txt, "field 'noReturnSubTxt'", TypefaceTextView.class);
      target.noReturnTitleTxt = finder.findRequiredViewAsType(source, R.id.txv_no_return_title_txt, "field 'noReturnTitleTxt'", TypefaceTextView.class);
      target.mMiddleBar = finder.findRequiredViewAsType(source, R.id.middle_bar_layout, "field 'mMiddleBar'", LinearLayout.class);
      target.mBottomFixedBar = finder.findRequiredViewAsType(source, R.id.bottom_fixed_bar_layout, "field 'mBottomFixedBar'", LinearLayout.class);
      target.mVatTextView = finder.findRequiredViewAsType(source, R.id.txt_vat, "field 'mVatTextView'", TypefaceTextView.class);
      // Same find, cast, keep and listen sequence as the retry view. Here a click calls
      // `onColorVarientClick` with no arguments.
      view = finder.findRequiredView(source, R.id.iv_similar_pdt, "field 'ivSimilarPdt' and method 'onColorVarientClick'");
      target.ivSimilarPdt = finder.castView(view, R.id.iv_similar_pdt, "field 'ivSimilarPdt'");
      ivSimilarPdtView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onColorVarientClick();
        }
      });
      target.sizeAndFitExpandText = finder.findRequiredViewAsType(source, R.id.size_and_fit_expand_text, "field 'sizeAndFitExpandText'", TypefaceTextView.class);
      target.mSizeOptionLayout = finder.findRequiredViewAsType(source, R.id.center_layout, "field 'mSizeOptionLayout'", FrameLayout.class);
      target.mLinearLayoutDots = finder.findRequiredViewAsType(source, R.id.thumbnail_holder_pdp, "field 'mLinearLayoutDots'", LinearLayout.class);
      target.mCallToBuyLayout = finder.findRequiredViewAsType(source, R.id.rl_ctb, "field 'mCallToBuyLayout'", LinearLayout.class);
      target.mPdpQuote = finder.findRequiredViewAsType(source, R.id.pdp_quote, "field 'mPdpQuote'", MyntraTextView.class);
      target.mPdpQuoteAuthor = finder.findRequiredViewAsType(source, R.id.pdp_quote_author, "field 'mPdpQuoteAuthor'", MyntraTextView.class);
      target.mCrossLinkRecyclerView = finder.findRequiredViewAsType(source, R.id.rv_cross_linking, "field 'mCrossLinkRecyclerView'", RecyclerView.class);
      target.likeImage = finder.findRequiredViewAsType(source, R.id.like_image, "field 'likeImage'", ImageView.class);
      target.mLikeLayout = finder.findRequiredViewAsType(source, R.id.popular_size_layout, "field 'mLikeLayout'", RelativeLayout.class);
      target.mLikeCount = finder.findRequiredViewAsType(source, R.id.like_count, "field 'mLikeCount'", TypefaceTextView.class);
      target.mLikeTimer = finder.findRequiredViewAsType(source, R.id.like_timer, "field 'mLikeTimer'", TypefaceTextView.class);
      // Only its presence is required; the field stays a plain `View`.
      target.dividerView = finder.findRequiredView(source, R.id.view_transperent_thin, "field 'dividerView'");
      target.mStyleNoteLayout = finder.findRequiredViewAsType(source, R.id.style_notes_layout, "field 'mStyleNoteLayout'", LinearLayout.class);
      target.mMaterialCareLayout = finder.findRequiredViewAsType(source, R.id.material_care_layout, "field 'mMaterialCareLayout'", LinearLayout.class);
      target.mProductSpecsLayout = finder.findRequiredViewAsType(source, R.id.product_specs_layout, "field 'mProductSpecsLayout'", LinearLayout.class);
      target.mSizeSpecsLayout = finder.findRequiredViewAsType(source, R.id.size_specs_layout, "field 'mSizeSpecsLayout'", LinearLayout.class);
      // The offer area under `center_offer_layout` is both a field (`mDiscountParent`) and the
      // trigger for `showDiscountLayout`.
      view = finder.findRequiredView(source, R.id.center_offer_layout, "field 'mDiscountParent' and method 'showDiscountLayout'");
      target.mDiscountParent = finder.castView(view, R.id.center_offer_layout, "field 'mDiscountParent'");
      mDiscountParentView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.showDiscountLayout();
        }
      });
      target.mItemOfferTitleText = finder.findRequiredViewAsType(source, R.id.initial_offer_title_text, "field 'mItemOfferTitleText'", TypefaceTextView.class);
      target.mItemOfferDescText = finder.findRequiredViewAsType(source, R.id.initial_offer_desc_text, "field 'mItemOfferDescText'", TypefaceTextView.class);
      target.mProductSpecsTitle = finder.findRequiredViewAsType(source, R.id.specs_title, "field 'mProductSpecsTitle'", TextView.class);
      target.mProductSpecsRecyclerView = finder.findRequiredViewAsType(source, R.id.rv_product_specs_keyValue, "field 'mProductSpecsRecyclerView'", RecyclerView.class);
      target.mWishlistTextBottomBar = finder.findRequiredViewAsType(source, R.id.collect_button_text_bottom_bar, "field 'mWishlistTextBottomBar'", TypefaceTextView.class);
      target.mWishlistTextMiddleBar = finder.findRequiredViewAsType(source, R.id.collect_button_text_middle_bar, "field 'mWishlistTextMiddleBar'", TypefaceTextView.class);
      // Bound untyped like the other plain `View` fields. It has no listener, so `unbind` only
      // nulls the field.
      target.mPopUpGrayedLayout = finder.findRequiredView(source, R.id.catalog_toolbar_grayed_out_layout, "field 'mPopUpGrayedLayout'");
      target.pdpSpecs = finder.findRequiredViewAsType(source, R.id.pdp_product_specs, "field 'pdpSpecs'", LinearLayout.class);
      // Tapping the specification header calls `onClickExpandPdtDetail`. The view is also stored
      // on the activity as `tvPdtSpec`.
      view = finder.findRequiredView(source, R.id.tv_pdt_spec, "field 'tvPdtSpec' and method 'onClickExpandPdtDetail'");
      target.tvPdtSpec = finder.castView(view, R.id.tv_pdt_spec, "field 'tvPdtSpec'");
      tvPdtSpecView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickExpandPdtDetail();
        }
      });
      target.mPincodePDP = finder.findRequiredViewAsType(source, R.id.pincode_pdp, "field 'mPincodePDP'", LinearLayout.class);
      target.mStyleForumLayout = finder.findRequiredViewAsType(source, R.id.style_forum_layout, "field 'mStyleForumLayout'", LinearLayout.class);
      target.toolbarShadow = finder.findRequiredView(source, R.id.pdp_toolbar_shadow, "field 'toolbarShadow'");
      target.pdpSocialComponentLayout = finder.findRequiredView(source, R.id.pdp_social_component_layout, "field 'pdpSocialComponentLayout'");
      // The id says female-similar while the field name is generic. The binding goes purely by the
      // id shown.
      target.pdpSimilarComponentLayout = finder.findRequiredView(source, R.id.pdp_female_similar_component_layout, "field 'pdpSimilarComponentLayout'");
      target.offerRelativelayout = finder.findRequiredViewAsType(source, R.id.offer_relativelayout, "field 'offerRelativelayout'", RelativeLayout.class);
      target.similarProductViewSwitcher = finder.findRequiredViewAsType(source, R.id.female_similar_products_view_switcher, "field 'similarProductViewSwitcher'", ViewSwitcher.class);
      target.socialComponentViewSwitcher = finder.findRequiredViewAsType(source, R.id.social_component_view_switcher, "field 'socialComponentViewSwitcher'", ViewSwitcher.class);
      target.similarProductsProgressBar = finder.findRequiredViewAsType(source, R.id.pb_girl_similar_products, "field 'similarProductsProgressBar'", ProgressBar.class);
      target.socialComponentProgressBar = finder.findRequiredViewAsType(source, R.id.pb_social_component, "field 'socialComponentProgressBar'", ProgressBar.class);
      // The handler name `onStyleNoteActionCLick` is matched exactly as declared on the activity;
      // renaming either side breaks compilation here.
      view = finder.findRequiredView(source, R.id.info_button_layout, "field 'infoButtonLayout' and method 'onStyleNoteActionCLick'");
      target.infoButtonLayout = finder.castView(view, R.id.info_button_layout, "field 'infoButtonLayout'");
      infoButtonLayoutView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onStyleNoteActionCLick();
        }
      });
      target.sizeFitContent = finder.findRequiredViewAsType(source, R.id.size_grid_fit_container, "field 'sizeFitContent'", LinearLayout.class);
      target.tvDisclaimer = finder.findRequiredViewAsType(source, R.id.tv_pdp_product_specs_disclaimer, "field 'tvDisclaimer'", TypefaceTextView.class);
      target.llDisclaimer = finder.findRequiredViewAsType(source, R.id.ll_pdp_product_specs_disclaimer, "field 'llDisclaimer'", LinearLayout.class);
      target.rlPdtSpecs = finder.findRequiredViewAsType(source, R.id.rl_pdt_specs, "field 'rlPdtSpecs'", RelativeLayout.class);
      target.tvDescriptionPlus = finder.findRequiredViewAsType(source, R.id.tv_desc_plus, "field 'tvDescriptionPlus'", TypefaceTextView.class);
      target.tvServicabilityPlus = finder.findRequiredViewAsType(source, R.id.tv_serviceablity_plus, "field 'tvServicabilityPlus'", TypefaceTextView.class);
      target.tvSimilarPlus = finder.findRequiredViewAsType(source, R.id.tv_pdp_similar_products_expand_button, "field 'tvSimilarPlus'", TypefaceTextView.class);
      target.tvSocialPlus = finder.findRequiredViewAsType(source, R.id.tv_pdp_social_expand_button, "field 'tvSocialPlus'", TypefaceTextView.class);
      target.userLikesContainer = finder.findRequiredViewAsType(source, R.id.thumbnail_holder_pdp_user_like, "field 'userLikesContainer'", FrameLayout.class);
      // This bottom-bar button gets two handlers: a tap calls `onClickAddToWishList`, and a long
      // press calls `addToCollectionAction`.
      view = finder.findRequiredView(source, R.id.collect_button_bottom_bar, "field 'bottomBarCollectButton', method 'onClickAddToWishList', and method 'addToCollectionAction'");
      target.bottomBarCollectButton = finder.castView(view, R.id.collect_button_bottom_bar, "field 'bottomBarCollectButton'");
      bottomBarCollectButtonView = view;
      // The tap goes through the shared debounce gate described at the retry view.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickAddToWishList();
        }
      });
      // Long clicks are not debounced. The boolean from the activity decides whether the press is
      // consumed. Returning false lets Android also treat the release as an ordinary click, which
      // would then run `onClickAddToWishList` as well.
      view.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View p0) {
          // The activity method's result is passed straight back to the framework, so its
          // signature must return boolean.
          return target.addToCollectionAction();
        }
      });
      // The buy button beside it has no listener in this binder; only the fixed-bar buy button
      // gets one.
      target.bottomBarBuyButton = finder.findRequiredViewAsType(source, R.id.buy_button_bottom_bar, "field 'bottomBarBuyButton'", LinearLayout.class);
      target.bottomBarBagIcon = finder.findRequiredViewAsType(source, R.id.icon_bag_bottom_bar, "field 'bottomBarBagIcon'", ImageView.class);
      // The fixed-bar collect button pairs its gestures with different handlers from the
      // bottom-bar one: a tap calls `addToWishListAction` and a long press calls
      // `onClickAddToList`.
      view = finder.findRequiredView(source, R.id.collect_button_fixed_bar, "field 'fixedCollectButton', method 'addToWishListAction', and method 'onClickAddToList'");
      target.fixedCollectButton = finder.castView(view, R.id.collect_button_fixed_bar, "field 'fixedCollectButton'");
      fixedCollectButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.addToWishListAction();
        }
      });
      // As with the bottom bar, the returned boolean controls whether a tap also fires after the
      // long press is released.
      view.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View p0) {
          // `onClickAddToList` must return boolean, since its value is the long-click result.
          return target.onClickAddToList();
        }
      });
      // This is the one handler in this binder that receives the clicked view.
      view = finder.findRequiredView(source, R.id.buy_button_fixed_bar, "field 'fixedBuyButton' and method 'onClickBuyNowButton'");
      target.fixedBuyButton = finder.castView(view, R.id.buy_button_fixed_bar, "field 'fixedBuyButton'");
      fixedBuyButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // `p0` is the fixed-bar buy button itself, so the activity can tell which view started
          // the purchase.
          target.onClickBuyNowButton(p0);
        }
      });
      target.fixedBagIcon = finder.findRequiredViewAsType(source, R.id.icon_bag_fixed_bar, "field 'fixedBagIcon'", ImageView.class);
      target.buyNowTextBottomBar = finder.findRequiredViewAsType(source, R.id.buy_button_text_bottom_bar, "field 'buyNowTextBottomBar'", TypefaceTextView.class);
      target.buyNowTextMiddleBar = finder.findRequiredViewAsType(source, R.id.buy_button_text_middle_bar, "field 'buyNowTextMiddleBar'", TypefaceTextView.class);
      target.tvPostSale = finder.findRequiredViewAsType(source, R.id.pdp_seller_sales_text, "field 'tvPostSale'", TypefaceTextView.class);
      target.tvPostSalePrice = finder.findRequiredViewAsType(source, R.id.pdp_seller_sales_price, "field 'tvPostSalePrice'", TypefaceTextView.class);
      target.rlPostSale = finder.findRequiredViewAsType(source, R.id.pdp_seller_sales_text_parent_layout, "field 'rlPostSale'", RelativeLayout.class);
      target.llAdvancedOptionTag = finder.findRequiredViewAsType(source, R.id.ll_advanced_option_tag, "field 'llAdvancedOptionTag'", RelativeLayout.class);
      target.tvPreOrderTagText = finder.findRequiredViewAsType(source, R.id.tv_option_tag_text, "field 'tvPreOrderTagText'", MyntraTextView.class);
      target.rlPdpLoader = finder.findRequiredViewAsType(source, R.id.rl_pdp_loader, "field 'rlPdpLoader'", RelativeLayout.class);
      target.mTvScarcityThresholdLayout = finder.findRequiredViewAsType(source, R.id.tv_low_stock_warning, "field 'mTvScarcityThresholdLayout'", MyntraTextView.class);
      target.mLlPreOrderLaunchDate = finder.findRequiredViewAsType(source, R.id.layout_pre_order_launch_date, "field 'mLlPreOrderLaunchDate'", LinearLayout.class);
      target.mTvPreOrderLaunchDateText = finder.findRequiredViewAsType(source, R.id.tv_pre_order_launch_date, "field 'mTvPreOrderLaunchDateText'", MyntraTextView.class);
      target.mTvDisclaimerTextPreOrder = finder.findRequiredViewAsType(source, R.id.tv_disclaimer_text_pre_order, "field 'mTvDisclaimerTextPreOrder'", MyntraTextView.class);
      // This lookup binds no field. The description names only the method, so an error message
      // points at the handler that needs the id.
      view = finder.findRequiredView(source, R.id.tv_similar, "method 'onSimilarShowItemsClick'");
      similarShowItemsView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onSimilarShowItemsClick();
        }
      });
      // Like `tv_similar`, this view exists here only to receive the click listener.
      view = finder.findRequiredView(source, R.id.tv_pdp_social, "method 'onSocialComponentShowClick'");
      socialComponentShowView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onSocialComponentShowClick();
        }
      });
    }

    /**
     * Reverses the constructor. It releases every view reference on the activity, then detaches
     * and forgets the listener views, then drops the target.
     */
    @Override
    public void unbind() {
      // Copied to a local because `this.target` is cleared at the end, after all uses.
      T target = this.target;
      // Guards against a second call: the first call leaves `this.target` null, so calling again
      // throws instead of nulling fields twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Nulling the activity's view fields keeps a surviving activity instance from holding views
      // after unbind. Code that reads these fields after `unbind` will see null.
      target.scrollView = null;
      target.pdpLinearLayout = null;
      target.mPdpViewSwitcher = null;
      target.mStyleNoteProgressBar = null;
      target.llRetry = null;
      target.mPDPImageHolder = null;
      target.mImageSwipeLayout = null;
      target.mPDPSingleImageView = null;
      target.mPdpOfferViewSwitcher = null;
      target.mBrandAndDescription = null;
      target.mPriceDiscount = null;
      target.mDiscountDetail = null;
      target.mOfferText = null;
      target.mOfferLayout = null;
      target.mSuppliedBy = null;
      target.mRefundNote = null;
      target.mReturnInfoLayout = null;
      target.mProductCode = null;
      target.mSellerText = null;
      target.mViewGroup = null;
      target.deliverySeparator = null;
      target.checkForUpdatePincodeLayout = null;
      target.pincodeServiceabilityInfoLayout = null;
      target.pincode = null;
      target.mServiceabilityOptionsRecyclerView = null;
      target.noReturnLayout = null;
      target.noReturnSubTxt = null;
      target.noReturnTitleTxt = null;
      target.mMiddleBar = null;
      target.mBottomFixedBar = null;
      target.mVatTextView = null;
      target.ivSimilarPdt = null;
      target.sizeAndFitExpandText = null;
      target.mSizeOptionLayout = null;
      target.mLinearLayoutDots = null;
      target.mCallToBuyLayout = null;
      target.mPdpQuote = null;
      target.mPdpQuoteAuthor = null;
      target.mCrossLinkRecyclerView = null;
      target.likeImage = null;
      target.mLikeLayout = null;
      target.mLikeCount = null;
      target.mLikeTimer = null;
      target.dividerView = null;
      target.mStyleNoteLayout = null;
      target.mMaterialCareLayout = null;
      target.mProductSpecsLayout = null;
      target.mSizeSpecsLayout = null;
      target.mDiscountParent = null;
      target.mItemOfferTitleText = null;
      target.mItemOfferDescText = null;
      target.mProductSpecsTitle = null;
      target.mProductSpecsRecyclerView = null;
      target.mWishlistTextBottomBar = null;
      target.mWishlistTextMiddleBar = null;
      target.mPopUpGrayedLayout = null;
      target.pdpSpecs = null;
      target.tvPdtSpec = null;
      target.mPincodePDP = null;
      target.mStyleForumLayout = null;
      target.toolbarShadow = null;
      target.pdpSocialComponentLayout = null;
      target.pdpSimilarComponentLayout = null;
      target.offerRelativelayout = null;
      target.similarProductViewSwitcher = null;
      target.socialComponentViewSwitcher = null;
      target.similarProductsProgressBar = null;
      target.socialComponentProgressBar = null;
      target.infoButtonLayout = null;
      target.sizeFitContent = null;
      target.tvDisclaimer = null;
      target.llDisclaimer = null;
      target.rlPdtSpecs = null;
      target.tvDescriptionPlus = null;
      target.tvServicabilityPlus = null;
      target.tvSimilarPlus = null;
      target.tvSocialPlus = null;
      target.userLikesContainer = null;
      target.bottomBarCollectButton = null;
      target.bottomBarBuyButton = null;
      target.bottomBarBagIcon = null;
      target.fixedCollectButton = null;
      target.fixedBuyButton = null;
      target.fixedBagIcon = null;
      target.buyNowTextBottomBar = null;
      target.buyNowTextMiddleBar = null;
      target.tvPostSale = null;
      target.tvPostSalePrice = null;
      target.rlPostSale = null;
      target.llAdvancedOptionTag = null;
      target.tvPreOrderTagText = null;
      target.rlPdpLoader = null;
      target.mTvScarcityThresholdLayout = null;
      target.mLlPreOrderLaunchDate = null;
      target.mTvPreOrderLaunchDateText = null;
      target.mTvDisclaimerTextPreOrder = null;

      // Listener removal is needed because each anonymous listener holds the activity directly,
      // captured from the constructor parameter. Clearing `this.target` alone would not cut that
      // link. After this, taps on these views do nothing.
      llRetryView.setOnClickListener(null);
      llRetryView = null;
      ivSimilarPdtView.setOnClickListener(null);
      ivSimilarPdtView = null;
      mDiscountParentView.setOnClickListener(null);
      mDiscountParentView = null;
      tvPdtSpecView.setOnClickListener(null);
      tvPdtSpecView = null;
      infoButtonLayoutView.setOnClickListener(null);
      infoButtonLayoutView = null;
      // Both listeners are removed from each collect button, because each one had a click and a
      // long-click listener attached.
      bottomBarCollectButtonView.setOnClickListener(null);
      bottomBarCollectButtonView.setOnLongClickListener(null);
      bottomBarCollectButtonView = null;
      // Mirrors the bottom-bar cleanup for the fixed-bar collect button.
      fixedCollectButtonView.setOnClickListener(null);
      fixedCollectButtonView.setOnLongClickListener(null);
      fixedCollectButtonView = null;
      fixedBuyButtonView.setOnClickListener(null);
      fixedBuyButtonView = null;
      // These last two views were held only here, so this is the only place their listeners can be
      // removed.
      similarShowItemsView.setOnClickListener(null);
      similarShowItemsView = null;
      socialComponentShowView.setOnClickListener(null);
      socialComponentShowView = null;

      // Cleared last, so the guard at the top of `unbind` throws on any later call.
      this.target = null;
    }
  }
}
