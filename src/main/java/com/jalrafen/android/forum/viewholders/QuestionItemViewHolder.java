/*
 * Renders one forum question card in a RecyclerView: the asker, the topic row, a question body
 * made of text, photo and product parts, the first answer as either a short preview or a full
 * inline rendering, plus follow, answer-count and overflow-menu actions. initializeView hides and
 * empties the optional sections; bindData does not call it, so a caller has to run it before
 * bindData on a recycled holder. bindData stores the FeedItem and position in fields that the
 * later render steps and several click listeners read. Clicks go to the OnClick listener given
 * through setOnClickListener, while photo, product and profile taps start activities directly. A
 * follow tap changes the FeedItem and the counter at once, then calls FollowService and rolls back
 * if a follow request fails.
 */
package com.jalrafen.android.forum.viewholders;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.google.gson.JsonObject;
import com.jalrafen.android.R;
import com.jalrafen.android.activities.AbstractBaseActivity;
import com.jalrafen.android.activities.PDPActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.base.config.Configurator;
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
 * The whole item view is its own click target; onClick passes the stored position field, so it
 * reports whatever position the last bindData call received.
 */
public class QuestionItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    @BindView(R.id.profile_pic)
    public ProfilePicView profilePic;

    @BindView(R.id.user)
    public TypefaceTextView user;

    @BindView(R.id.time_ago)
    public TypefaceTextView timeAgo;

    @BindView(R.id.categories)
    public LinearLayout categories;

    @BindView(R.id.category)
    public TypefaceTextView category;

    @BindView(R.id.answer_text)
    public TypefaceTextView answerText;

    @BindView(R.id.question_container)
    public LinearLayout questionContainer;

    @BindView(R.id.question_actions_container)
    public LinearLayout questionActionsContainer;

    @BindView(R.id.question_image_list)
    public RecyclerView imageList;

    @BindView(R.id.menu)
    public ImageView menu;

    @BindView(R.id.question_description_text)
    public TypefaceTextView questionDescriptionText;

    @BindView(R.id.question_description_image)
    public RelativeLayout questionDescriptionImage;

    @BindView(R.id.question_description_product)
    public RelativeLayout questionDescriptionProduct;

    @BindView(R.id.question_img_container)
    public LinearLayout questionImgContainer;

    @BindView(R.id.product_layout)
    public LinearLayout productLayout;

    @BindView(R.id.product_image)
    public MYNDraweeView productImage;

    @BindView(R.id.product_name)
    public TypefaceTextView productName;

    @BindView(R.id.product_price)
    public TypefaceTextView productPrice;

    @BindView(R.id.question_product_list)
    public RecyclerView productList;

    @BindView(R.id.answer_count)
    public TypefaceTextView answerCount;

    @BindView(R.id.follow_count)
    public TypefaceTextView followCount;

    @BindView(R.id.follow_icon)
    public ImageView followIcon;

    @BindView(R.id.follow_text)
    public TypefaceTextView followText;

    @BindView(R.id.follow_container)
    public LinearLayout followContainer;

    @BindView(R.id.answer_count_container)
    public LinearLayout answerCountContainer;

    @BindView(R.id.answer_container)
    public LinearLayout answerContainer;

    @BindView(R.id.answer_description)
    public TypefaceTextView answerDescription;

    /**
     * Bound from the id image_container, whose name differs from the field's; the binder keeps the
     * same pairing.
     */
    @BindView(R.id.image_container)
    public RelativeLayout answerImageContainer;

    @BindView(R.id.answer_profile_pic)
    public ProfilePicView answerProfilePic;

    @BindView(R.id.answer_user_name)
    public TypefaceTextView answerUserName;

    @BindView(R.id.answer_created_at)
    public TypefaceTextView answerCreatedAt;

    @BindView(R.id.answer_image)
    public MYNDraweeView answerImage;

    /**
     * These two layouts are package-private rather than public; the binder sits in the same
     * package, so it can still assign them.
     */
    @BindView(R.id.answer_summary_layout)
    LinearLayout answerSummaryLayout;

    @BindView(R.id.answer_detailed_layout)
    LinearLayout answerDetailedLayout;

    @BindView(R.id.answer_image_count)
    public TypefaceTextView answerImageCount;

    /**
     * Has to be set through setOnClickListener before any tap arrives: item, topic, answer, guest
     * follow and menu handlers all call it without a null check.
     */
    private OnClick onClickListner;
    /**
     * Read once in the constructor from Utils.isModerator, so a holder keeps the moderator status
     * it had when created.
     */
    private boolean isModerator = false;
    private Context context;
    /**
     * Replaced on every bindData; listeners that read this field rather than a captured local,
     * such as the follow and menu handlers, act on whichever item is bound at the time of the tap.
     */
    private FeedItem questionData;
    /**
     * Position passed to bindData and handed to every position-based OnClick callback.
     */
    private int position;
    /**
     * Only read after a null check here; it is also passed as is to ProductGistAdapter.
     */
    private ScreenDelegate screenDelegate;

    /**
     * ButterKnife.bind has to run before initializeRecyclerView, because that method configures
     * productList and imageList, which stay null until bound.
     */
    public QuestionItemViewHolder(View itemView, Context context, ScreenDelegate screenDelegate) {
        super(itemView);
        this.context = context;
        ButterKnife.bind(this, itemView);
        initializeRecyclerView();
        itemView.setOnClickListener(this);
        isModerator = Utils.isModerator();
        this.screenDelegate = screenDelegate;
    }

    @Override
    public void onClick(View view) {
        onClickListner.click(position);
    }

    /**
     * Configures the two question-level horizontal lists once per holder, because layout managers
     * and item decorations persist across binds; calling addItemDecoration on every bind would
     * stack another spacing decoration each time.
     */
    private void initializeRecyclerView() {
        productList.setHasFixedSize(true);
        productList.setLayoutManager(new CustomLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        productList.addItemDecoration(new ItemSpacingDecorationHorizontalRecyclerView(Utils.dpToPx(8)));
        imageList.setHasFixedSize(true);
        imageList.setLayoutManager(new CustomLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        imageList.addItemDecoration(new ItemSpacingDecorationHorizontalRecyclerView(Utils.dpToPx(8)));
    }

    /**
     * Returns every optional section to a hidden, empty state so a recycled holder shows nothing
     * from its previous item. bindData makes visible the sections an item needs, but it does not
     * hide the question, image, product or answer containers an item lacks. Clearing the two
     * profile listeners matters because the user loaders only set one for a named user.
     */
    public void initializeView() {
        categories.setVisibility(View.GONE);
        questionContainer.setVisibility(View.GONE);
        questionDescriptionImage.setVisibility(View.GONE);
        questionDescriptionProduct.setVisibility(View.GONE);
        questionImgContainer.setVisibility(View.GONE);
        // The small-photo path appends new image views to this container on each bind, so it is
        // emptied here to avoid duplicates.
        questionImgContainer.removeAllViews();
        imageList.setVisibility(View.GONE);
        productLayout.setVisibility(View.GONE);
        productList.setVisibility(View.GONE);
        answerContainer.setVisibility(View.GONE);
        profilePic.setOnClickListener(null);
        answerProfilePic.setOnClickListener(null);
        answerDescription.setText("");
        answerSummaryLayout.setVisibility(View.GONE);
        answerDetailedLayout.setVisibility(View.GONE);
        // The side-view preview path adds nothing here, so a view left over from the previous item
        // would remain without this reset.
        answerDetailedLayout.removeAllViews();
    }

    /**
     * Order matters: questionData and position are stored first because every later step and every
     * click listener reads the fields, not the parameters. timeAgo is only set when since is
     * positive; on a null or zero value it is cleared.
     */
    public void bindData(final FeedItem item, int position) {
        this.questionData = item;
        this.position = position;
        loadQuestionData();
        loadCategories();
        loadQuestionUserData(item, user, profilePic);
        if (item.since != null && item.since > 0) {
            timeAgo.setText(Utils.getTimeAgo(item.since, context));
        } else {
            timeAgo.setText("");
        }
        if (item.hasAnswered) {
            answerText.setText(R.string.update_answer);
        } else {
            answerText.setText(R.string.add_answer);
        }
        // renderAnswer runs before setActions; setActions reads follow state and counts from
        // questionData and attaches listeners that stay in place until the next bind.
        renderAnswer();
        setActions();
    }

    /**
     * The anonymous flag takes precedence over a present user, so an anonymous question never
     * shows the asker's name or gets a profile link. If the flag is null or false and user is
     * null, neither the name text nor the picture is touched.
     */
    private void loadQuestionUserData(final FeedItem data, TypefaceTextView userName, ProfilePicView userProfilePic) {
        if (data.isAnonymous != null && data.isAnonymous) {
            userName.setText("Anonymous asked");
            userProfilePic.loadAnonymousImage();
        } else if (data.user != null) {
            String userText = UserProfileUtils.getNameForPublicProfile(data.user);
            userName.setText(userText + " asked");
            userProfilePic.setUser(data.user);
            userProfilePic.loadImageWithNull(32, 32);
            userProfilePic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle referrerBundle = new Bundle();

                    // The referrer is added only when a screenDelegate exists; otherwise the
                    // bundle goes out empty.
                    if (screenDelegate != null) {
                        referrerBundle.putSerializable("_referrer_", screenDelegate.getScreenReferrer(null));
                    }

                    // The profile screen is resolved from a path of /user/ followed by the uidx,
                    // for example /user/abc for uidx abc. The user object itself is also attached
                    // under the user-obj key.
                    Intent intent = MyntraResourceMatcher.intentForURL("/user/" + data.user.getUidx(), context, referrerBundle);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("user-obj", data.user);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Follows the same rules as loadQuestionUserData for the answer's author, with answered in
     * place of asked in the label.
     */
    private void loadAnswerUserData(final FeedItem data, TypefaceTextView userName, ProfilePicView userProfilePic) {
        if (data.isAnonymous != null && data.isAnonymous) {
            userName.setText("Anonymous answered");
            userProfilePic.loadAnonymousImage();
        } else if (data.user != null) {
            String userText = UserProfileUtils.getNameForPublicProfile(data.user);
            userName.setText(userText + " answered");
            userProfilePic.setUser(data.user);
            userProfilePic.loadImageWithNull(32, 32);
            userProfilePic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle referrerBundle = new Bundle();

                    if (screenDelegate != null) {
                        referrerBundle.putSerializable("_referrer_", screenDelegate.getScreenReferrer(null));
                    }

                    Intent intent = MyntraResourceMatcher.intentForURL("/user/" + data.user.getUidx(), context, referrerBundle);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("user-obj", data.user);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
        }
    }

    public void setOnClickListener(OnClick listner) {
        this.onClickListner = listner;
    }

    /**
     * Goes through every topic and overwrites the single category view for each one with a
     * non-empty name, so the last such topic wins. For example, topics A, unnamed, C show C, and a
     * tap reports C's topicId. With no topics, the label falls back to the questions string and
     * the click listener is removed.
     */
    private void loadCategories() {
        if (null != questionData.getCategories() && questionData.getCategories().size() > 0) {
            for (final Topic topic : questionData.getCategories()) {
                if (StringUtils.isNotEmpty(topic.topicName)) {
                    category.setText(" " + topic.topicName);
                    category.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // topic is captured per iteration, so the listener left in place
                            // reports the same topic whose name is displayed.
                            onClickListner.topicClick(topic.topicId);
                        }
                    });
                }
            }
        } else {
            category.setText(" " + context.getResources().getString(R.string.questions));
            category.setOnClickListener(null);
        }
        // The row is made visible in every case, after initializeView has hidden it.
        categories.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the text first, so a question without a TEXT part shows no earlier text, then renders
     * each part in list order. A later TEXT part replaces an earlier one's text. questionContainer
     * is shown only when at least one part exists.
     */
    private void loadQuestionData() {
        ArrayList<DescriptionItem> questionItems = questionData.description;
        questionDescriptionText.setText("");
        if (questionItems != null && questionItems.size() > 0) {
            for (DescriptionItem questionItem : questionItems) {
                renderQuestion(questionItem);
            }
            questionContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Types are matched exactly and are case-sensitive: a part with any other type is skipped, and
     * a null type throws from the string switch.
     */
    private void renderQuestion(final DescriptionItem questionItem) {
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

    private void renderQuestionText(final DescriptionItem questionItem) {
        // Leading and trailing whitespace is trimmed before display.
        questionDescriptionText.setText(questionItem.value.trim());
    }

    /**
     * More than two images go into the scrolling imageList through ImageListAdapter; one or two
     * are laid out side by side in questionImgContainer. For example, three images use the list,
     * while two images each take half of the row.
     */
    private void renderQuestionImage(final DescriptionItem questionItem) {
        if (questionItem.images != null && questionItem.images.size() > 0) {
            questionDescriptionImage.setVisibility(View.VISIBLE);
            if (questionItem.images.size() > 2) {
                imageList.setVisibility(View.VISIBLE);
                ImageListAdapter imageListAdapter = new ImageListAdapter(context, questionItem.images);
                imageList.setAdapter(imageListAdapter);
                imageList.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Keep the parent from taking over the touch so this
                        // horizontal list can scroll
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
                        // Returning true consumes every event after passing it to the list's own
                        // onTouchEvent, so the list still scrolls while the parent stays out until
                        // ACTION_UP.
                        return true;
                    }
                });
            } else {
                questionImgContainer.setVisibility(View.VISIBLE);
                int imagePosition = 0;
                for (Image image : questionItem.images) {
                    MYNDraweeView imageView = new MYNDraweeView(context);
                    imageView.setCropToPadding(true);
                    imageView.setBackgroundResource(R.drawable.shadow_box);

                    // Width 0 with weight 1 gives each image an equal share of the row; combined
                    // with the aspect ratio of 1f set below, each image is as tall as it is wide.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f
                    );

                    imageView.setLayoutParams(params);
                    // The second argument here is 1f, whereas product thumbnails pass 0.25f; an
                    // empty result leaves the view with its default hierarchy and no controller.
                    String imageUrl = CloudinaryUtils.getCloudinaryUrl(image.url, 1f, Configurator.getSharedInstance().enableProgressiveJPEG);

                    if (StringUtils.isNotEmpty(imageUrl)) {
                        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources())
                                .setPlaceholderImage(context.getResources().getDrawable(R.drawable.placeholder))
                                .build();

                        imageView.setHierarchy(hierarchy);
                        imageView.setController(MYNImagePipeline.with(imageUrl).controller());
                    }
                    imageView.setAspectRatio(1f);

                    // The tag holds the image's index within this part and is read back on click
                    // to open ImageActivity at that image; for example, the second image gets tag
                    // 1.
                    imageView.setTag(imagePosition);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int position = (int) view.getTag();
                            Intent i = new Intent(context, ImageActivity.class);
                            Bundle b = new Bundle();
                            // The part's images are copied into an ArrayList, which is
                            // Serializable, so the whole list can go into the Bundle next to
                            // CURRENT_POSITION.
                            ArrayList<Image> imageList = new ArrayList<>();
                            imageList.addAll(questionItem.images);
                            b.putSerializable("IMAGE_LIST", imageList);
                            b.putInt("CURRENT_POSITION", position);
                            i.putExtras(b);
                            context.startActivity(i);
                        }
                    });
                    imagePosition++;
                    questionImgContainer.addView(imageView);
                }
            }
        }
    }

    /**
     * More than one product goes into the productList carousel through ProductGistAdapter; a
     * single product fills the fixed productLayout card. A null products object skips the part
     * entirely.
     */
    private void renderProduct(final DescriptionItem questionItem) {
        if (questionItem.products != null && questionItem.products.getProductGistList().size() > 0) {
            questionDescriptionProduct.setVisibility(View.VISIBLE);
            if (questionItem.products.getProductGistList().size() > 1) {
                productList.setVisibility(View.VISIBLE);
                ProductGistAdapter productGistAdapter = new ProductGistAdapter(context, questionItem.products.getProductGistList(), screenDelegate);

                productList.setAdapter(productGistAdapter);
                productList.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Keep the parent from taking over the touch so this
                        // horizontal list can scroll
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
            } else {
                productLayout.setVisibility(View.VISIBLE);
                // Uses the default image entry through Cloudinary and falls back to the gist's
                // search image when that yields an empty URL; with neither, the controller is
                // cleared so no earlier product image remains.
                String imageURL = CloudinaryUtils.getCloudinaryUrl(questionItem.products.getProductGistList().get(0).getImageEntryDefault(), 0.25f, Configurator.getSharedInstance().enableProgressiveJPEG);
                if (StringUtils.isEmpty(imageURL)) {
                    imageURL = questionItem.products.getProductGistList().get(0).getSearchImage();
                }
                if (StringUtils.isNotEmpty(imageURL)) {
                    GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources())
                            .setPlaceholderImage(context.getResources().getDrawable(R.drawable.placeholder))
                            .build();

                    productImage.setHierarchy(hierarchy);
                    productImage.setController(MYNImagePipeline.with(imageURL).controller());
                } else {
                    productImage.setController(null);
                }
                productName.setText(questionItem.products.getProductGistList().get(0).getBrandsFilterFacet());
                // Builds the price as Rs. followed by the discounted price, for example Rs. 499
                // for a price of 499.
                productPrice.setText("Rs. " + questionItem.products.getProductGistList().get(0).getDiscountedPrice());

                productLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, PDPActivity.class);
                        Bundle bundle = new Bundle();
                        // Opens PDPActivity for the first product's style id, passed as a string
                        // under PDP_STYLE_ID.
                        bundle.putString("PDP_STYLE_ID", questionItem.products.getProductGistList().get(0).getStyleId().toString());
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Only the first entry of questionData.answers is shown. If inlineAnswer is false, the summary
     * path runs; if true, every part is rendered inline. The container listener then reads
     * isDetailedView, which the chosen renderer sets.
     */
    private void renderAnswer() {
        if (questionData.answers != null && questionData.answers.size() > 0) {
            answerContainer.setVisibility(View.VISIBLE);
            answerContainer.setOnClickListener(null);
            final FeedItem answerData = questionData.answers.get(0);
            if (!answerData.inlineAnswer) {
                answerDetailedLayout.setVisibility(View.GONE);
                loadAnswerSummaryLayout(answerData);
            } else {
                answerDetailedLayout.setVisibility(View.VISIBLE);
                loadAnswerDetailedLayout(answerData);
            }
            // answerData is captured and its flag is read at tap time: a fully shown answer opens
            // the item through click, otherwise the listener is asked to expand the answer through
            // showAnswerDetailedView.
            answerContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (answerData.isDetailedView) {
                        onClickListner.click(position);
                    } else {
                        onClickListner.showAnswerDetailedView(position);
                    }
                }
            });

            // The same rule as for the question time applies: only a positive since produces a
            // relative time, otherwise the text is cleared.
            if (answerData.since != null && answerData.since > 0) {
                answerCreatedAt.setText(Utils.getTimeAgo(answerData.since, context));
            } else {
                answerCreatedAt.setText("");
            }
            loadAnswerUserData(answerData, answerUserName, answerProfilePic);
        }
    }

    /**
     * Picks between two previews based on the first part alone. If it is TEXT (compared
     * case-insensitively, unlike the switch cases) longer than 100 characters, a compact side view
     * with shortened text and one thumbnail is used; otherwise the first two parts are rendered
     * into answerDetailedLayout. For example, a 150-character first text gets the side view, while
     * an 80-character text or a first PHOTOS part gets the two-part rendering.
     */
    private void loadAnswerSummaryLayout(FeedItem answerData) {
        if (CollectionUtils.isNotEmpty(answerData.description)) {
            if ((answerData.description.get(0).type.equalsIgnoreCase("TEXT")
                    && StringUtils.isNotEmpty(answerData.description.get(0).value)
                    && answerData.description.get(0).value.length() > 100)) {
                renderAnswerSideViewSummaryLayout(answerData);
            } else {
                answerSummaryLayout.setVisibility(View.GONE);
                answerDetailedLayout.setVisibility(View.VISIBLE);
                renderAnswerSummaryLayout(answerData);
            }
        }
    }

    /**
     * Walks every part once. The first non-empty TEXT becomes the preview, the first PRODUCTS or
     * PHOTOS part supplies the single thumbnail, and imageCount adds up images and products across
     * all media parts. For example, PHOTOS with 3 images followed by PRODUCTS with 2 gives
     * imageCount 5, a thumbnail from the first photo, and a +4 badge.
     */
    private void renderAnswerSideViewSummaryLayout(FeedItem answerData) {
        boolean isImageLoaded = false;
        boolean isTextLoaded = false;
        int imageCount = 0;
        for (DescriptionItem answer : answerData.description) {
            switch (answer.type) {
                case "TEXT":
                    if (StringUtils.isNotEmpty(answer.value)) {
                        if (!isTextLoaded) {
                            isTextLoaded = true;
                            // Shortens the text to 100 through Utils.ellipsizeString, then strips
                            // newline and carriage-return characters; length marks where the
                            // appended see-more label will start.
                            String answerString = Utils.ellipsizeString(answer.value, 100).replaceAll("[\n\r]", "");
                            final int length = answerString.length();
                            final SpannableString styledString = new SpannableString(answerString + context.getString(R.string.see_more));

                            // All three spans cover only the appended see-more label, from length
                            // to length plus the label's size, making it bold, coloured, and 0.875
                            // times the text size. For example, a 100-character preview with a
                            // 9-character label spans positions 100 to 109.
                            styledString.setSpan(new StyleSpan(Typeface.BOLD),
                                    length,
                                    length + context.getString(R.string.see_more).length(),
                                    0);
                            styledString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.see_more_color)),
                                    length,
                                    length + context.getString(R.string.see_more).length(),
                                    0);

                            styledString.setSpan(new RelativeSizeSpan(0.875f),
                                    length,
                                    length + context.getString(R.string.see_more).length(),
                                    0);

                            answerDescription.setText(styledString);
                        }
                    } else {
                        // An empty TEXT part clears the text only if no earlier part set it, so it
                        // cannot wipe a preview that has already been chosen.
                        if (!isTextLoaded) {
                            answerDescription.setText("");
                        }
                    }
                    break;
                case "PRODUCTS":
                    if (answer.products != null && CollectionUtils.isNotEmpty(answer.products.getProductGistList())) {
                        imageCount += answer.products.getProductGistList().size();
                    }
                    // The flag is set even when no URL results, so the first media part claims the
                    // thumbnail slot and later parts never fill it.
                    if (!isImageLoaded) {
                        isImageLoaded = true;

                        String imageUrl = "";
                        if (answer.products != null && CollectionUtils.isNotEmpty(answer.products.getProductGistList())) {
                            imageUrl = CloudinaryUtils.getCloudinaryUrl(answer.products.getProductGistList().get(0).getImageEntryDefault(), 0.25f, Configurator.getSharedInstance().enableProgressiveJPEG);
                            if (StringUtils.isEmpty(imageUrl)) {
                                imageUrl = answer.products.getProductGistList().get(0).getSearchImage();
                            }
                        }

                        if (StringUtils.isNotEmpty(imageUrl)) {
                            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources())
                                    .setActualImageFocusPoint(new PointF(0.5f, 0))
                                    .setPlaceholderImage(context.getResources().getDrawable(R.drawable.placeholder))
                                    .build();

                            answerImage.setHierarchy(hierarchy);
                            answerImage.setController(MYNImagePipeline.with(imageUrl).controller());
                        }
                    }
                    break;
                case "PHOTOS":
                    if (CollectionUtils.isNotEmpty(answer.images)) {
                        imageCount += answer.images.size();
                    }
                    if (!isImageLoaded) {
                        isImageLoaded = true;
                        String imageUrl = "";
                        if (CollectionUtils.isNotEmpty(answer.images)) {
                            imageUrl = CloudinaryUtils.getCloudinaryUrl(answer.images.get(0).url, 0.25f, Configurator.getSharedInstance().enableProgressiveJPEG);
                        }
                        if (StringUtils.isNotEmpty(imageUrl)) {
                            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources())
                                    .setActualImageFocusPoint(new PointF(0.5f, 0))
                                    .setPlaceholderImage(context.getResources().getDrawable(R.drawable.placeholder))
                                    .build();

                            answerImage.setHierarchy(hierarchy);
                            answerImage.setController(MYNImagePipeline.with(imageUrl).controller());
                        }
                    }
                    break;
            }
        }

        // The image container is shown whenever any media part was seen, and hidden otherwise.
        if (!isImageLoaded) {
            answerImageContainer.setVisibility(View.GONE);
        } else {
            answerImageContainer.setVisibility(View.VISIBLE);
        }

        // The badge counts media beyond the thumbnail: imageCount 0 or 1 hides it, and 4 shows +3.
        if (imageCount > 1) {
            answerImageCount.setText("+" + (imageCount - 1));
            answerImageCount.setVisibility(View.VISIBLE);
        } else {
            answerImageCount.setVisibility(View.GONE);
        }

        // Marks the answer as not fully shown, so a tap on the answer container asks the listener
        // for the detailed view.
        answerData.isDetailedView = false;
        answerSummaryLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Renders at most the first two parts and adds a see-more row when more remain. isDetailedView
     * stays true only when no such row is added.
     */
    private void renderAnswerSummaryLayout(final FeedItem answerData) {
        answerDetailedLayout.removeAllViews();
        ArrayList<DescriptionItem> answerItems = answerData.description;
        if (CollectionUtils.isNotEmpty(answerItems)) {
            answerData.isDetailedView = true;
            // i counts every part, not only the rendered ones, so after the loop it equals the
            // list size.
            int i = 0;
            for (DescriptionItem answerItem : answerItems) {
                if (i < 2) {
                    renderDetailedAnswer(answerItem);
                }
                i++;
            }

            // The see-more row is skipped in just one case with more than two parts: exactly three
            // parts where the third is TEXT with a non-null value that is blank after trimming.
            // For example, four parts always add it, three parts ending in a whitespace-only text
            // do not, and two parts never do.
            if (i > 2 && (i != 3 || !answerItems.get(2).type.equalsIgnoreCase("TEXT") || answerItems.get(2).value == null || !StringUtils.isEmpty(answerItems.get(2).value.trim()))) {
                // Inflated without a parent, so any layout params on the layout's root are not
                // applied; addView then uses the container's default params.
                View v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.answer_summary_layout, null);

                // Reuses the layout's description_text view to show the see-more label; this local
                // variable shadows the answerDescription field.
                TypefaceTextView answerDescription = (TypefaceTextView) v.findViewById(R.id.description_text);
                answerDescription.setText(context.getString(R.string.see_more));
                answerData.isDetailedView = false;
                answerDetailedLayout.addView(v);
            }
        }
    }

    /**
     * Clears the container, renders every part in order, and marks the answer as fully shown when
     * at least one part exists; with no parts, isDetailedView keeps its previous value.
     */
    private void loadAnswerDetailedLayout(FeedItem answerData) {
        answerDetailedLayout.removeAllViews();
        ArrayList<DescriptionItem> answerItems = answerData.description;
        if (answerItems != null && answerItems.size() > 0) {
            answerData.isDetailedView = true;
            for (DescriptionItem answerItem : answerItems) {
                renderDetailedAnswer(answerItem);
            }
        }
    }

    /**
     * Same exact, case-sensitive dispatch as renderQuestion; unknown types add nothing.
     */
    private void renderDetailedAnswer(DescriptionItem answerItem) {
        switch (answerItem.type) {
            case "TEXT":
                renderAnswerText(answerItem);
                break;
            case "PHOTOS":
                renderAnswerImage(answerItem);
                break;
            case "PRODUCTS":
                renderAnswerProduct(answerItem);
                break;
        }
    }

    /**
     * Null or empty values add no row; otherwise a fresh description view holding the trimmed text
     * is appended.
     */
    private void renderAnswerText(final DescriptionItem answerItem) {
        if (StringUtils.isNotEmpty(answerItem.value)) {
            View v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.answer_description_layout, null);

            TypefaceTextView answerDescription = (TypefaceTextView) v.findViewById(R.id.description_text);
            answerDescription.setText(answerItem.value.trim());
            answerDetailedLayout.addView(v);
        }
    }

    /**
     * Uses the same split as question images, more than two in a carousel and otherwise side by
     * side, but builds new views for each part and appends them to answerDetailedLayout. These
     * views are discarded by the removeAllViews calls at the start of the next render into that
     * container. The carousel also disables overscroll.
     */
    private void renderAnswerImage(final DescriptionItem answerItem) {
        if (answerItem.images != null && answerItem.images.size() > 0) {
            if (answerItem.images.size() > 2) {
                RecyclerView imageList = new RecyclerView(context);
                imageList.setHasFixedSize(true);
                imageList.setOverScrollMode(View.OVER_SCROLL_NEVER);
                imageList.setLayoutManager(new CustomLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                imageList.addItemDecoration(new ItemSpacingDecorationHorizontalRecyclerView(Utils.dpToPx(8)));
                imageList.setVisibility(View.VISIBLE);

                ImageListAdapter imageListAdapter = new ImageListAdapter(context, answerItem.images);
                imageList.setAdapter(imageListAdapter);
                imageList.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Keep the parent from taking over the touch so this
                        // horizontal list can scroll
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
                answerDetailedLayout.addView(imageList);
            } else {
                LinearLayout linearLayout = new LinearLayout(context);
                // Dividers appear only between images, and 16dp of horizontal padding insets the
                // whole row.
                linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
                linearLayout.setDividerDrawable(context.getResources().getDrawable(R.drawable.divider));
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setPadding(Utils.dpToPx(16), 0, Utils.dpToPx(16), 0);
                int imagePosition = 0;
                for (Image image : answerItem.images) {
                    MYNDraweeView imageView = new MYNDraweeView(context);
                    imageView.setCropToPadding(true);
                    imageView.setBackgroundResource(R.drawable.shadow_box);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f
                    );

                    imageView.setLayoutParams(params);
                    String imageUrl = CloudinaryUtils.getCloudinaryUrl(image.url, 1f, Configurator.getSharedInstance().enableProgressiveJPEG);
                    if (StringUtils.isNotEmpty(imageUrl)) {
                        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources())
                                .setPlaceholderImage(context.getResources().getDrawable(R.drawable.placeholder))
                                .build();

                        imageView.setHierarchy(hierarchy);
                        imageView.setController(MYNImagePipeline.with(imageUrl).controller());
                    }
                    imageView.setAspectRatio(1f);

                    imageView.setTag(imagePosition);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int position = (int) view.getTag();
                            Intent i = new Intent(context, ImageActivity.class);
                            Bundle b = new Bundle();
                            ArrayList<Image> imageList = new ArrayList<>();
                            imageList.addAll(answerItem.images);
                            b.putSerializable("IMAGE_LIST", imageList);
                            b.putInt("CURRENT_POSITION", position);
                            i.putExtras(b);
                            context.startActivity(i);
                        }
                    });
                    imagePosition++;
                    linearLayout.addView(imageView);
                }
                answerDetailedLayout.addView(linearLayout);
            }
        }
    }

    /**
     * Mirrors renderProduct but builds new views for each part. More than one product becomes a
     * fresh horizontal list; a single product inflates question_item_product_single with 16dp side
     * margins.
     */
    private void renderAnswerProduct(final DescriptionItem answerItem) {
        if (answerItem.products != null && answerItem.products.getProductGistList().size() > 0) {
            if (answerItem.products.getProductGistList().size() > 1) {
                RecyclerView productList = new RecyclerView(context);
                productList.setHasFixedSize(true);
                productList.setOverScrollMode(View.OVER_SCROLL_NEVER);
                productList.setLayoutManager(new CustomLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                productList.addItemDecoration(new ItemSpacingDecorationHorizontalRecyclerView(Utils.dpToPx(8)));
                productList.setVisibility(View.VISIBLE);
                ProductGistAdapter productGistAdapter = new ProductGistAdapter(context, answerItem.products.getProductGistList(), screenDelegate);
                productList.setAdapter(productGistAdapter);
                productList.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Keep the parent from taking over the touch so this
                        // horizontal list can scroll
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
                answerDetailedLayout.addView(productList);
            } else {

                View v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.question_item_product_single, null);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
                );

                params.setMargins(Utils.dpToPx(16), 0, Utils.dpToPx(16), 0);
                v.setLayoutParams(params);
                v.setVisibility(View.VISIBLE);

                MYNDraweeView imageView = (MYNDraweeView) v.findViewById(R.id.product_image);
                TypefaceTextView productName = (TypefaceTextView) v.findViewById(R.id.product_name);
                TypefaceTextView productPrice = (TypefaceTextView) v.findViewById(R.id.product_price);

                // Tries the Cloudinary default image first and falls back to the search image when
                // the result is empty.
                String imageURL = CloudinaryUtils.getCloudinaryUrl(answerItem.products.getProductGistList().get(0).getImageEntryDefault(), 0.25f, Configurator.getSharedInstance().enableProgressiveJPEG);

                if (StringUtils.isEmpty(imageURL)) {
                    imageURL = answerItem.products.getProductGistList().get(0).getSearchImage();
                }
                if (StringUtils.isNotEmpty(imageURL)) {
                    GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources())
                            .setPlaceholderImage(context.getResources().getDrawable(R.drawable.placeholder))
                            .build();

                    imageView.setHierarchy(hierarchy);
                    imageView.setController(MYNImagePipeline.with(imageURL).controller());
                }
                productName.setText(answerItem.products.getProductGistList().get(0).getBrandsFilterFacet());
                productPrice.setText("Rs. " + answerItem.products.getProductGistList().get(0).getDiscountedPrice());

                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, PDPActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("PDP_STYLE_ID", answerItem.products.getProductGistList().get(0).getStyleId().toString());
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });

                answerDetailedLayout.addView(v);
            }
        }
    }

    /**
     * Adds spacing to the right of every item and twice that to the left of the first. For
     * example, with 8dp the first item gets 16dp on the left and 8dp on the right, and every other
     * item only 8dp on the right.
     */
    private class ItemSpacingDecorationHorizontalRecyclerView extends RecyclerView.ItemDecoration {

        private int space;

        public ItemSpacingDecorationHorizontalRecyclerView(int divItemSpaceInPx) {
            this.space = divItemSpaceInPx;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.right = space;
            // A view without an adapter position gets NO_POSITION here, so only a view actually at
            // position 0 receives the left inset.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = space * 2;
            }
        }
    }

    /**
     * Shows the followed state: the following label, the current count (0 when null), and the
     * thumb icon tinted with the primary colour.
     */
    private void setIsFollowing() {
        followText.setText(R.string.following);
        if (questionData.followCount != null) {
            followCount.setText(String.valueOf(questionData.followCount.intValue()));
        } else {
            followCount.setText("0");
        }

        followIcon.setImageResource(R.drawable.ic_thumb_up_white_24dp);
        followIcon.setColorFilter(BackgroundColorUtils.setColorWithColorId(context.getResources().getColor(R.color.colorPrimary)));

    }

    /**
     * Counterpart for the unfollowed state, with the follow label and the hollow icon tinted
     * black; both methods read the count from questionData, so they reflect any local change made
     * by the follow toggle.
     */
    private void setUnFollowing() {
        followText.setText(R.string.follow);
        if (questionData.followCount != null) {
            followCount.setText(String.valueOf(questionData.followCount.intValue()));
        } else {
            followCount.setText("0");
        }

        followIcon.setImageResource(R.drawable.ic_thumbs_up_hollow_icon_24dp);
        followIcon.setColorFilter(BackgroundColorUtils.setColorWithColorId(context.getResources().getColor(R.color.black)));
    }

    /**
     * Refreshes follow state and the answer count from questionData, then attaches the answer,
     * follow and overflow listeners; these read the position and questionData fields when tapped.
     */
    private void setActions() {
        setFollowStatus();

        if (questionData.answerCount != null) {
            answerCount.setText(String.valueOf(questionData.answerCount.intValue()));
        } else {
            answerCount.setText("0");
        }

        answerCountContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickListner.answerClick(position);
            }
        });

        followContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guests get no local toggle; the tap is forwarded to followClick instead.
                if (UserProfileManager.getInstance().isGuest()) {
                    onClickListner.followClick(position);
                } else {
                    // Unfollow updates the item first, decrementing the count only while it is
                    // above 0, and refreshes the view before the request. The failure handler
                    // casts context to AbstractBaseActivity, so the holder's context has to be one
                    // for the alert to show.
                    if (questionData.getIsFollowing()) {
                        questionData.setIsFollowing(false);
                        if (questionData.followCount != null && questionData.followCount > 0) {
                            questionData.followCount = questionData.followCount - 1;
                        }
                        setFollowStatus();
                        new FollowService().unFollowQuestion(questionData.id, new RequestListener<JsonObject>() {
                            @Override
                            public void onRequestFailure(Exception e) {
                                U.showAlertCrouton((AbstractBaseActivity) context, e.getMessage());
                            }

                            @Override
                            public void onRequestSuccess(JsonObject result) {

                            }
                        });
                    } else {
                        questionData.setIsFollowing(true);
                        // A null count is treated as 0, so the first follow shows 1.
                        questionData.followCount = (questionData.followCount != null ? questionData.followCount : 0) + 1;
                        setFollowStatus();

                        // Joins Question, the id, and the topic-and-media string with pipes; for
                        // question id 42 it begins Question|42|.
                        String label = new StringBuilder()
                                .append("Question")
                                .append("|")
                                .append(questionData.id)
                                .append("|")
                                .append(Utils.getAnalyticsTopicAndMediaString(questionData, null))
                                .toString();

                        StringBuilder madlyticsStringBuilder = new StringBuilder();
                        // entity_type is built as Answer, the media string, and Social, separated
                        // by pipes.
                        madlyticsStringBuilder.append("Answer")
                                .append("|")
                                .append(Utils.getAnalyticsMediaString(questionData))
                                .append("|Social");

                        Map<String, Object> dataMap = new HashMap<>();
                        dataMap.put("entity_type", madlyticsStringBuilder);
                        dataMap.put("entity_id", questionData.id);
                        dataMap.put("entity_action", "Follow");
                        dataMap.put("is_content_action", "N");
                        dataMap.put("is_curation_action", "Y");
                        dataMap.put("is_creation_action", "N");
                        dataMap.put("eventName", "FollowQuestion");

                        String screenName = "";
                        if (screenDelegate != null) {
                            screenName = screenDelegate.getScreenData().screenName;
                        }

                        AnalyticsHelper.sendEvent(MynacoEventBuilder.with().type("forum-follow-question").category("Forum")
                                .action("Follow").label(label).add(dataMap).screenName(screenName).build());

                        Utils.postView("7:QUESTION-" + questionData.id);
                        // A failed follow rolls the local followed state and count back.
                        final FeedItem followedItem = questionData;
                        new FollowService().followQuestion(questionData.id, new RequestListener<JsonObject>() {
                            @Override
                            public void onRequestFailure(Exception e) {
                                followedItem.setIsFollowing(false);
                                if (followedItem.followCount != null && followedItem.followCount > 0) {
                                    followedItem.followCount = followedItem.followCount - 1;
                                }
                                // The view is refreshed only while the holder still shows that
                                // same item; otherwise only the data object changes and the
                                // current display stays untouched.
                                if (followedItem == questionData) {
                                    setFollowStatus();
                                }
                            }

                            @Override
                            public void onRequestSuccess(JsonObject result) {

                            }
                        });
                    }
                }
            }
        });

        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new menu is built on each tap, so item visibility always reflects the current
                // flags and role.
                PopupMenu popupMenu = new PopupMenu(context, v);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        onClickListner.menuClick(item, position);
                        // Forwards the chosen item and the position, then returns false, reporting
                        // the click as not handled here.
                        return false;
                    }
                });
                popupMenu.inflate(R.menu.menu_post);

                // Feature is offered when neither the question nor its first answer is featured;
                // if either is, unfeature is offered instead. For example, an unfeatured question
                // whose first answer is featured offers unfeature.
                if (!questionData.isFeatured && (null == questionData.answers || questionData.answers.size() <= 0 || !questionData.answers.get(0).isFeatured)) {
                    popupMenu.getMenu().findItem(R.id.feature).setVisible(true);
                    popupMenu.getMenu().findItem(R.id.unfeature).setVisible(false);
                } else {
                    popupMenu.getMenu().findItem(R.id.unfeature).setVisible(true);
                    popupMenu.getMenu().findItem(R.id.feature).setVisible(false);
                }

                if (questionData.isSpammed) {
                    popupMenu.getMenu().findItem(R.id.unspam).setVisible(true);
                    popupMenu.getMenu().findItem(R.id.spam).setVisible(false);
                } else {
                    popupMenu.getMenu().findItem(R.id.spam).setVisible(true);
                    popupMenu.getMenu().findItem(R.id.unspam).setVisible(false);
                }

                // Role rules override the choices above. A user who is neither owner nor moderator
                // loses feature, unfeature, close, edit and delete; an owner who is not a
                // moderator keeps close, edit and delete but no feature items; a moderator who is
                // not the owner keeps the feature items but not close, edit or delete; an owner
                // who is also a moderator keeps all of them.
                if (!questionData.isOwner && !isModerator) {
                    popupMenu.getMenu().findItem(R.id.feature).setVisible(false);
                    popupMenu.getMenu().findItem(R.id.unfeature).setVisible(false);
                    popupMenu.getMenu().findItem(R.id.close).setVisible(false);
                    popupMenu.getMenu().findItem(R.id.edit).setVisible(false);
                    popupMenu.getMenu().findItem(R.id.delete).setVisible(false);
                } else if (questionData.isOwner && !isModerator) {
                    popupMenu.getMenu().findItem(R.id.feature).setVisible(false);
                    popupMenu.getMenu().findItem(R.id.unfeature).setVisible(false);
                } else if (!questionData.isOwner && isModerator) {
                    popupMenu.getMenu().findItem(R.id.close).setVisible(false);
                    popupMenu.getMenu().findItem(R.id.edit).setVisible(false);
                    popupMenu.getMenu().findItem(R.id.delete).setVisible(false);
                }
                popupMenu.show();

                String screenName = "";
                if (screenDelegate != null) {
                    screenName = screenDelegate.getScreenData().screenName;
                }

                // The overflow analytics event is sent after the menu is shown, on every tap,
                // whether or not an item is then chosen.
                AnalyticsHelper.sendEvent(MynacoEventBuilder.with().category("Forum")
                        .action("Overflow-Initiated").type("forum-overflow-initiated").screenName(screenName).build());
            }
        });
    }

    /**
     * Chooses the display from the item's current isFollowing flag; it runs on bind and after each
     * local toggle or rollback.
     */
    private void setFollowStatus() {
        if (questionData.getIsFollowing()) {
            setIsFollowing();
        } else {
            setUnFollowing();
        }
    }

    /**
     * Every callback except topicClick receives the position stored by the last bindData;
     * topicClick receives the tapped topic's id instead.
     */
    public interface OnClick {
        void click(int position);

        void menuClick(MenuItem item, int position);

        void topicClick(int topicID);

        void answerClick(int position);

        void showAnswerDetailedView(int position);

        void followClick(int position);
    }
}
