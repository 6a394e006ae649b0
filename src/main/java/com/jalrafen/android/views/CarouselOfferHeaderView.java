/*
 * Builds the title row shown above a carousel or offers block for an expandable list adapter.
 * getView inflates or reuses the row with a cached holder, then configureHolder looks up the group
 * model and fills in the title based on its type. A CarouselControlViewModel shows its title, or
 * hides the whole title bar when the title is empty. An OffersControlViewModel always shows the
 * bar and falls back to the special offers string resource when it has no title. A group of any
 * other type leaves the row as it was.
 */
package com.jalrafen.android.views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.R;
import com.jalrafen.android.listadapters.LPExpandableListAdapter;
import com.jalrafen.android.viewmodels.landingscreen.CarouselControlViewModel;
import com.jalrafen.android.viewmodels.landingscreen.IPerformClickOperation;
import com.jalrafen.android.viewmodels.landingscreen.OffersControlViewModel;

import org.apache.commons.lang3.StringUtils;

public class CarouselOfferHeaderView extends AbstractExpandableGroupView
{
    private LPExpandableListAdapter mLPExpandableListAdapter;
    private LayoutInflater mLayoutInflator;


    public CarouselOfferHeaderView(LPExpandableListAdapter LPExpandableListAdapter, IPerformClickOperation iPerformClickOperation, LayoutInflater LayoutInflator)
    {
        mLPExpandableListAdapter = LPExpandableListAdapter;
        mLayoutInflator = LayoutInflator;
    }


    /**
     * The holder is stored in the view tag so recycled rows skip the view lookups; configureHolder
     * runs on every call because a reused row still holds its previous group's title.
     */
    public View getView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent)
    {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflator.inflate(R.layout.carousel_offer_title, null);
            holder = new ViewHolder();
            createHolder(convertView, holder, groupPosition);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        configureHolder(holder, groupPosition);

        return convertView;
    }


    private void configureHolder(final ViewHolder holder, final int groupPosition)
    {
        // The carousel branch sets visibility both ways, since the same recycled row can serve an
        // offers group or a carousel that has a title.
        if (mLPExpandableListAdapter.getGroup(groupPosition) instanceof CarouselControlViewModel) {
            final CarouselControlViewModel model = (CarouselControlViewModel)mLPExpandableListAdapter.getGroup(groupPosition);

            if (StringUtils.isNotEmpty(model.title)) {
                holder.offer_title.setText(model.title);
                holder.offerTitleParent.setVisibility(View.VISIBLE);
            } else {
                holder.offerTitleParent.setVisibility(View.GONE);
            }
        } else if (mLPExpandableListAdapter.getGroup(groupPosition) instanceof OffersControlViewModel) {
            final OffersControlViewModel offersControlViewModel = (OffersControlViewModel)mLPExpandableListAdapter.getGroup(groupPosition);

            // The offers branch always shows the title bar, since a recycled row may have been
            // hidden by a carousel with no title.
            holder.offerTitleParent.setVisibility(View.VISIBLE);
            if (StringUtils.isNotEmpty(offersControlViewModel.title)) {
                holder.offer_title.setText(offersControlViewModel.title);
            } else {
                // The fallback text comes from the application instance, not from the row's own
                // context.
                holder.offer_title.setText(MyntraApplication.getInstance().getString(R.string.special_offers));
            }
        }
    }


    private void createHolder(View convertView, ViewHolder holder, final int groupPosition)
    {
        holder.offer_title = (TypefaceTextView) convertView.findViewById(R.id.offer_title);
        holder.offerTitleParent = (RelativeLayout) convertView.findViewById(R.id.offerTitleParent);
    }


    /**
     * Holds the title text and its parent layout, looked up once per inflated row.
     */
    static class ViewHolder
    {
        TypefaceTextView offer_title;
        RelativeLayout offerTitleParent;
    }

}
