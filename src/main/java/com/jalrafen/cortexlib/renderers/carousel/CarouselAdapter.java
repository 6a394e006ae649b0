/*
 * Feeds a carousel component's children to a RecyclerView, optionally preceded by a header view
 * taken once from Cortex. Each row's view is laid out and rendered in onCreateViewHolder, because
 * the view type is the row's position, so holders are never reused across rows and binding does
 * nothing. With a header, positions shift by one: position 0 is the header and getItem reads child
 * position - 1.
 */
package com.jalrafen.cortexlib.renderers.carousel;

import android.graphics.RectF;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jalrafen.cortexlib.Cortex;
import com.jalrafen.android.listadapters.AbstractRecycleViewAdapter;
import com.jalrafen.cortexlib.Layout;
import com.jalrafen.cortexlib.models.Component;
import com.jalrafen.cortexlib.renderers.ComponentRenderer;
import com.jalrafen.cortexlib.renderers.carousel.models.CarouselProps;
import com.jalrafen.cortexlib.utils.ResUtil;

public class CarouselAdapter extends AbstractRecycleViewAdapter {

    private static final String TAG = CarouselAdapter.class.getSimpleName();
    private static final int HEADER_VIEW_TYPE = -10;
    private View headerView;

    public CarouselAdapter(Component component) {
        CarouselProps carouselProps = (CarouselProps) component.baseProps;
        // The request is cleared after use, so only one carousel takes the header.
        if (carouselProps.canInjectHeader && Cortex.getInstance().getHeaderViewInjectRequest() != null) {
            headerView = Cortex.getInstance().getHeaderViewInjectRequest().onHeaderInjectRequest();
            Cortex.getInstance().setHeaderViewInjectRequest(null);
        }
        addAll(component.children);
    }

    @Override
    public int getItemViewType(int position) {
         // Using the position as the view type gives each row its own type, which
         // onCreateViewHolder turns back into a child index.
         return headerView != null && position == 0 ? HEADER_VIEW_TYPE : position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEADER_VIEW_TYPE) {
        return new HeaderViewHolder(headerView);
        } else {
            Component component = (Component) getItem(viewType);
            float[] margins = component.baseProps.style.margin;
            // Float.compare treats NaN as equal to NaN, so unset margins become 0; this rewrites
            // the style's own array and needs at least four entries.
            for (int i = 0; i < 4; ++i) {
                margins[i] = Float.compare(margins[i], Float.NaN) == 0 ?  0 : margins[i];
            }

            // Indices 0 and 2 widen and 1 and 3 heighten the box: a 100 x 50 layout with margins
            // 8, 4, 8, 4 gives 116 x 58.
            RectF layout = new RectF(0, 0, component.computedLayout.width() + margins[0] + margins[2], component.computedLayout.height() + margins[1] + margins[3]);
            new Layout().computeLayout(component, layout, false);
            // Relies on the renderer already existing, since the null context is only harmless
            // when getInstance returns the stored instance; a null parent makes it return the new
            // view.
            View view = ComponentRenderer.getInstance(null).renderComponent(component, null);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();

            if (params != null) {
                params.bottomMargin = ResUtil.dpToPixels(margins[3]).intValue();
                view.setLayoutParams(params);
            }

            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof  ViewHolder) {
            ((ViewHolder) holder).bindData(position, (Component) getItem(position));
        } else if (holder instanceof  HeaderViewHolder) {
            ((HeaderViewHolder) holder).bindData(position);
        }
    }

    @Override
    public int getItemCount() {
        return headerView != null ? super.getItemCount() + 1 : super.getItemCount();
    }

    @Override
    public Object getItem(int position) {
        return headerView != null ? super.getItem(position - 1) : super.getItem(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public void bindData(int position, Component component) {
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }

        public void bindData(int position) {

        }
    }
}
