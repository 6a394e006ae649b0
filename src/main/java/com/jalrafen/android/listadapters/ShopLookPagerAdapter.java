/*
 * Shows recommended products as pages, each 70% of the pager's width, and reuses page views.
 * instantiateItem takes a discarded view or inflates a new one, binds the product through a holder
 * kept in the view's tag, and records the view under its position in bindedViews. It returns the
 * product itself as the page key, while destroyItem moves the view back into the discarded pool.
 * isViewFromObject matches a key to its view through the product's index, and updateGist uses the
 * same position map to refresh a page that is attached. A click on a page passes that page's
 * product to the click-event listener.
 */
package com.jalrafen.android.listadapters;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrafen.android.R;
import com.jalrafen.android.fragments.ShopLookDialogFragment;
import com.jalrafen.android.helpers.IClickEvents;
import com.jalrafen.android.listadapters.viewholders.ShopLookViewHolder;
import com.jalrafen.retail.sdk.model.RecommendedProductGist;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * Pager Adapter for ShopLookDialogFragment view pager
 *
 */
public class ShopLookPagerAdapter extends PagerAdapter {
    /**
     * Pool of views removed from the pager, reused before any new view is inflated.
     */
    private final List<View> discardedViews = new ArrayList<>();
    /**
     * Views currently attached, keyed by adapter position; read by isViewFromObject, updateGist
     * and destroyItem.
     */
    private final SparseArray<View> bindedViews = new SparseArray<View>();
    private final ArrayList<RecommendedProductGist> products = new ArrayList<>();
    private Context context;
    private IClickEvents iClickEvents;

    /**
     * The fragment serves as the click-event listener for pages and their holders.
     */
    public ShopLookPagerAdapter(Context context, ShopLookDialogFragment shopLookViewHolder) {
        this.context = context;
        this.iClickEvents = shopLookViewHolder;
    }

    /**
     * Products are appended, never replaced; a null or empty list changes nothing and skips the
     * refresh.
     */
    public void addProducts(ArrayList<RecommendedProductGist> products ) {
        if(CollectionUtils.isNotEmpty(products)) {
            this.products.addAll(products);
            notifyDataSetChanged();
        }
    }

    /**
     * Marks the product at the given position as added to bag and refreshes its view.
     */
    public void updateGist(ViewGroup parent, int position) {
        // The flag is set even when the page is not attached; only an attached page's holder is
        // told to update its text.
        products.get(position).setAddedToBag(true);
        View view = bindedViews.get(position);
        if(view != null) {
            ShopLookViewHolder holder = (ShopLookViewHolder)view.getTag(R.id.id_shop_look_gist_holder);
            holder.updateText();
        }
    }

    private void setupClickListener(View view, final int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The product is looked up at click time, using the position captured when the
                // page was instantiated.
                RecommendedProductGist product = products.get(position);
                if (ShopLookPagerAdapter.this.iClickEvents != null) {
                    ShopLookPagerAdapter.this.iClickEvents.OnClickView(product);
                }
            }
        });
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the product; its index in the list gives the position used to find the
        // attached view.
        return object instanceof RecommendedProductGist && view == bindedViews.get(products.indexOf(object));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        if(discardedViews.isEmpty()) {
            view = LayoutInflater.from(context).inflate(R.layout.shop_look_gist, container, false);
        } else {
            // Removing from the front reuses the oldest discarded view first.
            view = discardedViews.remove(0);
        }
        RecommendedProductGist item = products.get(position);
        bindData(item, view);
        // Adds or replaces the view recorded for this position.
        bindedViews.append(position, view);

        setupClickListener(view, position);
        container.addView(view);
        // Returning the product rather than the view makes the product the key that
        // isViewFromObject and destroyItem receive.
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is found by position, not through the object passed in.
        View view = bindedViews.get(position);
        if(view != null) {
            discardedViews.add(view);
            bindedViews.remove(position);
            container.removeView(view);
        }
    }

    private void bindData(RecommendedProductGist recommendedProductGist, View view){
        // A holder is created once per view and kept under a tag id, so a reused view keeps its
        // holder and is only rebound.
        ShopLookViewHolder holder = (ShopLookViewHolder) view.getTag(R.id.id_shop_look_gist_holder);
        if(holder == null) {
            holder = new ShopLookViewHolder(view, iClickEvents);
            view.setTag(R.id.id_shop_look_gist_holder, holder);
        }

        holder.onBind(recommendedProductGist);
    }

    @Override
    public float getPageWidth(int position) {
        // Each page takes 0.7 of the pager's width, so part of the next page shows beside it.
        return 0.7f;
    }
}
