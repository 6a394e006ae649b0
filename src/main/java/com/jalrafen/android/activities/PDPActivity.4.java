package com.jalrafen.android.activities;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.react.R;
import com.jalrafen.android.activities.navigation.L3AbstractActivity;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.fragments.BrandProfileFragment;
import com.jalrafen.android.fragments.CompleteTheLookFragment;
import com.jalrafen.android.fragments.ImageSwipeFragment;
import com.jalrafen.android.fragments.PincodeAvailabilityDialogFragment;
import com.jalrafen.android.fragments.ShopLookDialogFragment;
import com.jalrafen.android.fragments.SizePickerFragment;
import com.jalrafen.android.fragments.SizePickerListener;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.helpers.ISimilarProductClickListener;
import com.jalrafen.android.helpers.PDPHelper;
import com.jalrafen.android.listadapters.ProductSpecAdapter;
import com.jalrafen.android.misc.BackgroundColorUtils;
import com.jalrafen.android.misc.DividerItemDecoration;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.PdpUtils;
import com.jalrafen.android.misc.TimedQuoteHelper;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.models.PDPDetailModel;
import com.jalrafen.android.platform.abtest.MYNABTest;
import com.jalrafen.android.views.CallOutPopUp;
import com.jalrafen.android.views.CustomScrollView;
import com.jalrafen.android.views.CustomTypefaceSpan;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.android.views.common.MyntraTextView;
import com.jalrafen.retail.sdk.model.ProductDetail;
import com.jalrafen.retail.sdk.model.pdp.DiscountData;
import com.jalrafen.retail.sdk.model.pdp.Image360Detail;
import com.jalrafen.retail.sdk.model.pdp.ImageDetail;
import com.jalrafen.retail.sdk.model.pdp.MediaType;
import com.jalrafen.retail.sdk.model.pdp.Params;
import com.jalrafen.retail.sdk.model.pdp.SpecificationKeyValue;
import com.jalrafen.retail.sdk.service.ServiceCallback;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Product detail screen. It fills the image pager dots, the discount block, the product specs and
 * the style note from the loaded ProductDetail, and it acts as the callback for that load.
 */
