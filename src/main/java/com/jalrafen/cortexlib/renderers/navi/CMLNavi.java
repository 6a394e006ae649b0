/*
 * Builds a navigation view with a header tile and a collapsible list of item rows beneath it.
 * setNaviComponent must run on an inflated instance, because it finds the header and container
 * children by id. It renders the header through the tile renderer and adds one row per titled
 * item. It then makes the header toggle the list with a 300 ms animation. Tapping a row forwards
 * it to the shared item-click listener.
 */
package com.jalrafen.cortexlib.renderers.navi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrafen.cortexlib.Cortex;
import com.jalrafen.cortexlib.R;
import com.jalrafen.cortexlib.models.Component;
import com.jalrafen.cortexlib.renderers.ComponentRenderer;
import com.jalrafen.cortexlib.renderers.navi.models.Item;
import com.jalrafen.cortexlib.renderers.navi.models.NaviProps;
import com.jalrafen.cortexlib.renderers.tile.TileComponentRenderer;
import com.jalrafen.cortexlib.utils.FontsHelper;

import org.apache.commons.lang3.StringUtils;

/**
 * View for the navi component: a header tile with an expandable list of items.
 */

public class CMLNavi extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = CMLNavi.class.getSimpleName();

    /**
     * Set only in setNaviComponent, so onClick depends on that call having run first.
     */
    private LinearLayout naviItemsContainer;
    private Component naviComponent;
    private Context context;

    public CMLNavi(Context context) {
        this(context, null);
    }

    public CMLNavi(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CMLNavi(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void setNaviComponent(Component naviComponent) {
        /**
         * naviItemsContainer holds the list items shown on accordion expansion.
         * naviHead is the always visible header. it will expand on click.
         */
        this.naviItemsContainer = (LinearLayout) findViewById(R.id.navi_items_container);
        RelativeLayout naviHead = (RelativeLayout) findViewById(R.id.navi_head);
        this.naviComponent = naviComponent;

        // The header reuses the tile renderer, since the navi props extend the tile props.
        View naviComputedHead = new TileComponentRenderer().renderComponent(naviComponent, context);

        addListItems();
        // Measuring with UNSPECIFIED records the full content height, which collapse reads as its
        // starting height.
        this.naviItemsContainer.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        naviHead.addView(naviComputedHead);
        naviHead.setOnClickListener(this);
    }

    /**
     * addListItems method to add list items under navi head
     */
    private void addListItems() {
        // The cast assumes the component carries navi props; items whose title is null or empty
        // get no row.
        NaviProps props = (NaviProps) naviComponent.baseProps;

        LayoutInflater inflater = LayoutInflater.from(context);

        for (final Item listItem : props.itemList) {
            String item = listItem.title;

            if (StringUtils.isNotEmpty(item)) {

                // Passing the container without attaching lets it supply the layout params, while
                // the row is added explicitly below.
                View view = inflater.inflate(R.layout.navi_list_item, naviItemsContainer, false);

                TextView textView = (TextView) view.findViewById(R.id.sub_category_name);
                textView.setText(item);
                textView.setTypeface(FontsHelper.getInstance().getTypeFace(null));

                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The listener receives the tapped row, this navi component, the item and
                        // the stored component.
                        ComponentRenderer.getInstance(null).getListenerInfo().onCMLItemClickListener
                                .onCMLItemClick(v, naviComponent, listItem, Cortex.getInstance().getStoredComponent());
                    }
                });
                naviItemsContainer.addView(view);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A visible list collapses and ends GONE; any other state expands it, so each header tap
        // toggles the list.
        if (naviItemsContainer.getVisibility() == View.VISIBLE) {
            ExpandUtils.collapse(naviItemsContainer, new ExpandUtils.IOnAnimatorFinished() {
                @Override
                public void onAnimatorFinished() {
                }
            }, 300);
        } else {
            ExpandUtils.expand(naviItemsContainer, new ExpandUtils.IOnAnimatorFinished() {
                @Override
                public void onAnimatorFinished() {
                }
            }, 300);
        }
    }
}
