/*
 * Fills one comment row in a forum feed list from a FeedItem: author picture and name, relative
 * post time, report-icon tint, and optional text, photo and product sections. The constructor runs
 * ButterKnife.bind before setup can be called, because setup uses every bound view. setup sets
 * each section's visibility explicitly on every call, because a recycled holder keeps the state of
 * the comment it showed before. Taps on the picture or the name open the author's public profile
 * through a URL-matched Intent, and the ScreenDelegate's referrer is added when a delegate was
 * given.
 */
package com.jalrafen.android.forum.viewholders;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.R;
import com.jalrafen.android.activities.AbstractBaseActivity;
import com.jalrafen.android.forum.CustomLayoutManager;
import com.jalrafen.android.forum.adapters.CommentProductGistAdapter;
import com.jalrafen.android.forum.adapters.CommentsImageAdapter;
import com.jalrafen.android.forum.misc.Utils;
import com.jalrafen.android.forum.models.DescriptionItem;
import com.jalrafen.android.forum.models.FeedItem;
import com.jalrafen.android.interfaces.ScreenDelegate;
import com.jalrafen.android.misc.UserProfileUtils;
import com.jalrafen.android.urlmatcher.MyntraResourceMatcher;
import com.jalrafen.android.views.ProfilePicView;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.retail.sdk.model.User;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class CommentViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.profile_pic)
    ProfilePicView profilePic;
    @BindView(R.id.user_name)
    TypefaceTextView userName;
    @BindView(R.id.comment_time)
    TypefaceTextView commentTime;
    @BindView(R.id.comment_text)
    TypefaceTextView commentText;
    @BindView(R.id.comment_products)
    RecyclerView commentProducts;
    @BindView(R.id.comment_images)
    RecyclerView commentImages;
    @BindView(R.id.report_comment)
    public ImageView reportComment;

    /**
     * Used for strings and resources, for building layout managers and child adapters, and for
     * starting the profile activity.
     */
    private final Context context;
    /**
     * May be null; goToUserProfile then omits the referrer, and the value is passed unchanged to
     * the product adapter.
     */
    private ScreenDelegate screenDelegate;

    public CommentViewHolder(final View itemView, Context context, ScreenDelegate screenDelegate) {
        super(itemView);
        this.context = context;
        this.screenDelegate = screenDelegate;
        ButterKnife.bind(this, itemView);
    }

    /**
     * Both click listeners capture this item, so each rebind replaces them with listeners for the
     * new author.
     */
    public void setup(final FeedItem item) {
        profilePic.setUser(item.user);
        profilePic.loadImage();
        profilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToUserProfile(item.user);
            }
        });
        userName.setText(UserProfileUtils.getNameForPublicProfile(item.user));
        userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToUserProfile(item.user);
            }
        });

        // Pink marks a comment already flagged as spam. Otherwise the icon is tinted grey, so a
        // recycled row does not keep an old pink tint.
        if (item.isSpammed) {
            Utils.setColorFilter(MyntraApplication.getInstance().getResources().getColor(R.color.pink_color), reportComment);
        } else {
            Utils.setColorFilter(MyntraApplication.getInstance().getResources().getColor(R.color.daddy_grey_color), reportComment);
        }
        initializeCommentTime(item);
        initializeTextDescription(item);
        initializeImageDescription(item);
        initializeProductDescription(item);
    }

    private void initializeCommentTime(FeedItem item) {
        // since is a Number; its long value goes to Utils.getTimeAgo, and that result fills the
        // comment_time format string. Without a timestamp the label is hidden.
        if (item.since != null) {
            commentTime.setText(context.getString(R.string.comment_time, Utils.getTimeAgo(item.since.longValue(), context)));
            commentTime.setVisibility(View.VISIBLE);
        } else {
            commentTime.setVisibility(View.GONE);
        }
    }

    private void initializeProductDescription(FeedItem item) {
        // Relies on getDescription returning a DescriptionItem whose products field is non-null
        // for the PRODUCTS type, since both are dereferenced here.
        DescriptionItem productDescription = Utils.getDescription(item, "PRODUCTS");
        if (CollectionUtils.isNotEmpty(productDescription.products.getProductGistList())) {
            // A new horizontal layout manager and a new adapter are set on each bind, replacing
            // whatever the recycled list held.
            CustomLayoutManager linearLayoutManager
                    = new CustomLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            commentProducts.setLayoutManager(linearLayoutManager);
            commentProducts.setVisibility(View.VISIBLE);
            CommentProductGistAdapter productGistAdapter = new CommentProductGistAdapter(context, productDescription.products.getProductGistList(), screenDelegate);
            commentProducts.setAdapter(productGistAdapter);
        } else
            commentProducts.setVisibility(View.GONE);
    }

    private void initializeImageDescription(FeedItem item) {
        DescriptionItem imageDescription = Utils.getDescription(item, "PHOTOS");
        // CollectionUtils.isNotEmpty treats a null image list as empty, so the photo strip is
        // hidden in that case too.
        if (CollectionUtils.isNotEmpty(imageDescription.images)) {
            CustomLayoutManager linearLayoutManager
                    = new CustomLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            commentImages.setLayoutManager(linearLayoutManager);
            commentImages.setVisibility(View.VISIBLE);
            CommentsImageAdapter commentsImageAdapter = new CommentsImageAdapter(context, imageDescription.images);
            commentImages.setAdapter(commentsImageAdapter);
        } else
            commentImages.setVisibility(View.GONE);
    }

    private void initializeTextDescription(FeedItem item) {
        DescriptionItem textDescription = Utils.getDescription(item, "TEXT");
        // Whitespace-only text counts as empty: "  " trims to "" and hides the view. Non-blank
        // text is shown untrimmed.
        if (textDescription.value != null && StringUtils.isNotEmpty(textDescription.value.trim())) {
            commentText.setVisibility(View.VISIBLE);
            commentText.setText(textDescription.value);
        } else
            commentText.setVisibility(View.GONE);
    }

    /**
     * Does nothing for a null user or an empty uidx, because the profile path is built from the
     * uidx.
     */
    private void goToUserProfile(User user) {
        if (user != null && !StringUtils.isEmpty(user.getUidx())) {
            Bundle bundle = new Bundle();
            if (screenDelegate != null) {
                bundle.putSerializable("_referrer_", screenDelegate.getScreenReferrer(null));
            }
            // The path "/user/" plus the uidx is resolved to an Intent by intentForURL, and the
            // full User is then attached as the user-obj extra.
            Intent intent = MyntraResourceMatcher.intentForURL("/user/" + user.getUidx(), context, bundle);
            Bundle passings = new Bundle();
            passings.putSerializable("user-obj", user);
            intent.putExtras(passings);
            if (context instanceof AbstractBaseActivity) {
                context.startActivity(intent);
            } else {
                context.startActivity(intent);
            }
        }
    }
}
