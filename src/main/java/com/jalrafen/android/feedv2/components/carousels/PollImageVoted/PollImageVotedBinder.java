/*
 * Shows an image poll card after a vote. prepare builds an adapter over the poll options and the
 * parent card's vote total and collects the option images. dataBind puts that adapter in a
 * vertical list with spacing, and item clicks come back to onImageClicked, which opens the
 * full-screen viewer. PollImageBinder installs this binder after updating the models for a vote,
 * so the data it reads already includes that vote. onImageClicked uses the helper stored by
 * dataBind, so dataBind must run first.
 */
package com.jalrafen.android.feedv2.components.carousels.PollImageVoted;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.ImageViewActivity;
import com.jalrafen.android.feedv2.components.BaseBinder;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.components.carousels.commonmodels.PollImage;
import com.jalrafen.android.feedv2.components.carousels.commonmodels.PollImageProps;
import com.jalrafen.android.feedv2.components.componentcard.models.ComponentCardProps;
import com.jalrafen.android.feedv2.components.heroes.commonmodels.Image;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.misc.U;

import java.util.ArrayList;

import org.apache.commons.collections.CollectionUtils;

public class PollImageVotedBinder extends BaseBinder implements ImageVotedViewHolder.ImagePollListener {

    private PollImageVotedAdapter pollImageVotedAdapter;
    private IFragmentManagerHelper fragmentManagerHelper;
    private  ArrayList<Image> images = new ArrayList<>();

    public PollImageVotedBinder(Component component) {
        super(component);
    }

    @Override
    public void prepare(IFragmentManagerHelper fragmentManagerHelper) {
        PollImageProps pollProps = (PollImageProps) component.props;
        // The total is read from the parent card's poll only when the adapter is first made. Later
        // prepare calls reuse that adapter.
        if (pollImageVotedAdapter == null) {
            ComponentCardProps componentCardProps = (ComponentCardProps) component.parent.props;
            pollImageVotedAdapter = new PollImageVotedAdapter(pollProps.options,componentCardProps.activities.poll.totalVotes,this);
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
        if (baseComponentViewHolder instanceof PollImageVotedViewHolder) {

            // Stored for onImageClicked, which runs later from an item click.
            this.fragmentManagerHelper = fragmentManagerHelper;
            PollImageVotedViewHolder viewHolder = (PollImageVotedViewHolder) baseComponentViewHolder;
            viewHolder.imageList.setLayoutManager(new LinearLayoutManager(MyntraApplication.getInstance(), LinearLayoutManager.VERTICAL, false));
            viewHolder.imageList.setAdapter(pollImageVotedAdapter);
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
    public void onImageClicked(int index) {
        Intent intent = new Intent(fragmentManagerHelper.getBaseTabFragment().getActivity(), ImageViewActivity.class);
        Bundle bundle = new Bundle();
        // The images are copied into a fresh ArrayList for Bundle.putSerializable, and the viewer
        // starts at the clicked index.
        ArrayList<Image> imageList = new ArrayList<>();
        imageList.addAll(images);
        bundle.putSerializable("IMAGE_LIST", imageList);
        bundle.putInt("CURRENT_POSITION", index);
        intent.putExtras(bundle);
        fragmentManagerHelper.getBaseTabFragment().getActivity().startActivity(intent);
    }

    private static class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        /**
         * The static list holds every instance not yet removed, so removeDecorations can clear
         * decorations added by any binder.
         */
        private static ArrayList<ItemSpacingDecoration> decorations = new ArrayList<>();
        private int density = (int) MyntraApplication.getInstance().getResources().getDisplayMetrics().density;

        private int space;

        public ItemSpacingDecoration(int spaceDp) {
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
            if(pos >=0) {
                // Every item gets space plus 10dp on both sides, which is 20dp each side with the
                // 10dp that dataBind passes. Views without an adapter position get none.
                outRect.left = space +U.convertDPTOPixels(10.0F);
                outRect.right = space + U.convertDPTOPixels(10.0F);
            }
        }
    }

}
