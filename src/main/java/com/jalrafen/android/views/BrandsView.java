/*
 * Builds one brand row for an expandable list adapter. It inflates or reuses the row, reads the
 * brand model for the group position from the adapter, and fills in the logo, title and click
 * handling. When the adapter holds more than 50 groups, it also shows an alphabet section header
 * above the first brand of each initial letter. It finds that brand by comparing the title with
 * the previous group's title, and brands that do not start with a letter are grouped under "#".
 * Clicks go to the IPerformClickOperation given at construction, together with the model and the
 * position.
 */
package com.jalrafen.android.views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.fresco.MYNImagePipeline;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.listadapters.LPExpandableListAdapter;
import com.jalrafen.android.viewmodels.landingscreen.BrandChildViewModel;
import com.jalrafen.android.viewmodels.landingscreen.IPerformClickOperation;

import org.apache.commons.lang3.StringUtils;

public class BrandsView extends AbstractExpandableGroupView
{
    private LPExpandableListAdapter mLPExpandableListAdapter;
    private LayoutInflater mLayoutInflator;

    private final IPerformClickOperation iPerformClickOperation;


    public BrandsView(LPExpandableListAdapter LPExpandableListAdapter, IPerformClickOperation iPerformClickOperation, LayoutInflater LayoutInflator)
    {

        mLPExpandableListAdapter = LPExpandableListAdapter;
        mLayoutInflator = LayoutInflator;
        this.iPerformClickOperation = iPerformClickOperation;
    }



    /**
     * Uses the view holder pattern: a new row is inflated and its child views are looked up once,
     * then the holder is kept in the view tag so a recycled convertView skips findViewById.
     * configureHolder runs in both cases because a recycled row still shows the data of its former
     * position.
     */
    public View getView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent)
    {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflator.inflate(R.layout.widget_brands, null);
            holder = new ViewHolder();
            createHolder(convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        configureHolder(convertView, holder, groupPosition);

        return convertView;
    }

    private void createHolder(View convertView, ViewHolder holder)
    {
        holder.brandTitleTextView = (TypefaceTextView) convertView.findViewById(R.id.title);
        holder.logo = (MYNDraweeView) convertView.findViewById(R.id.logo);
        holder.mBrandViewMainContainer = (LinearLayout) convertView.findViewById(R.id.layout);

        holder.sectionTextView = (TypefaceTextView) convertView.findViewById(R.id.section_text);
        holder.sectionContainer = (LinearLayout) convertView.findViewById(R.id.section_container);
    }

    private void configureHolder(View convertView, ViewHolder holder, final int groupPosition)
    {
        // the brands information will be in the group view itself
        final BrandChildViewModel brandChildViewModel = (BrandChildViewModel) mLPExpandableListAdapter.getGroup(groupPosition);

        // configure the brands view
        if (brandChildViewModel.showLogo) {
            holder.logo.setVisibility(View.VISIBLE);
            if (StringUtils.isNotEmpty(brandChildViewModel.src)) {
                holder.logo.setController(MYNImagePipeline.with(brandChildViewModel.src).controller());
            }
        } else {
            holder.logo.setVisibility(View.GONE);
        }

        // Every branch below sets sectionContainer visibility, because a recycled row keeps
        // whatever state its previous brand left.
        if (mLPExpandableListAdapter.getGroupCount() > 50) {

            String label = brandChildViewModel.title;

            String firstChar = label.substring(0, 1);

            // Setting # for the names which starts with nun-alpha letter
            firstChar = getSectionCharForNamesWhichIsNotAlpha(firstChar);

            // The first group has no predecessor, so it always opens a section.
            if (groupPosition == 0) {
                setSection(holder, label);
                holder.sectionContainer.setVisibility(View.VISIBLE);
            } else {
                final BrandChildViewModel brandChildViewModelPrevious = (BrandChildViewModel) mLPExpandableListAdapter.getGroup(groupPosition - 1);

                String preLabel = brandChildViewModelPrevious.title;

                String preFirstChar = preLabel.substring(0, 1);

                // Setting # for the names which starts with nun-alpha letter
                preFirstChar = getSectionCharForNamesWhichIsNotAlpha(preFirstChar);

                // Example: previous "Adidas" and this "apple" give "A" and "a", which are equal
                // ignoring case, so no header is shown; previous "Zara" and this "7For" give "Z"
                // and "#", so a "#" header appears.
                if (!firstChar.equalsIgnoreCase(preFirstChar)) {
                    holder.sectionContainer.setVisibility(View.VISIBLE);
                    setSection(holder, label);
                } else {
                    holder.sectionContainer.setVisibility(View.GONE);
                }
            }
        } else {
            holder.sectionContainer.setVisibility(View.GONE);
        }

        holder.brandTitleTextView.setText(brandChildViewModel.title);

        // A new listener is set on each bind so that a click carries this position's model, not
        // the model from the row's earlier use.
        holder.mBrandViewMainContainer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                iPerformClickOperation.onGroupClickEvent(v, brandChildViewModel, groupPosition);
            }
        });


    }

    private void setSection(ViewHolder holder, String label) {
        // Upper-cased here, so a brand starting with "a" shows under "A", matching the
        // case-insensitive comparison in configureHolder.
        String firstAlpha = label.substring(0, 1).toUpperCase();

        // Setting # for the names which starts with nun-alpha letter
        firstAlpha = getSectionCharForNamesWhichIsNotAlpha(firstAlpha);

        holder.sectionTextView.setText(firstAlpha);
        holder.sectionTextView.setVisibility(View.VISIBLE);
    }

    private String getSectionCharForNamesWhichIsNotAlpha(String firstAlphabet) {
        // StringUtils.isAlpha keeps any letter, including non-Latin ones, as it is, while digits
        // and punctuation map to "#".
        return StringUtils.isAlpha(firstAlphabet) ? firstAlphabet : "#";
    }


    /**
     * Caches the row's child views; createHolder fills it once per inflated row.
     */
    static class ViewHolder
    {
        TypefaceTextView brandTitleTextView;
        TypefaceTextView sectionTextView;
        MYNDraweeView logo;
        LinearLayout mBrandViewMainContainer;

        LinearLayout sectionContainer;
    }
}
