/*
 * Spinner adapter that lists the access choices from a string array and marks the current one,
 * private or public, with a check mark and the highlight colour. getView and getDropDownView both
 * go through setDropDown; the isDropdown flag separates the open list from the closed spinner
 * face. The closed face hides the check mark and, on Lollipop and later, pads the access info
 * text. setPrivacy changes the flag and notifies the adapter so rows are drawn again.
 */
package com.jalrafen.android.lists.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;

import com.jalrafen.android.R;
import com.jalrafen.android.views.TypefaceTextView;

import org.apache.commons.lang3.StringUtils;

public class ModifyAccessSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

    private Context mContext;
    private String[] dataset;
    private boolean isPrivate;

    public ModifyAccessSpinnerAdapter(Context context, boolean isPrivate) {
        this.isPrivate = isPrivate;
        this.mContext = context;
        // Labels come from a resource array. The check compares labels with "private" and
        // "public", ignoring case, while the icons are chosen by position 0 and 1.
        dataset = context.getResources().getStringArray(R.array.list_accessibility_array);

    }

    @Override
    public int getCount() {
        return dataset.length;
    }

    @Override
    public Object getItem(int position) {
        return dataset[position];
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    public void setPrivacy(boolean isPrivate) {
        this.isPrivate = isPrivate;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return setDropDown(position, convertView, parent, false);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return setDropDown(position, convertView, parent, true);
    }

    private View setDropDown(int position, View convertView, ViewGroup parent, boolean isDropdown) {
        // A new row is inflated on every call and convertView is not used, so nothing carries over
        // from an earlier row.
        View row = LayoutInflater.from(mContext).inflate(R.layout.list_sort_option_dropdown_item_new, parent, false);
        TypefaceTextView titleText = (TypefaceTextView) row.findViewById(R.id.text_view_title);

        ImageView checkImage = (ImageView) row.findViewById(R.id.iv_check);
        ImageView accessImage = (ImageView) row.findViewById(R.id.iv_accessibility);
        titleText.setText(dataset[position]);
        int activeColor = mContext.getResources().getColor(R.color.myntra_pink);
        int disabledColor = mContext.getResources().getColor(R.color.primary_text);

        PorterDuffColorFilter activeColorFilter = new PorterDuffColorFilter(activeColor, PorterDuff.Mode.SRC_ATOP);
        PorterDuffColorFilter disabledColorFilter = new PorterDuffColorFilter(disabledColor, PorterDuff.Mode.SRC_ATOP);

        // Icons depend only on position: 0 gets the member-only icon and 1 the public icon; any
        // later position keeps the layout's default image.
        if (position == 0) {
            accessImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_member_only));
        } else if (position == 1) {
            accessImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_public));
        }
        // Example: with isPrivate true, a "Private" label gets active colours and a visible check,
        // and "Public" gets the disabled colour; with isPrivate false it is the reverse. Labels
        // matching neither word are always disabled.
        if ((isPrivate && StringUtils.equalsIgnoreCase(dataset[position], "private")) || (!isPrivate && StringUtils.equalsIgnoreCase(dataset[position], "public"))) {
            checkImage.setVisibility(View.VISIBLE);
            checkImage.setColorFilter(activeColorFilter);
            accessImage.setColorFilter(activeColorFilter);
            titleText.setTextColor(activeColor);
        } else {
            checkImage.setVisibility(View.INVISIBLE);
            checkImage.setColorFilter(disabledColorFilter);
            accessImage.setColorFilter(disabledColorFilter);
            titleText.setTextColor(disabledColor);
        }

        // The closed spinner shows only the selected entry, and its check mark is hidden even
        // though the active colours are kept.
        if (!isDropdown) {
            checkImage.setVisibility(View.INVISIBLE);
            View accessText = row.findViewById(R.id.text_view_access_info);
            // The padding is set only on API 21 and later; older versions keep the layout's own
            // padding.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                accessText.setPadding(dpToPx(20), 0, dpToPx(5), 0);
            }

        }
        return row;
    }

    private int dpToPx(float valueInDp) {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        // For example, 20 dp at density 1.5 is 30.0, cast to 30 px; any fractional part is
        // truncated.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics);
    }
}
