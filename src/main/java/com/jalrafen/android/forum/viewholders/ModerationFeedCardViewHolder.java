/*
 * Fills one card of the moderation feed from a FeedItem: the flag headline, the author's picture
 * and name, a relative creation time, the rendered description and, for polls, a list of options.
 * The constructor binds the views and keeps the Context and ScreenDelegate that every later step
 * uses. setup() is then called for each item shown and runs the helpers in order. The delete,
 * unflag and view buttons are public and get no listeners here, so whoever creates the holder
 * wires them.
 */
package com.jalrafen.android.forum.viewholders;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.forum.CustomLayoutManager;
import com.jalrafen.android.forum.adapters.PollImageOptionsAdapter;
import com.jalrafen.android.forum.adapters.PollProductOptionsAdapter;
import com.jalrafen.android.forum.adapters.PollTextOptionsAdapter;
import com.jalrafen.android.forum.misc.Utils;
import com.jalrafen.android.forum.models.FeedItem;
import com.jalrafen.android.forum.models.PollOption;
import com.jalrafen.android.forum.views.RenderDescription;
import com.jalrafen.android.interfaces.ScreenDelegate;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.misc.UserProfileUtils;
import com.jalrafen.android.views.ProfilePicView;
import com.jalrafen.android.views.TypefaceTextView;

import org.apache.commons.collections.CollectionUtils;

public class ModerationFeedCardViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.moderation_type)
    TypefaceTextView moderationType;
    @BindView(R.id.profile_pic_view)
    ProfilePicView profilePicView;
    @BindView(R.id.user_name)
    TypefaceTextView userName;
    @BindView(R.id.created_at)
    TypefaceTextView createdAt;
    @BindView(R.id.feed_description)
    LinearLayout feedDescription;
    @BindView(R.id.poll_options)
    RecyclerView pollOptions;

    @BindView(R.id.moderation_delete)
    public TypefaceTextView moderationDelete;
    @BindView(R.id.moderation_unflag)
    public TypefaceTextView moderationUnflag;
    @BindView(R.id.moderation_view)
    public TypefaceTextView moderationView;

    private Context context;
    private RenderDescription renderDescription;
    private ScreenDelegate screenDelegate;

    /**
     * ButterKnife.bind must run before setup(), since every setup step writes to the bound views.
     */
    public ModerationFeedCardViewHolder(View view, Context context, ScreenDelegate screenDelegate) {
        super(view);
        ButterKnife.bind(this, view);
        this.context = context;
        this.screenDelegate = screenDelegate;
    }

    public void setup(FeedItem data) {
        // The headline is built from data.type: it is lowercased, passed to U.capitalize, given an
        // "s", then followed by the lowercased flagged string. For type "POLL" the text is " " +
        // capitalize("poll") + "s " + the flagged text. data.type must be non-null here and in the
        // poll check below.
        moderationType.setText(" " + U.capitalize(data.type.toLowerCase()) + "s " + context.getString(R.string.flagged).toLowerCase());
        setupProfileData(data);
        // A missing timestamp is written back into the item as 0 so the unboxing on the next line
        // cannot throw; this changes the item itself.
        if (data.since == null) {
            data.since = 0L;
        }
        createdAt.setText(Utils.getTimeAgo(data.since.longValue(), context));
        // A new RenderDescription is made on every setup and draws data.description into
        // feedDescription.
        renderDescription = new RenderDescription(data.description, feedDescription, context, screenDelegate);
        renderDescription.render();

        // Only a POLL with at least one option shows the list. In every other case the list is
        // hidden, so a recycled card does not keep options from an earlier poll.
        if (data.type.equals("POLL") && CollectionUtils.isNotEmpty(data.options)) {
            initializePollOptions(data);
        } else {
            pollOptions.setVisibility(View.GONE);
        }

    }

    private void initializePollOptions(FeedItem data) {
        pollOptions.setHasFixedSize(true);
        pollOptions.setVisibility(View.VISIBLE);
        // 1 = vertical orientation
        pollOptions.setLayoutManager(new CustomLayoutManager(context, 1, false));
        setupPollOptions(data);
        // The adapter is chosen by pollType; a value other than the three cases sets no adapter.
        switch (data.pollType) {
            case "TEXT":
                PollTextOptionsAdapter pollTextOptionsAdapter = new PollTextOptionsAdapter(context, data);
                pollOptions.setAdapter(pollTextOptionsAdapter);
                break;
            case "PHOTOS":
                PollImageOptionsAdapter pollImageOptionsAdapter = new PollImageOptionsAdapter(context, data);
                pollOptions.setAdapter(pollImageOptionsAdapter);
                break;
            case "PRODUCTS":
                PollProductOptionsAdapter pollProductOptionsAdapter = new PollProductOptionsAdapter(context, data, screenDelegate);
                pollOptions.setAdapter(pollProductOptionsAdapter);
                break;
        }
    }

    private void setupPollOptions(FeedItem data) {
        // Marks the item as voted and clears each option's top and isVoted flags before the
        // adapters receive it. These writes change the FeedItem passed in, which the caller also
        // holds.
        data.hasVoted = true;
        for (PollOption option : data.options) {
            option.top = false;
            option.isVoted = false;
        }
    }

    private void setupProfileData(FeedItem data) {
        if (data.isAnonymous) {
            profilePicView.loadAnonymousImage();
            userName.setText(context.getString(R.string.anonymous_user));
        } else {
            profilePicView.setUser(data.user);
            profilePicView.loadImage();
            userName.setText(UserProfileUtils.getNameForPublicProfile(data.user));
        }
    }
}
