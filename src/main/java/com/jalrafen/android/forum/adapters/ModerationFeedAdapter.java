/*
 * Lists flagged feed cards for moderators, each row with delete, unflag and view controls, all
 * handled by this adapter's onClick. Delete and unflag send ModerationService.moderationAction
 * with the card's mfId and an action string. On success the card is removed and the following rows
 * are rebound. The isLoading flag makes every click a no-op until the request returns. View opens
 * QuestionActivity or PollActivity based on the first entry's type; for answers and comments it
 * goes through the parent question or the top parent's id.
 */
package com.jalrafen.android.forum.adapters;

import android.app.Activity;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.jalrafen.android.R;
import com.jalrafen.android.activities.AbstractBaseActivity;
import com.jalrafen.android.forum.PollActivity;
import com.jalrafen.android.forum.QuestionActivity;
import com.jalrafen.android.forum.models.FeedCard;
import com.jalrafen.android.forum.models.FeedItem;
import com.jalrafen.android.forum.network.RequestListener;
import com.jalrafen.android.forum.services.ModerationService;
import com.jalrafen.android.forum.viewholders.ModerationFeedCardViewHolder;
import com.jalrafen.android.interfaces.ScreenDelegate;
import com.jalrafen.android.misc.U;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class ModerationFeedAdapter extends RecyclerView.Adapter<ModerationFeedCardViewHolder> implements View.OnClickListener {

    private ArrayList<FeedCard> feedItems;
    /**
     * Assigned in onCreateViewHolder by casting the parent's context to AbstractBaseActivity; it
     * is used to start activities and show messages.
     */
    private Activity context;
    private ScreenDelegate screenDelegate;
    /**
     * True from sending a delete or unflag until its callback runs. While it is set, every click
     * is ignored, including view.
     */
    private boolean isLoading = false;

    public ModerationFeedAdapter(ArrayList<FeedCard> feedItems, ScreenDelegate screenDelegate) {
        this.feedItems = feedItems;
        this.screenDelegate = screenDelegate;
    }

    @Override
    public ModerationFeedCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.forum_view_item_moderation, parent, false);
        context = (AbstractBaseActivity) parent.getContext();
        return new ModerationFeedCardViewHolder(view, parent.getContext(), screenDelegate);
    }

    @Override
    public void onBindViewHolder(ModerationFeedCardViewHolder holder, int position) {
        // Only the card's first post entry is shown, so each card needs at least one entry.
        FeedItem feedItem = feedItems.get(position).postEntries.get(0);
        holder.setup(feedItem);

        // All three controls carry the bind position as their tag; onClick tells them apart by
        // view id.
        holder.moderationDelete.setTag(position);
        holder.moderationDelete.setOnClickListener(this);
        holder.moderationUnflag.setTag(position);
        holder.moderationUnflag.setOnClickListener(this);
        holder.moderationView.setTag(position);
        holder.moderationView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return feedItems == null ? 0 : feedItems.size();
    }

    @Override
    public void onClick(View view) {
        final int position = (int) view.getTag();

        // Checks the stored position against the current size and blocks all actions while a
        // request is in flight.
        if (position < feedItems.size() && !isLoading) {
            final FeedItem feedItem = feedItems.get(position).postEntries.get(0);
            ModerationService moderationService = new ModerationService();

            switch (view.getId()) {
                case R.id.moderation_delete:
                    isLoading = true;
                    // mfId identifies the card for moderation, and "delete" names the action.
                    moderationService.moderationAction(feedItems.get(position).mfId.toString(), "delete", new RequestListener<JsonObject>() {
                        @Override
                        public void onRequestSuccess(JsonObject responseData) {
                            // Removes the position captured at click time. For example, with cards
                            // 0 to 3, deleting 1 moves the old 2 and 3 to 1 and 2, and the range
                            // rebind resets their tags.
                            feedItems.remove(position);
                            notifyItemRemoved(position);
                            notifyItemRangeChanged(position, getItemCount());
                            U.showInfoCrouton(context, R.string.forum_delete_moderation_label);
                            // Cleared only after the list and views are updated, so no click can
                            // act on positions that are out of date.
                            isLoading = false;
                        }

                        @Override
                        public void onRequestFailure(Exception e) {
                            // On failure the list is left unchanged and only the lock is released.
                            U.showAlertCrouton(context, e.getMessage());
                            isLoading = false;
                        }
                    });
                    break;
                case R.id.moderation_unflag:
                    isLoading = true;
                    // Same flow as delete, but with the "unflag" action and a different
                    // confirmation text.
                    moderationService.moderationAction(feedItems.get(position).mfId.toString(), "unflag", new RequestListener<JsonObject>() {
                        @Override
                        public void onRequestSuccess(JsonObject responseData) {
                            feedItems.remove(position);
                            notifyItemRemoved(position);
                            notifyItemRangeChanged(position, getItemCount());
                            U.showInfoCrouton(context, R.string.forum_unflag_moderation_label);
                            isLoading = false;
                        }

                        @Override
                        public void onRequestFailure(Exception e) {
                            U.showAlertCrouton(context, e.getMessage());
                            isLoading = false;
                        }
                    });
                    break;
                case R.id.moderation_view:
                    // Matching is by the exact type string. Any type not listed opens nothing.
                    switch (feedItem.type) {
                        case "QUESTION":
                            Intent questionIntent = new Intent(context, QuestionActivity.class);
                            questionIntent.putExtra("FEED_DATA", feedItem);
                            context.startActivity(questionIntent);
                            break;
                        case "POLL":
                            Intent pollIntent = new Intent(context, PollActivity.class);
                            pollIntent.putExtra("FEED_DATA", feedItem);
                            context.startActivity(pollIntent);
                            break;
                        case "ANSWER":
                            Intent answerIntent = new Intent(context, QuestionActivity.class);
                            // An answer opens its parent question by questionId rather than the
                            // answer itself.
                            answerIntent.putExtra("FEED_ID", feedItem.questionId.toString());
                            context.startActivity(answerIntent);
                            break;
                        case "COMMENT":
                            // A comment opens its top parent, and only when that parent has a
                            // non-empty id and a type of QUESTION or POLL; otherwise the tap does
                            // nothing.
                            if (feedItem.topParent != null
                                    && StringUtils.isNotEmpty(feedItem.topParent.id) && StringUtils.isNotEmpty(feedItem.topParent.type)) {
                                switch (feedItem.topParent.type) {
                                    case "QUESTION":
                                        Intent questionIntent1 = new Intent(context, QuestionActivity.class);
                                        questionIntent1.putExtra("FEED_ID", feedItem.topParent.id);
                                        context.startActivity(questionIntent1);
                                        break;
                                    case "POLL":
                                        Intent pollIntent1 = new Intent(context, PollActivity.class);
                                        pollIntent1.putExtra("FEED_ID", feedItem.topParent.id);
                                        context.startActivity(pollIntent1);
                                        break;
                                }
                            }

                            break;
                    }
                    break;
            }
        }
    }
}
