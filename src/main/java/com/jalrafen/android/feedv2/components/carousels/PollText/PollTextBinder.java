/*
 * Binds the unvoted text poll: prepare builds one PollTextAdapter over the component's options,
 * dataBind attaches it to the holder's list, and taps come back through onVote. A vote changes the
 * shared option and poll objects in place, switches the component to TEXT_POLL_VOTED with a
 * PollTextVotedBinder and re-renders it, then posts the vote in the background. If the post fails,
 * the saved state is restored and this binder is put back. onVote uses the fragment helper stored
 * by dataBind, so dataBind must run first.
 */
package com.jalrafen.android.feedv2.components.carousels.PollText;

import android.graphics.Rect;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.LocalFeedSP;
import com.jalrafen.android.feedv2.analytics.ComponentAnalyticsHelper;
import com.jalrafen.android.feedv2.components.BaseBinder;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.components.ComponentEvent;
import com.jalrafen.android.feedv2.components.carousels.PollTextVoted.PollTextVotedBinder;
import com.jalrafen.android.feedv2.components.carousels.commonmodels.PollTextProps;
import com.jalrafen.android.feedv2.components.componentcard.ComponentCardBinder;
import com.jalrafen.android.feedv2.components.componentcard.models.ComponentCardProps;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.feedv2.models.ComponentType;
import com.jalrafen.android.feedv2.models.activity.Poll;
import com.jalrafen.android.feedv2.service.ActionService;
import com.jalrafen.android.forum.misc.Utils;
import com.jalrafen.android.fragments.main.BaseTabFragment;
import com.jalrafen.android.misc.U;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

import java.util.ArrayList;

