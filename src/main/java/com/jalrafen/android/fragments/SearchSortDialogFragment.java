/*
 * Shows a dialog of five sort choices (price ascending, price descending, discount, popularity,
 * new) and reports the tapped one to the hosting activity. onAttach requires the activity to
 * implement OnSortTypeChangedListener, and onCreateView binds the rows and gives each row layout a
 * click listener. onActivityCreated highlights the row that matches the "selected" argument. Each
 * click sends a fixed lowercase key through the listener and then dismisses the dialog, so the key
 * passed in as "selected" and the key sent back share one vocabulary.
 */
package com.jalrafen.android.fragments;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.views.TypefaceTextView;

public class SearchSortDialogFragment extends DialogFragment {

    /**
     * Set in onAttach; the click listeners dereference it, so they depend on onAttach having run
     * first.
     */
    private OnSortTypeChangedListener mListener;

    @BindView(R.id.sort_price_asc_layout) LinearLayout mSortPriceAscLayout;
    @BindView(R.id.sort_price_asc) TypefaceTextView mSortPriceAsc;
    @BindView(R.id.sort_price_desc_layout) LinearLayout mSortPriceDescLayout;
    @BindView(R.id.sort_price_desc) TypefaceTextView mSortPriceDesc;
    @BindView(R.id.sort_discount_layout) LinearLayout mSortDiscountLayout;
    @BindView(R.id.sort_discount) TypefaceTextView mSortDiscount;
    @BindView(R.id.sort_popularity_layout) LinearLayout mSortPopularityLayout;
    @BindView(R.id.sort_popularity) TypefaceTextView mSortPopularity;
    @BindView(R.id.sort_whats_new_layout) LinearLayout mSortWhatsNewLayout;
    @BindView(R.id.sort_whats_new) TypefaceTextView mSortWhatsNew;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast is re-thrown with the activity named, so a host that lacks the interface fails
        // at attach time rather than on the first tap.
        try {
            mListener = (OnSortTypeChangedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnSortTypeChangedListener");
        }
    }

    @Override
    public void onStart() {
        // The dialog window exists once onStart runs, so the width from the dimen resource is
        // forced here over the layout's own width, while the height still wraps the content.
        super.onStart();
        // Set width as constant value.
        getDialog().getWindow().setLayout(getResources().getDimensionPixelSize(R.dimen.dialog_width), ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_sort_dialog_view, container, false);
        // The views must be bound before the listeners below are attached, because each
        // setOnClickListener call dereferences a bound field.
        ButterKnife.bind(this, view);

        mSortPriceAscLayout.setOnClickListener(sortPriceAscListener);
        mSortPriceDescLayout.setOnClickListener(sortPriceDescListener);
        mSortDiscountLayout.setOnClickListener(sortDiscountListener);
        mSortPopularityLayout.setOnClickListener(sortPopularityListener);
        mSortWhatsNewLayout.setOnClickListener(sortWhatsNewListener);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments() is dereferenced, so the dialog must be created with an arguments bundle;
        // a missing or empty "selected" value leaves every row in its default style.
        String selected = getArguments().getString("selected");
        Typeface typeface_bold = Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.fontname_robotoBold));
        // The checks are independent and case-insensitive: "HIGH" highlights the price-descending
        // row and "low" the price-ascending row, while an unknown value such as "rating"
        // highlights none.
        if (!TextUtils.isEmpty(selected)) {
            if (selected.equalsIgnoreCase("high")) {
                mSortPriceDesc.setTextColor(getResources().getColor(R.color.myntra_orange));
                mSortPriceDesc.setTypeface(typeface_bold);
            }
            if (selected.equalsIgnoreCase("low")) {
                mSortPriceAsc.setTextColor(getResources().getColor(R.color.myntra_orange));
                mSortPriceAsc.setTypeface(typeface_bold);
            }
            if (selected.equalsIgnoreCase("popularity")) {
                mSortPopularity.setTextColor(getResources().getColor(R.color.myntra_orange));
                mSortPopularity.setTypeface(typeface_bold);
            }
            if (selected.equalsIgnoreCase("discount")) {
                mSortDiscount.setTextColor(getResources().getColor(R.color.myntra_orange));
                mSortDiscount.setTypeface(typeface_bold);
            }
            if (selected.equalsIgnoreCase("new")) {
                mSortWhatsNew.setTextColor(getResources().getColor(R.color.myntra_orange));
                mSortWhatsNew.setTypeface(typeface_bold);
            }
        }
    }

    /**
     * The keys sent by these listeners are the ones onActivityCreated matches: "low" for ascending
     * price, "high" for descending price, then "discount", "popularity" and "new".
     */
    private View.OnClickListener sortPriceAscListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mListener.onSortTypeChanged("low");
            dismiss();
        }
    };

    private View.OnClickListener sortPriceDescListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mListener.onSortTypeChanged("high");
            dismiss();
        }
    };

    private View.OnClickListener sortDiscountListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mListener.onSortTypeChanged("discount");
            dismiss();
        }
    };

    private View.OnClickListener sortPopularityListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mListener.onSortTypeChanged("popularity");
            dismiss();
        }
    };

    private View.OnClickListener sortWhatsNewListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mListener.onSortTypeChanged("new");
            dismiss();
        }
    };

    /**
     * callback for sort option selection
     */
    public interface OnSortTypeChangedListener {
        /**
         * Receives one of the lowercase keys "low", "high", "discount", "popularity" or "new".
         */
        public void onSortTypeChanged(String sort);
    }
}