public class PDPActivity extends L3AbstractActivity
    implements BrandProfileFragment.IBrandProfileClickListener,
    CompleteTheLookFragment.ICompleteTheLookClickListener,
    ImageSwipeFragment.ImageSwipeFragmentCompletionListener,
    PincodeAvailabilityDialogFragment.IPincodeAvailabilityListener,
    ShopLookDialogFragment.ICartCountUpdate, SizePickerListener, ISimilarProductClickListener,
    TimedQuoteHelper.ITimedQuotes, CallOutPopUp.PopupDismissListener, CustomScrollView.ScrollViewListener,
    ServiceCallback<ProductDetail>
{

  private String mStyleId;
  @Inject PDPHelper mPDPHelper;
  @BindView(R.id.product_spec_title) TextView mProductSpecsTitle;
  private View mShareAction;
  private View mCartAction;
  private View mWishlistAction;
  @BindView(R.id.iv_style_Note_progress_bar) CircularProgressBar mStyleNoteProgressBar;
  private ArrayList<MediaType> mPDPViewDetailList;
  private ProductDetail mProductDetail;
  @BindView(R.id.linearLayout_dots) LinearLayout mLinearLayoutDots;
  private ArrayList<ImageView> mPDPImageViewNavigation;
  /**
   * This is static, so it is shared by every PDPActivity instance. focusDots keeps it as the
   * current page index after the modulo wrap.
   */
  public static int presentPosition = 0;
  private SizePickerFragment sizePickerFragment;
  @BindView(R.id.cv_complete_the_look_layout) LinearLayout mCallToBuyLayout;
  @BindView(R.id.ll_retry) LinearLayout llRetry;
  @BindView(R.id.top_tool_bar_shadow) View toolbarShadow;

  @BindView(R.id.product_specs_layout) LinearLayout mProductSpecsLayout;
  @BindView(R.id.recycler_view_product_specs) RecyclerView mProductSpecsRecyclerView;
  @BindView(R.id.pdp_image_swiper) FrameLayout mImageSwipeLayout;
  @BindView(R.id.iv_pdp_single_image) MYNDraweeView mPDPSingleImageView;
  @BindView(R.id.pdp_loader) RelativeLayout rlPdpLoader;
  @BindView(R.id.tv_price_discount) TypefaceTextView mPriceDiscount;
  @BindView(R.id.tv_price_discount_percentage) TypefaceTextView mDiscountDetail;
  @BindView(R.id.item_offer_desc_text) TypefaceTextView mItemOfferDescText;
  @BindView(R.id.item_offer_title_text) TypefaceTextView mItemOfferTitleText;
  @BindView(R.id.rl_discount_parent) RelativeLayout mDiscountParent;


  /**
   * Renders the discount block by discount type. Types 1, 2, 4 and 8 are handled, and any other
   * type leaves the views as they were. An empty discount text hides the whole block before the
   * type is checked.
   */
  private void showDiscountedData(DiscountData discountData) {
    int type = discountData.getDiscountType();
    // The discount id is stored as a string tag on the clickable parent. getDiscountId() must be
    // non-null here, or toString() throws.
    mDiscountParent.setTag(discountData.getDiscountId().toString());
    if (StringUtils.isNotEmpty(discountData.getDiscountToolTipText().getText())) {

      mItemOfferDescText.setText(Html.fromHtml(discountData.getDiscountToolTipText().getText()));
    }


    if (StringUtils.isEmpty(discountData.getDiscountText().getText())) {
      mDiscountParent.setVisibility(View.GONE);
    } else {
      switch (type) {
        case 1:
          // The price text is drawn 4 px smaller than the current text size of mPriceDiscount.
          SpannableStringBuilder ssb = PdpUtils.getFormattedDiscountText(this, mProductDetail,
              (int) (mPriceDiscount.getTextSize() - 4));
          mPriceDiscount.setText(ssb);


          mDiscountDetail.setText(U.formatDiscountLabel(
              mProductDetail.getDiscountData().getDiscountText().getText()));

          // Type 1 fills the price and label views but still hides the parent block. Only the text
          // views keep the values.
          mDiscountParent.setVisibility(View.GONE);

          break;

        case 2:
          String Free = "Offer";
          String Free_Item = discountData.getDiscountText().getText();

          // Both "Free" and "free" are stripped, so "Free Socks" becomes " Socks". Mixed case such
          // as "FREE" is left as it is.
          try {
            Free_Item = Free_Item.replace("Free", "");
            Free_Item = Free_Item.replace("Free".toLowerCase(), "");
          } catch (Exception e) {
            L.e(e);
          }
          SpannableStringBuilder ssb11 =
              PdpUtils.getFormattedDiscountText(this, Free_Item, mProductDetail);
          mPriceDiscount.setText(ssb11);
          SpannableStringBuilder ssb2 = PdpUtils.getFormattedGreyDiscount(this, Free);
          mItemOfferTitleText.setText(ssb2);
          mItemOfferDescText.setText(Html.fromHtml(discountData.getDiscountToolTipText().getText()));
          break;
        case 4:
          String Free1 = "Offer";
          // Type 4 always shows the same fixed gift text and ignores the discount text from the
          // server.
          String Free_Item1 = "*Free gift";

          SpannableStringBuilder ssb111 =
              PdpUtils.getFormattedDiscountText(this, Free_Item1, mProductDetail);
          mPriceDiscount.setText(ssb111);
          SpannableStringBuilder ssb21 = PdpUtils.getFormattedGreyDiscount(this, Free1);
          mItemOfferTitleText.setText(ssb21);
          mItemOfferDescText.setText(Html.fromHtml(discountData.getDiscountToolTipText().getText()));
          break;
        case 8:
          // A percent wins over a buy amount when both are present. For example, percent 20 gives
          // "*20% off combo", and buy amount 500 gives the rupee symbol, the formatted 500 and "
          // off combo". If neither is present, the plain price is shown instead.
          String offerFreeString = null;
          String greyTxtString = "Combo Offer";
          if (discountData.getDiscountToolTipText() != null) {
            Params param = discountData.getDiscountToolTipText().getParams();
            if (param != null) {
              if (param.getPercent() != null) {
                offerFreeString = ("*" + param.getPercent() + "% off combo");
              } else if (param.getBuyAmount() != null) {
                offerFreeString =
                    "*" + U.getRupeeSymbol() + U.getformattedCurrency(
                        param.getBuyAmount().intValue()) + " off combo";
              }
            }
          }

          if (offerFreeString != null) {
            // This reuses the ssb variable declared in case 1. The switch body shares one scope,
            // so only the declaration is shared, not the value.
            ssb = PdpUtils.getFormattedDiscountText(this, offerFreeString, mProductDetail);
            mPriceDiscount.setText(ssb);
          } else {
            SpannableStringBuilder ssbTemp = new SpannableStringBuilder();
            SpannableString ss = new SpannableString(U.getRupeeSymbol() +
                U.getformattedCurrency(
                    mProductDetail.getPrice().doubleValue()));
            ss.setSpan(new CustomTypefaceSpan(getAssets(), getString(R.string.circularstd_book)), 0,
                ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The two trailing spaces keep the same gap that the formatted discount text leaves
            // after the price.
            ssbTemp.append(ss).append("  ");
            mPriceDiscount.setText(ssbTemp);
          }
          SpannableStringBuilder ssbGrey = PdpUtils.getFormattedGreyDiscount(this, greyTxtString);
          mItemOfferTitleText.setText(ssbGrey);
          mItemOfferDescText.setText(Html.fromHtml(discountData.getDiscountText().getText()));
          break;
        //other discount types are not shown
        default:
          break;
      }
    }
  }


  /**
   * Re-requests the product with the Referer extra from the launching intent, or null if there is
   * none. It shows the spinner and hides the retry row until the callback arrives.
   */
  @OnClick(R.id.ll_retry)public void onClickTapToRetry() {
    String referer = null;
    if (getIntent().hasExtra("Referer")) {
      referer = getIntent().getStringExtra("Referer");
    }
    mPDPHelper.findByStyleId(mStyleId, referer, this);
    mStyleNoteProgressBar.setVisibility(View.VISIBLE);
    llRetry.setVisibility(View.GONE);
  }

  /**
   * Opens a product list filtered to this offer. The offer type is used when it is non-empty, and
   * otherwise the discount rule id is used as "dre_comboId:<id>".
   */
  @OnClick(R.id.rl_discount_parent) public void showDiscountLayout() {
    Intent intent = new Intent(this, ProductListActivity.class);
    String query;
    if (StringUtils.isNotEmpty(mProductDetail.getDiscountData().getOfferType())) {
      query = "offer:" + mProductDetail.getDiscountData().getOfferType();
    } else {
      query = "dre_comboId:" + mProductDetail.getDiscountData().getDiscountRuleId();
    }
    intent.putExtra("query", "online-fashion-store?f=" + query);
    intent.putExtras(getReferrerInjectedBundle(null));
    intent.putExtra("Referer", getDefaultReferer());
    startActivity(intent);
  }


  /**
   * Rebuilds the pager indicator, with one view per media item in list order. The index in
   * mPDPImageViewNavigation therefore matches the index in mPDPViewDetailList, and focusDots
   * relies on that. Nothing is done when the list is empty or the position is out of range.
   */
  public void initNavigationImages(int position) {
    if (!CollectionUtils.isEmpty(mPDPViewDetailList)
        && position < mPDPViewDetailList.size()) {
      // make circles for navigation
      mLinearLayoutDots.removeAllViews();
      mPDPImageViewNavigation = new ArrayList<>();
      // 3dp horizontal margin on each side of every indicator, converted to pixels for the current
      // screen density.
      int px2 =
          (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.0f,
              getResources()
                  .getDisplayMetrics());
      for (MediaType view : mPDPViewDetailList) {
        if (view instanceof ImageDetail) {

          ImageView iv2 = new ImageView(this);
          iv2.setImageResource(R.drawable.shape_circle);
          // Image dots are fixed 7dp squares. The 360 and video markers use wrap_content at their
          // drawable size.
          int px =
              (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7f, getResources()
                  .getDisplayMetrics());
          LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(px, px);
          imageParams.setMargins(px2, 0, px2, 0);
          iv2.setLayoutParams(imageParams);
          mPDPImageViewNavigation.add(iv2);
          mLinearLayoutDots.addView(iv2);
        } else if (view instanceof Image360Detail) {
          ImageView iv = new ImageView(this);
          iv.setImageResource(R.drawable.shape_360);
          LinearLayout.LayoutParams imageParams =
              new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                  ViewGroup.LayoutParams.WRAP_CONTENT);
          imageParams.gravity = Gravity.CENTER;
          imageParams.setMargins(px2, 0, px2, 0);
          iv.setLayoutParams(imageParams);
          mPDPImageViewNavigation.add(iv);

          mLinearLayoutDots.addView(iv);
          iv.setColorFilter(
              BackgroundColorUtils.setColorWithColorId(getResources().getColor(R.color.bpfilter)));
        } else {
          ImageView iv = new ImageView(this);
          iv.setImageResource(R.drawable.shape_play);
          LinearLayout.LayoutParams imageParams =
              new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                  ViewGroup.LayoutParams.MATCH_PARENT);
          imageParams.gravity = Gravity.CENTER;
          imageParams.setMargins(px2, 0, px2, 0);
          iv.setLayoutParams(imageParams);
          mPDPImageViewNavigation.add(iv);
          mLinearLayoutDots.addView(iv);
          iv.setColorFilter(
              BackgroundColorUtils.setColorWithColorId(getResources().getColor(R.color.bpfilter)));
        }
      }
      //for the intial view to be set
      if (mPDPViewDetailList.get(position) instanceof ImageDetail) {
        mPDPImageViewNavigation.get(position).setImageResource(R.drawable.shape_circle_active);
      } else if (mPDPViewDetailList.get(position) instanceof Image360Detail) {
        mPDPImageViewNavigation.get(position).setImageResource(R.drawable.shape_360);
        mPDPImageViewNavigation.get(position)
            .setColorFilter(
                BackgroundColorUtils.setColorWithColorId(getResources().getColor(R.color.bpfilter_360)));
      } else {
        mPDPImageViewNavigation.get(position).setImageResource(R.drawable.shape_play);
        mPDPImageViewNavigation.get(position)
            .setColorFilter(
                BackgroundColorUtils.setColorWithColorId(getResources().getColor(R.color.bpfilter_360)));
      }
    }
  }

  //moves the highlighted navigation dot from the old page to the current one
  public void focusDots(int position, int oldPosition) {
    if (mPDPViewDetailList == null || mPDPViewDetailList.size() < 1) {
      return;
    }
    oldPosition =
        oldPosition % mPDPViewDetailList.size();
    position =
        position % mPDPViewDetailList.size();
    presentPosition = position;
    // The old indicator is reset first and the new one highlighted second. When both positions are
    // the same, this order leaves the page highlighted.
    if (mPDPViewDetailList.get(oldPosition) instanceof ImageDetail) {
      mPDPImageViewNavigation.get(oldPosition).setImageResource(R.drawable.shape_circle);
    } else if (mPDPViewDetailList.get(oldPosition) instanceof Image360Detail) {
      mPDPImageViewNavigation.get(oldPosition).setImageResource(R.drawable.shape_360);
      mPDPImageViewNavigation.get(oldPosition)
          .setColorFilter(
              BackgroundColorUtils.setColorWithColorId(getResources().getColor(R.color.bpfilter)));
    } else {
      mPDPImageViewNavigation.get(oldPosition).setImageResource(R.drawable.shape_play);
      mPDPImageViewNavigation.get(oldPosition)
          .setColorFilter(
              BackgroundColorUtils.setColorWithColorId(getResources().getColor(R.color.bpfilter)));
    }
    if (mPDPViewDetailList.get(position) instanceof ImageDetail) {
      mPDPImageViewNavigation.get(position).setImageResource(R.drawable.shape_circle_active);
    } else if (mPDPViewDetailList.get(position) instanceof Image360Detail) {
      mPDPImageViewNavigation.get(position).setImageResource(R.drawable.shape_360);
      mPDPImageViewNavigation.get(position)
          .setColorFilter(
              BackgroundColorUtils.setColorWithColorId(getResources().getColor(R.color.bpfilter_360)));
    } else {
      mPDPImageViewNavigation.get(position).setImageResource(R.drawable.shape_play);
      mPDPImageViewNavigation.get(position)
          .setColorFilter(
              BackgroundColorUtils.setColorWithColorId(getResources().getColor(R.color.bpfilter_360)));
    }
  }

  // Shows a detail block with a title and a description that can be expanded via "more"
  private void showPDPDetails(final PDPDetailModel details, final LinearLayout linearLayout) {

    linearLayout.setVisibility(View.VISIBLE);
    final TypefaceTextView titleTxt = (TypefaceTextView) linearLayout.findViewById(R.id.tv_title);
    final TypefaceTextView moreTxt = (TypefaceTextView) linearLayout.findViewById(R.id.tv_more);
    final TypefaceTextView descText = (TypefaceTextView) linearLayout.findViewById(R.id.tv_desc);

    titleTxt.setText(details.detailHeading);
    descText.setText(details.detailDesc);
    if (details.dontDisplayMore) {
      moreTxt.setVisibility(View.GONE);
    } else {
      // A text of 200 or more characters is cut to its first 199 characters plus "..." before
      // layout. The layout pass below can shorten it further.
      if (details.detailDesc.length() < 200) {
        moreTxt.setVisibility(View.GONE);
      } else {
        String substr = descText.getText().subSequence(0, 199).toString();
        substr = substr + "...";
        descText.setText(substr);

        moreTxt.setVisibility(View.VISIBLE);
      }
      ViewTreeObserver vto = descText.getViewTreeObserver();
      vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
          // The listener removes itself before setText. Otherwise each new text would trigger
          // another layout and trim the text again.
          descText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
          Layout l = descText.getLayout();
          if (l != null) {
            if (l.getLineCount() > 3) {
              // getLineEnd(2) is the end of the third line. Three characters are dropped to make
              // room for "...", so the text stays within three lines. For example, if the third
              // line ends at 150, the first 147 characters are kept.
              int lineEndIndex = l.getLineEnd(2);
              String text =
                  descText.getText().subSequence(0, lineEndIndex - 3) + "...";
              descText.setText(text);
              moreTxt.setVisibility(View.VISIBLE);
            } else {
              moreTxt.setVisibility(View.GONE);
            }
          }
        }
      });

      moreTxt.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          moreTxt.setVisibility(View.GONE);
          // "more" always restores the full original description, not the already trimmed text.
          descText.setText(details.detailDesc);
        }
      });
    }
  }

  /**
   * Same truncation and expand rules as showPDPDetails. The difference is that "more" here is
   * never suppressed, and the title and tinted card background are fixed.
   */
  private void showStyleNote(final PDPDetailModel details, final LinearLayout linearLayout) {
    linearLayout.setVisibility(View.VISIBLE);
    final TypefaceTextView titleTxt = (TypefaceTextView) linearLayout.findViewById(R.id.tv_title);
    final TypefaceTextView moreTxt = (TypefaceTextView) linearLayout.findViewById(R.id.tv_more);
    final TypefaceTextView descText = (TypefaceTextView) linearLayout.findViewById(R.id.tv_desc);
    final LinearLayout wrapper = (LinearLayout) linearLayout.findViewById(R.id.ll_wrapper);

    titleTxt.setText(getString(R.string.pdpstylenotetitle));
    descText.setText(details.detailDesc);
    Drawable drawable = ContextCompat.getDrawable(this, R.drawable.card_background);
    // mutate() gives this view its own drawable state. Without it, the color filter would also
    // tint every other view that shares card_background.
    drawable = drawable.mutate();
    drawable.setColorFilter(ContextCompat.getColor(this, R.color.bg_note), PorterDuff.Mode.MULTIPLY);
    wrapper.setBackground(drawable);
    descText.setVisibility(View.VISIBLE);

    if (details.detailDesc.length() < 200) {
      moreTxt.setVisibility(View.GONE);
    } else {
      String substr = descText.getText().subSequence(0, 199).toString();
      substr = substr + "...";
      descText.setText(substr);

      moreTxt.setVisibility(View.VISIBLE);
    }
    ViewTreeObserver vto = descText.getViewTreeObserver();
    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

      @Override public void onGlobalLayout() {
        descText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        Layout l = descText.getLayout();
        if (l != null) {
          if (l.getLineCount() > 3) {
            int lineEndIndex = l.getLineEnd(2);
            String text =
                descText.getText().subSequence(0, lineEndIndex - 3) + "...";
            descText.setText(text);
            moreTxt.setVisibility(View.VISIBLE);
          } else {
            moreTxt.setVisibility(View.GONE);
          }
        }
      }
    });

    moreTxt.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        moreTxt.setVisibility(View.GONE);
        descText.setText(details.detailDesc);
      }
    });
  }

  /**
   * A tabular spec grid is shown only when spec entries exist and the AB test is off. Otherwise a
   * plain "Product details" block with the full description is shown, with no "more" link, but
   * only if that description is non-empty.
   */
  private void showProductSpec() {
    if (mProductDetail.getProductSpecificationEntry() == null
        || CollectionUtils.isEmpty(
        mProductDetail.getProductSpecificationEntry().specificationKeyValues) || MYNABTest
        .isPdpProductDetailsABTestEnabled()) {
      hideProductSpecsTabular();
      if (mProductDetail.getProductDescriptors().getDescription() != null && StringUtils
          .isNotEmpty(mProductDetail.getProductDescriptors().getDescription().getValue())) {

        PDPDetailModel pdpDetailModel = com.jalrafen.android.misc.PdpUtils.getPDPDetailModel(
            getString(R.string.txt_productdetails),
            mProductDetail.getProductDescriptors().getDescription().getValue());
        pdpDetailModel.dontDisplayMore = true;
        showPDPDetails(pdpDetailModel, mProductSpecsLayout);
      }
      return;
    }

    mProductSpecsLayout.setVisibility(View.GONE);
    List<SpecificationKeyValue> specs =
        mProductDetail.getProductSpecificationEntry().specificationKeyValues;

    showProductSpecs();
    mProductSpecsTitle.setText(getString(R.string.txt_productdetails));
    mProductSpecsRecyclerView.setHasFixedSize(true);
    mProductSpecsRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
    mProductSpecsRecyclerView.setAdapter(new ProductSpecAdapter(specs));
    // Each call adds another decoration, so calling this method more than once stacks dividers.
    mProductSpecsRecyclerView.addItemDecoration(
        new DividerItemDecoration(this, 1));
    // The grid has 2 columns, so the row count is the number of specs divided by 2, rounded up. 5
    // specs give 3 rows. The height is set explicitly to rows times the row height, because the
    // view uses setHasFixedSize.
    final int size;
    if (specs.size() % 2 == 0) {
      size = specs.size() / 2;
    } else {
      size = (specs.size() + 1) / 2;
    }
    mProductSpecsRecyclerView.getLayoutParams().height =
        ((int) getResources().getDimension(R.dimen.pdp_specs_row_height)) * size;
  }

  /**
   * This only ever makes the layout visible. It never hides it, so the layout's starting
   * visibility applies when the config flag disables it.
   */
  private void showAndHideCallToBuyOption() {
    if (!Configurator.getSharedInstance().disableCallToBuyOnPDP) {
      mCallToBuyLayout.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Reveals the swipe pager. When the single preview image has a controller, that image fades out
   * over 1s and the loader hides only when the fade ends. Without a controller, the loader hides
   * at once.
   */
  private void switchToImageSwipeFragment() {
    mImageSwipeLayout.setVisibility(View.VISIBLE);
    if (!mPDPSingleImageView.hasController()) {
      rlPdpLoader.setVisibility(View.GONE);
    } else {
      Animation animationFadeOut = AnimationUtils.loadAnimation(PDPActivity.this, R.anim.fade_out);
      animationFadeOut.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
          rlPdpLoader.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
      });
      animationFadeOut.setDuration(1000);
      animationFadeOut.setInterpolator(new AccelerateDecelerateInterpolator());
      mPDPSingleImageView.startAnimation(animationFadeOut);
    }
  }

  /**
   * This method colorize the icons according to the icon specific colors provided. Also shows the
   * toolbar shadow and hides the title based on the shadow visibility flag
   */
  private void colorizeToolbar(int toolbarIconsColor, boolean shadowVisibility) {
    // The base class tints its own icons. The share, cart and wishlist views may not be inflated
    // yet, so each one is tinted only when present.
    super.colorizeToolbar(toolbarIconsColor);

    if (mShareAction != null) {
      ImageButton ibtnShare = (ImageButton) mShareAction.findViewById(R.id.ibtn_share);
      ibtnShare.setColorFilter(BackgroundColorUtils.setColorWithColorId(toolbarIconsColor));
    }

    if (mCartAction != null) {
      ImageButton ibtnCart = (ImageButton) mCartAction.findViewById(R.id.ibtn_cart);
      ibtnCart.setColorFilter(BackgroundColorUtils.setColorWithColorId(toolbarIconsColor));
      MyntraTextView tvCartBadge = (MyntraTextView) mCartAction.findViewById(R.id.tv_cart_badge);
      tvCartBadge.setTextColor(toolbarIconsColor);
    }

    if (mWishlistAction != null) {
      ImageButton ibtnWishlist = (ImageButton) mWishlistAction.findViewById(R.id.ibtn_wishlist);
      ibtnWishlist.setColorFilter(BackgroundColorUtils.setColorWithColorId(toolbarIconsColor));
    }

    // Handle toolbar shadow visibility
    if (shadowVisibility) {
      toolbarShadow.setVisibility(View.VISIBLE);
      showTitleText();
    } else {
      toolbarShadow.setVisibility(View.GONE);
      hideTitleText();
    }
  }

  /**
   * Does nothing until both the product and the size picker exist, so a tap before loading
   * completes is ignored.
   */
  public void onClickAddToCartButton(View view) {
    // Delegates to the size picker's buy-now flow
    if (mProductDetail != null && sizePickerFragment != null) {
      sizePickerFragment.onClickBuyNow();
    }
  }

}
