/*
 * Drives an image poll card before the user has voted. prepare builds an adapter over the poll
 * options and collects their images, dataBind attaches that adapter to a horizontal list, and item
 * clicks come back through onVote and onImageClicked. A vote changes the shared option and poll
 * models at once, switches the component to the voted type with a PollImageVotedBinder, and
 * redraws it before the vote is posted in the background. If the post fails, the saved type,
 * counts and top flags are restored and this binder is put back. Both callbacks use the helper
 * stored by dataBind, so dataBind must run first.
 */
package com.jalrafen.android.feedv2.components.carousels.PollImage;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.ImageViewActivity;
import com.jalrafen.android.feedv2.LocalFeedSP;
import com.jalrafen.android.feedv2.analytics.ComponentAnalyticsHelper;
import com.jalrafen.android.feedv2.components.BaseBinder;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.components.ComponentEvent;
import com.jalrafen.android.feedv2.components.carousels.PollImageVoted.PollImageVotedBinder;
import com.jalrafen.android.feedv2.components.carousels.commonmodels.PollImage;
import com.jalrafen.android.feedv2.components.carousels.commonmodels.PollImageProps;
import com.jalrafen.android.feedv2.components.componentcard.ComponentCardBinder;
import com.jalrafen.android.feedv2.components.componentcard.models.ComponentCardProps;
import com.jalrafen.android.feedv2.components.heroes.commonmodels.Image;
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
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PollImageBinder extends BaseBinder implements ImageViewHolder.ImagePollListener {

    /**
     * Wraps the props' own options list, so the counts onVote changes are exactly what this
     * adapter would show.
     */
    private PollImageAdapter pollImageAdapter;
    private IFragmentManagerHelper fragmentManagerHelper;
    /**
     * The option images in option order. They are filled once by prepare and copied for each
     * viewer launch.
     */
    private  ArrayList<Image> images = new ArrayList<>();


    public PollImageBinder(Component component) {
        super(component);
    }

    @Override
    public void prepare(IFragmentManagerHelper fragmentManagerHelper) {

        PollImageProps pollProps = (PollImageProps) component.props;

        // Creating the adapter only when it is absent keeps one adapter per binder across repeated
        // prepare calls.
        if (pollImageAdapter == null) {
            pollImageAdapter = new PollImageAdapter(pollProps.options, this);
        }


        // Filling only while the list is empty stops repeated prepare calls from adding each image
        // again.
        if(CollectionUtils.isEmpty(images) && pollProps!=null) {
            for(PollImage pollImage:pollProps.options) {
                images.add(pollImage.image);
            }
        }
    }


    @Override
    public void dataBind(BaseComponentViewHolder baseComponentViewHolder, IFragmentManagerHelper fragmentManagerHelper) {
        if (baseComponentViewHolder instanceof PollImageViewHolder) {
            // Stored for onVote and onImageClicked, which run later from item clicks.
            this.fragmentManagerHelper = fragmentManagerHelper;
            PollImageViewHolder viewHolder = (PollImageViewHolder) baseComponentViewHolder;
            viewHolder.imageList.setLayoutManager(new LinearLayoutManager(MyntraApplication.getInstance(), LinearLayoutManager.HORIZONTAL, false));
            viewHolder.imageList.setAdapter(pollImageAdapter);
            // Any earlier spacing is removed before the new one is added, so a rebound list does
            // not stack offsets.
            ItemSpacingDecoration.removeDecorations(viewHolder.imageList);
            viewHolder.imageList.addItemDecoration(new ItemSpacingDecoration(10));
        }
    }

    @Override
    public void unbind(BaseComponentViewHolder baseComponentViewHolder, IFragmentManagerHelper fragmentManagerHelper) {

    }


    @Override
    public void onVote(int position) {

        // Guests are not counted. The host activity is cast to the login half-card interface and
        // asked to show it, and no model changes.
        if (UserProfileManager.getInstance().isGuest()) {
            ((BaseTabFragment.LoginHalfCardRequest) fragmentManagerHelper.getBaseTabFragment().getActivity()).showLoginHalfCard();
        } else {
            // Poll totals live on the parent card's props, while per-option counts live on this
            // component's props.
            final Poll poll = ((ComponentCardProps) component.parent.props).activities.poll;
            ComponentCardBinder cardBinder =  ((ComponentCardBinder) component.parent.getBinder());



            final PollImageProps props = (PollImageProps) component.props;
            final int votedPosition = position;
            if (props != null ) {
                if(CollectionUtils.isNotEmpty(props.options)) {
                    final ComponentType previousType = component.type;
                    // Each option's top flag is saved before any change, so the error handler can
                    // restore them exactly.
                    final boolean[] previousTop = new boolean[props.options.size()];
                    for (int i = 0; i < previousTop.length; i++) {
                        previousTop[i] = props.options.get(i).top;
                    }
                    // The local model changes before the request is sent, so the vote shows at
                    // once.
                    component.type = ComponentType.IMAGE_POLL_VOTED;
                    poll.totalVotes = poll.totalVotes.longValue() + 1L;
                    props.options.get(position).votes = props.options.get(position).votes.longValue() + 1L;
                    props.options.get(position).isVoted = true;
                    // mark the option with the most votes as the top one
                    int max = 0;
                    // Only a strictly higher count replaces the leader, so ties go to the earliest
                    // option. For counts 2, 3, 3, option 1 becomes top. If every count is zero, no
                    // option is marked.
                    int tempId = -1;
                    for (int i = 0; i < props.options.size(); i++) {
                        if (props.options.get(i).votes.intValue() > max) {
                            max = props.options.get(i).votes.intValue();
                            tempId = i;
                        }
                        props.options.get(i).top = false;
                    }
                    if (tempId != -1) {
                        props.options.get(tempId).top = true;
                    }

                    // Installing the voted binder and asking the helper to update the view redraws
                    // the card as results. The new binder reads the options and total just
                    // changed.
                    component.setBinder(new PollImageVotedBinder(component));
                    fragmentManagerHelper.updateComponentView(component);
                    poll.hasVoted = true;
                    // The parent card binder is told of the vote, and the analytics event is sent
                    // for the parent card, not for this component.
                    cardBinder.publish(ComponentEvent.VOTE);

                    ComponentAnalyticsHelper.sendVoteEvent(component.parent, fragmentManagerHelper);

                    long pollOptionId = props.options.get(position).id.longValue();
                    Utils.postView("7:POLL-" + poll.pollId);
                    // The request runs on the io scheduler and both handlers run on the main
                    // thread, which lets them update views.
                    ActionService.postVote(component.parent, pollOptionId)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe(new Action1<Object>() {
                                @Override
                                public void call(Object result) {
                                    // On success the parent card is written to local feed storage.
                                    // Subscribing starts that update, and its result is ignored.
                                    LocalFeedSP.updateComponentCardObservable(component.parent).subscribe();
                                }
                            }, new Action1<Throwable>() {
                                // On failure the local vote is rolled back and the card returns
                                // to its earlier layout.
                                @Override
                                public void call(Throwable throwable) {
                                    component.type = previousType;
                                    poll.totalVotes = poll.totalVotes.longValue() - 1L;
                                    PollImage voted = props.options.get(votedPosition);
                                    voted.votes = voted.votes.longValue() - 1L;
                                    voted.isVoted = false;
                                    for (int i = 0; i < previousTop.length; i++) {
                                        props.options.get(i).top = previousTop[i];
                                    }
                                    poll.hasVoted = false;
                                    // Reinstalling this binder reuses its adapter over the same
                                    // options list, so the restored counts and top flags show
                                    // after the update.
                                    component.setBinder(PollImageBinder.this);
                                    fragmentManagerHelper.updateComponentView(component);
                                }
                            });
                }
            }

        }

    }

    @Override
    public void onImageClicked(int index) {
        // The images are copied into a fresh ArrayList for Bundle.putSerializable. The viewer gets
        // the whole list and the clicked index as its start.
        Intent intent = new Intent(fragmentManagerHelper.getBaseTabFragment().getActivity(), ImageViewActivity.class);
        Bundle bundle = new Bundle();
        ArrayList<Image> imageList = new ArrayList<>();
        imageList.addAll(images);
        bundle.putSerializable("IMAGE_LIST", imageList);
        bundle.putInt("CURRENT_POSITION", index);
        intent.putExtras(bundle);
        fragmentManagerHelper.getBaseTabFragment().getActivity().startActivity(intent);
    }

    private static class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        /**
         * Every instance not yet removed is tracked in this shared static list, so removal can find
         * decorations added by any binder.
         */
        private static ArrayList<ItemSpacingDecoration> decorations = new ArrayList<>();

        private int space;

        public ItemSpacingDecoration(int spaceDp) {
            // The spacing is given in dp and turned into pixels once, here.
            this.space = U.convertDPTOPixels(spaceDp);
            decorations.add(this);
        }

        public static void removeDecorations(RecyclerView recyclerView) {
            if (recyclerView != null && !CollectionUtils.isEmpty(decorations)) {
                // Walking from the last index down means removing one entry never shifts entries
                // still to visit. The pass runs only while the shared list is non-empty.
                for (int i = recyclerView.getItemDecorationCount() - 1; i >= 0; i--) {
                    RecyclerView.ItemDecoration decoration = recyclerView.getItemDecorationAt(i);
                    if (decoration instanceof ItemSpacingDecoration) {
                        recyclerView.removeItemDecorationAt(i);
                        decorations.remove(decoration);
                    }
                }
            }
        }

        @Override public void getItemOffsets(Rect outRect, View view,
                                             RecyclerView parent, RecyclerView.State state) {
            int pos = parent.getChildAdapterPosition(view);
            // Views without an adapter position (-1) get no offsets from this decoration.
            if(pos >=0) {

                // The first item gets space plus 10dp on its left, the last gets the same on its
                // right, and others get plain space on the right. With 10dp spacing the ends get
                // 20dp, and a single item gets 20dp on both sides.
                if (pos == 0) {
                    outRect.left = space +U.convertDPTOPixels(10.0F);
                }
                if(pos == parent.getAdapter().getItemCount()-1){
                    outRect.right = space + U.convertDPTOPixels(10.0F);
                }else {
                    outRect.right = space;
                }
            }
        }
    }



}
