/*
 * Turns a feed component into a horizontal carousel of cards and opens a details dialog when a
 * card is tapped. prepare builds the adapter once from the component's DiyRackProps cards, with
 * the binder itself as the click listener. dataBind attaches that adapter to the holder's list and
 * saves the fragment manager helper, which OnCardClicked later uses to show the dialog. A nested
 * decoration adds dp-based gaps between cards and extra padding at both ends. A static registry
 * lets dataBind strip an older spacing decoration before it adds a new one.
 */
package com.jalrafen.android.feedv2.components.carousels.diyrack;

import android.graphics.Rect;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.components.BaseBinder;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.components.carousels.diyrack.detaildialog.DiyDetailsDialogFragment;
import com.jalrafen.android.feedv2.components.carousels.diyrack.models.DiyRackProps;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.misc.U;

import java.util.ArrayList;

import org.apache.commons.collections.CollectionUtils;

public class DiyRackBinder extends BaseBinder implements DiyViewHolder.OnDiyClickListener {

    /**
     * Built once in prepare and reused on every later dataBind, so each bound list shares one
     * adapter over the same card list.
     */
    private DiyRackAdapter diyRackAdapter;
    /**
     * Saved by dataBind; OnCardClicked reads it to reach the support fragment manager.
     */
    private IFragmentManagerHelper fragmentManagerHelper;

    public DiyRackBinder(Component component) {
        super(component);
    }

    @Override
    public void prepare(IFragmentManagerHelper fragmentManagerHelper) {
        // This guard stops repeat prepare calls from replacing the adapter and its card list.
        if (diyRackAdapter == null) {
            DiyRackProps diyRackProps = (DiyRackProps) component.props;
            diyRackAdapter = new DiyRackAdapter(diyRackProps.cards, this);
        }
    }

    @Override
    public void dataBind(BaseComponentViewHolder cm, IFragmentManagerHelper fragmentManagerHelper) {

        // Holders of any other type are ignored, and the stored helper is left unchanged.
        if (cm instanceof DiyRackViewHolder) {
            this.fragmentManagerHelper = fragmentManagerHelper;
            DiyRackViewHolder diyRackViewHolder = (DiyRackViewHolder) cm;

            LinearLayoutManager recyclerViewLayoutManager = new LinearLayoutManager(MyntraApplication.getInstance(), LinearLayoutManager.HORIZONTAL, false);
            diyRackViewHolder.cardList.setLayoutManager(recyclerViewLayoutManager);
            diyRackViewHolder.cardList.setAdapter(diyRackAdapter);

            // Removing first keeps the spacing from stacking when the same list is bound again;
            // without it each bind would add another 10dp gap.
            ItemSpacingDecoration.removeDecorations(diyRackViewHolder.cardList);
            diyRackViewHolder.cardList.addItemDecoration(new ItemSpacingDecoration(10));
        }
    }

    @Override
    public void unbind(BaseComponentViewHolder cm, IFragmentManagerHelper fragmentManagerHelper) {
    }

    @Override
    public void OnCardClicked(int position) {
        DiyDetailsDialogFragment diyDetailsDialogFragment = new DiyDetailsDialogFragment();
        Bundle args = new Bundle();
        // The whole card list goes under "card" and the tapped position under "index", so the
        // dialog gets every card plus the one that was chosen.
        args.putSerializable("card", ((DiyRackProps) component.props).cards);
        args.putInt("index", position);
        diyDetailsDialogFragment.setArguments(args);
        diyDetailsDialogFragment.setComponentCardBinder(component);
        diyDetailsDialogFragment.setFragmentManager(fragmentManagerHelper);
        diyDetailsDialogFragment.show(fragmentManagerHelper.getSupportFragmentManager(), "diy_dialog");
    }

    private static class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        private int space;

        /**
         * Static; an instance stays in it until removeDecorations takes it off its view.
         */
        private static ArrayList<ItemSpacingDecoration> decorations = new ArrayList<>();

        public ItemSpacingDecoration(int space) {
            this.space = U.convertDPTOPixels(space);
            decorations.add(this);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {

            // This is NO_POSITION (-1) for views that are not bound or are being removed, and
            // those get no offsets.
            int position = parent.getChildAdapterPosition(view);

            if (position >= 0) {

                // Example with space 10dp and three cards: card 0 gets 20dp left and 10dp right,
                // card 1 gets 10dp right, and card 2 gets 20dp right. A single card gets 20dp on
                // both sides.
                if (position == 0) {
                    outRect.left = space + U.convertDPTOPixels(10.0F);
                }
                if (position == (parent.getAdapter().getItemCount()) - 1) {
                    outRect.right = space + U.convertDPTOPixels(10.0F);
                } else {
                    outRect.right = space;
                }
            }
        }

        /**
         * Removes every spacing decoration currently attached to this view.
         */
        public static void removeDecorations(RecyclerView recyclerView) {
            // When the static list is empty it returns without scanning the view.
            if (recyclerView == null || CollectionUtils.isEmpty(decorations)) {
                return;
            }

            // The loop walks from the end, so removing at index i does not shift the decorations
            // still to be checked.
            for (int i = recyclerView.getItemDecorationCount() - 1; i >= 0; i--) {
                RecyclerView.ItemDecoration decoration = recyclerView.getItemDecorationAt(i);
                if (decoration instanceof ItemSpacingDecoration) {
                    recyclerView.removeItemDecorationAt(i);
                    decorations.remove(decoration);
                }
            }
        }
    }
}
