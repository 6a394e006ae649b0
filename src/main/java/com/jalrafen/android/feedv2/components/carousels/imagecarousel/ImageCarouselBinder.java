/*
 * Connects an image carousel component to its view. prepare builds the adapter once from the
 * component's ImageCarouselProps, and dataBind attaches that adapter to the holder's list with a
 * horizontal layout and spacing. A tap on an image calls back into this binder, which opens
 * ImageViewActivity with a copy of all images and the tapped position. prepare must run before
 * dataBind, and dataBind before any click, since the click reads the helper that dataBind stores.
 */
package com.jalrafen.android.feedv2.components.carousels.imagecarousel;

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
import com.jalrafen.android.feedv2.components.carousels.imagecarousel.models.ImageCarouselProps;
import com.jalrafen.android.feedv2.components.heroes.commonmodels.Image;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.misc.U;

import java.util.ArrayList;

import org.apache.commons.collections.CollectionUtils;

public class ImageCarouselBinder extends BaseBinder implements ImageViewHolder.OnImageClickListener {

    /**
     * Set only in dataBind and read in OnImageClicked; it stays null until the first dataBind.
     */
    private IFragmentManagerHelper fragmentManagerHelper;

    private ArrayList<Image> images = new ArrayList<>();

    private ImageCarouselAdapter imageCarouselAdapter;

    public ImageCarouselBinder(Component component) {
        super(component);
    }

    @Override
    public void prepare(IFragmentManagerHelper fragmentManagerHelper) {
        // Only the first call builds the adapter; later calls keep the first adapter and image
        // list even if the props have changed since.
        if (imageCarouselAdapter == null) {
            ImageCarouselProps props = (ImageCarouselProps) component.props;
            imageCarouselAdapter = new ImageCarouselAdapter(props.images, this);
            images = props.images;
        }
    }

    @Override
    public void dataBind(BaseComponentViewHolder baseComponentViewHolder, IFragmentManagerHelper fragmentManagerHelper) {
        if (baseComponentViewHolder instanceof ImageCarouselViewHolder) {
            this.fragmentManagerHelper = fragmentManagerHelper;
            ImageCarouselViewHolder viewHolder = (ImageCarouselViewHolder) baseComponentViewHolder;
            viewHolder.imageList.setLayoutManager(new LinearLayoutManager(MyntraApplication.getInstance(), LinearLayoutManager.HORIZONTAL, false));
            viewHolder.imageList.setAdapter(imageCarouselAdapter);
            // Old spacing decorations are removed before adding a new one; otherwise each rebind
            // of a recycled list would add another 4 dp to every gap.
            ItemSpacingDecoration.removeDecorations(viewHolder.imageList);
            viewHolder.imageList.addItemDecoration(new ItemSpacingDecoration(4));
        }
    }

    @Override
    public void unbind(BaseComponentViewHolder baseComponentViewHolder, IFragmentManagerHelper fragmentManagerHelper) {
    }

    @Override
    public void OnImageClicked(int position) {
        Intent iv_intent = new Intent(fragmentManagerHelper.getBaseTabFragment().getActivity(), ImageViewActivity.class);
        Bundle bundle = new Bundle();
        // The images are copied into a fresh ArrayList for the bundle, so later changes to the
        // props list do not reach the extra.
        ArrayList<Image> imageList = new ArrayList<>();
        imageList.addAll(images);
        bundle.putSerializable("IMAGE_LIST", imageList);
        bundle.putInt("CURRENT_POSITION", position);
        iv_intent.putExtras(bundle);
        fragmentManagerHelper.getBaseTabFragment().getActivity().startActivity(iv_intent);
    }

    /**
     * Adds space to the right of every item, plus 16 dp more on the left of the first item and on
     * the right of the last.
     */
    private static class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

        /**
         * A decoration stays in this static list until removeDecorations takes it off its view.
         */
        private static ArrayList<ItemSpacingDecoration> decorations = new ArrayList<>();

        private int space;

        public ItemSpacingDecoration(int space) {
            this.space = U.convertDPTOPixels(space);
            decorations.add(this);
        }

        /**
         * Walks the decorations from the last index down, so removing at i does not shift the
         * indices still to be visited; decorations of other types stay on the view.
         */
        public static void removeDecorations(RecyclerView recyclerView) {
            if ((recyclerView != null) && !CollectionUtils.isEmpty(decorations)) {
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
            // getChildAdapterPosition gives -1 for a view without an adapter position, and such a
            // view gets no offsets.
            int index = parent.getChildAdapterPosition(view);

            if (index >= 0) {
                if (index == 0) {
                    outRect.left = space + U.convertDPTOPixels(16.0F);
                }

                // With a single item, index 0 is also the last index, so that item gets the extra
                // 16 dp on both sides.
                if (index == (parent.getAdapter().getItemCount() - 1)) {
                    outRect.right = space + U.convertDPTOPixels(16.0F);
                } else {
                    outRect.right = space;
                }

            }
        }
    }

}
