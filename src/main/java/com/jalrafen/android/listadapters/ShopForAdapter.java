/*
 * Builds rows for a list of categories, choosing one of two layouts by the category's type and
 * styling each row by the kind of link it carries. getItemViewType maps the type to a layout, and
 * getView inflates that layout only for new rows. It then sets the name, the extra view and
 * typeface from the link's matched URL type, and the divider from the row's position. Recycled
 * rows are restyled on every call, so each branch resets what the other one sets.
 */
package com.jalrafen.android.listadapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.urlmatcher.MyntraInternalURLMatcher;
import com.jalrafen.android.urlmatcher.MyntraURLMatcherType;
import com.jalrafen.android.utils.MyntraFontUtils;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.retail.sdk.model.topnav.Category;

import java.util.List;

public class ShopForAdapter extends ArrayAdapter<Category> {
    /**
     * Used for inflation, asset loading and resource lookups in getView.
     */
    Context context;
    /**
     * Same list given to the superclass; its size decides which row is last for the divider rule.
     */
    private List<Category> objects;

    /**
     * Constructor
     *
     * @param context  The current context.
     * @param resource The resource ID for a layout file containing a TextView to use when
     *                 instantiating views.
     * @param objects  The objects to represent in the ListView.
     */
    public ShopForAdapter(Context context, int resource, List<Category> objects) {
        super(context, resource, objects);
        this.objects = objects;
        this.context = context;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // The layout is chosen only when inflating; a recycled view already fits this position
        // because the list recycles views by view type.
        if (view == null) {
            switch (getItemViewType(position)) {
                case TYPE_2: {
                    view = LayoutInflater.from(context).inflate(R.layout.view_search_category_message_large, parent, false);
                    break;
                }

                case TYPE_DEFAULT: {
                    view = LayoutInflater.from(context).inflate(R.layout.view_search_category_message, parent, false);
                    break;
                }

                default: {
                    view = LayoutInflater.from(context).inflate(R.layout.view_search_category_message, parent, false);
                    break;
                }
            }
        }

        TypefaceTextView menu = (TypefaceTextView) view.findViewById(R.id.tv_shop_for_item);
        menu.setText(getItem(position).getName());
        // The link's resource value is matched against the known internal URL types, and the
        // result drives the styling below.
        MyntraURLMatcherType type = MyntraInternalURLMatcher.matchUrlType(getItem(position).getLinkUrl().getResourceValue());

        // Only shop and recently-viewed links reveal the extra view and switch the typeface;
        // other rows get back the hidden view and regular typeface of the layout.
        if (type == MyntraURLMatcherType.MyntraURLMatcherTypeShop || type == MyntraURLMatcherType.MyntraURLMatcherTypeRecentlyViewed) {
            view.findViewById(R.id.iv_shop_for_arrow).setVisibility(View.VISIBLE);
            menu.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.typeface_bold)), Typeface.NORMAL);
        } else {
            view.findViewById(R.id.iv_shop_for_arrow).setVisibility(View.GONE);
            menu.setTypeface(MyntraFontUtils.getTypeface(context, MyntraFontUtils.FontStyle.REGULAR));
        }
        // The divider shows on every row except the first and last. With five items, positions 1
        // to 3 show it and 0 and 4 hide it; a single-item list hides it at position 0.
        if (position != 0 && position != objects.size() - 1) {
            view.findViewById(R.id.divider).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.divider).setVisibility(View.GONE);
        }

        return view;
    }


    @Override
    public int getViewTypeCount() {
        // Matches the two layouts chosen in getView, for view types 0 and 1.
        return 2;
    }

    /**
     * TYPE_2 selects the large message layout, and TYPE_DEFAULT selects the standard one.
     */
    private static final int TYPE_2 = 1;
    private static final int TYPE_DEFAULT = 0;

    @Override
    public int getItemViewType(int position) {
        Category object = getItem(position);

        // A missing item or type falls back to the standard layout; otherwise the category's own
        // type number is used as the view type.
        if (object == null || object.getType() == null) {
            return TYPE_DEFAULT;
        }

        return object.getType();
    }
}