import org.apache.commons.collections.CollectionUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PollTextBinder extends BaseBinder implements TextViewHolder.TextPollListener {
    private PollTextAdapter pollTextAdapter;
    /**
     * Set only in dataBind and null until then, yet onVote dereferences it.
     */
    private IFragmentManagerHelper fragmentManagerHelper;

    public PollTextBinder(final Component model) {
        super(model);
    }

    @Override
    public void prepare(final IFragmentManagerHelper fragmentManagerHelper) {
        // The adapter is built once per binder and reused by later prepare calls. It keeps a
        // reference to props.options, so changes made in onVote show up in it.
        if(pollTextAdapter == null) {
            final PollTextProps props = (PollTextProps) component.props;
            pollTextAdapter = new PollTextAdapter(props.options, this);
        }
    }

    @Override
    public void dataBind(BaseComponentViewHolder holder, IFragmentManagerHelper fragmentManagerHelper) {

        if (holder instanceof PollTextViewHolder) {
            this.fragmentManagerHelper = fragmentManagerHelper;
            final PollTextViewHolder viewHolder = (PollTextViewHolder) holder;

            viewHolder.textOptionsList.setLayoutManager(new LinearLayoutManager(MyntraApplication.getInstance(),
                    LinearLayoutManager.VERTICAL, false));
            viewHolder.textOptionsList.setAdapter(pollTextAdapter);
            // Decorations are kept in a static list, so every one still on the view is removed before
            // adding a fresh one; without this the spacing would stack on each rebind.
            ItemSpacingDecoration.removeDecorations(viewHolder.textOptionsList);
            viewHolder.textOptionsList.addItemDecoration(new ItemSpacingDecoration(10));
        }
    }

    @Override
    public void unbind(BaseComponentViewHolder holder, IFragmentManagerHelper fragmentManagerHelper) {
    }

    @Override
    public void onVote(int position) {
        // Guests get the login half card instead of a vote: nothing is changed and no request is
        // sent. The activity must implement LoginHalfCardRequest, or the cast throws.
        if (UserProfileManager.getInstance().isGuest()) {
            BaseTabFragment.LoginHalfCardRequest requester = (BaseTabFragment.LoginHalfCardRequest) fragmentManagerHelper
                    .getBaseTabFragment().getActivity();
            requester.showLoginHalfCard();
            return;
        }

        final Poll poll = ((ComponentCardProps) component.parent.props).activities.poll;
        final ComponentCardBinder cardBinder = (ComponentCardBinder) component.parent.getBinder();
        final PollTextProps pollTextOptionsProps = (PollTextProps) component.props;
        // Stops before any state changes when the props are null or hold no options.
        if (pollTextOptionsProps == null || !CollectionUtils.isNotEmpty(pollTextOptionsProps.options))
            return;
        final ComponentType previousType = component.type;
        // Each option's top flag is saved before the recount below, so the error path can restore
        // the flags exactly.
        final boolean[] previousTop = new boolean[pollTextOptionsProps.options.size()];
        for (int i = 0; i < previousTop.length; i++) {
            previousTop[i] = pollTextOptionsProps.options.get(i).top;
        }
        component.type = ComponentType.TEXT_POLL_VOTED;
        poll.totalVotes = poll.totalVotes.longValue() + 1L;
        pollTextOptionsProps.options.get(position).votes = pollTextOptionsProps.options.get(position).votes.longValue() + 1L;
        pollTextOptionsProps.options.get(position).isVoted = true;
        // Recounts the leader. Because the test is a strict >, the earliest of tied options wins,
        // so votes [4, 7, 7] mark index 1 only. Each flag is cleared as the loop passes it, and -1
        // remains only when no option has more than zero votes, which leaves none marked.
        int topItemPosition = -1;
        int topItemVoteCount = 0;
        for (int i = 0; i < pollTextOptionsProps.options.size(); i++) {
            if (pollTextOptionsProps.options.get(i).votes.intValue() > topItemVoteCount) {
                topItemVoteCount = pollTextOptionsProps.options.get(i).votes.intValue();
                topItemPosition = i;
            }
            pollTextOptionsProps.options.get(i).top = false;
        }
        if (topItemPosition != -1)
            pollTextOptionsProps.options.get(topItemPosition).top = true;

        // The binder swap and re-render come after the counts and flags are updated, so the voted
        // view is built from the new totals.
        component.setBinder(new PollTextVotedBinder(component));
        fragmentManagerHelper.updateComponentView(component);
        poll.hasVoted = true;
        // The parent card is told through its own binder, which the cast above requires to be a
        // ComponentCardBinder.
        cardBinder.publish(ComponentEvent.VOTE);
        ComponentAnalyticsHelper.sendVoteEvent(component.parent, fragmentManagerHelper);

        final long voteId = pollTextOptionsProps.options.get(position).id;
        Utils.postView("7:POLL-" + poll.pollId);

        // The local state has already been updated, so a failed post rolls it back; on success the
        // stored card is refreshed.
        ActionService.postVote(component.parent, voteId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(s -> {
                    // The request runs on the io scheduler and both callbacks run on the main
                    // thread, so the rollback below can touch the view directly. The returned
                    // refresh is subscribed with no handlers.
                    LocalFeedSP.updateComponentCardObservable(component.parent).subscribe();
                }, throwable -> {
                    // Each change made above is reversed by subtracting the same 1 and restoring
                    // the saved flags, so a count of 5 that became 6 returns to 5.
                    component.type = previousType;
                    poll.totalVotes = poll.totalVotes.longValue() - 1L;
                    pollTextOptionsProps.options.get(position).votes = pollTextOptionsProps.options.get(position).votes.longValue() - 1L;
                    pollTextOptionsProps.options.get(position).isVoted = false;
                    for (int i = 0; i < previousTop.length; i++) {
                        pollTextOptionsProps.options.get(i).top = previousTop[i];
                    }
                    poll.hasVoted = false;
                    // Putting this binder back reuses its existing adapter, because prepare builds
                    // one only when none exists.
                    component.setBinder(this);
                    fragmentManagerHelper.updateComponentView(component);
                });
    }


    private static class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

        /**
         * One list is shared by every instance of this class. The constructor adds to it, and only
         * removeDecorations takes entries out.
         */
        private static ArrayList<ItemSpacingDecoration> decorations = new ArrayList<>();
        private int space;
        /**
         * This is a field initializer, so the density is read before the constructor body uses it.
         */
        private float density = MyntraApplication.getInstance().getResources().getDisplayMetrics().density;

        public ItemSpacingDecoration(int space) {
            // Space is scaled by the density, so 10 becomes 20 at density 2.0 and 15 at 1.5.
            this.space = Math.round(density * space);
            decorations.add(this);
        }

        public static void removeDecorations(RecyclerView recyclerView) {

            // Does nothing when the static list is empty, even if the view still carries
            // decorations of this type.
            if (recyclerView != null && !CollectionUtils.isEmpty(decorations)) {
                // Walks indices from the end, because removing at i shifts every later decoration
                // down. With three decorations it visits 2, 1, 0 and skips none.
                for (int i = recyclerView.getItemDecorationCount() - 1; i >= 0; i--) {
                    RecyclerView.ItemDecoration decoration = recyclerView.getItemDecorationAt(i);
                    if (decoration instanceof ItemSpacingDecoration) {
                        recyclerView.removeItemDecorationAt(i);
                        decorations.remove(decoration);
                    }
                }
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            int itemPosition = parent.getChildAdapterPosition(view);
            // getChildAdapterPosition gives -1 for a view with no adapter position, and such a
            // view gets no offset. Only left and right are set, each to the scaled space plus
            // U.convertDPTOPixels(10.0F), and top and bottom are left untouched.
            if (itemPosition >= 0) {
                outRect.left = space + U.convertDPTOPixels(10.0F);
                outRect.right = space + U.convertDPTOPixels(10.0F);
            }
        }
    }
}
