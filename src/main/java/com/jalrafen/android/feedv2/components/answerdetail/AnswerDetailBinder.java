/*
 * Builds the body of an answer card inside a feed component by inflating one view per answer item
 * (text, photo group or product group) into the holder's answerDetailedLayout. In collapsed mode
 * (isDetailed false) only the first two items are drawn, followed by a "view more" view that swaps
 * in a detailed binder for the same component and asks the fragment helper to redraw it. Three
 * per-bind flags record whether any block has been drawn yet, so the leading icon lands only on
 * the first block. Image taps open the full-screen image viewer, and product taps send analytics
 * and then open a product page or a detail dialog, depending on a config switch.
 */
package com.jalrafen.android.feedv2.components.answerdetail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalrafen.android.R;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.ImageViewActivity;
import com.jalrafen.android.feedv2.analytics.ComponentAnalyticsHelper;
import com.jalrafen.android.feedv2.components.BaseBinder;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.components.answersummary.models.AnswerItem;
import com.jalrafen.android.feedv2.components.answersummary.models.AnswerSummaryProps;
import com.jalrafen.android.feedv2.components.carousels.imagecarousel.ImageCarouselAdapter;
import com.jalrafen.android.feedv2.components.carousels.imagecarousel.ImageViewHolder;
import com.jalrafen.android.feedv2.components.carousels.productrack.detaildialog.ProductDetailsDialogFragment;
import com.jalrafen.android.feedv2.components.carousels.productrack.smallRack.ProductRackAdapter;
import com.jalrafen.android.feedv2.components.carousels.productrack.smallRack.ProductViewHolder;
import com.jalrafen.android.feedv2.components.componentcard.models.ComponentCardProps;
import com.jalrafen.android.feedv2.components.heroes.commonmodels.Image;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.feedv2.models.ComponentType;
import com.jalrafen.android.feedv2.models.Product;
import com.jalrafen.android.feedv2.models.activity.Answer;
import com.jalrafen.android.feedv2.models.activity.Question;
import com.jalrafen.android.feedv2.utils.ImageUtils;
import com.jalrafen.android.forum.CustomLayoutManager;
import com.jalrafen.android.forum.QuestionActivity;
import com.jalrafen.android.forum.misc.Utils;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.urlmatcher.MyntraResourceMatcher;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.data.MynacoEvent;

import java.util.ArrayList;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Acts as the click listener for its own image carousels and product racks, so carousel taps come
 * back through OnImageClicked and OnProductClicked.
 */
public class AnswerDetailBinder extends BaseBinder implements ImageViewHolder.OnImageClickListener, ProductViewHolder.OnProductClickListener {
    private static final String TAG = AnswerDetailBinder.class.getSimpleName();
    /**
     * Set only by renderDetailedAnswer after a block is added, so while one render call runs they
     * still describe the blocks before it; renderAnswerText reads them to decide on the icon
     * prefix.
     */
    private boolean isImageViewRendered = false, isProductViewRendered = false, isTextViewRendered = false;
    private IFragmentManagerHelper fragmentManagerHelper;
    private ArrayList<Image> images = new ArrayList<>();
    /**
     * Stays true for the one-argument constructor; only the two-argument form can build a
     * collapsed binder. The text click handler reads it when tapped, not when bound, so a later
     * change to the field alters what a tap does.
     */
    private boolean isDetailed = true;
    /**
     * Both stay 0 until prepare runs, so prepare must come before dataBind or every padding and
     * margin below is zero.
     */
    int componentPadding, imagePadding;

    public AnswerDetailBinder(Component component) {
        super(component);
    }

    /**
     * Passing false gives the collapsed preview; showFullAnswer uses this form with true to build
     * the expanded replacement.
     */
    public AnswerDetailBinder(Component component, Boolean isDetailed) {
        super(component);
        this.isDetailed = isDetailed;
    }

    /**
     * Saves the helper for the click handlers, clears the block flags and computes paddings of
     * 20dp and 10dp in pixels for the render methods.
     */
    @Override
    public void prepare(IFragmentManagerHelper fragmentManagerHelper) {
        this.fragmentManagerHelper = fragmentManagerHelper;
        isImageViewRendered = false;
        isProductViewRendered = false;
        isTextViewRendered = false;
        componentPadding = Utils.dpToPx(20);
        imagePadding = Utils.dpToPx(10);
    }

    @Override
    public void dataBind(BaseComponentViewHolder baseComponentViewHolder, IFragmentManagerHelper fragmentManagerHelper) {
        AnswerDetailViewHolder viewHolder = (AnswerDetailViewHolder) baseComponentViewHolder;
        AnswerSummaryProps props = (AnswerSummaryProps) component.props;
        loadAnswerDetailedLayout(props, viewHolder, fragmentManagerHelper);
    }

