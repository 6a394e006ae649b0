/*
 * Shows the detail screen for one search filter or for the sort options, building a different
 * layout from the serialized GenericFilter in its arguments. The layout is a prompt for dummy
 * filters, a colour list, price-range checkboxes, offer and discount controls, sort radio buttons,
 * or a checkbox list with optional text search and a letter sidebar. Each user change is reported
 * straight to the host activity through ISearchFiltersListener, and the list adapters also flip
 * the checked flag on the FilterAttribute models so rebinding shows it. Current filters and the
 * sort type are read from the listener's SearchOrchestrator. onAttach must run before
 * onCreateView, because the listener, activity and typeface it sets are used while views are
 * built.
 */
package com.jalrafen.android.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.activities.AbstractBaseActivity;
import com.jalrafen.android.commons.utils.ColorUtils;
import com.jalrafen.android.fragments.main.AbstractBaseFragment;
import com.jalrafen.android.helpers.FiltersHelper;
import com.jalrafen.android.helpers.SearchOrchestrator;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.views.SideBar;
import com.jalrafen.android.views.TypefaceButton;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.retail.sdk.model.search.filter.DiscountBreakUp;
import com.jalrafen.retail.sdk.model.search.filter.Filter;
import com.jalrafen.retail.sdk.model.search.filter.FilterAttribute;
import com.jalrafen.retail.sdk.model.search.filter.Filters;
import com.jalrafen.retail.sdk.model.search.filter.GenericFilter;
import com.jalrafen.retail.sdk.model.search.filter.PriceFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.WordUtils;

/**
 * Also receives the letter sidebar's callbacks, so it can show the selected letter in an overlay
 * and fade it in and out as the user touches the index.
 */
public class SearchFiltersDetailFragment extends AbstractBaseFragment implements SideBar.OnSelectedLetterListener {

    /**
     * A brand or category list needs more rows than this, counted when the view is built, before
     * the letter sidebar is shown. For example, 50 rows hide the sidebar and 51 show it.
     */
    private static final int MIN_SIZE_TO_APPLY_SECTION_INDEXER = 50;
    /**
     * All view fields are optional because each layout holds only some of them. A field whose view
     * is absent from the bound layout is set to null.
     */
    @Nullable
    @BindView(R.id.filter_filters_listview)
    ListView mFiltersListView;
    @Nullable
    @BindView(R.id.filter_colors_listview)
    ListView mColorsListView;
    @Nullable
    @BindView(R.id.filter_index_letter_textview)
    TypefaceTextView mIndexLetterTextView;
    @Nullable
    @BindView(R.id.filter_sidebar)
    SideBar mSidebar;
    @Nullable
    @BindView(R.id.filter_sort_discount)
    RadioButton sortDiscount;
    @Nullable
    @BindView(R.id.filter_sort_price_desc)
    RadioButton sortPriceDesc;
    @Nullable
    @BindView(R.id.filter_sort_price_asc)
    RadioButton sortPriceAsc;
    @Nullable
    @BindView(R.id.filter_sort_popularity)
    RadioButton sortPopularity;
    @Nullable
    @BindView(R.id.filter_sort_newest)
    RadioButton sortwhatsNew;

    /**
     * The filter whose values the colour and generic lists show; the adapters pass it to the
     * listener on every toggle. Only the colour and generic branches of onCreateView assign it.
     */
    private Filter mFilter;

    /**
     * Set when a fade starts and cleared when it ends, so repeated touch events do not start a
     * second animation while one is running.
     */
    private boolean mIsFadingLetterIn = false;
    private boolean mIsFadingLetterOut = false;
    private ISearchFiltersListener searchFiltersListener;
    private AbstractBaseActivity mActivity;
    /**
     * Loaded from an asset path held in a string resource on each attach, and reused for every
     * generated row and button.
     */
    private Typeface mRegularTypeface;

