/*
 * A dialog fragment for picking products from tabbed lists, keeping the current picks in
 * addedStyles, which starts as a copy of the ADDED_PRODUCTS argument. The pager adapter reports
 * each pick through onProductAdded. With a limit of 1, the pick is sent at once to
 * OnProductSelectionListener and the dialog closes. Otherwise picks collect in a horizontal thumb
 * strip up to MAX_PRODUCT_LIMIT, and the done button sends the whole list. Removals arrive through
 * onProductRemoved or onThumbItemRemoved, and the last selected tab is saved to shared preferences
 * on dismiss and restored on the next open.
 */
package com.jalrafen.android.forum.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalrafen.android.R;
import com.jalrafen.android.forum.adapters.AddProductsPagerAdapter;
import com.jalrafen.android.forum.adapters.ProductListAdapter;
import com.jalrafen.android.forum.adapters.ProductThumbAdapter;
import com.jalrafen.android.fragments.BaseDialogFragment;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.views.SlidingTabLayout;
import com.jalrafen.android.views.TypefaceButton;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.retail.sdk.model.search.ProductGist;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddProductsFragment extends BaseDialogFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, ProductListAdapter.OnProductAddedListener, ProductThumbAdapter.OnThumbItemRemovedListener {

    public static final String ADD_PRODUCTS_SELECTED_TAB = "ADD_PRODUCTS_SELECTED_TAB";

    @BindView(R.id.tabs)
    SlidingTabLayout tabs;

    @BindView(R.id.tab_pager)
    ViewPager tabPager;

    @BindView(R.id.close_dialog)
    ImageView closeDialog;

    @BindView(R.id.thumb_container)
    LinearLayout thumbContainer;

    @BindView(R.id.thumb_hint)
    TypefaceTextView thumbHint;

    @BindView(R.id.thumb_list)
    RecyclerView thumbList;

    @BindView(R.id.warning_msg_container)
    LinearLayout warningMessageContainer;

    @BindView(R.id.done_btn)
    TypefaceButton doneButton;


    private OnProductSelectionListener onProductSelectionListener;
    private ProductThumbAdapter thumbAdapter;
    private List<ProductGist> selectedProducts;
    /**
     * The same list instance is passed to the thumb adapter and the pager adapter. It stays null
     * when no ADDED_PRODUCTS argument is given.
     */
    private List<ProductGist> addedStyles;
    /**
     * Read from ADD_PRODUCT_ID and passed back unchanged with every onProductSelected call.
     */
    private int id;

    private AddProductsPagerAdapter addProductsPagerAdapter;
    private int selectedTab = 0;

    /**
     * Overwritten in onCreateView. Bundle.getInt returns 0 for a missing key, and 0 matches
     * neither the == 1 path nor the > 1 path used below.
     */
    private int productLimit = 1;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_products, container, false);
        ButterKnife.bind(this, view);
        // The argument must be an ArrayList or the cast fails. If it is absent, the value is null
        // and addedStyles stays null.
        selectedProducts = (ArrayList<ProductGist>) this.getArguments().getSerializable("ADDED_PRODUCTS");
        // This must run before initializeThumbContainer and before the pager adapter is built,
        // because both take addedStyles.
        setAddedStyles();
        id = this.getArguments().getInt("ADD_PRODUCT_ID");

        // With a single-product limit the selection completes on the first pick, so no done button.
        productLimit = this.getArguments().getInt("MAX_PRODUCT_LIMIT");
        if (productLimit == 1) {
            doneButton.setVisibility(View.GONE);
        }

        // Reads productLimit, so it has to follow the line that reads MAX_PRODUCT_LIMIT.
        initializeThumbContainer();
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("com.jalrafen.android", Context.MODE_PRIVATE);
        // Defaults to 0, the first tab, until onDismiss has saved a choice.
        selectedTab = sharedPreferences.getInt(ADD_PRODUCTS_SELECTED_TAB, 0);
        initializeTabs();
        closeDialog.setOnClickListener(this);
        tabPager.setOffscreenPageLimit(1);

        addProductsPagerAdapter = new AddProductsPagerAdapter(getActivity(), this, addedStyles, productLimit);
        tabPager.setAdapter(addProductsPagerAdapter);
        tabPager.setCurrentItem(selectedTab);

        tabs.setViewPager(tabPager);
        // onPageSelected keeps selectedTab current so onDismiss saves the tab the user last saw.
        tabs.setOnPageChangeListener(this);
        return view;
    }

    private void setAddedStyles() {
        if (selectedProducts != null) {
            // A new list, so later adds and removes do not change the list held in the arguments
            // bundle. For example, 2 passed products give a 2-item copy holding the same
            // ProductGist objects.
            addedStyles = new ArrayList<>(selectedProducts.size());
            for (ProductGist gist : selectedProducts) {
                addedStyles.add(gist);
            }
        }
    }

    private void initializeThumbContainer() {
        // The thumb strip exists only in multi-pick mode. If there are starting items, for example
        // 2 passed products, the list is shown instead of the hint.
        if (productLimit > 1) {
            thumbAdapter = new ProductThumbAdapter(addedStyles);
            thumbList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            thumbList.setAdapter(thumbAdapter);
            thumbAdapter.setOnThumbItemRemovedListener(this);
            thumbContainer.setVisibility(View.VISIBLE);
            if (addedStyles != null && addedStyles.size() > 0) {
                thumbHint.setVisibility(View.GONE);
                thumbList.setVisibility(View.VISIBLE);
            } else {
                thumbHint.setVisibility(View.VISIBLE);
                thumbList.setVisibility(View.GONE);
            }
        } else {
            thumbContainer.setVisibility(View.GONE);
        }
    }

    private void initializeTabs() {
        tabs.setCustomTabView(R.layout.tab_tag, R.id.title);
        tabs.setCanChangeTypeface(false);
        tabs.setCanHaveEquallyDistributedTab(false);

        tabs.setTabTextHighLightColor(getResources().getColor(R.color.apptheme_pink_default));
        tabs.setTabTextNormalColor(getResources().getColor(R.color.fuscous_gray));

        SlidingTabLayout.TabColorizer customTabColorizer = new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.apptheme_pink_default);
            }

            @Override
            public int getIndicatorTickness(int position) {
                return 0;
            }

            @Override
            public int getDividerColor(int position) {
                return getResources().getColor(R.color.solitude);
            }
        };

        tabs.setCustomTabColorizer(customTabColorizer);
    }

    @Override
    public Integer getDialogHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public void setOnProductSelectionListener(OnProductSelectionListener onProductSelectionListener) {
        this.onProductSelectionListener = onProductSelectionListener;
    }

    @Override
    public void onProductAdded(ProductGist item) {
        if (onProductSelectionListener != null) {
            List<ProductGist> selectedStyles = new ArrayList<>();
            selectedStyles.add(item);
            // Single-pick mode sends only the new item and leaves addedStyles unchanged.
            if(productLimit == 1){
                onProductSelectionListener.onProductSelected(selectedStyles, id);
                dismiss();
            } else if(productLimit == addedStyles.size()){
                U.redirectAlertCrouton(getActivity(), getString(R.string.forum_max_products_info, productLimit), warningMessageContainer);
                thumbContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.shake_horizontal));
            } else {
                if(!isProductAdded(item)){
                    thumbHint.setVisibility(View.GONE);
                    thumbList.setVisibility(View.VISIBLE);
                    addedStyles.add(item);
                    // The new item's index is size-1, so going from 2 to 3 items inserts at 2, and
                    // the scroll keeps it in view.
                    thumbAdapter.notifyItemInserted(addedStyles.size()-1);
                    thumbList.scrollToPosition(addedStyles.size()-1);
                }
            }
        }
    }

    @Override
    public void onProductRemoved(ProductGist item) {
        // -1 marks "not found". Items match on the string form of the style id, and only the first
        // match is removed.
        int selectedItemPosition = -1;
        int addedItemsSize = addedStyles.size();
        String removedItemStyle = item.getStyleId().toString();
        for (int i = 0; i < addedItemsSize; i++) {
            ProductGist addedStyle = addedStyles.get(i);
            if(addedStyle.getStyleId().toString().equals(removedItemStyle)){
                selectedItemPosition = i;
                break;
            }
        }
        if (selectedItemPosition > -1) {
            addedStyles.remove(selectedItemPosition);
            thumbAdapter.notifyItemRemoved(selectedItemPosition);
        }
        // Runs whether or not an item was removed. Once the list is empty, the hint replaces the
        // strip and the adapter is refreshed.
        if (addedStyles.size() == 0) {
            thumbHint.setVisibility(View.VISIBLE);
            thumbList.setVisibility(View.GONE);
            thumbAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Matches on the string form of the style id. A null addedStyles gives false.
     */
    public boolean isProductAdded(ProductGist item){
        boolean isProductAdded = false;
        if(addedStyles != null){
            for (ProductGist addedStyle : addedStyles){
                if(addedStyle.getStyleId().toString().equals(item.getStyleId().toString())){
                    isProductAdded = true;
                    break;
                }
            }
        }
        return isProductAdded;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        selectedTab = position;
        // In multi-pick mode, the newly shown page's product list is set up again from the
        // fragment's root view.
        if (productLimit > 1) {
            addProductsPagerAdapter.initializeProductsList(getView(), position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The isAdded check skips the save when the fragment is no longer attached, where
        // getActivity would have no activity to give.
        if (isAdded()) {
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("com.jalrafen.android", ContextWrapper.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(ADD_PRODUCTS_SELECTED_TAB, selectedTab);
            editor.apply();
        }
    }

    @Override
    public void onThumbItemRemoved(String styleId) {
        // Here only the pager adapter is told the style id. The method then restores the
        // empty-state hint if addedStyles has no items left.
        addProductsPagerAdapter.removeStyleId(styleId);
        if (addedStyles.size() == 0) {
            thumbHint.setVisibility(View.VISIBLE);
            thumbList.setVisibility(View.GONE);
            thumbAdapter.notifyDataSetChanged();
        }
    }

    @OnClick(R.id.done_btn)
    public void submit(){
        if (onProductSelectionListener != null) {
            onProductSelectionListener.onProductSelected(addedStyles, id);
        }
        dismiss();
    }

    /**
     * Receives the picked products together with the ADD_PRODUCT_ID value given in the arguments.
     */
    public interface OnProductSelectionListener {
        void onProductSelected(List<ProductGist> items, int id);
    }

}
