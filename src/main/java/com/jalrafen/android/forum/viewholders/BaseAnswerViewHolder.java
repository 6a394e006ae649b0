/*
 * Shows one forum answer in a RecyclerView row and handles its like, comment and overflow-menu
 * actions. bindData stores the FeedItem and position, renders the description, author and time,
 * and shows like and comment counts. The listeners set by setActions read answerData and position
 * when clicked, so they stay correct after a rebind. Likes are applied to the item and the UI at
 * once, then undone if the AnswerService request fails. Comment, menu-item and guest like clicks
 * go to the OnClick callback, which must be set before any of these clicks happen.
 */
package com.jalrafen.android.forum.viewholders;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import butterknife.BindView;

import com.google.gson.JsonObject;
import com.jalrafen.android.R;
import com.jalrafen.android.activities.AbstractBaseActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.forum.misc.Utils;
import com.jalrafen.android.forum.models.FeedItem;
import com.jalrafen.android.forum.services.AnswerService;
import com.jalrafen.android.forum.views.RenderDescription;
import com.jalrafen.android.interfaces.ScreenDelegate;
import com.jalrafen.android.misc.BackgroundColorUtils;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.misc.UserProfileUtils;
import com.jalrafen.android.urlmatcher.MyntraResourceMatcher;
import com.jalrafen.android.views.ProfilePicView;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.android.forum.network.RequestListener;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

