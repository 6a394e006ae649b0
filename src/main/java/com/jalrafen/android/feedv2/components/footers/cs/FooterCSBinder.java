/*
 * Binds a card footer's comment, share and overflow-menu controls to actions on the footer's
 * parent card component. dataBind acts only on a FooterCSViewHolder and then runs the three bind
 * steps. Each step casts the parent's props to ComponentCardProps, so the footer expects its
 * parent to be a component card. The comment count in those props is shared state: the comments
 * dialog raises it, refreshes the label and publishes UPDATE_COMMENT_COUNT through the parent's
 * ComponentCardBinder. The overflow menu opens a feedback email chooser and is shown only when the
 * user check passes.
 */
package com.jalrafen.android.feedv2.components.footers.cs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.jalrafen.android.R;
import com.jalrafen.android.activities.AbstractBaseActivity;
import com.jalrafen.android.activities.PermissionsActivity;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.feedv2.FeedUtils;
import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.analytics.ComponentAnalyticsHelper;
import com.jalrafen.android.feedv2.components.BaseBinder;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.components.ComponentEvent;
import com.jalrafen.android.feedv2.components.componentcard.ComponentCardBinder;
import com.jalrafen.android.feedv2.components.componentcard.models.ComponentCardProps;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.feedv2.service.ActionService;
import com.jalrafen.android.forum.fragments.CommentsFragment;
import com.jalrafen.android.misc.U;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class FooterCSBinder extends BaseBinder {

    public FooterCSBinder(Component component) {
        super(component);
    }

    /**
     * No setup is done here before binding this footer.
     */
    @Override
    public void prepare(IFragmentManagerHelper fragmentManagerHelper) {

    }

    @Override
    public void dataBind(final BaseComponentViewHolder baseComponentViewHolder, final IFragmentManagerHelper fragmentManagerHelper) {
        // Any other holder type is left untouched, so nothing is bound.
        if (baseComponentViewHolder instanceof FooterCSViewHolder) {
            FooterCSViewHolder viewHolder = (FooterCSViewHolder) baseComponentViewHolder;
            bindComment(viewHolder, fragmentManagerHelper);
            bindShare(viewHolder, fragmentManagerHelper);
            bindOverflowMenu(viewHolder, fragmentManagerHelper);
        }
    }

    private void bindOverflowMenu(FooterCSViewHolder viewHolder, IFragmentManagerHelper fragmentManagerHelper) {
        // The feedback menu is offered only to signed-in internal users
        if (!UserProfileManager.getInstance().isGuest() && Configurator.getSharedInstance().enableFeedbackForInternalUsers &&
                UserProfileManager.getInstance().getUser().getEmail().contains("@corp.example")) {
            // The click listener is set only in the branch that makes the menu visible.
            viewHolder.overflowMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The context is looked up at click time from the tab fragment hosting the
                    // feed, so it is that fragment's current activity.
                    Context context = fragmentManagerHelper.getBaseTabFragment().getActivity();
                    PopupMenu popupMenu = new PopupMenu(context, v);
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.feedback:
                                    // The email intent is built from the parent card, not from
                                    // this footer component.
                                    Intent emailIntent = FeedUtils.getFeedbackEmailIntent(context, component.parent);
                                    try {
                                        // Wrapping the intent in a chooser lets the user pick the
                                        // mail app; if no activity can handle it, the catch shows
                                        // a generic error crouton instead.
                                        context.startActivity(Intent.createChooser(emailIntent, "Send mail"));
                                    } catch (ActivityNotFoundException ex) {
                                        // The cast holds because the context came from
                                        // getActivity.
                                        U.showAlertCrouton((Activity) context, context.getString(R.string.error_generic));
                                    }
                                    break;
                            }
                            // Returning false reports the menu click as not consumed.
                            return false;
                        }
                    });
                    popupMenu.inflate(R.menu.feedback);
                    popupMenu.show();
                }
            });
            // Both branches set visibility, so each bind leaves the icon in a known state whatever
            // an earlier bind set.
            viewHolder.overflowMenu.setVisibility(View.VISIBLE);
        } else {
            viewHolder.overflowMenu.setVisibility(View.GONE);
        }
    }

    @Override
    public void unbind(BaseComponentViewHolder baseComponentViewHolder, IFragmentManagerHelper fragmentManagerHelper) {

    }

    /**
     * Sets the comment click handler, then writes the initial label from the parent card's comment
     * count.
     */
    private void bindComment(final FooterCSViewHolder viewHolder, final IFragmentManagerHelper fragmentManagerHelper) {
        viewHolder.comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new comments dialog is made on each click.
                CommentsFragment commentsFragment = new CommentsFragment();
                // Props and card binder are captured at click time; the listener below changes
                // these same props.
                final ComponentCardProps props = (ComponentCardProps) component.parent.props;
                final ComponentCardBinder cardBinder = (ComponentCardBinder) component.parent.getBinder();
                commentsFragment.setOnCommentCountUpdatedListener(new CommentsFragment.OnCommentCountUpdatedListener() {
                    @Override
                    public void onCommentCountUpdate(int totalCommentCount) {
                        // The stored count only grows: with a count of 3, an update of 5 sets it
                        // to 5, relabels and publishes, while an update of 2 changes nothing.
                        if (props.activities.comment.count < totalCommentCount) {
                            props.activities.comment.count = totalCommentCount;
                            // Same label rule as the initial bind: the reply text alone for zero,
                            // otherwise the reply text, a bar and the formatted count.
                            if (((ComponentCardProps) component.parent.props).activities.comment.count == 0) {
                                viewHolder.commentText.setText(viewHolder.itemView.getContext().getResources().getText(R.string.reply));
                            } else {
                                viewHolder.commentText.setText(viewHolder.itemView.getContext().getResources().getText(R.string.reply) + " | " + U.formatLargeNumbers(((ComponentCardProps) component.parent.props).activities.comment.count));
                            }
                            // Publishing through the parent card binder tells the card that its
                            // comment count changed.
                            cardBinder.publish(ComponentEvent.UPDATE_COMMENT_COUNT);
                        }
                    }
                });

                // The dialog is keyed by the card's meta name as TYPE and its poll id, as a
                // string, as ID.
                Bundle bundle = new Bundle();
                bundle.putString("TYPE", props.meta.name);
                bundle.putString("ID", String.valueOf(props.activities.poll.pollId));
                commentsFragment.setArguments(bundle);
                commentsFragment.show(fragmentManagerHelper.getSupportFragmentManager(), "show-comments");
            }
        });
        // For example, a count of 12 shows the reply text, then " | ", then
        // U.formatLargeNumbers(12); a count of 0 shows the reply text alone.
        if (((ComponentCardProps) component.parent.props).activities.comment.count > 0) {
            viewHolder.commentText.setText(viewHolder.itemView.getContext().getResources().getText(R.string.reply) + " | " + U.formatLargeNumbers(((ComponentCardProps) this.component.parent.props).activities.comment.count));
        } else {
            viewHolder.commentText.setText(viewHolder.itemView.getContext().getResources().getText(R.string.reply));
        }
    }

    /**
     * A share click first posts the share through ActionService, then opens the share sheet if the
     * card has share metadata.
     */
    private void bindShare(FooterCSViewHolder viewHolder, IFragmentManagerHelper fragmentManagerHelper) {
        viewHolder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The post is subscribed on the io scheduler and observed on the main thread;
                // neither callback does anything, and the code below runs without waiting for it.
                ActionService.postShare(component.parent).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).
                        subscribe(new Action1<ResponseBody>() {
                            @Override
                            public void call(ResponseBody responseBody) {

                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {

                            }
                        });
                // Without share metadata only the post happens; analytics and the share sheet are
                // skipped.
                if (((ComponentCardProps) component.parent.props).meta.share != null) {
                    String title = ((ComponentCardProps) component.parent.props).meta.share.title;
                    String captionUrl = ((ComponentCardProps) component.parent.props).meta.share.url;
                    String imageUrl = ((ComponentCardProps) component.parent.props).meta.share.imageUrl;
                    // The analytics event is sent only when share metadata exists.
                    ComponentAnalyticsHelper.sendShareEvent(component.parent, fragmentManagerHelper);
                    String subject = fragmentManagerHelper.getBaseTabFragment().getString(R.string.share);
                    // The map is handed to the hosting activity's shareThisApp, and the cast there
                    // requires that activity to be a PermissionsActivity.
                    Map<String, String> shareData = new HashMap<>();
                    shareData.put("shareTitle", "Share this " + ((ComponentCardProps) component.parent.props).meta.name);
                    shareData.put("shareSubject", subject);
                    shareData.put("shareUrl", captionUrl);
                    shareData.put("shareType", "non_meta_share");
                    shareData.put("imageUrl", imageUrl);
                    // The body is the localized share subject, a blank line, the title and the
                    // URL, each on its own line.
                    shareData.put("shareBody", subject + "\n" + "\n" + title + "\n" + captionUrl);
                    shareData.put("shareFbTitle", title);
                    ((PermissionsActivity) fragmentManagerHelper.getBaseTabFragment().getActivity()).shareThisApp(shareData, null);
                }
            }
        });
    }
}
