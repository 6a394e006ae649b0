/*
 * Lays out a row of landing-page widgets, each an icon button with a title, and forwards icon taps
 * to a click handler along with the group position. The adapter and every holder share the same
 * child list, so a holder's adapter position indexes straight into it. Each holder measures the
 * screen once and sizes its button so up to three widgets split the width and more than three
 * overflow it.
 */
package com.jalrafen.android.listadapters;

import android.content.Context;
import android.graphics.Point;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.R;
import com.jalrafen.android.fresco.MYNImagePipeline;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.viewmodels.landingscreen.ALandingPageChildViewModel;
import com.jalrafen.android.viewmodels.landingscreen.IPerformClickOperation;
import com.jalrafen.android.viewmodels.landingscreen.WidgetChildViewModel;
import com.jalrafen.android.views.TypefaceTextView;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Adapter class for grid header view
 */

public class WidgetListAdapter extends AbstractRecycleViewAdapter {

    private List<ALandingPageChildViewModel> mWidgetsList;
    private IPerformClickOperation iPerformClickOperation;
    private int groupPosition;

    public WidgetListAdapter(List<ALandingPageChildViewModel> childList, LayoutInflater inflater, IPerformClickOperation iPerformClickOperation, int groupPosition) {
        this.mWidgetsList = childList;
        this.iPerformClickOperation = iPerformClickOperation;
        this.groupPosition = groupPosition;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v1 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.widget_item, viewGroup, false);
        return new WidgetImageViewHolder(v1, iPerformClickOperation, groupPosition, mWidgetsList);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every child must be a WidgetChildViewModel, or this cast fails.
        WidgetChildViewModel widgetChildViewModel = (WidgetChildViewModel) mWidgetsList.get(position);
        ((WidgetImageViewHolder) holder).bindData(widgetChildViewModel);
    }

    @Override
    public int getItemCount() {
        return mWidgetsList.size();
    }


    static class WidgetImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * With more than three widgets, each button is the screen width divided by this, so two
         * and a half buttons fit across the screen.
         */
        private static final float KSCREEN_CHILD_COUNT = 2.5f;
        @BindView(R.id.widget_layout)
        LinearLayout widgetLayout;
        @BindView(R.id.layout_button)
        RelativeLayout layoutButton;
        @BindView(R.id.layout_button_title)
        TypefaceTextView layoutButtonTitle;
        @BindView(R.id.layout_button_icon)
        MYNDraweeView layoutButtonIcon;
        private IPerformClickOperation iPerformClickOperation;
        private int groupPosition;
        private List<ALandingPageChildViewModel> mWidgetsList;
        /**
         * Screen size in pixels, filled once in the constructor from the default display.
         */
        private Point size = new Point();

        public WidgetImageViewHolder(View view, IPerformClickOperation iPerformClickOperation, int groupPosition, List<ALandingPageChildViewModel> childList) {
            super(view);
            ButterKnife.bind(this, view);
            this.iPerformClickOperation = iPerformClickOperation;
            this.groupPosition = groupPosition;
            mWidgetsList = childList;
            // Only the icon is clickable; taps on the title or the rest of the button do not reach
            // onClick.
            layoutButtonIcon.setOnClickListener(this);
            WindowManager wm = (WindowManager) MyntraApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            display.getSize(size);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION means the holder is being removed or is not laid out yet, so there is no
            // item to report.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            iPerformClickOperation.onGroupClickEvent(v, mWidgetsList.get(position), groupPosition);
        }

        public void bindData(WidgetChildViewModel widgetChildViewModel) {
            setLayoutParams(this);
            layoutButtonTitle.setText(widgetChildViewModel.title);
            setIcon(this, widgetChildViewModel.title, widgetChildViewModel.src);
        }

        /**
         * On a 1080-pixel-wide screen, five widgets give 1080 / 2.5 = 432 each, three give 360 and
         * one gives 1080. A row is only bound when the list has an item, so the divisor is never
         * zero.
         */
        private void setLayoutParams(WidgetImageViewHolder widgetImageViewHolder) {
            int width;
            if (mWidgetsList.size() > 3) {
                width = (int) (size.x / KSCREEN_CHILD_COUNT);
            } else {
                width = size.x / mWidgetsList.size();
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            widgetImageViewHolder.layoutButton.setLayoutParams(params);
            widgetImageViewHolder.layoutButton.setGravity(Gravity.CENTER_HORIZONTAL);
        }

        private void setIcon(WidgetImageViewHolder widgetImageViewHolder, String iconName, String src) {
            // With an image source, the icon loads it through the pipeline and drops its padding
            // and background. Without one, the icon's controller is cleared and the rounded shape
            // drawable shows in its place.
            if (StringUtils.isNotEmpty(src)) {
                widgetImageViewHolder.layoutButtonIcon.setController(MYNImagePipeline.with(src).controller());
                widgetImageViewHolder.layoutButtonIcon.setPadding(0, 0, 0, 0);
                widgetImageViewHolder.layoutButtonIcon.setBackgroundResource(0);
            } else {
                widgetImageViewHolder.layoutButtonIcon.setController(null);
                widgetImageViewHolder.layoutButtonIcon.setBackgroundResource(R.drawable.shape_rounded_c8c8c8);
            }
        }
    }

}