public class BaseAnswerViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.profile_pic)
    ProfilePicView profilePic;
    @BindView(R.id.user)
    TypefaceTextView user;
    @BindView(R.id.time_ago)
    TypefaceTextView timeAgo;
    @BindView(R.id.answer)
    LinearLayout answerContainer;
    /**
     * The item shown now; bindData replaces it, and every click handler reads it, so bindData must
     * run before clicks.
     */
    protected FeedItem answerData;
    @BindView(R.id.q_menu)
    ImageView menu;
    @BindView(R.id.action_container_like)
    LinearLayout likeContainer;
    @BindView(R.id.action_container_comment)
    LinearLayout commentContainer;
    @BindView(R.id.comment_count)
    TypefaceTextView commentCount;
    @BindView(R.id.like_count)
    TypefaceTextView likeCount;
    @BindView(R.id.like_img)
    ImageView likeIcon;
    @BindView(R.id.like_text_btn)
    TypefaceTextView likeText;
    @BindView(R.id.separator)
    View separator;
    @BindView(R.id.action_container_share)
    ImageView share;
    /**
     * Receives the clicks this class does not handle itself; it is never null-checked, so it must
     * be set before the user can tap.
     */
    protected OnClick onClickListner;
    /**
     * The adapter position from the last bindData, passed back through each OnClick callback.
     */
    protected int position;
    /**
     * Read once in the constructor and used to pick which menu items to show.
     */
    protected boolean isModerator = false;
    protected ScreenDelegate screenDelegate;
    private Context context;

    /**
     * Callbacks for actions the holder hands to its owner, each given the bound adapter position.
     */
    public interface OnClick {
        void menuClick(MenuItem item, int position);

        void likeClick(int position);

        void commentClick(int position);

        void shareClick(int position);
    }

    public void setOnClickListener(OnClick onClickListner) {
        this.onClickListner = onClickListner;
    }

    /**
     * isModerator is set here only, so a change in moderator status is not seen by holders that
     * already exist.
     */
    public BaseAnswerViewHolder(View view, ScreenDelegate screenDelegate) {
        super(view);
        this.context = view.getContext();
        this.screenDelegate = screenDelegate;
        this.isModerator = Utils.isModerator();
    }

    /**
     * The container is passed to RenderDescription on every bind, and loadUserData sets the avatar
     * listener only for a named user. Clearing both here, before bindData, stops a reused holder
     * from keeping content or a profile link from an earlier item.
     */
    public void initializeView() {
        answerContainer.removeAllViews();
        profilePic.setOnClickListener(null);
    }


    /**
     * Sets the like, comment and menu listeners; nothing here sets one on the share view.
     */
    protected void setActions() {
        likeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guests get no local change; the like click is passed to the callback instead.
                if (UserProfileManager.getInstance().isGuest()) {
                    onClickListner.likeClick(position);
                } else {
                    // The item is captured so a failing request reverts the object it changed,
                    // even if the holder has since been rebound to another item.
                    final FeedItem item = answerData;
                    // A null isLiked counts as not liked, so such items take the like branch.
                    if (answerData.isLiked != null && answerData.isLiked) {
                        answerData.isLiked = false;
                        // The guard keeps the count from going below zero; a liked item with count
                        // 5 shows 4 at once.
                        if (answerData.likeCount != null && answerData.likeCount > 0) {

                            answerData.likeCount -= 1;
                        }
                        setLikeStatus();
                        new AnswerService().unlikeAnswer(
                                answerData.id, new RequestListener<JsonObject>() {
                                    @Override
                                    public void onRequestFailure(Exception e) {
                                        U.showAlertCrouton(
                                                (AbstractBaseActivity) context, e.getMessage());
                                        item.isLiked = true;
                                        // Undoing the unlike adds one back, so 4 returns to 5; a
                                        // null count becomes 1.
                                        item.likeCount = (item.likeCount != null ? item.likeCount : 0) + 1;
                                        // The UI is refreshed only if the holder still shows the
                                        // same item object.
                                        if (answerData == item) setLikeStatus();
                                    }

                                    @Override
                                    public void onRequestSuccess(JsonObject response) {
                                    }
                                });
                    } else {
                        answerData.isLiked = true;
                        // A null count is taken as 0, so a first like shows 1.
                        answerData.likeCount = (answerData.likeCount != null ? answerData.likeCount : 0) + 1;
                        setLikeStatus();
                        String mediaID = Utils.getAnalyticsMediaString(answerData);
                        String screenName = "";
                        if (screenDelegate != null)
                            screenName = screenDelegate.getScreenData().screenName;
                        // The analytics event is sent when the like is applied locally, before the
                        // request result is known.
                        AnalyticsHelper.sendEvent(MynacoEventBuilder.with().type("forum-like-answer").category("Forum").action("Like-Answer").label(mediaID).screenName(screenName).build());
                        new AnswerService().likeAnswer(
                                answerData.id, new RequestListener<JsonObject>() {
                                    @Override
                                    public void onRequestFailure(Exception e) {
                                        U.showAlertCrouton(
                                                (AbstractBaseActivity) context, e.getMessage());
                                        item.isLiked = false;
                                        // Undoing the like subtracts one unless the count is null
                                        // or zero, so 1 returns to 0.
                                        if (item.likeCount != null && item.likeCount > 0) {

                                            item.likeCount -= 1;
                                        }
                                        if (answerData == item) setLikeStatus();
                                    }

                                    @Override
                                    public void onRequestSuccess(JsonObject response) {
                                    }
                                });
                    }

                }
            }
        });
        commentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickListner.commentClick(position);
            }
        });
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new menu is built on each click, so its items always match the current item's
                // flags.
                PopupMenu popupMenu = new PopupMenu(context, view);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        onClickListner.menuClick(item, position);
                        return false;
                    }
                });
                popupMenu.inflate(R.menu.question_popup_menu);
                // Exactly one of each toggle pair (featured, spam) is shown, matching the item's
                // current state.
                if (answerData.isFeatured) {
                    popupMenu.getMenu().findItem(R.id.remove_from_featured).setVisible(true);
                    popupMenu.getMenu().findItem(R.id.mark_as_featured).setVisible(false);
                } else {
                    popupMenu.getMenu().findItem(R.id.mark_as_featured).setVisible(true);
                    popupMenu.getMenu().findItem(R.id.remove_from_featured).setVisible(false);
                }
                if (answerData.isSpammed) {
                    popupMenu.getMenu().findItem(R.id.mark_as_unspam).setVisible(true);
                    popupMenu.getMenu().findItem(R.id.mark_as_spam).setVisible(false);
                } else {
                    popupMenu.getMenu().findItem(R.id.mark_as_spam).setVisible(true);
                    popupMenu.getMenu().findItem(R.id.mark_as_unspam).setVisible(false);
                }
                // Owner and moderator flags then hide items: others lose edit, delete and both
                // featured items; moderators who are not the owner lose only edit and delete;
                // owners who are not moderators lose both featured items; an owner who is also a
                // moderator keeps all of them. The spam items are never hidden here.
                if (!answerData.isOwner && !isModerator) {
                    popupMenu.getMenu().findItem(R.id.edit_question).setVisible(false);
                    popupMenu.getMenu().findItem(R.id.delete_question).setVisible(false);
                    popupMenu.getMenu().findItem(R.id.mark_as_featured).setVisible(false);
                    popupMenu.getMenu().findItem(R.id.remove_from_featured).setVisible(false);
                } else if (!answerData.isOwner && isModerator) {
                    popupMenu.getMenu().findItem(R.id.edit_question).setVisible(false);
                    popupMenu.getMenu().findItem(R.id.delete_question).setVisible(false);
                } else if (answerData.isOwner && !isModerator) {
                    popupMenu.getMenu().findItem(R.id.mark_as_featured).setVisible(false);
                    popupMenu.getMenu().findItem(R.id.remove_from_featured).setVisible(false);
                }
                popupMenu.show();
                // With no screen delegate the event is sent with an empty screen name.
                String screenName = "";
                if (screenDelegate != null)
                    screenName = screenDelegate.getScreenData().screenName;
                AnalyticsHelper.sendEvent(MynacoEventBuilder.with().type("forum-overflow-initiated").category("Forum").action("Overflow-Initiated").screenName(screenName).build());
            }
        });
    }


    /**
     * Does not clear earlier content itself; call initializeView first on a reused holder.
     */
    public void bindData(FeedItem answerData,
                         int adapterPosition) {
        this.answerData = answerData;
        this.position = adapterPosition;

        RenderDescription renderDescription = new RenderDescription(answerData.description, answerContainer, context, screenDelegate);
        renderDescription.render();

        loadUserData();
        // Time is set only for a positive timestamp; otherwise the text is cleared.
        if (answerData.since != null && answerData.since > 0L) {
            timeAgo.setText(Utils.getTimeAgo(answerData.since, context));
        } else {
            timeAgo.setText("");
        }
        setLikeStatus();
        // A null comment count is shown as "0".
        if (this.answerData.commentCount != null) {
            commentCount.setText(String.valueOf(this.answerData.commentCount.intValue()));
        } else {
            commentCount.setText("0");
        }
    }

    private void loadUserData() {
        // The anonymous flag takes precedence over any user object on the item.
        if (answerData.isAnonymous != null && answerData.isAnonymous) {
            user.setText("Anonymous answered");
            profilePic.loadAnonymousImage();
        } else {
            // With no user and no anonymous flag, this method changes neither the name text nor
            // the picture.
            if (answerData.user != null) {
                String userName = UserProfileUtils.getNameForPublicProfile(answerData.user);
                user.setText(userName + " answered");
                profilePic.setUser(answerData.user);
                profilePic.loadImageWithNull(32, 32);
                profilePic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The referrer is attached only when a screen delegate exists.
                        Bundle mDeepLinkIntentExtras = new Bundle();
                        if (screenDelegate != null) {
                            mDeepLinkIntentExtras.putSerializable("_referrer_", screenDelegate.getScreenReferrer(null));
                        }
                        // The intent is resolved from a path built from the user's uidx, and the
                        // user object is then added as an extra alongside the deep-link extras.
                        Intent intent = MyntraResourceMatcher.intentForURL("/user/" + answerData.user.getUidx(), context, mDeepLinkIntentExtras);
                        Bundle extrab = new Bundle();
                        extrab.putSerializable("user-obj", answerData.user);
                        intent.putExtras(extrab);
                        context.startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Called on bind and after each optimistic or reverted like, so the label, count and icon tint
     * always follow answerData.
     */
    private void setLikeStatus() {
        if (answerData.isLiked != null && answerData.isLiked) {
            setLiked();
        } else {
            setUnlike();
        }
    }

    /**
     * Both states show the count the same way (null as "0") and differ only in the label text and
     * the icon color.
     */
    private void setLiked() {
        likeText.setText(R.string.liked);
        if (this.answerData.likeCount != null) {
            likeCount.setText(String.valueOf(this.answerData.likeCount.intValue()));
        } else {
            likeCount.setText("0");
        }
        likeIcon.setColorFilter(BackgroundColorUtils.setColorWithColorId(context.getResources().getColor(R.color.mynacolor_brightTeal)));
    }

    private void setUnlike() {
        likeText.setText(R.string.help_suggested_like);
        if (this.answerData.likeCount != null) {
            likeCount.setText(String.valueOf(this.answerData.likeCount.intValue()));
        } else {
            likeCount.setText("0");
        }
        likeIcon.setColorFilter(BackgroundColorUtils.setColorWithColorId(context.getResources().getColor(R.color.mynacolor_grey_700)));
    }
}
