/*
 * Binds the voted text poll: prepare builds a PollTextVotedAdapter from the component's options
 * and the parent card's poll total, and dataBind attaches it with a vertical layout and one
 * spacing decoration. This binder handles no votes: PollTextBinder swaps it in after a vote and
 * swaps itself back if the post fails. Its ItemSpacingDecoration is a separate class with its own
 * static list, and its instanceof check matches only its own instances, so PollTextBinder's
 * decorations are neither matched nor removed here.
 */
package com.jalrafen.android.feedv2.components.carousels.PollTextVoted;

import android.graphics.Rect;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.components.BaseBinder;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.components.carousels.commonmodels.PollTextProps;
import com.jalrafen.android.feedv2.components.componentcard.models.ComponentCardProps;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.misc.U;

import java.util.ArrayList;

import org.apache.commons.collections.CollectionUtils;

public class PollTextVotedBinder extends BaseBinder {
    private PollTextVotedAdapter pollTextVotedAdapter;
    private IFragmentManagerHelper fragmentManagerHelper;

    public PollTextVotedBinder(final Component model) {
        super(model);
    }

    @Override
    public void prepare(IFragmentManagerHelper fragmentManagerHelper) {
        // Built once. The total is read from the parent card's poll at this point, so it reflects
        // the counts as they stand when prepare first runs. The parent's props must be
        // ComponentCardProps.
        if(pollTextVotedAdapter == null) {
            final PollTextProps pollProps = (PollTextProps) component.props;
            final ComponentCardProps componentCardProps = (ComponentCardProps) component.parent.props;
            pollTextVotedAdapter = new PollTextVotedAdapter(pollProps.options, componentCardProps.activities.poll.totalVotes);
        }
    }

    @Override
    public void dataBind(BaseComponentViewHolder holder, IFragmentManagerHelper fragmentManagerHelper) {
        if (holder instanceof PollTextVotedViewHolder) {
            this.fragmentManagerHelper = fragmentManagerHelper;
            final PollTextVotedViewHolder viewHolder = (PollTextVotedViewHolder) holder;

            // A new layout manager is set on every bind, replacing the one the recycled view had.
            viewHolder.textOptionsList.setLayoutManager(new LinearLayoutManager(MyntraApplication.getInstance(),
                    LinearLayoutManager.VERTICAL, false));
            viewHolder.textOptionsList.setAdapter(pollTextVotedAdapter);
            // Every spacing decoration on the view is removed first so spacing does not pile up when the
            // holder is rebound.
            ItemSpacingDecoration.removeDecorations(viewHolder.textOptionsList);
            viewHolder.textOptionsList.addItemDecoration(new ItemSpacingDecoration(10));
        }
    }

    @Override
    public void unbind(BaseComponentViewHolder holder, IFragmentManagerHelper fragmentManagerHelper) {
    }

    private static class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

        /**
         * This list is separate from PollTextBinder's list of the same name, because each nested
         * class keeps its own.
         */
        private static ArrayList<ItemSpacingDecoration> decorations = new ArrayList<>();
        private int space;
        private float density = MyntraApplication.getInstance().getResources().getDisplayMetrics().density;

        public ItemSpacingDecoration(int space) {
            // Scales the space by the density, for example 10 at density 3.0 becomes 30.
            this.space = Math.round(density * space);
            decorations.add(this);
        }

        public static void removeDecorations(RecyclerView recyclerView) {

            // Skipped entirely when the static list is empty. Otherwise every decoration of this
            // class on the view is removed, from the last index down, so removals do not shift the
            // ones still to check.
            if (recyclerView != null && !CollectionUtils.isEmpty(decorations)) {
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
            // Views without an adapter position (-1) get no offset. Every other view gets the same
            // left and right inset, for example 30 px of scaled space at density 3.0 plus
            // U.convertDPTOPixels(10.0F). Top and bottom are left untouched.
            if (itemPosition >= 0) {
                outRect.left = space + U.convertDPTOPixels(10.0F);
                outRect.right = space + U.convertDPTOPixels(10.0F);
            }
        }
    }

}
