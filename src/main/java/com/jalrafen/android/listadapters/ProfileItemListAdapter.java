/*
 * Backs the profile list with two row layouts: an image-settings row of two checkboxes tied to
 * shared preferences, and a section-or-cell row driven by view models. getItemViewType picks the
 * layout by whether the item is an ImageSettingsCellViewModel. getView inflates each layout once,
 * keeps its ButterKnife holder in the view tag, and rebinds on every call. Cell rows and their
 * checkbox indicators carry their CellViewModel as a tag and route taps through onClick to the
 * fragment given to setItemClickListener; until that is set, taps do nothing.
 */
package com.jalrafen.android.listadapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.R;
import com.jalrafen.android.commons.base.MyntraBaseApplication;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.fragments.ProfileAndMoreFragment;
import com.jalrafen.android.fresco.MYNImagePipeline;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.helpers.ImageSettingsCellViewModel;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.viewmodels.profilescreen.AProfilePageChildViewModel;
import com.jalrafen.android.viewmodels.profilescreen.CellViewModel;
import com.jalrafen.android.viewmodels.profilescreen.SectionViewModel;
import com.jalrafen.android.views.TypefaceTextView;

import java.util.ArrayList;
import java.util.List;

public class ProfileItemListAdapter extends BaseAdapter implements View.OnClickListener {

    public static final    int                       DEFAULT_VIEW_TYPE = 0;
    /**
     * Both type values must stay below getViewTypeCount, which returns 2, because ListView uses
     * them to index its recycled views.
     */
    private static final   int                       K_CELL            = 0;
    private static final   int                       K_IMAGECELL       = 1;
    // UI OBJECTS
    private                MyntraApplication         mApplicationContext;
    private                LayoutInflater            mInflater;
    // DATA OBJECTS
    private                List<AProfilePageChildViewModel> mChildList;
    private                IItemClickListener        mItemClickListener;
    /**
     * Values of a cell's disclosure indicator that choose an arrow or a checkbox; any other value
     * leaves the indicator area empty.
     */
    private final          String                    NAV               = "nav";
    private final          String                    CHECKBOX          = "checkbox";

    public ProfileItemListAdapter(final ArrayList childList, final LayoutInflater inflater) {
        super();
        mApplicationContext = MyntraApplication.getInstance();
        mChildList = childList;
        mInflater = inflater;
    }

