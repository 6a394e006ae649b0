/*
 * Renders one child row of an expandable navigation list: a sub-category label with a
 * pressed-state background inside a clickable container. getChildView reuses a recycled row
 * through the ViewHolder in its tag, or inflates and caches a new one. It then binds the child
 * view model fetched from the adapter by group and child position. Each bind also reports a load
 * event for that child before the row is filled.
 */
package com.jalrafen.android.views;

import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalrafen.android.listadapters.LPExpandableListAdapter;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.viewmodels.landingscreen.IPerformClickOperation;
import com.jalrafen.android.viewmodels.landingscreen.ISendLoadEvents;
import com.jalrafen.android.viewmodels.landingscreen.NavigationChildViewModel;
import com.jalrafen.android.R;

public class NavigationChildView extends AbstractExpandableChildView {
    private LPExpandableListAdapter mLPExpandableListAdapter;
    private LayoutInflater mLayoutInflator;
    private final IPerformClickOperation iPerformClickOperation;
    private final ISendLoadEvents iSendLoadEvents;

    public NavigationChildView(LPExpandableListAdapter lpExpandableListAdapter, IPerformClickOperation iPerformClickOperation, ISendLoadEvents iSendLoadEvents, LayoutInflater layoutInflater) {
        mLPExpandableListAdapter = lpExpandableListAdapter;
        mLayoutInflator = layoutInflater;
        this.iPerformClickOperation = iPerformClickOperation;
        this.iSendLoadEvents = iSendLoadEvents;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Cell row
        if (convertView == null) {
            convertView = mLayoutInflator.inflate(R.layout.navigation_child_view, null);
            holder = new ViewHolder();
            createHolder(convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Binding runs on every call, including for recycled rows, so the load event below fires
        // each time a child is bound, not once per child.
        configureHolder(holder, groupPosition, childPosition);
        return convertView;
    }

    private void configureHolder(ViewHolder holder, final int groupPosition, final int childPosition) {
        final NavigationChildViewModel navigationChildViewModel = (NavigationChildViewModel) mLPExpandableListAdapter.getChild(groupPosition, childPosition);
        // Fired before any view is touched, with the same positions the click handler later
        // receives.
        iSendLoadEvents.onFireEvent(navigationChildViewModel, groupPosition, childPosition);
        holder.subCategoryName.setText(navigationChildViewModel.title);
        // The resulting state drawable goes on the label, not on the container, so only the label
        // area shows the pressed state.
        StateListDrawable stateListDrawable = U.getStateDrawable(navigationChildViewModel.bgColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            holder.subCategoryName.setBackground(stateListDrawable);
        } else {
            holder.subCategoryName.setBackgroundDrawable(stateListDrawable);
        }
        // Replaced on every bind so the handler gets the current model and positions; the whole
        // container, not just the label, takes the click.
        holder.childContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iPerformClickOperation.onChildClickEvent(v, navigationChildViewModel, groupPosition, childPosition);
            }
        });
    }


    private void createHolder(View convertView, ViewHolder holder) {
        holder.subCategoryName = (TypefaceTextView) convertView.findViewById(R.id.navigation_sub_category_textview);
        holder.childContainer = (LinearLayout) convertView.findViewById(R.id.navigation_child_container);
    }


    static class ViewHolder {
        TypefaceTextView subCategoryName;
        LinearLayout childContainer;
    }
}