    /**
     * Clears the flags so the next bind starts again with the icon on its first block; the views
     * already added stay until the next load clears them.
     */
    @Override
    public void unbind(BaseComponentViewHolder baseComponentViewHolder, IFragmentManagerHelper fragmentManagerHelper) {
        isImageViewRendered = false;
        isProductViewRendered = false;
        isTextViewRendered = false;
    }

    /**
     * Walks answerData.description in order, renders each allowed item into the holder, then
     * decides whether to add the "view more" view. The layout is emptied first because holders are
     * reused and the render methods only append.
     */
    private void loadAnswerDetailedLayout(AnswerSummaryProps answerData, AnswerDetailViewHolder holder, IFragmentManagerHelper fragmentManagerHelper) {
        holder.answerDetailedLayout.removeAllViews();
        ArrayList<AnswerItem> answerItems = answerData.description;
        // Inflater, resources and the image viewer intent all use the hosting activity as their
        // context.
        final Context context = fragmentManagerHelper.getBaseTabFragment().getActivity();
        int i = 0;
        if (answerItems != null && answerItems.size() > 0) {
            for (AnswerItem answerItem : answerItems) {
                // When collapsed, the counter lets only indexes 0 and 1 through; for example, with
                // five items only the first two are drawn and i still reaches 5.
                if (i < 2 || isDetailed) {
                    renderDetailedAnswer(answerItem, context, holder);
                }
                i++;
            }

            // Extra items exist only when the list is longer than two, so shorter answers in
            // collapsed mode get no "view more".
            if ((!isDetailed) && (answerItems.size() > 2)) {
                // After the loop i equals the list size, so this is the case of exactly three
                // items where the third is TEXT with a non-null value that is blank after
                // trimming. Nothing is hidden then, so no "view more" is added and the binder
                // becomes detailed, which makes later text taps open the question screen.
                if (i == 3 && answerItems.get(2).type.equalsIgnoreCase("TEXT")
                        && answerItems.get(2).value != null && StringUtils.isEmpty(answerItems.get(2).value.trim()))
                    isDetailed = true;
                else {
                    // Inflated with no parent, so it takes default layout params when added to
                    // answerDetailedLayout.
                    View v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.m_view_more_text, null);
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The handler is tied to the looper of the thread running onClick, so
                            // showFullAnswer runs as a later message after this click has
                            // returned, not while the tapped view's card is still in dispatch.
                            final Handler handler = new Handler();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showFullAnswer();
                                }
                            });
                        }
                    });
                    holder.answerDetailedLayout.addView(v);
                }
            }
        }
    }


    /**
     * Dispatches on the item type. Types other than the three handled here draw nothing and set no
     * flag, so the next block may still get the icon.
     */
    private void renderDetailedAnswer(AnswerItem answerItem, final Context context, AnswerDetailViewHolder holder) {
        switch (answerItem.type) {
            case "TEXT":
                // An empty TEXT value is skipped and leaves the text flag unset; a value of only
                // spaces still passes and is trimmed to empty inside renderAnswerText.
                if (StringUtils.isNotEmpty(answerItem.value)) {
                    renderAnswerText(answerItem, context, holder);
                    isTextViewRendered = true;
                }
                break;
            // The photo and product flags are set even when the item's list is empty and nothing
            // was drawn, since the placeholder text with the icon has been added by then.
            case "PHOTOS":
                renderAnswerImage(answerItem, context, holder);
                isImageViewRendered = true;
                break;
            case "PRODUCTS":
                renderAnswerProduct(answerItem, context, holder);
                isProductViewRendered = true;
                break;
        }
    }

    /**
     * Inflates one text row, puts the icon in front when it is the first block of the answer, and
     * wires taps either to the question screen or to expanding the answer.
     */
    private void renderAnswerText(AnswerItem answerItem, final Context context, AnswerDetailViewHolder holder) {
        View v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.m_list_item_answer_text_holder, null);
        TypefaceTextView answerDescription = (TypefaceTextView) v.findViewById(R.id.txt_answer_description);
        answerDescription.setPadding(componentPadding, 0, componentPadding, 0);
        SpannableString answerText;
        // Any block already drawn means the icon has been shown, so the text is used as trimmed.
        if (isImageViewRendered || isProductViewRendered || isTextViewRendered) {
            answerText = SpannableString.valueOf(answerItem.value.trim());
        } else {
            // Five leading spaces leave room for the icon; for the placeholder value " " the
            // trimmed text is empty, so the row is just the five spaces carrying the icon.
            answerText = new SpannableString("     "+answerItem.value.trim());
            Drawable answerIcon = context.getResources().getDrawable(R.drawable.qicon);
            if(answerIcon != null){
                answerIcon.setBounds(0, 0, U.convertDPTOPixels(18), U.convertDPTOPixels(18));
            }
            // The image span replaces characters 0 to 2, the first three spaces, with the icon
            // bottom-aligned to the line; the other two spaces separate it from the answer text.
            answerText.setSpan(new ImageSpan(answerIcon, DynamicDrawableSpan.ALIGN_BOTTOM), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        answerDescription.setText(answerText);
        answerDescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expanded cards open the question screen; collapsed cards expand in place, here
                // without the handler delay used by the "view more" view.
                if (isDetailed) {
                    MynacoEvent event = ComponentAnalyticsHelper.sendClickEvent(component.parent, component.props.link, fragmentManagerHelper);
                    Bundle referrerBundle = new Bundle();
                    if (fragmentManagerHelper.getScreenDelegate() != null) {
                        referrerBundle.putSerializable("_referrer_", fragmentManagerHelper.getScreenDelegate().getScreenReferrer(event));
                    }

                    // The question id comes from the parent card's props, not from this component,
                    // and is passed as a string extra.
                    Question question = ((ComponentCardProps) component.parent.props).activities.question;
                    Intent i = new Intent(fragmentManagerHelper.getBaseTabFragment().getContext(), QuestionActivity.class);
                    i.putExtras(referrerBundle);
                    i.putExtra("FEED_ID", String.valueOf(question.questionId));
                    fragmentManagerHelper.getBaseTabFragment().getContext().startActivity(i);
                } else {
                    showFullAnswer();
                }
            }
        });
        holder.answerDetailedLayout.addView(v);
    }

    /**
     * Adds a photo group; more than three images become a scrolling carousel, and one to three
     * images become a fixed row of square tiles.
     */
    private void renderAnswerImage(AnswerItem answerItem, final Context context, AnswerDetailViewHolder holder) {

        // When no block is drawn yet, a placeholder text row holding only the icon goes first, so
        // the icon always starts the answer even if it opens with photos.
        if (!isTextViewRendered && !isImageViewRendered && !isProductViewRendered) {
            AnswerItem temp = new AnswerItem();
            temp.value = " ";
            renderAnswerText(temp, context, holder);
        }

        // A null or empty image list adds nothing after the placeholder.
        if (answerItem.images != null && answerItem.images.size() > 0) {

            if (answerItem.images.size() > 3) {
                // Only photo groups with more than three images go into a carousel, and only those
                // update this field. OnImageClicked reads it, so each carousel's click listener
                // sets it to that carousel's own list before opening the viewer.
                images = answerItem.images;
                RecyclerView imageList = new RecyclerView(context);
                imageList.setPadding(componentPadding, 0, componentPadding, 0);
                imageList.setClipToPadding(false);
                imageList.setHasFixedSize(true);
                imageList.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
                // A horizontal layout manager so the carousel scrolls sideways; with clipToPadding
                // off, items scroll under the side padding.
                LinearLayoutManager linearLayoutManager = new CustomLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                imageList.setLayoutManager(linearLayoutManager);
                // 4dp of space to the right of each image.
                imageList.addItemDecoration(new ItemSpacingDecorationHorizontalRecyclerView(Utils.dpToPx(4)));
                imageList.setVisibility(View.VISIBLE);
                ImageCarouselAdapter imageListAdapter = new ImageCarouselAdapter(answerItem.images, new ImageViewHolder.OnImageClickListener() {
                    @Override
                    public void OnImageClicked(int index) {
                        images = answerItem.images;
                        AnswerDetailBinder.this.OnImageClicked(index);
                    }
                });
                imageList.setAdapter(imageListAdapter);
                holder.answerDetailedLayout.addView(imageList);
            } else {
                // Used for groups of one to three images, drawn without scrolling.
                LinearLayout linearLayout = new LinearLayout(context);
                // A single image gets the smaller 10dp side padding, while two or three images use
                // the 20dp component padding.
                if (answerItem.images.size() == 1) {
                    linearLayout.setPadding(imagePadding, 0, imagePadding, 0);
                } else {
                    linearLayout.setPadding(componentPadding, 0, componentPadding, 0);
                }
                linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
                linearLayout.setDividerDrawable(context.getResources().getDrawable(R.drawable.divider));
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);

                int imagePosition = 0;

                for (Image image : answerItem.images) {
                    SimpleDraweeView imageView = new SimpleDraweeView(context);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setCropToPadding(true);
                    imageView.setBackgroundResource(R.drawable.fallback_square_new);
                    // Zero width with weight 1 splits the row evenly, so with two images each tile
                    // takes half the width left after padding and the divider.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                    imageView.setLayoutParams(params);
                    ImageUtils.loadImage(image, imageView, 0.5f, context);
                    // Aspect ratio 1 makes the height equal to the computed width, giving square
                    // tiles.
                    imageView.setAspectRatio(1);
                    // The tag holds the tile's index in the group, which the click handler reads
                    // back as the viewer's start position.
                    imageView.setTag(imagePosition);
                    imageView.setOnClickListener(new View.OnClickListener() {
                         @Override
                         public void onClick(View view) {
                             int position = (int) view.getTag();
                             Intent i = new Intent(context, ImageViewActivity.class);
                             Bundle b = new Bundle();
                             ArrayList<Image> imageList = new ArrayList<>();
                             // The viewer receives a new ArrayList holding this group's images, so
                             // a row never shows a carousel's list that was stored in the images
                             // field.
                             imageList.addAll(answerItem.images);
                             b.putSerializable("IMAGE_LIST", imageList);
                             b.putInt("CURRENT_POSITION", position);
                             i.putExtras(b);
                             context.startActivity(i);
                             ComponentAnalyticsHelper.sendClickEvent(component.parent, component.props.link, fragmentManagerHelper);
                         }
                     });
                    imagePosition++;
                    linearLayout.addView(imageView);
                }
                holder.answerDetailedLayout.addView(linearLayout);
            }
        }
    }

    /**
     * Adds a product group: several products become a horizontal rack, and one product becomes a
     * single card with image, name and price.
     */
    private void renderAnswerProduct(AnswerItem answerItem, final Context context, AnswerDetailViewHolder holder) {

        if (!isTextViewRendered && !isImageViewRendered && !isProductViewRendered) {
            AnswerItem temp = new AnswerItem();
            temp.value = " ";
            renderAnswerText(temp, context, holder);
        }

        // A null or empty product list adds nothing after the placeholder.
        if (answerItem.products != null && answerItem.products.size() > 0) {

            // A rack is used from two products up; exactly one product takes the single-card
            // branch below.
            if (answerItem.products.size() > 1) {
                RecyclerView productList = new RecyclerView(context);
                productList.setHasFixedSize(true);
                productList.setClipToPadding(false);
                productList.setPadding(componentPadding, 0, componentPadding, 0);
                productList.setMinimumHeight(U.convertDPTOPixels(80));
                productList.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                productList.setLayoutManager(linearLayoutManager);
                productList.addItemDecoration(new ItemSpacingDecorationHorizontalRecyclerView(Utils.dpToPx(8)));
                productList.setVisibility(View.VISIBLE);
                // Passing this as the listener routes rack taps to OnProductClicked with the
                // tapped index and the list.
                ProductRackAdapter productRackAdapter = new ProductRackAdapter(answerItem.products, this, component.parent, fragmentManagerHelper);
                productList.setAdapter(productRackAdapter);
                holder.answerDetailedLayout.addView(productList);
            } else {
                View v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.m_list_item_answer_product_holder, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Margins rather than padding inset the card by the 20dp component padding on both
                // sides.
                params.setMargins(componentPadding, 0, componentPadding, 0);
                v.setLayoutParams(params);
                v.setVisibility(View.VISIBLE);
                SimpleDraweeView imageView = (SimpleDraweeView) v.findViewById(R.id.img_product);
                TypefaceTextView productName = (TypefaceTextView) v.findViewById(R.id.txt_product_name);
                TypefaceTextView productPrice = (TypefaceTextView) v.findViewById(R.id.txt_product_price);
                ImageUtils.loadImage(answerItem.products.get(0).image, imageView, 0.5f, context);
                productName.setText(answerItem.products.get(0).brandsFacet);
                // The price is shown as "Rs. " followed by discountedPrice; for a value of 999 the
                // text is "Rs. 999".
                productPrice.setText("Rs. " + answerItem.products.get(0).discountedPrice);
                // The single card reports index 0 of a one-product list, so it goes through the
                // same analytics and navigation path as a rack tap.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onAnswerProductClicked(answerItem.products, 0);
                    }
                });
                holder.answerDetailedLayout.addView(v);
            }
        }
    }

    /**
     * Serves carousels only and reads the images field set by that carousel's listener; when the
     * field is still empty the tap does nothing.
     */
    @Override
    public void OnImageClicked(int index) {
        if(!CollectionUtils.isEmpty(images)){
            Intent i = new Intent(fragmentManagerHelper.getBaseTabFragment().getActivity(), ImageViewActivity.class);
            Bundle b = new Bundle();
            ArrayList<Image> imageList = new ArrayList<>();
            // Copies into a new list so the bundle holds its own ArrayList of the images as they
            // are at the time of the tap.
            imageList.addAll(images);
            b.putSerializable("IMAGE_LIST", imageList);
            b.putInt("CURRENT_POSITION", index);
            i.putExtras(b);
            fragmentManagerHelper.getBaseTabFragment().getActivity().startActivity(i);
            ComponentAnalyticsHelper.sendClickEvent(component.parent, component.props.link, fragmentManagerHelper);
        }
    }

    /**
     * Sends two analytics events for the tap and then either opens the product page or shows the
     * product detail dialog; pos must be a valid index into products.
     */
    private void onAnswerProductClicked(ArrayList<Product> products, int pos) {
        Product product = products.get(pos);

        // Builds a label of style ids joined by "|"; for ids 11, 22 and 33 the builder ends as
        // "11|22|33|" and removeEnd trims it to "11|22|33".
        StringBuilder eventProducts = new StringBuilder("");
        for (Product product1 : products)
            eventProducts.append(product1.styleid).append("|");

        // This rack event labels the whole list, while the child click event below carries only
        // the tapped position, style id and link.
        AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                .screenName(fragmentManagerHelper.getEventScreenName())
                .action("ProductRack-Click")
                .category("social").type("product-rack-click")
                .label(StringUtils.removeEnd(eventProducts.toString(), "|"))
                .build());
        MynacoEvent event = ComponentAnalyticsHelper.sendChildClickEvent(pos, String.valueOf(product.styleid), ComponentType.PRODUCT_RACK.name(), product.link, component.parent, fragmentManagerHelper);

	    // When the config switch is on, the product's link is resolved into an intent carrying the
	    // referrer bundle and started; otherwise a dialog is shown.
	    if (Configurator.getSharedInstance().enableProductRackToPDP) {
		    Context context = fragmentManagerHelper.getBaseTabFragment().getActivity();
		    Bundle referrerBundle = new Bundle();
		    if (fragmentManagerHelper.getScreenDelegate() != null) {
			    referrerBundle.putSerializable("_referrer_", fragmentManagerHelper.getScreenDelegate().getScreenReferrer(event));
		    }

		    Intent pdpActivityIntent = MyntraResourceMatcher.intentForURL(product.link, context, referrerBundle);
		    context.startActivity(pdpActivityIntent);
	    } else {
		    // The dialog gets the whole list and the tapped index, so the selected product is
		    // shown among its neighbours.
		    ProductDetailsDialogFragment productDetailsDialogFragment = new ProductDetailsDialogFragment();
		    Bundle arguments = new Bundle();
		    arguments.putSerializable("product", products);
		    arguments.putInt("index", pos);
		    productDetailsDialogFragment.setArguments(arguments);
		    productDetailsDialogFragment.setComponentCardBinder(component);
		    productDetailsDialogFragment.setFragmentManager(fragmentManagerHelper);
		    productDetailsDialogFragment.show(fragmentManagerHelper.getSupportFragmentManager(), "product_dialog");
	    }
    }

    @Override
    public void OnProductClicked(int index, ArrayList<Product> products) {
        onAnswerProductClicked(products, index);
    }

    @Override
    public void onBuyNow(View v, String styleId) {
    }

    /**
     * Replaces this binder on the component with a detailed one, asks the helper to redraw the
     * component, then reports a view of the parent card's answer using its answer id.
     */
    private void showFullAnswer() {
        // A new binder is installed rather than setting isDetailed on this one, so the redraw
        // starts from fresh flags and paddings.
        component.setBinder(new AnswerDetailBinder(component, true));
        fragmentManagerHelper.updateComponentView(component);
        Answer answer = ((ComponentCardProps) component.parent.props).activities.answer;
        Utils.postView("7:ANSWER-" + String.valueOf(answer.answerId));
    }

    /**
     * Adds a fixed gap after each item in a horizontal list; only the right edge is offset, so the
     * last item also gets the gap.
     */
    private class ItemSpacingDecorationHorizontalRecyclerView extends RecyclerView.ItemDecoration {
        private int space;

        public ItemSpacingDecorationHorizontalRecyclerView(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The gap is in pixels: callers pass 4dp for the image carousel and 8dp for the
            // product rack.
            outRect.right = space;
        }
    }
}
