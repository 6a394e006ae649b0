/*
 * Supplies the quick-view pages, one per Product, with the Product itself as the page's key
 * object. Each page view is a product_details_item bound through a ProductDetailViewHolder kept in
 * the view's tag. Views are tracked by position in bindedViews, moved to discardedViews when
 * destroyed, and reused from there before a new one is inflated. A tap on a page opens the product
 * link with the screen referrer.
 */
package com.jalrafen.android.feedv2.components.carousels.productrack.detaildialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrafen.android.R;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.feedv2.models.Product;
import com.jalrafen.android.interfaces.ScreenDelegate;
import com.jalrafen.android.urlmatcher.MyntraResourceMatcher;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class ProductPagerAdapter extends PagerAdapter {

    private static final String TAG = ProductPagerAdapter.class.getSimpleName();

    // Views removed from the pager, reused when new items are instantiated
    private final List<View> discardedViews = new ArrayList<>();
    private final SparseArray<View> bindedViews = new SparseArray<>();

    private final ArrayList<Product> products = new ArrayList<>();

    private Context context;
    private ScreenDelegate screenDelegate;

    public ProductPagerAdapter(Context context, ScreenDelegate screenDelegate) {
        this.context = context;
        this.screenDelegate = screenDelegate;
    }

    /**
     * Appends to the existing list and refreshes the pager; a null or empty list changes nothing.
     */
    public void addProducts(ArrayList<Product> products) {
        if (CollectionUtils.isNotEmpty(products)) {
            this.products.addAll(products);
            notifyDataSetChanged();
        }
    }

    private void setupClickListener(View view, final int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The product is read at tap time, using the position captured when the page was
                // instantiated.
                final Product product = products.get(position);

                Bundle bundle = new Bundle();
                if (screenDelegate != null) {
                    bundle.putSerializable("_referrer_", screenDelegate.getScreenReferrer(null));
                }
                Intent intent = MyntraResourceMatcher.intentForURL(product.link, context, bundle);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches the Product returned by instantiateItem against the view stored at its position.
        // That position comes from indexOf, which returns the first equal entry.
        return object instanceof Product && view == bindedViews.get(products.indexOf(object));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        if (discardedViews.isEmpty()) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.product_details_item, container, false);
        } else {
            // A recycled view keeps its old holder and listener; both are refreshed just below.
            view = discardedViews.remove(0);
        }

        final Product product = products.get(position);
        bindData(product, view);
        bindedViews.append(position, view);
        setupClickListener(view, position);
        container.addView(view);

        // A screen view is sent each time a page is instantiated, so a page that is destroyed and
        // created again counts twice.
        AnalyticsHelper.sendScreenView("QuickView-PDP-" + product.styleid, "", null, null, null);
        return product;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is found by position rather than from object; a position with no stored view is
        // left alone.
        View view = bindedViews.get(position);

        if (view != null) {
            discardedViews.add(view);
            bindedViews.remove(position);
            container.removeView(view);
        }
    }

    private void bindData(final Product product, View view) {
        // Caching the holder in the tag lets a reused view skip creating it again and only rebind.
        ProductDetailViewHolder viewHolder = (ProductDetailViewHolder) view.getTag(R.id.feed_view_holder);

        if (viewHolder == null) {
            viewHolder = new ProductDetailViewHolder(view, null);
            view.setTag(R.id.feed_view_holder, viewHolder);
        }
        viewHolder.onBind(product);
    }
}
