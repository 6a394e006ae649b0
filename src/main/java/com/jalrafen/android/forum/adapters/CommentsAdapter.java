/*
 * Binds comment FeedItems into CommentViewHolder rows and lets a signed-in user who does not own a
 * comment report it as spam or withdraw that report. Binding tags each visible report control with
 * its position and routes its clicks to this adapter. onClick reads the tag back and opens a
 * confirmation dialog. Confirming sends the matching CommentService request, flips the comment's
 * isSpammed flag at once and redraws the row. A per-request listener puts the old flag back if the
 * call fails. The Context used for the dialog is taken in onCreateViewHolder, so a row must be
 * created before any dialog can open.
 */
package com.jalrafen.android.forum.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.jalrafen.android.R;
import com.jalrafen.android.forum.models.FeedItem;
import com.jalrafen.android.forum.network.RequestListener;
import com.jalrafen.android.forum.services.CommentService;
import com.jalrafen.android.forum.viewholders.CommentViewHolder;
import com.jalrafen.android.interfaces.ScreenDelegate;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

import java.util.List;

public class CommentsAdapter extends RecyclerView.Adapter<CommentViewHolder> implements View.OnClickListener, RequestListener<JsonObject> {

    /**
     * Kept as passed in, not copied, so the dialog's flag changes write straight into the caller's
     * items; a null list counts as empty.
     */
    private List<FeedItem> commentItems;
    private ScreenDelegate screenDelegate;
    /**
     * Assigned only in onCreateViewHolder and then used for dialog text and the
     * AlertDialog.Builder.
     */
    private Context context;

    public CommentsAdapter(List<FeedItem> commentItems, ScreenDelegate screenDelegate) {
        this.commentItems = commentItems;
        this.screenDelegate = screenDelegate;
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.forum_view_item_comment, parent, false);
        // Stored because showSpamAlertDialog has no parent view and needs a Context for resources
        // and the dialog.
        context = parent.getContext();
        return new CommentViewHolder(view, context, screenDelegate);
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        FeedItem commentItem = commentItems.get(position);
        holder.setup(commentItem);

        // Owners and guests get no report control. Recycled holders are reset either way, so a row
        // reused from another comment never keeps a stale visibility or tag.
        if (commentItem.isOwner || UserProfileManager.getInstance().isGuest()) {
            holder.reportComment.setVisibility(View.GONE);
        } else {
            holder.reportComment.setVisibility(View.VISIBLE);
            // The position at bind time is what onClick reads back to find the comment.
            holder.reportComment.setTag(position);
            holder.reportComment.setOnClickListener(this);
        }
    }

    @Override
    public int getItemCount() {
        return commentItems == null ? 0 : commentItems.size();
    }

    @Override
    public void onClick(View view) {
        // The tag is always the Integer set during binding, because this adapter is only
        // registered as a listener on report controls.
        int commentPosition = (int) view.getTag();

        // The size check skips taps whose stored position is now past the end of the list.
        if (commentItems != null && commentPosition < commentItems.size()) {
            final FeedItem comment = commentItems.get(commentPosition);
            showSpamAlertDialog(comment, commentPosition);
        }
    }

    private void showSpamAlertDialog(final FeedItem comment, final int commentPosition) {

        final CommentsAdapter adapter = this;

        // The prompt follows the current state: a comment already marked as spam gets the unspam
        // message, any other gets the spam message.
        String message = comment.isSpammed ? context.getString(R.string.forum_report_unspam_comment_message)
                : context.getString(R.string.forum_report_spam_comment_message);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        // The builder is made non-cancelable below, so only OK or Cancel can close the dialog.
        alertDialogBuilder.setTitle(context.getString(R.string.forum_report_spam_comment_label));

        // set dialog message
        alertDialogBuilder.setMessage(message).setCancelable(false)
                .setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        CommentService commentService = new CommentService();
                        // Snapshot taken before the flip. For example, false sends reportSpam and
                        // sets the flag to true; a failure sets it back to false and redraws the
                        // row.
                        final boolean wasSpammed = comment.isSpammed;
                        RequestListener<JsonObject> listener = new RequestListener<JsonObject>() {
                            @Override
                            public void onRequestSuccess(JsonObject responseData) {
                                // Success has nothing left to do, because the flag was already
                                // flipped when the request was sent.
                                adapter.onRequestSuccess(responseData);
                            }

                            @Override
                            public void onRequestFailure(Exception e) {
                                comment.isSpammed = wasSpammed;
                                adapter.notifyItemChanged(commentPosition);
                                adapter.onRequestFailure(e);
                            }
                        };

                        // The request is chosen from the flag before it is flipped: true sends
                        // reportUnspam, false sends reportSpam.
                        if (comment.isSpammed) {
                            commentService.reportUnspam(comment.id, listener);
                        } else {
                            commentService.reportSpam(comment.id, listener);
                        }

                        // The flag flips as soon as the request is sent, not when it succeeds;
                        // a failed call restores the previous local state.
                        comment.isSpammed = !comment.isSpammed;

                        // Rebinds only this row so holder.setup shows the new spam state.
                        notifyItemChanged(commentPosition);
                    }
                })
                .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }


    /**
     * Results of report and unreport calls are not acted on here; a failure restores the flag in
     * the per-request listener.
     */
    @Override
    public void onRequestSuccess(JsonObject responseData) {
    }

    @Override
    public void onRequestFailure(Exception e) {
    }

}
