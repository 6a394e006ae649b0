/*
 * Renders one forum question as a RecyclerView row and handles taps on it. bindData stores the
 * FeedItem in questionData and then fills in the question body (text, photos, products), the topic
 * row, the author, the time and the follow and comment counts. bindData only ever makes
 * description sections visible and only ever adds photo views, so initializeView must run before
 * each bind to hide and empty them. initializeRecyclerView sets up the two horizontal lists, and
 * setActions installs click handlers that read questionData at tap time, so they follow whichever
 * item was bound last. Follow taps change the item and labels at once and then call FollowService;
 * the other taps are passed to the OnClick listener.
 */
package com.jalrafen.android.forum.viewholders;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.google.gson.JsonObject;
import com.jalrafen.android.R;
import com.jalrafen.android.activities.AbstractBaseActivity;
import com.jalrafen.android.activities.PDPActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.forum.CustomLayoutManager;
import com.jalrafen.android.forum.ImageActivity;
import com.jalrafen.android.forum.adapters.ImageListAdapter;
import com.jalrafen.android.forum.adapters.ProductGistAdapter;
import com.jalrafen.android.forum.misc.Utils;
import com.jalrafen.android.forum.models.DescriptionItem;
import com.jalrafen.android.forum.models.FeedItem;
import com.jalrafen.android.forum.models.Topic;
import com.jalrafen.android.forum.services.FollowService;
import com.jalrafen.android.fresco.MYNImagePipeline;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.interfaces.ScreenDelegate;
import com.jalrafen.android.misc.BackgroundColorUtils;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.misc.UserProfileUtils;
import com.jalrafen.android.urlmatcher.MyntraResourceMatcher;
import com.jalrafen.android.views.ProfilePicView;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.retail.sdk.model.Image;
import com.jalrafen.android.forum.network.RequestListener;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * View fields stay non-private because BaseQuestionViewHolder$$ViewBinder assigns them directly;
 * styleForumLink and its separator are also public.
 */
