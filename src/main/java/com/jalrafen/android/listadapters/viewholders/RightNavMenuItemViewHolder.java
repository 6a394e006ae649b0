/*
 * Draws one row of the right navigation menu from a RightNavMenuViewModel. Each row shows its
 * label in a bold or regular font, separators at the ends of the list, an optional outlined badge
 * and an optional count. Row taps are forwarded to the adapter's MenuClickListener with the row
 * position.
 */
package com.jalrafen.android.listadapters.viewholders;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.R;
import com.jalrafen.android.listadapters.RightNavRecyclerViewAdapter;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.viewmodels.nav.RightNavMenuViewModel;
import com.jalrafen.android.views.TypefaceTextView;

import org.apache.commons.lang3.StringUtils;

public class RightNavMenuItemViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.menu_text)
    TypefaceTextView menuText;

    @BindView(R.id.menu_count)
    TypefaceTextView menuCount;

    @BindView(R.id.menu_separator_bottom)
    View menuSeparatorBottom;

    @BindView(R.id.menu_separator_top)
    View menuSeparatorTop;

    @BindView(R.id.menu_container)
    LinearLayout menuContainer;

    @BindView(R.id.bottom_padding_view)
    View bottomPadding;

    @BindView(R.id.badge_container)
    LinearLayout badgeLayout;

    @BindView(R.id.badge_text)
    TypefaceTextView badgeText;

    private final RightNavRecyclerViewAdapter.MenuClickListener menuClickListener;
    private Typeface typefaceBold;
    private Typeface typefaceRegular;
    /**
     * Colours, font assets and dimensions all come from the application instance, not from an
     * activity context.
     */
    Context context = MyntraApplication.getInstance();

    /**
     * Each new holder loads both typefaces from assets in its constructor, so the font files are
     * read again for every holder created.
     */
    public RightNavMenuItemViewHolder(View itemView, RightNavRecyclerViewAdapter.MenuClickListener menuClickListener) {
        super(itemView);
        this.menuClickListener = menuClickListener;
        // font asset paths for the bold and regular typefaces
        typefaceBold = Typeface.createFromAsset(context.getAssets(),
                context.getResources().getString(R.string.font_bold));
        typefaceRegular = Typeface.createFromAsset(context.getAssets(),
                context.getResources().getString(R.string.font_regular));
    }

    public void bindData(RightNavMenuViewModel menuItem, final int position) {
        // Views are bound on every bindData call rather than in the constructor, so the annotated
        // fields stay null until the first bind.
        ButterKnife.bind(this, itemView);
        // The listener is replaced on each bind and captures that bind's position, so a tap
        // reports the position the row was last bound at.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (menuClickListener != null) {
                    menuClickListener.onMenuItemClick(position);
                }
            }
        });
        menuText.setText(menuItem.name);

        // Every visibility below is set in both branches so a reused row never keeps the previous
        // item's state. The bottom separator and padding appear only on the last item, and the top
        // separator only on the first.
        if (menuItem.isLastItem) {
            menuSeparatorBottom.setVisibility(View.VISIBLE);
            bottomPadding.setVisibility(View.VISIBLE);
        } else {
            menuSeparatorBottom.setVisibility(View.GONE);
            bottomPadding.setVisibility(View.GONE);
        }

        if (menuItem.isFirstItem) {
            menuSeparatorTop.setVisibility(View.VISIBLE);
        } else {
            menuSeparatorTop.setVisibility(View.GONE);
        }

        if(menuItem.isBold) {
            menuText.setTypeface(typefaceBold);
            menuText.setTextColor(ContextCompat.getColor(context, R.color.rn_menu_color_bold_black));
        } else {
            menuText.setTypeface(typefaceRegular);
            menuText.setTextColor(ContextCompat.getColor(context, R.color.rn_menu_color_company_black));
        }

        if(StringUtils.isNotEmpty(menuItem.badgeText)){
            badgeLayout.setVisibility(View.VISIBLE);
            badgeText.setText(menuItem.badgeText);

            // The badge is drawn as an outline: a transparent fill with a stroke in the badge
            // background colour. Color.parseColor throws IllegalArgumentException if either colour
            // string cannot be parsed.
            GradientDrawable bgColorDrawable = new GradientDrawable();
            bgColorDrawable.setColor(Color.TRANSPARENT);
            bgColorDrawable.setStroke(MyntraApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.rn_badge_border_width), Color.parseColor(menuItem.badgeBackgroundColor));

            badgeText.setTextColor(Color.parseColor(menuItem.badgeTextColor));

            bgColorDrawable.setCornerRadius(MyntraApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.rn_badge_corner_radius));
            badgeLayout.setBackground(bgColorDrawable);
        }else {
            badgeLayout.setVisibility(View.GONE);
        }

        // A count of zero or below hides the count view.
        if (menuItem.count > 0) {
          menuCount.setVisibility(View.VISIBLE);
          menuCount.setText(U.formatLargeNumbers(menuItem.count));
        } else {
          menuCount.setVisibility(View.GONE);
        }
    }
}
