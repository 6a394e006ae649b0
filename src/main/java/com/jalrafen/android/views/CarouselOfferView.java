/*
 * Renders one group header of an expandable list as an offer card with a subtitle, title,
 * description, logo and pressed-state background, and passes taps on the card to the click
 * handler. getView inflates the row layout only when no recycled view is given. It caches the
 * card's child views in a ViewHolder kept as the view's tag, then binds the group's view model on
 * every call. Binding reads the model from the list adapter by group position, so the adapter must
 * hold a CarouselOfferViewModel there. The logo is loaded through the project's image pipeline
 * with a placeholder hierarchy.
 */
package com.jalrafen.android.views;

import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.R;
import com.jalrafen.android.fresco.MYNImagePipeline;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.listadapters.LPExpandableListAdapter;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.viewmodels.landingscreen.CarouselOfferViewModel;
import com.jalrafen.android.viewmodels.landingscreen.IPerformClickOperation;

import org.apache.commons.lang3.StringUtils;

public class CarouselOfferView extends AbstractExpandableGroupView {

    /**
     * Source of the view models; the group is looked up again on each bind rather than kept in a
     * field.
     */
    private LPExpandableListAdapter mLPExpandableListAdapter;
    private LayoutInflater mLayoutInflator;
    /**
     * A single handler instance serves every card this view binds.
     */
    private final IPerformClickOperation iPerformClickOperation;

    public CarouselOfferView(LPExpandableListAdapter lpExpandableListAdapter, IPerformClickOperation iPerformClickOperation, LayoutInflater layoutInflater) {
        mLPExpandableListAdapter = lpExpandableListAdapter;
        mLayoutInflator = layoutInflater;
        this.iPerformClickOperation = iPerformClickOperation;
    }


    @Override
    public View getView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Header row
        if (convertView == null) {
            // Inflated with no parent, so the row is not attached here; the list attaches the
            // returned view itself.
            convertView = mLayoutInflator.inflate(R.layout.navigation_carousel_view, null);
            holder = new ViewHolder();
            createHolder(convertView, holder, groupPosition);
            // The holder rides on the tag so a recycled row skips the findViewById lookups; the
            // else branch relies on every recycled view having been inflated here, or the cast
            // fails.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Runs for both new and recycled rows, so every field is rewritten for the current group.
        configureHolder(holder, groupPosition);
        return convertView;
    }

    /**
     * Looks up each child view once per inflated row and stores it in the holder.
     */
    private void createHolder(View convertView, ViewHolder holder, int groupPosition) {
        holder.subTitle = (TypefaceTextView) convertView.findViewById(R.id.carousel_title);
        holder.title = (TypefaceTextView) convertView.findViewById(R.id.carousel_sub_title);
        holder.desc = (TypefaceTextView) convertView.findViewById(R.id.carousel_description);
        holder.carouselParentContainer = (LinearLayout) convertView.findViewById(R.id.carousel_parent_layout);
        holder.carouselContentContainer = (LinearLayout) convertView.findViewById(R.id.carousel_content_layout);
        holder.offerImageView = (MYNDraweeView) convertView.findViewById(R.id.carousel_offer_logo);

    }

    /**
     * Each field is set and shown only when its value is non-empty. An empty value hides the text,
     * clears the logo or removes the background, so a recycled row keeps nothing from an earlier group.
     */
    private void configureHolder(ViewHolder holder, final int groupPosition) {
        final CarouselOfferViewModel carouselOfferViewModel = (CarouselOfferViewModel) mLPExpandableListAdapter.getGroup(groupPosition);
        if (StringUtils.isNotEmpty(carouselOfferViewModel.subtitle)){
            holder.subTitle.setText(carouselOfferViewModel.subtitle);
            holder.subTitle.setVisibility(View.VISIBLE);
        } else {
            holder.subTitle.setVisibility(View.GONE);
        }
        if (StringUtils.isNotEmpty(carouselOfferViewModel.title)){
            holder.title.setText(carouselOfferViewModel.title);
            holder.title.setVisibility(View.VISIBLE);
        } else {
            holder.title.setVisibility(View.GONE);
        }
        if (StringUtils.isNotEmpty(carouselOfferViewModel.description)){
            holder.desc.setText(carouselOfferViewModel.description);
            holder.desc.setVisibility(View.VISIBLE);
        } else {
            holder.desc.setVisibility(View.GONE);
        }
        if (StringUtils.isNotEmpty(carouselOfferViewModel.offerLogoSource)){
            loadImageIntoImageView(holder.offerImageView, carouselOfferViewModel.offerLogoSource);
        } else {
            // A null controller stops the card from showing the previous group's logo when this
            // group has none.
            holder.offerImageView.setController(null);
        }
        if (StringUtils.isNotEmpty(carouselOfferViewModel.bgColor)){
            StateListDrawable stateListDrawable = U.getStateDrawable(carouselOfferViewModel.bgColor);
            // setBackground exists from API 16 (Jelly Bean); older devices fall back to the
            // deprecated setBackgroundDrawable with the same drawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                holder.carouselContentContainer.setBackground(stateListDrawable);
            } else {
                holder.carouselContentContainer.setBackgroundDrawable(stateListDrawable);
            }
        } else {
            // Resource id 0 removes any background left by an earlier group.
            holder.carouselContentContainer.setBackgroundResource(0);
        }

        // A new listener is set on each bind, so a recycled card reports the model and position it
        // currently shows, not the ones from its first bind.
        holder.carouselParentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iPerformClickOperation.onGroupClickEvent(v, carouselOfferViewModel, groupPosition);
            }
        });
    }

    /**
     * Holds the child views of one inflated card so binding does no view searches.
     */
    static class ViewHolder {
        MYNDraweeView offerImageView;
        LinearLayout carouselParentContainer;
        LinearLayout carouselContentContainer;
        TypefaceTextView title;
        TypefaceTextView subTitle;
        TypefaceTextView desc;
    }

    /**
     * Builds a fresh hierarchy with the loading placeholder on each call, then sets a pipeline
     * controller for imageSource; an empty source leaves the view as it was.
     */
    private void loadImageIntoImageView(MYNDraweeView bannerImgView, String imageSource) {
        if (StringUtils.isNotEmpty(imageSource)) {
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(MyntraApplication.getInstance().getResources()).build();
            hierarchy.setPlaceholderImage(R.drawable.loading_buffering_failed);
            bannerImgView.setHierarchy(hierarchy);
            bannerImgView.setController(MYNImagePipeline.with(imageSource).controller());
        }
    }

}