public class BaseQuestionViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.profile_pic)
    ProfilePicView profilePic;
    @BindView(R.id.name)
    TypefaceTextView user;
    @BindView(R.id.time)
    TypefaceTextView timeAgo;
    @BindView(R.id.categories)
    LinearLayout categories;
    @BindView(R.id.category)
    TypefaceTextView category;
    @BindView(R.id.question_container)
    LinearLayout questionContainer;
    @BindView(R.id.image_list)
    RecyclerView imageList;
    @BindView(R.id.menu)
    ImageView menu;
    @BindView(R.id.question_description_text)
    TypefaceTextView questionDescriptionText;
    @BindView(R.id.question_description_image)
    RelativeLayout questionDescriptionImage;
    @BindView(R.id.question_description_product)
    RelativeLayout questionDescriptionProduct;
    @BindView(R.id.question_img_container)
    LinearLayout questionImgContainer;
    @BindView(R.id.product_layout)
    LinearLayout productLayout;
    @BindView(R.id.product_image)
    MYNDraweeView productImage;
    @BindView(R.id.product_name)
    TypefaceTextView productName;
    @BindView(R.id.product_price)
    TypefaceTextView productPrice;
    @BindView(R.id.product_list)
    RecyclerView productList;
    @BindView(R.id.comment_number_value)
    TypefaceTextView commentCount;
    @BindView(R.id.follow_number_value)
    TypefaceTextView followCount;
    @BindView(R.id.follow_icon)
    ImageView followIcon;
    @BindView(R.id.follow_text)
    TypefaceTextView followText;
    @BindView(R.id.follow_container)
    LinearLayout followContainer;
    @BindView(R.id.comment_container)
    LinearLayout commentContainer;
    @BindView(R.id.question_answer_seperator)
    View questionAnswerSeperator;
    @BindView(R.id.down_arrow)
    ImageView downArrow;
    @BindView(R.id.style_forum_link)
    public LinearLayout styleForumLink;
    @BindView(R.id.style_forum_separator)
    public View styleForumSeparator;

    /**
     * Called directly by the topic, guest-follow, comment, menu and style-forum handlers, so
     * setOnClickListener must run before any of those views can be tapped.
     */
    protected OnClick onClickListner;
    /**
     * The item last passed to bindData. The helpers and click handlers read it instead of taking a
     * parameter, and the follow handler changes its flag and count in place.
     */
    protected FeedItem questionData;
    /**
     * Read once in the constructor, so a change in moderator status only reaches holders created
     * afterwards.
     */
    protected boolean isModerator = false;
    /**
     * May be null; every use checks it and falls back to no referrer or an empty screen name.
     */
    protected ScreenDelegate screenDelegate;

    public BaseQuestionViewHolder(View itemView, ScreenDelegate screenDelegate) {
        super(itemView);
        isModerator = Utils.isModerator();
        this.screenDelegate = screenDelegate;
    }

    /**
     * Each call adds another spacing decoration to both lists, so the spacing would build up if
     * this ran more than once on the same holder.
     */
    protected void initializeRecyclerView() {
        // setHasFixedSize tells RecyclerView that adapter changes won't resize the list itself,
        // which saves a layout pass.
        productList.setHasFixedSize(true);
        CustomLayoutManager linearLayoutManager = new CustomLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        productList.setLayoutManager(linearLayoutManager);
        // Gives 8dp after each product and 16dp before the first one; see
        // ItemSpacingDecorationHorizontalRecyclerView.
        productList.addItemDecoration(new ItemSpacingDecorationHorizontalRecyclerView(Utils.dpToPx(8)));
        // On ACTION_DOWN the parent is told not to intercept, so horizontal drags stay with the
        // list. On ACTION_UP interception is allowed again.
        productList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow the parent to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        // Allow the parent to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }

                // Handle RecyclerView touch events.
                v.onTouchEvent(event);
                // A listener that returns true stops the view's own onTouchEvent from running
                // during dispatch, which is why the event is passed to it by hand just above.
                // Without that call the list would not scroll.
                return true;
            }
        });

        imageList.setHasFixedSize(true);
        CustomLayoutManager imageLayoutManager = new CustomLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        imageList.setLayoutManager(imageLayoutManager);
        imageList.addItemDecoration(new ItemSpacingDecorationHorizontalRecyclerView(Utils.dpToPx(8)));
        // Same touch handling as productList, applied to the photo strip.
        imageList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow the parent to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        // Allow the parent to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }

                // Handle RecyclerView touch events.
                v.onTouchEvent(event);
                return true;
            }
        });
    }

    /**
     * Hides every optional section and removes the photo views added during the last bind, so a
     * recycled row shows no leftovers from its previous question. It also detaches the profile
     * tap, which loadUserData sets only for named authors.
     */
    public void initializeView() {
        categories.setVisibility(View.GONE);
        questionContainer.setVisibility(View.GONE);
        questionDescriptionImage.setVisibility(View.GONE);
        questionDescriptionProduct.setVisibility(View.GONE);
        questionImgContainer.setVisibility(View.GONE);
        questionImgContainer.removeAllViews();
        imageList.setVisibility(View.GONE);
        productLayout.setVisibility(View.GONE);
        productList.setVisibility(View.GONE);
        profilePic.setOnClickListener(null);
    }

    /**
     * The handlers look up the listener only when a tap happens, so it can be set before or after
     * setActions.
     */
    public void setOnClickListener(OnClick listner) {
        this.onClickListner = listner;
    }

    /**
     * The order matters. questionData must be set first because the load and follow helpers read
     * it instead of the item argument. The time label is cleared for items without a positive
     * since value.
     */
    public void bindData(FeedItem item, int position) {
        this.questionData = item;

        loadQuestionData();
        loadCategories();
        // The item argument and questionData refer to the same object at this point, since
        // questionData was just assigned.
        loadUserData(item, user, profilePic);

        if (item.since != null && item.since > 0) {
            timeAgo.setText(Utils.getTimeAgo(item.since, itemView.getContext()));
        } else {
            timeAgo.setText("");
        }

        // Follow label, icon and count are taken from the newly stored questionData, so they match
        // this item and not the previous one.
        setFollowStatus();
        // A null comment count shows as 0; otherwise the boxed value is converted with intValue.
        if (questionData.commentCount != null) {
            commentCount.setText(String.valueOf(questionData.commentCount.intValue()));
        } else {
            commentCount.setText("0");
        }
    }

    /**
     * Anonymous takes priority over a present user: when isAnonymous is true, the user's name and
     * picture are not shown. When isAnonymous isn't true and user is null, neither view is
     * changed.
     */
    private void loadUserData(final FeedItem data, TypefaceTextView userName, ProfilePicView userProfilePic) {
        if (data.isAnonymous != null && data.isAnonymous) {
            userName.setText("Anonymous asked");
            userProfilePic.loadAnonymousImage();
        } else if (data.user != null) {
            String userText = UserProfileUtils.getNameForPublicProfile(data.user);
            userName.setText(userText + " asked");
            userProfilePic.setUser(data.user);
            userProfilePic.loadImageWithNull(32, 32);
            // The listener captures data, so it always opens the profile of the author bound when
            // it was set. initializeView removes it before the next bind.
            userProfilePic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle referrerBundle = new Bundle();
                    if (screenDelegate != null) {
                        // Without a screen delegate, the referrer bundle goes out empty.
                        referrerBundle.putSerializable("_referrer_", screenDelegate.getScreenReferrer(null));
                    }
                    // The profile screen is resolved from a path built from the user's uidx; for
                    // example, a uidx of abc gives /user/abc. The user object itself travels along
                    // as the user-obj extra.
                    final Intent intent = MyntraResourceMatcher.intentForURL("/user/" + data.user.getUidx(), itemView.getContext(), referrerBundle);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("user-obj",data.user);
                    intent.putExtras(bundle);
                    itemView.getContext().startActivity(intent);
                }
            });
        }
    }

    /**
     * When there are topics, the label ends up with the last topic whose name is non-empty,
     * because each one overwrites the one before. For example, topics named Shoes, an empty name
     * and Bags give " Bags".
     */
    private void loadCategories() {
        if (CollectionUtils.isNotEmpty(questionData.getCategories())) {
            for (Topic topic : questionData.getCategories()) {
                if (StringUtils.isNotEmpty(topic.topicName)) {
                    category.setText(" " + topic.topicName);
                }
            }
            // For a question with topics, the row is made inert, so a select-topic listener left
            // from an earlier owner bind can't fire.
            downArrow.setVisibility(View.GONE);
            categories.setOnClickListener(null);
            categories.setClickable(false);
        } else {
            // Only the owner of an uncategorised question gets a tappable "Select Topic" prompt.
            // The listener is cleared when the holder is bound to a question with topics.
            if (questionData.isOwner) {
                category.setText(" " + "Select Topic ");
                downArrow.setVisibility(View.VISIBLE);
                categories.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 0 is the only topicType this holder ever passes.
                        onClickListner.topicClick(0);
                    }
                });
            } else {
                category.setText(" " + itemView.getContext().getResources().getString(R.string.topic_not_set));
                categories.setVisibility(View.VISIBLE);
                // This early return skips nothing but the shared setVisibility call below. The
                // down arrow is hidden for this case.
                downArrow.setVisibility(View.GONE);
                return;
            }
        }
        categories.setVisibility(View.VISIBLE);
    }

    /**
     * Items are rendered in list order into shared views, so a later TEXT item replaces an earlier
     * one's text. When the description is null or empty, the container stays as initializeView
     * left it and the text view keeps its old text.
     */
    private void loadQuestionData() {
        final ArrayList<DescriptionItem> questionItems = questionData.description;
        if (questionItems != null && questionItems.size() > 0) {
            // Clearing first means a description without any TEXT item shows no text, rather than
            // the previous row's text.
            questionDescriptionText.setText("");
            for (DescriptionItem questionItem : questionItems) {
                renderQuestion(questionItem);
            }
            questionContainer.setVisibility(View.VISIBLE);
        }
    }

    private void renderQuestion(final DescriptionItem questionItem) {
        // Java throws NullPointerException from a switch on a null String, so type must be set.
        // Types other than these three are skipped.
        switch (questionItem.type) {
            case "TEXT":
                renderQuestionText(questionItem);
                break;
            case "PHOTOS":
                renderQuestionImage(questionItem);
                break;
            case "PRODUCTS":
                renderProduct(questionItem);
                break;
        }
    }

    private void renderQuestionText(DescriptionItem questionItem) {
        // value must not be null. trim strips surrounding whitespace, so "  Which shoes? " becomes
        // "Which shoes?".
        questionDescriptionText.setText(questionItem.value.trim());
    }

    /**
     * Three or more images go to the scrolling imageList through an adapter. One or two images are
     * laid out side by side as square views in questionImgContainer; for example, two images each
     * take half the row width.
     */
    private void renderQuestionImage(final DescriptionItem questionItem) {
        if (questionItem.images != null && questionItem.images.size() > 0) {
            questionDescriptionImage.setVisibility(View.VISIBLE);
            if (questionItem.images.size() > 2) {
                imageList.setVisibility(View.VISIBLE);
                ImageListAdapter imageListAdapter = new ImageListAdapter(itemView.getContext(), questionItem.images);
                imageList.setAdapter(imageListAdapter);
            } else {
                questionImgContainer.setVisibility(View.VISIBLE);
                int imagePosition = 0;
                for (Image image : questionItem.images) {
                    MYNDraweeView imageView = new MYNDraweeView(itemView.getContext());
                    imageView.setCropToPadding(true);
                    imageView.setBackgroundResource(R.drawable.all_layer_primary_background);
                    // A width of 0 with weight 1 splits the row equally among the images, and
                    // setAspectRatio(1f) below makes each view's height equal to its width.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                    imageView.setLayoutParams(params);
                    String imageUrl = CloudinaryUtils.getCloudinaryUrl(image.url, 1f);
                    // When the URL is empty, no hierarchy or controller is set, so the new view
                    // shows only its background.
                    if (StringUtils.isNotEmpty(imageUrl)) {
                        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(itemView.getContext().getResources())
                                .setPlaceholderImage(itemView.getContext().getResources().getDrawable(R.drawable.default_placeholder))
                                .build();
                        imageView.setHierarchy(hierarchy);
                        imageView.setController(MYNImagePipeline.with(imageUrl).controller());
                    }
                    imageView.setAspectRatio(1f);
                    // The tag stores this image's index, which is read back on tap as the start
                    // position. For example, tapping the second of two images sends
                    // CURRENT_POSITION 1.
                    imageView.setTag(imagePosition);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int position = (int) view.getTag();

                            Intent intent = new Intent(itemView.getContext(), ImageActivity.class);
                            Bundle bundle = new Bundle();
                            ArrayList<Image> imageList = new ArrayList<Image>();
                            // The whole image list is sent along with the index, not just the
                            // tapped image.
                            imageList.addAll(questionItem.images);
                            bundle.putSerializable("IMAGE_LIST", imageList);
                            bundle.putInt("CURRENT_POSITION", position);
                            intent.putExtras(bundle);
                            itemView.getContext().startActivity(intent);
                        }
                    });
                    imagePosition = imagePosition + 1;
                    questionImgContainer.addView(imageView);
                }
            }
        }
    }

    /**
     * Works like the photo logic, but with a threshold of one: two or more products go to
     * productList through ProductGistAdapter, and a single product fills productLayout. When
     * products is non-null, its gist list must be non-null too, because size() is called on it
     * directly.
     */
    private void renderProduct(final DescriptionItem questionItem) {
        if (questionItem.products != null && questionItem.products.getProductGistList().size() > 0) {
            questionDescriptionProduct.setVisibility(View.VISIBLE);
            if (questionItem.products.getProductGistList().size() > 1) {
                productList.setVisibility(View.VISIBLE);
                ProductGistAdapter productGistAdapter = new ProductGistAdapter(itemView.getContext(), questionItem.products.getProductGistList(), screenDelegate);
                productList.setAdapter(productGistAdapter);
            } else {
                productLayout.setVisibility(View.VISIBLE);
                // The Cloudinary default image is tried first, with the search image as a
                // fallback. If both are empty, the image view's controller is cleared.
                String imageURL = CloudinaryUtils.getCloudinaryUrl(questionItem.products.getProductGistList().get(0).getImageEntryDefault(), 0.25f);
                if (StringUtils.isEmpty(imageURL)) {
                    imageURL = questionItem.products.getProductGistList().get(0).getSearchImage();
                }
                if (StringUtils.isNotEmpty(imageURL)) {
                    GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(itemView.getContext().getResources())
                            .setPlaceholderImage(itemView.getContext().getResources().getDrawable(R.drawable.default_placeholder)).build();
                    productImage.setHierarchy(hierarchy);
                    productImage.setController(MYNImagePipeline.with(imageURL).controller());
                } else {
                    productImage.setController(null);
                }

                // The name label shows the product's brand facet.
                productName.setText(questionItem.products.getProductGistList().get(0).getBrandsFilterFacet());
                // For example, a discounted price of 1299 is shown as "Rs. 1299".
                productPrice.setText("Rs. " + questionItem.products.getProductGistList().get(0).getDiscountedPrice());

                // The style id is read when the tap happens and must be non-null, since toString
                // is called on it. The screen referrer is added only when a delegate exists.
                productLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(itemView.getContext(), PDPActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("PDP_STYLE_ID", questionItem.products.getProductGistList().get(0).getStyleId().toString());
                        intent.putExtras(bundle);
                        if (screenDelegate != null) {
                            intent.putExtra("_referrer_", screenDelegate.getScreenReferrer(null));
                        }
                        itemView.getContext().startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * setIsFollowing and setUnFollowing differ only in label, icon and tint. Each rewrites the
     * count, so the number shown after a tap reflects the adjusted questionData.followCount, with
     * null shown as 0.
     */
    private void setIsFollowing() {
        followText.setText(R.string.following_text);
        if (questionData.followCount != null) {
            followCount.setText(String.valueOf(questionData.followCount.intValue()));
        } else {
            followCount.setText("0");
        }
        followIcon.setImageResource(R.drawable.thumb_up_dark);
        followIcon.setColorFilter(BackgroundColorUtils.setColorWithColorId(itemView.getContext().getResources().getColor(R.color.blue_text)));
    }

    private void setUnFollowing() {
        followText.setText(R.string.follow_text);
        if (questionData.followCount != null) {
            followCount.setText(String.valueOf(questionData.followCount.intValue()));
        } else {
            followCount.setText("0");
        }
        followIcon.setImageResource(R.drawable.thumb_up);
        followIcon.setColorFilter(BackgroundColorUtils.setColorWithColorId(itemView.getContext().getResources().getColor(R.color.grey)));
    }

    /**
     * Handlers are installed once and read questionData when tapped, so they stay correct after
     * the holder is bound to another item.
     */
    protected void setActions() {
        styleForumLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListner.openStyleForum();
            }
        });
        followContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A guest's tap is only passed to the listener; no local state changes and no
                // request is sent.
                if (UserProfileManager.getInstance().isGuest()) {
                    onClickListner.followClick();
                } else {
                    // The flag, count and labels change before the request is sent. If the request
                    // fails, an alert with the error message appears and the local state stays as
                    // set here.
                    if (questionData.getIsFollowing()) {
                        questionData.setIsFollowing(false);
                        // The count is only lowered while it is above zero, so it can't go
                        // negative. A count of 1 becomes 0, and a null count stays null and shows
                        // as 0.
                        if (questionData.followCount != null && questionData.followCount > 0)
                            questionData.followCount = questionData.followCount - 1;
                        setFollowStatus();

                        FollowService followService = new FollowService();
                        followService.unFollowQuestion(questionData.id, new RequestListener<JsonObject>() {
                            @Override
                            public void onRequestSuccess(JsonObject jsonObject) {

                            }

                            @Override
                            public void onRequestFailure(Exception e) {
                                // The cast requires the row's context to be an
                                // AbstractBaseActivity; any other context would throw
                                // ClassCastException here.
                                U.showAlertCrouton((AbstractBaseActivity) itemView.getContext(), e.getMessage());
                            }
                        });
                    } else {
                        questionData.setIsFollowing(true);
                        // A null count is treated as 0, so the first follow shows 1.
                        questionData.followCount = (questionData.followCount != null ? questionData.followCount : 0) + 1;
                        setFollowStatus();

                        StringBuilder builder = new StringBuilder();
                        // The event label has the form Question|<id>|<topic string>, with the
                        // topic part built by Utils.getAnalyticsTopicString.
                        builder.append("Question|").append(questionData.id).append("|").append(Utils.getAnalyticsTopicString(questionData, null));

                        StringBuilder madlyticsStringBuilder = new StringBuilder();
                        // entity_type becomes Question|<media string>|Social. The StringBuilder
                        // object itself, not its string, is what goes into the map.
                        madlyticsStringBuilder.append("Question|").append(Utils.getAnalyticsMediaString(questionData)).append("|Social");

                        Map<String, Object> dataMap = new HashMap<>();
                        dataMap.put("entity_type", madlyticsStringBuilder);
                        dataMap.put("entity_id", questionData.id);
                        dataMap.put("entity_action", "Follow");

                        // These flags mark a follow as a curation action, not a content or
                        // creation action.
                        dataMap.put("is_content_action", "N");
                        dataMap.put("is_curation_action", "Y");
                        dataMap.put("is_creation_action", "N");

                        String screenName = "";
                        if(screenDelegate != null) {
                            screenName = screenDelegate.getScreenData().screenName;
                        }

                        // An analytics event is sent only when following; unfollowing sends none.
                        AnalyticsHelper.sendEvent(
                                MynacoEventBuilder
                                        .with()
                                        .type("forum-follow-question")
                                        .add(dataMap)
                                        .category("Forum")
                                        .action("Follow")
                                        .label(builder.toString())
                                        .screenName(screenName)
                                        .build()
                        );
                        FollowService followService = new FollowService();
                        followService.followQuestion(questionData.id, new RequestListener<JsonObject>() {
                            @Override
                            public void onRequestSuccess(JsonObject jsonObject) {
                            }

                            @Override
                            public void onRequestFailure(Exception e) {
                                U.showAlertCrouton((AbstractBaseActivity) itemView.getContext(), e.getMessage());
                            }
                        });
                    }
                }
            }
        });
        commentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickListner.commentClick();
            }
        });
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new PopupMenu is built on every tap, so item visibility reflects
                // questionData's flags and the cached moderator status at that moment.
                PopupMenu popupMenu = new PopupMenu(itemView.getContext(), v);

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        onClickListner.menuClick(item);
                        // Returning false reports the click as not handled here, after the
                        // listener has received it.
                        return false;
                    }
                });

                popupMenu.inflate(R.menu.question_action);

                // Feature and unfeature, and spam and unspam, are each shown as an either-or pair
                // chosen by the current flags; the role checks below can then hide more items.
                if (questionData.isFeatured) {
                    popupMenu.getMenu().findItem(R.id.action_unfeature).setVisible(true);
                    popupMenu.getMenu().findItem(R.id.action_feature).setVisible(false);
                } else {
                    popupMenu.getMenu().findItem(R.id.action_feature).setVisible(true);
                    popupMenu.getMenu().findItem(R.id.action_unfeature).setVisible(false);
                }

                if (questionData.isSpammed) {
                    popupMenu.getMenu().findItem(R.id.action_unspam).setVisible(true);
                    popupMenu.getMenu().findItem(R.id.action_spam).setVisible(false);
                } else {
                    popupMenu.getMenu().findItem(R.id.action_spam).setVisible(true);
                    popupMenu.getMenu().findItem(R.id.action_unspam).setVisible(false);
                }

                // Neither owner nor moderator loses feature, unfeature, edit, edit topic and
                // delete topic. An owner who isn't a moderator loses only feature and unfeature. A
                // moderator who isn't the owner loses the three edit and topic actions. An owner
                // who is also a moderator keeps everything set above, and the spam items are never
                // hidden by role.
                if (!questionData.isOwner && !isModerator) {
                    popupMenu.getMenu().findItem(R.id.action_feature).setVisible(false);
                    popupMenu.getMenu().findItem(R.id.action_unfeature).setVisible(false);
                    popupMenu.getMenu().findItem(R.id.action_edit).setVisible(false);
                    popupMenu.getMenu().findItem(R.id.action_edit_topic).setVisible(false);
                    popupMenu.getMenu().findItem(R.id.action_delete_topic).setVisible(false);
                } else if (questionData.isOwner && !isModerator) {
                    popupMenu.getMenu().findItem(R.id.action_feature).setVisible(false);
                    popupMenu.getMenu().findItem(R.id.action_unfeature).setVisible(false);
                } else if (!questionData.isOwner && isModerator) {
                    popupMenu.getMenu().findItem(R.id.action_edit).setVisible(false);
                    popupMenu.getMenu().findItem(R.id.action_edit_topic).setVisible(false);
                    popupMenu.getMenu().findItem(R.id.action_delete_topic).setVisible(false);
                }

                // The overflow event is sent after the menu is shown, on every open, whether or
                // not an item is then chosen.
                popupMenu.show();
                String screenName = "";
                if(screenDelegate != null) {
                    screenName = screenDelegate.getScreenData().screenName;
                }
                AnalyticsHelper.sendEvent(
                        MynacoEventBuilder
                                .with()
                                .category("Forum")
                                .action("Overflow-Initiated")
                                .type("forum-overflow-initiated")
                                .screenName(screenName)
                                .build()
                );
            }
        });
    }

    /**
     * Runs on bind and after each local follow toggle, choosing the style from the current flag on
     * questionData.
     */
    private void setFollowStatus() {
        if (questionData.getIsFollowing()) {
            setIsFollowing();
        } else {
            setUnFollowing();
        }
    }

    /**
     * Adds space to the right of every item and twice that to the left of the first. With 8dp, for
     * example, there is 16dp before item 0 and 8dp after each item.
     */
    private class ItemSpacingDecorationHorizontalRecyclerView extends RecyclerView.ItemDecoration {

        private int space;

        public ItemSpacingDecorationHorizontalRecyclerView(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.right = space;

            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = space * 2;
            }
        }
    }

    /**
     * This class calls topicClick, followClick, commentClick, menuClick and openStyleForum. It
     * never calls answerClick, shareQuestion or editAnswer.
     */
    public interface OnClick {
        void topicClick(int topicType);

        void followClick();

        void commentClick();

        void menuClick(MenuItem item);

        void answerClick();

        void shareQuestion();

        void editAnswer();

        void openStyleForum();
    }
}