    public SearchFiltersDetailFragment() {
        super();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof ISearchFiltersListener)) {
            throw new RuntimeException("activity must implement " + ISearchFiltersListener.class.getCanonicalName());
        }
        searchFiltersListener = (ISearchFiltersListener) activity;
        mActivity = (AbstractBaseActivity) activity;
        mRegularTypeface = Typeface.createFromAsset(mActivity.getAssets(), getString(R.string.open_sans_regular));
    }

    /**
     * Used for dummy filters: shows a warning and a button asking the user to pick a category or a
     * style first. Only the keys size_facet and more_facet get specific text. Any other key keeps
     * the layout's default warning, and its button sends an empty type.
     */
    private View getMissingCategoryView(final GenericFilter filter, LayoutInflater inflater, ViewGroup container) {
        final View view = inflater.inflate(R.layout.layout_base_tt_button, container, false);
        ButterKnife.bind(this, view);

        TypefaceTextView selectCatWarning = view.findViewById(R.id.common_select_warning);
        if (filter.getKey().equalsIgnoreCase("size_facet")) {
            selectCatWarning.setText(getString(R.string.select_category));
        } else if (filter.getKey().equalsIgnoreCase("more_facet")) {
            selectCatWarning.setText(getString(R.string.select_style));
        }

        TypefaceButton selectCatBtn = view.findViewById(R.id.common_select_button);
        selectCatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String type = "";
                if (filter.getKey().equalsIgnoreCase("size_facet")) {
                    type = getString(R.string.filter_categories);
                } else if (filter.getKey().equalsIgnoreCase("more_facet")) {
                    type = getString(R.string.filter_more);
                }
                // The host receives the localized title of the filter the user should go to, or an
                // empty string for other keys.
                searchFiltersListener.onSelectCategoryClicked(type);
            }
        });

        return view;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view;
        Bundle bundle = getArguments();
        // The arguments must carry a GenericFilter under the key filter. Its concrete type must
        // match the branch chosen below, because the branches cast it to Filter or PriceFilter.
        final GenericFilter genericFilter = (GenericFilter) bundle.getSerializable("filter");
        // Branches are tried in order: dummy first, then by title, ignoring case. Colour accepts
        // both spellings. The offers and sort titles are compared with localized string resources,
        // the rest with fixed English words.
        if (genericFilter.isDummy) {
            view = getMissingCategoryView(genericFilter, inflater, container);
        } else if (genericFilter.getTitle().equalsIgnoreCase("color") || genericFilter.getTitle().equalsIgnoreCase("colour")) {
            view = inflater.inflate(R.layout.fragment_search_colors_filters, container, false);
            ButterKnife.bind(this, view);
            // color items
            mFilter = (Filter) genericFilter;
            // ArrayAdapter keeps the list it is given, so the checked flags set by row clicks land
            // on the filter's own attributes.
            ColorsAdapter colorsAdapter = new ColorsAdapter(getActivity(), R.layout.layout_search_filters_colors_row,
                    mFilter.getValues());
            mColorsListView.setAdapter(colorsAdapter);
        } else if (genericFilter.getTitle().equalsIgnoreCase("price")) {
            view = inflater.inflate(R.layout.fragment_search_filters, container, false);
            // Price rows come from the filter's discount break-ups, not from Filter values.
            final PriceFilter priceFilter = (PriceFilter) genericFilter;
            LinearLayout ll = view.findViewById(R.id.filter_radio_buttons_layout);
            populatePriceCheckBoxes(ll, priceFilter);
        } else if (genericFilter.getTitle().equalsIgnoreCase(getString(R.string.offers))) {
            view = inflater.inflate(R.layout.fragment_search_offers_filter, container, false);
            // This branch reads its filters from the orchestrator, not from the argument filter.
            renderOfferDiscountFilters(view);
        } else if (genericFilter.getTitle().equalsIgnoreCase(getString(R.string.filter_sort_by))) {
            view = inflater.inflate(R.layout.fragment_search_sort_filter, container, false);

            // sort filter
            ButterKnife.bind(this, view);
            sortDiscount.setTypeface(mRegularTypeface);
            sortwhatsNew.setTypeface(mRegularTypeface);
            sortPopularity.setTypeface(mRegularTypeface);
            sortPriceAsc.setTypeface(mRegularTypeface);
            sortPriceDesc.setTypeface(mRegularTypeface);
            populateSortFilter();
        } else {
            view = inflater.inflate(R.layout.fragment_search_generic_filters, container, false);
            ButterKnife.bind(this, view);

            // search box for the filter values
            EditText searchBrandFilter = view.findViewById(R.id.filter_searchbox);

            // separator
            View viewSeparator = view.findViewById(R.id.filter_separator);

            // filter items
            mFilter = (Filter) genericFilter;

            // Department drops the combined options men women and boys girls. For example, Men,
            // Women and Men Women show as Men and Women. It is a plain list with no search box,
            // separator or sidebar.
            if (genericFilter.getTitle().equalsIgnoreCase("Department")) {
                List<FilterAttribute> temp = new ArrayList<>();
                for (FilterAttribute fa : mFilter.getValues()) {
                    if (!fa.getOption().equalsIgnoreCase("men women") && !fa.getOption().equalsIgnoreCase("boys girls")) {
                        temp.add(fa);
                    }
                }
                mFiltersListView.setAdapter(new TemporaryDepartmentAdapter(getActivity(), R.layout.layout_searchfilters_row, temp));
                searchBrandFilter.setVisibility(View.GONE);
                viewSeparator.setVisibility(View.GONE);
                mSidebar.setVisibility(View.GONE);
            } else {
                // Size and age values are shown in all caps. Options equal to na, in any case, are
                // dropped.
                final boolean sizeOrAge = mFilter.getTitle().equalsIgnoreCase("sizes") || mFilter.getTitle().equalsIgnoreCase("size") || mFilter.getTitle().equalsIgnoreCase("age");
                List<FilterAttribute> temp = new ArrayList<>();
                for (FilterAttribute fa : mFilter.getValues()) {
                    if (!fa.getOption().equalsIgnoreCase("na")) {
                        temp.add(fa);
                    }
                }
                // temp is a new list, so the adapter's in-place search filtering never changes the
                // filter's own value list. The attributes inside are shared, so checked flags
                // still reach the model.
                final ListCheckBoxAdapter dataAdapter = new ListCheckBoxAdapter(getActivity(), temp, sizeOrAge);
                mFiltersListView.setAdapter(dataAdapter);

                // Only brand and categories get a visible search box, with a hint naming what is
                // searched. Every text change re-runs the adapter's filter on the full value list.
                if (genericFilter.getTitle().equalsIgnoreCase("brand") || genericFilter.getTitle().equalsIgnoreCase("categories")) {
                    String hint;
                    if (genericFilter.getTitle().equalsIgnoreCase("categories")) {
                        hint = getString(R.string.search_category);
                    } else {
                        hint = getString(R.string.search_brand);
                    }
                    searchBrandFilter.setHint(hint);
                    searchBrandFilter.setVisibility(View.VISIBLE);
                    viewSeparator.setVisibility(View.VISIBLE);
                    searchBrandFilter.setTypeface(mRegularTypeface);
                    mFiltersListView.setTextFilterEnabled(true);
                    searchBrandFilter.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            dataAdapter.filter(charSequence.toString());
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                        }
                    });

                    // setup section indexer
                    mSidebar.setHostContext(this);
                    // The row count is read before any text is typed. The cast works because
                    // ListCheckBoxAdapter implements SectionIndexer. When the sidebar is shown, it
                    // replaces the list's vertical scrollbar.
                    if (mFiltersListView.getAdapter().getCount() > MIN_SIZE_TO_APPLY_SECTION_INDEXER) {
                        SectionIndexer sectionIndexer = (SectionIndexer) mFiltersListView.getAdapter();
                        mSidebar.setListView(mFiltersListView, sectionIndexer);
                        mFiltersListView.setVerticalScrollBarEnabled(false);
                        mSidebar.setVisibility(View.VISIBLE);
                    } else {
                        mSidebar.setVisibility(View.GONE);
                    }
                } else {
                    searchBrandFilter.setVisibility(View.GONE);
                    viewSeparator.setVisibility(View.GONE);
                    mSidebar.setVisibility(View.GONE);
                }
            }
        }
        return view;
    }

    @Override
    public void onLetterSelected(String s) {
        mIndexLetterTextView.setText(s);
    }

    @Override
    public void onTouchUp() {
        if (!mIsFadingLetterOut) {
            mIndexLetterTextView.animate().alpha(0.0f).setDuration(200).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    mIsFadingLetterOut = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mIsFadingLetterOut = false;
                    if (mIndexLetterTextView != null) {
                        mIndexLetterTextView.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    @Override
    public void onTouchDown() {
        if (!mIsFadingLetterIn) {
            mIndexLetterTextView.animate().alpha(1.0f).setDuration(100).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    mIsFadingLetterIn = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mIsFadingLetterIn = false;
                    if (mIndexLetterTextView != null) {
                        mIndexLetterTextView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    @Override
    public int getHookId() {
        return 535;
    }


    /**
     * Each row shows a swatch, the colour name with its count, and a checkbox icon chosen from the
     * checked flag and the count. Rows whose count is zero are disabled and not clickable.
     */
    private class ColorsAdapter extends ArrayAdapter<FilterAttribute> {

        public ColorsAdapter(Context context, int resource, List<FilterAttribute> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_search_filters_colors_row, parent, false);
            }

            final ImageView checkbox = convertView.findViewById(R.id.search_filters_colors_checkbox);
            ImageView swatch = convertView.findViewById(R.id.search_filters_colors_swatch);
            TextView colornameTextView = convertView.findViewById(R.id.search_filters_colors_name);

            String colorname = getItem(position).getOption();

            // multi has no single colour, so it uses a drawable. Every other name is mapped to a
            // hex string by ColorUtils and parsed into a colour.
            if (colorname.equalsIgnoreCase("multi")) {
                swatch.setBackgroundResource(R.drawable.multi_color);
            } else {
                swatch.setBackgroundColor(Color.parseColor(ColorUtils.hexCodeFromName(colorname)));
            }
            // For example, option navy blue with count 12 becomes Navy Blue (12) after
            // capitalizeFully.
            colornameTextView.setText(WordUtils.capitalizeFully(String.format("%s (%d)", colorname, getItem(position).getCount().intValue())));

            // A checked row with a non-zero count takes this first branch; a checked row with a
            // zero count takes the next one.
            if (getItem(position).isChecked() && getItem(position).getCount().intValue() > 0) {
                checkbox.setImageResource(R.drawable.ic_element_checkbox_checked);
                colornameTextView.setEnabled(true);
            } else if (getItem(position).isChecked() && getItem(position).getCount().intValue() == 0) {
                checkbox.setImageResource(R.drawable.ic_element_checkbox_disabled_checked);
                colornameTextView.setEnabled(false);
            } else if (getItem(position).getCount().intValue() == 0) {
                checkbox.setImageResource(R.drawable.ic_element_checkbox_disabled);
                colornameTextView.setEnabled(false);
            } else {
                checkbox.setImageResource(R.drawable.ic_element_checkbox_unchecked);
                colornameTextView.setEnabled(true);
            }

            // The row view may be recycled from another position, so its clickability is set again
            // on every bind.
            if (isEnabled(position)) {
                convertView.setClickable(true);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Marks the filters dirty, flips the model flag, and swaps the icon
                        // directly without rebinding the list. Then it reports the option as added
                        // or removed.
                        searchFiltersListener.onSetSearchFilterDirty(true);
                        if (getItem(position).isChecked()) {
                            getItem(position).setChecked(false);
                            checkbox.setImageResource(R.drawable.ic_element_checkbox_unchecked);
                            searchFiltersListener.onSearchFilterQuickRemove(mFilter, getItem(position).getOption());
                        } else {
                            getItem(position).setChecked(true);
                            checkbox.setImageResource(R.drawable.ic_element_checkbox_checked);
                            searchFiltersListener.onSearchFilterQuickAdd(mFilter, getItem(position).getOption());
                        }
                    }
                });
            } else {
                convertView.setClickable(false);
            }


            return convertView;
        }

        @Override
        public boolean isEnabled(int position) {
            return getItem(position).getCount().intValue() > 0;
        }
    }

    /**
     * Plain checkbox list for Department: each row shows the capitalized option name without a
     * count, and its checkbox is disabled when the count is zero.
     */
    private class TemporaryDepartmentAdapter extends ArrayAdapter<FilterAttribute> {
        public TemporaryDepartmentAdapter(Context context, int resource, List<FilterAttribute> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_searchfilters_row, parent, false);
            }
            final CheckBox check = convertView.findViewById(R.id.search_filters_checkbox);
            check.setTypeface(mRegularTypeface);

            check.setText(WordUtils.capitalizeFully(getItem(position).getOption()));

            if (getItem(position).isChecked()) check.setChecked(true);
            else check.setChecked(false);

            if (getItem(position).getCount().intValue() == 0) check.setEnabled(false);
            else check.setEnabled(true);

            // A CheckBox toggles itself before its click listener runs, so isChecked here is the
            // new state. That state is copied to the model and reported, and notifyDataSetChanged
            // then rebinds the rows from the models.
            check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (check.isChecked()) {
                        getItem(position).setChecked(true);
                        searchFiltersListener.onSearchFilterQuickAdd(mFilter, getItem(position).getOption());
                    } else {
                        getItem(position).setChecked(false);
                        searchFiltersListener.onSearchFilterQuickRemove(mFilter, getItem(position).getOption());
                    }
                searchFiltersListener.onSetSearchFilterDirty(true);
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }

    /**
     * A checkbox list with counts, text search and a letter index. filterAttributeList is the same
     * list handed to ArrayAdapter and is cleared and refilled in place by filter, so getItem,
     * getCount and getView all see the narrowed rows. originalFilterAttributeList is a copy made
     * once in the constructor and is the source for every search.
     */
    private class ListCheckBoxAdapter extends ArrayAdapter<FilterAttribute> implements SectionIndexer {

        private List<FilterAttribute> filterAttributeList = null;
        private ArrayList<FilterAttribute> originalFilterAttributeList;
        private boolean shouldAllCaps;

        public ListCheckBoxAdapter(Context context, List<FilterAttribute> filterAttributeList, boolean shouldAllCaps) {
            super(context, R.layout.layout_searchfilters_row, filterAttributeList);
            this.shouldAllCaps = shouldAllCaps;
            this.filterAttributeList = filterAttributeList;

            originalFilterAttributeList = new ArrayList<>();
            originalFilterAttributeList.addAll(filterAttributeList);
        }

        @Override
        public int getCount() {
            return filterAttributeList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_searchfilters_row, parent, false);
            }
            // The attribute is captured on each bind, and a new listener is set each time, so a
            // recycled row always acts on its current item.
            final FilterAttribute filterAttribute = filterAttributeList.get(position);
            // filter name checkbox
            final CheckBox check = convertView.findViewById(R.id.search_filters_checkbox);
            check.setTypeface(mRegularTypeface);

            // For example, option Nike with count 40 reads Nike (40).
            check.setText(String.format("%s (%s)", filterAttribute.getOption(), filterAttribute.getCount()));
            check.setTextColor(getResources().getColor(R.color.black));
            if (filterAttribute.isChecked()) check.setChecked(true);
            else check.setChecked(false);

            if (filterAttribute.getCount().intValue() == 0) check.setEnabled(false);
            else check.setEnabled(true);

            // Only the size and age lists turn caps on.
            if (shouldAllCaps) check.setAllCaps(true);

            check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (check.isChecked()) {
                        filterAttribute.setChecked(true);
                        searchFiltersListener.onSearchFilterQuickAdd(mFilter, filterAttribute.getOption());
                    } else {
                        filterAttribute.setChecked(false);
                        searchFiltersListener.onSearchFilterQuickRemove(mFilter, filterAttribute.getOption());
                    }
                    searchFiltersListener.onSetSearchFilterDirty(true);
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        @Override
        public int getPositionForSection(int section) {
            if (section == 27)
                return 0;

            for (int i = 0; i < getCount(); i++) {
                String firstString = filterAttributeList.get(i).getOption().substring(0, 1);
                char firstChar = getSectionCharForNamesWhichIsNotAlpha(firstString).charAt(0);
                if (firstChar == section && !getItem(i).isChecked()) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * StringUtils.isAlpha is true only for a non-empty string made entirely of letters, so
         * digits and symbols become #.
         */
        private String getSectionCharForNamesWhichIsNotAlpha(String firstAlphabet) {
            String s = firstAlphabet;
            if (!StringUtils.isAlpha(firstAlphabet)) {
                s = "#";
            }
            return s;
        }

        @Override
        public int getSectionForPosition(int position) {
            return 0;
        }

        @Override
        public Object[] getSections() {
            return null;
        }

        /**
         * Lower-cases the query and each option with the default locale and keeps the options that
         * contain the query anywhere. For example, the query ADI becomes adi and keeps Adidas. An
         * empty query restores the full list. The order of the original list is kept.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            filterAttributeList.clear();
            if (charText.length() == 0) {
                filterAttributeList.addAll(originalFilterAttributeList);
            } else {
                for (FilterAttribute filterAttribute : originalFilterAttributeList) {
                    if (filterAttribute.getOption().toLowerCase(Locale.getDefault()).contains(charText)) {
                        filterAttributeList.add(filterAttribute);
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Finds the offers-related filters and the discount filter in the orchestrator's current
     * filter list. Only the sections whose filter has values are made visible.
     */
    private void renderOfferDiscountFilters(View v) {
        boolean hasDiscountFilter = false;
        boolean hasOffersFilter = false;
        boolean hasCouponsFilter = false;
        boolean hasPromotionsFilter = false;
        int discountPosition = 0;
        int offersPosition = 0;
        int couponsPosition = 0;
        int promotionsPosition = 0;
        int count = 0;

        Filters f = FiltersHelper.with(searchFiltersListener.getFilteredSearchOrchestrator())
                .getCurrentFilters();
        // count is the index of g in the list. It advances for every entry, including untitled
        // ones skipped by continue, so each stored position indexes straight into getFilterList.
        // If a kind appears more than once, the last index wins. For example, Brand, an untitled
        // entry, Discount gives discountPosition 2.
        for (GenericFilter g : f.getFilterList()) {
            if(TextUtils.isEmpty(g.getTitle())){
                count ++;
                continue;
            }
            if (g.getTitle().equalsIgnoreCase("discount")) {
                hasDiscountFilter = true;
                discountPosition = count;
            }
            // Two offers filters with the same title are told apart by key: coupon for offers and
            // tag_coupon for coupons.
            if (g.getTitle().equalsIgnoreCase("offers") &&
                    g.getKey().equalsIgnoreCase("coupon")) {
                hasOffersFilter = true;
                offersPosition = count;
            }
            if (g.getTitle().equalsIgnoreCase("offers") &&
                    g.getKey().equalsIgnoreCase("tag_coupon")) {
                hasCouponsFilter = true;
                couponsPosition = count;
            }
            if (g.getTitle().equalsIgnoreCase("Promotions")) {
                hasPromotionsFilter = true;
                promotionsPosition = count;
            }
            count++;
        }

        // The three offer kinds share one heading and one checkbox layout, filled in the order
        // promotions, offers, coupons. A kind with no values adds nothing and does not reveal the
        // section.
        if (hasOffersFilter || hasCouponsFilter || hasPromotionsFilter) {
            LinearLayout ll = v.findViewById(R.id.filter_checkboxes_layout);
            TypefaceTextView heading = v.findViewById(R.id.filter_coupons_heading);
            if (hasPromotionsFilter) {
                Filter off = (Filter) f.getFilterList().get(promotionsPosition);
                if (off.getValues().size() > 0) {
                    heading.setVisibility(View.VISIBLE);
                    ll.setVisibility(View.VISIBLE);
                    populateOfferCheckBoxes(ll, off);
                }
            }
            if (hasOffersFilter) {
                Filter off = (Filter) f.getFilterList().get(offersPosition);
                if (off.getValues().size() > 0) {
                    heading.setVisibility(View.VISIBLE);
                    ll.setVisibility(View.VISIBLE);
                    populateOfferCheckBoxes(ll, off);
                }
            }
            if (hasCouponsFilter) {
                Filter off = (Filter) f.getFilterList().get(couponsPosition);
                if (off.getValues().size() > 0) {
                    heading.setVisibility(View.VISIBLE);
                    ll.setVisibility(View.VISIBLE);
                    populateOfferCheckBoxes(ll, off);
                }
            }
        }

        // Discount levels go in a radio group instead of the checkbox layout, under their own
        // heading.
        if (hasDiscountFilter) {
            Filter df = (Filter) f.getFilterList().get(discountPosition);
            if (df.getValues().size() > 0) {
                TypefaceTextView heading = v.findViewById(R.id.filter_discounts_heading);
                heading.setVisibility(View.VISIBLE);

                RadioGroup rg = v.findViewById(R.id.filter_discounts_radiogroup);
                rg.setVisibility(View.VISIBLE);
                populateDiscountRadioGroup(rg, df);
            }
        }
    }

    private void populateDiscountRadioGroup(RadioGroup radioGroup, final Filter discounts) {
        // Row height is 48 dp converted to pixels, for example 96 px at a display density of 2.0.
        RadioGroup.LayoutParams radioLayoutParams =
                new RadioGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                48,
                                getResources().getDisplayMetrics()));
        for (final FilterAttribute attr : discounts.getValues()) {
            RadioButton radio = new RadioButton(mActivity);

            // The option is parsed as a double and truncated. For example, 20.0 with count 7 gives
            // 20% and higher (7). A non-numeric option throws NumberFormatException.
            radio.setText(String.format("%d%% and higher (%s)",
                    Double.valueOf(attr.getOption()).intValue(), attr.getCount()));

            radio.setTypeface(mRegularTypeface);
            radio.setTextColor(getResources().getColor(R.color.black));
            radio.setButtonDrawable(R.drawable.radio_button_selector);

            // The tag stores the checked state at render time. The click handler reads it to
            // choose between remove and apply.
            if (attr.isChecked()) {
                radio.setChecked(true);
                radio.setTag(true);
            } else {
                radio.setTag(false);
            }

            if (attr.getCount().intValue() == 0) {
                radio.setEnabled(false);
            } else {
                radio.setEnabled(true);
            }

            final FilterAttribute fattr = attr;
            // Unlike the checkbox rows, this uses the applied and removed callbacks and does not
            // set the dirty flag.
            radio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean checked = (Boolean) view.getTag();
                    if (checked) {
                        searchFiltersListener.onSearchFilterRemoved(discounts, fattr.getOption());
                    } else {
                        searchFiltersListener.onSearchFilterApplied(discounts, fattr.getOption());
                    }
                }
            });

            // Each radio button is followed by a separator inside the group.
            radioGroup.addView(radio, radioLayoutParams);
            radioGroup.addView(getNewSeparatorView());
        }
    }

    private View getNewSeparatorView() {
        View v = new View(mActivity);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        v.setBackgroundColor(getResources().getColor(R.color.glow_grey));
        return v;
    }

    /**
     * Builds one checkbox per discount break-up of the price filter, each 48 dp tall and followed
     * by a separator.
     */
    private void populatePriceCheckBoxes(LinearLayout ll, final PriceFilter pf) {
        LinearLayout.LayoutParams checkboxParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                48,
                                getResources().getDisplayMetrics()));

        List<DiscountBreakUp> discs = pf.getValues().getDiscountBreakUps();

        for (final DiscountBreakUp d : discs) {
            final CheckBox c = new CheckBox(mActivity);
            // The label shows the rupee symbol, the range ends rounded by U, and the count.
            c.setText(String.format("%s%s to %s%s (%s)", U.getRupeeSymbol(),
                    U.getRoundedRangeMin(d.getRangeMin()), U.getRupeeSymbol(),
                    U.getRoundedRangeMax(d.getRangeMax()), d.getCount()));

            c.setTypeface(mRegularTypeface);
            c.setTextColor(getResources().getColor(R.color.black));
            c.setButtonDrawable(R.drawable.checkbox_selector);

            if (d.isChecked()) {
                c.setChecked(true);
            } else {
                c.setChecked(false);
            }

            // A break-up with a zero count is shown but disabled.
            if (d.getCount() == 0) {
                c.setEnabled(false);
            } else {
                c.setEnabled(true);
            }

            final DiscountBreakUp fd = d;
            c.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    searchFiltersListener.onSetSearchFilterDirty(true);
                    // isChecked is the state after this click toggled it. The option sent is the
                    // raw min and max joined by a comma, not the rounded label text. For example,
                    // min 500 and max 1000 send 500,1000.
                    if (c.isChecked()) {
                        searchFiltersListener.onSearchFilterQuickAdd(pf,
                                String.format("%s,%s",
                                        fd.getRangeMin(), fd.getRangeMax()));
                    } else {
                        searchFiltersListener.onSearchFilterQuickRemove(pf,
                                String.format("%s,%s",
                                        fd.getRangeMin(), fd.getRangeMax()));
                    }
                }
            });

            ll.addView(c, checkboxParams);
            ll.addView(getNewSeparatorView());
        }
    }

    /**
     * Unlike the list adapters, these checkboxes report changes but never set the checked flag on
     * the attributes.
     */
    private void populateOfferCheckBoxes(LinearLayout ll, final Filter off) {
        LinearLayout.LayoutParams checkboxParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                48,
                                getResources().getDisplayMetrics()));
        for (final FilterAttribute fa : off.getValues()) {
            final CheckBox c = new CheckBox(mActivity);

            // Shows the option with its count, upper-cased on screen by setAllCaps.
            c.setText(String.format("%s (%d)",
                    fa.getOption(), fa.getCount().intValue()));
            c.setTypeface(mRegularTypeface);
            c.setTextColor(getResources().getColor(R.color.black));
            c.setAllCaps(true);
            c.setButtonDrawable(R.drawable.checkbox_selector);

            ll.addView(c, checkboxParams);
            ll.addView(getNewSeparatorView());

            if (fa.isChecked()) {
                c.setChecked(true);
            } else {
                c.setChecked(false);
            }

            if (fa.getCount().intValue() == 0) {
                c.setEnabled(false);
            } else {
                c.setEnabled(true);
            }

            final FilterAttribute ffa = fa;
            c.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    searchFiltersListener.onSetSearchFilterDirty(true);
                    CheckBox cb = (CheckBox) view;
                    // The clicked view has already toggled, so its checked state decides between
                    // add and remove.
                    if (cb.isChecked()) {
                        searchFiltersListener.onSearchFilterQuickAdd(off, ffa.getOption());
                    } else {
                        searchFiltersListener.onSearchFilterQuickRemove(off, ffa.getOption());
                    }
                }
            });
        }
    }

    private void populateSortFilter() {
        // One listener serves all five buttons and maps each view id to the sort key sent to the
        // host: high, low, popularity, discount or new.
        View.OnClickListener mSortClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.filter_sort_price_desc:
                        searchFiltersListener.onSortTypeChanged("high");
                        break;
                    case R.id.filter_sort_price_asc:
                        searchFiltersListener.onSortTypeChanged("low");
                        break;
                    case R.id.filter_sort_popularity:
                        searchFiltersListener.onSortTypeChanged("popularity");
                        break;
                    case R.id.filter_sort_discount:
                        searchFiltersListener.onSortTypeChanged("discount");
                        break;
                    case R.id.filter_sort_newest:
                        searchFiltersListener.onSortTypeChanged("new");
                        break;
                }
            }
        };
        sortDiscount.setOnClickListener(mSortClickListener);
        sortPriceAsc.setOnClickListener(mSortClickListener);
        sortPriceDesc.setOnClickListener(mSortClickListener);
        sortPopularity.setOnClickListener(mSortClickListener);
        sortwhatsNew.setOnClickListener(mSortClickListener);

        // Restores the selection from the orchestrator using the same keys. A null or empty sort
        // type leaves the buttons as the layout defines them.
        String sortType = searchFiltersListener.getFilteredSearchOrchestrator().getSelectedSortType();
        if (StringUtils.isNotEmpty(sortType)) {
            sortDiscount.setChecked(sortType.equalsIgnoreCase("discount"));
            sortPriceAsc.setChecked(sortType.equalsIgnoreCase("low"));
            sortPriceDesc.setChecked(sortType.equalsIgnoreCase("high"));
            sortPopularity.setChecked(sortType.equalsIgnoreCase("popularity"));
            sortwhatsNew.setChecked(sortType.equalsIgnoreCase("new"));
        }
    }

    /**
     * Contract the host activity must implement. The fragment reads the current filters and the
     * sort type through getFilteredSearchOrchestrator. Checkbox rows report through the quick add
     * and remove calls, most of them together with onSetSearchFilterDirty. Discount radios use
     * onSearchFilterApplied and onSearchFilterRemoved.
     */
    public interface ISearchFiltersListener {
        SearchOrchestrator getFilteredSearchOrchestrator();

        void onSearchFilterApplied(GenericFilter val, String option);

        void onSearchFilterRemoved(GenericFilter val, String option);

        void onSearchFilterQuickAdd(GenericFilter val, String option);

        void onSearchFilterQuickRemove(GenericFilter val, String option);

        void onSetSearchFilterDirty(boolean isDirty);

        /**
         * Receives one of the five sort keys set in populateSortFilter.
         */
        void onSortTypeChanged(String val);

        /**
         * Receives a localized filter title, or an empty string when the dummy filter's key is
         * unrecognized.
         */
        void onSelectCategoryClicked(String category);
    }
}