    @Override
    public final View getView(final int position, View convertView, final ViewGroup parent) {
        // Each layout is inflated once per recycled view and its holder is stored in the tag.
        // Because the view types are declared, a recycled view always matches this position's
        // type, so the tag casts below hold.
        if (convertView == null) {
            if (getItemViewType(position) == K_IMAGECELL) {
                convertView = mInflater.inflate(R.layout.optimized_experience, parent, false);
                convertView.setTag(new OptimizedExperience(convertView));
            } else {
                convertView = mInflater.inflate(R.layout.profile_section_cell, parent, false);
                convertView.setTag(new ViewHolder(convertView));
            }
        }
        if (getItemViewType(position) == K_IMAGECELL) {
            final OptimizedExperience imageCellViewHolder = (OptimizedExperience) convertView.getTag();
            SharedPreferences preferences = MyntraApplication.getInstance().getSharedPreferences("com.jalrafen.android", Context.MODE_PRIVATE);
            // With nothing stored, the default is OPTIMIZED, so the box starts checked; any other
            // stored value leaves the box as the recycled view had it.
            int imageQualityId = preferences.getInt("IMAGE_QUALITY", MyntraBaseApplication.ImageQualityOption.OPTIMIZED.ordinal());
            if (imageQualityId == MyntraBaseApplication.ImageQualityOption.HIGH.ordinal()) {
                imageCellViewHolder.optimizedImageCB.setChecked(false);
            } else if (imageQualityId == MyntraBaseApplication.ImageQualityOption.OPTIMIZED.ordinal()) {
                imageCellViewHolder.optimizedImageCB.setChecked(true);
            }

            // Defaults to true, so the checkout option starts checked until the user unchecks it.
            final boolean optimizedCheckoutFlow = SharedPreferenceHelper.getBoolean("com.jalrafen.android", "OPTIMISE_CHECKOUT_FLOW", true);
            imageCellViewHolder.optimizedCheckoutCB.setChecked(optimizedCheckoutFlow);

            // Checked stores OPTIMIZED and unchecked stores HIGH, under the same file and key read
            // above, so the next bind shows the saved choice; apply writes in the background.
            imageCellViewHolder.optimizedImageCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        SharedPreferences.Editor editor = MyntraApplication.getInstance()
                                .getSharedPreferences("com.jalrafen.android", Context.MODE_PRIVATE).edit();
                        editor.putInt("IMAGE_QUALITY", MyntraBaseApplication.ImageQualityOption.OPTIMIZED.ordinal());
                        editor.apply();
                    } else {
                        SharedPreferences.Editor editor = MyntraApplication.getInstance()
                                .getSharedPreferences("com.jalrafen.android", Context.MODE_PRIVATE).edit();
                        editor.putInt("IMAGE_QUALITY", MyntraBaseApplication.ImageQualityOption.HIGH.ordinal());
                        editor.apply();
                    }
                }
            });

            imageCellViewHolder.optimizedCheckoutCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Same file and key as the read above.
                    SharedPreferenceHelper.putBoolean("com.jalrafen.android", "OPTIMISE_CHECKOUT_FLOW", isChecked);
                }
            });

        } else {
            final AProfilePageChildViewModel viewModel = (AProfilePageChildViewModel) getItem(position);
            final ViewHolder viewHolder = (ViewHolder) convertView.getTag();

            // Everything is hidden first so a recycled row shows nothing of its previous item.
            // Each branch below shows only what its model uses, and a model of neither type leaves
            // the row blank.
            viewHolder.leftIconImageView.setVisibility(View.GONE);

            viewHolder.titleTextView.setVisibility(View.GONE);
            viewHolder.subTitleTextView.setVisibility(View.GONE);
            viewHolder.sectionTitleTextView.setVisibility(View.GONE);
            viewHolder.rightDisclousureIndicator.setVisibility(View.GONE);
            viewHolder.cellContainer.setVisibility(View.GONE);


            if (viewModel instanceof SectionViewModel) {
                final SectionViewModel sectionViewModel = (SectionViewModel) viewModel;
                final String sectionTitle = sectionViewModel.title;

                if (!TextUtils.isEmpty(sectionTitle)) {
                    viewHolder.sectionTitleTextView.setVisibility(View.VISIBLE);
                    viewHolder.sectionTitleTextView.setText(sectionTitle);
                }
                viewHolder.cellContainer.setVisibility(View.VISIBLE);
                // Section rows keep the container visible but transparent.
                viewHolder.cellContainer.setBackgroundColor(Color.TRANSPARENT);
            } else if (viewModel instanceof CellViewModel) {
                final CellViewModel cellViewModel = (CellViewModel) viewModel;
                viewHolder.cellContainer.setVisibility(View.VISIBLE);
                // The view model rides on the tag so that onClick hands the fragment a view it can
                // map back to its cell.
                viewHolder.cellContainer.setTag(viewModel);
                viewHolder.cellContainer.setOnClickListener(this);

                final String leftIconUrl = cellViewModel.getIconUrl();
                if (!TextUtils.isEmpty(leftIconUrl)) {
                    viewHolder.leftIconImageView.setVisibility(View.VISIBLE);
                    viewHolder.leftIconImageView.setController(MYNImagePipeline.getControllerBuilder(leftIconUrl).build());
                }

                final String title = cellViewModel.getTitle();
                viewHolder.titleTextView.setVisibility(View.VISIBLE);
                viewHolder.titleTextView.setText(title);

                final String subTitle = cellViewModel.getSubTitle();
                // The placeholder text is replaced by the installed package's version name after
                // one leading space. A lookup failure is logged and leaves just the space.
                // getSubTitle must not return null here.
                if (subTitle.equals("${versionName}")) {
                    viewHolder.subTitleTextView.setVisibility(View.VISIBLE);
                    String versionName;
                    try {
                        versionName = mApplicationContext.getPackageManager()
                                .getPackageInfo(mApplicationContext.getPackageName(), 0).versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        L.logException(e);
                        versionName = "";
                    }
                    viewHolder.subTitleTextView.setText(
                            new SpannableStringBuilder()
                                    .append(" ")
                                    .append(versionName)
                    );
                } else {
                    viewHolder.subTitleTextView.setVisibility(View.VISIBLE);
                    viewHolder.subTitleTextView.setText(subTitle);
                }

                viewHolder.rightDisclousureIndicator.setVisibility(View.VISIBLE);
                // Any indicator left by a recycled row is removed before this cell's one is added.
                viewHolder.rightDisclousureIndicator.removeAllViews();
                if (viewHolder.rightDisclousureIndicator.getChildAt(0) == null) {
                    if (cellViewModel.getDisclosureIndicator().equals(NAV)) {
                        final ImageView imageView = new ImageView(mApplicationContext);
                        imageView.setBackgroundResource(R.drawable.ic_forward_arrow);
                        viewHolder.rightDisclousureIndicator.addView(imageView);
                    } else if (cellViewModel.getDisclosureIndicator().equals(CHECKBOX)) {
                        final CheckBox checkBox = new CheckBox(mApplicationContext);
                        checkBox.setButtonDrawable(R.drawable.selector_checkbox);
                        checkBox.setTag(cellViewModel);
                        checkBox.setOnClickListener(this);
                        viewHolder.rightDisclousureIndicator.addView(checkBox);
                        // A checkbox row takes taps only on the checkbox, which carries the same
                        // view model, so the container listener set above is removed.
                        viewHolder.cellContainer.setOnClickListener(null);
                    }
                }
            }

            // Non-section rows strictly between the first and last rows, and the last row of any
            // kind, get the half-stroke border. The row at position 0 keeps whatever background it
            // had, for example transparent from a section, or one left by recycling.
            if (position >= 1 && position < (mChildList.size() - 1)) {
                if (!(getItem(position) instanceof SectionViewModel)) {
                    if (getItem(position - 1) instanceof SectionViewModel &&
                            getItem(position + 1) instanceof SectionViewModel) {
                        viewHolder.cellContainer.setBackgroundResource(R.drawable.border_light_half_stroke);
                    } else if (getItem(position - 1) instanceof SectionViewModel) {
                        viewHolder.cellContainer.setBackgroundResource(R.drawable.border_light_half_stroke);
                    } else if (getItem(position + 1) instanceof SectionViewModel) {
                        viewHolder.cellContainer.setBackgroundResource(R.drawable.border_light_half_stroke);
                    } else {
                        viewHolder.cellContainer.setBackgroundResource(R.drawable.border_light_half_stroke);
                    }
                }
            } else if (position == (mChildList.size() - 1)) {
                // The position > 0 check keeps a one-item list from reading index -1.
                if (position > 0 && getItem(position - 1) instanceof SectionViewModel) {
                    viewHolder.cellContainer.setBackgroundResource(R.drawable.border_light_half_stroke);
                } else {
                    viewHolder.cellContainer.setBackgroundResource(R.drawable.border_light_half_stroke);
                }
            }
        }
        return convertView;
    }

    @Override
    public final void onClick(final View view) {
        // The cast holds because setItemClickListener accepts only a ProfileAndMoreFragment. The
        // tapped view is either a cell container or a checkbox, each tagged with its
        // CellViewModel.
        if (mItemClickListener != null) {
            ((ProfileAndMoreFragment) mItemClickListener).onItemClick(view);
        }
    }

    public final void setItemClickListener(final ProfileAndMoreFragment profileAndMoreFragment) {
        mItemClickListener = profileAndMoreFragment;
    }

    @Override
    public final int getCount() {
        return mChildList.size();
    }

    @Override
    public final Object getItem(final int position) {
        return mChildList.get(position);
    }

    @Override
    public final long getItemId(final int position) {
        // Ids are the positions themselves, so they are not stable across list changes.
        return position;
    }

    @Override
    public final int getItemViewType(final int position) {
        // Only ImageSettingsCellViewModel items get the checkbox layout; sections and cells share
        // the other one.
        if (getItem(position) instanceof ImageSettingsCellViewModel) {
            return K_IMAGECELL;
        } else {
            return K_CELL;
        }
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    public interface IItemClickListener {

        void onItemClick(View itemView);
    }

    /**
     * Fields are filled by the generated ViewHolder binding, which throws if the layout lacks any
     * of the ids.
     */
    public class ViewHolder {
        @BindView(R.id.iv_cell_icon)
        MYNDraweeView leftIconImageView;
        @BindView(R.id.tv_cell_title)
        TypefaceTextView titleTextView;
        @BindView(R.id.tv_cell_subtitle)
        TypefaceTextView subTitleTextView;
        @BindView(R.id.tv_section_title)
        TypefaceTextView sectionTitleTextView;
        @BindView(R.id.iv_cell_disclosureindicator)
        LinearLayout rightDisclousureIndicator;
        @BindView(R.id.rl_cell_container)
        RelativeLayout cellContainer;

        public ViewHolder(final View view) {
            ButterKnife.bind(this, view);
        }
    }

    // image settimgs
    public class OptimizedExperience {

        /**
         * Filled by ButterKnife from the optimized_experience layout, and bound in getView to the
         * image-quality and checkout preferences.
         */
        @BindView(R.id.cb_optimized_image_quality)
        CheckBox optimizedImageCB;

        @BindView(R.id.cb_optimized_checkout_flow)
        CheckBox optimizedCheckoutCB;

        public OptimizedExperience(final View view) {
            ButterKnife.bind(this, view);
        }
    }
}
