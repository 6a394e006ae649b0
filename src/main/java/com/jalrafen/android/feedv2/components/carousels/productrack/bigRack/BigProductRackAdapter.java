/*
 * Feeds products to the big product rack and sends impression analytics as rows are bound. Each
 * holder gets the click listener and the whole product list, so a click can report a position
 * together with its list. The first bind of a product sends a card load event and a child load
 * event, and every later bind sends a non-unique child load event.
 */
package com.jalrafen.android.feedv2.components.carousels.productrack.bigRack;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.analytics.ComponentAnalyticsHelper;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.feedv2.models.ComponentType;
import com.jalrafen.android.feedv2.models.Product;

import java.util.ArrayList;

public class BigProductRackAdapter extends RecyclerView.Adapter<BigProductViewHolder> {

    private static final String TAG = BigProductRackAdapter.class.getSimpleName();

    private ArrayList<Product> products = new ArrayList<>();

    private com.jalrafen.android.feedv2.components.carousels.productrack.bigRack.BigProductViewHolder.OnProductClickListener onProductClickListener;

    private IFragmentManagerHelper fragmentManagerHelper;
    private Component parentComponent;

    public BigProductRackAdapter(ArrayList<Product> products, BigProductViewHolder.OnProductClickListener onProductClickListener, Component parentComponent, IFragmentManagerHelper fragmentManagerHelper) {
        this.products = products;
        this.onProductClickListener = onProductClickListener;
        this.parentComponent = parentComponent;
        this.fragmentManagerHelper = fragmentManagerHelper;
    }

    @Override
    public BigProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner_product_big_rack, parent, false);
        // The holder gets the same list object as this adapter, so the position it reports indexes
        // into this list.
        return new BigProductViewHolder(view, onProductClickListener, products);
    }

    @Override
    public void onBindViewHolder(BigProductViewHolder holder, int position) {
        Product product = products.get(position);
        holder.onBindData(product, position);
        // The flag lives on the Product itself, so the unique events go out once per product
        // object; for example, product 3 scrolled away and back gives one child load event and
        // then one non-unique event.
        if (!product.isImpressionSent) {
            ComponentAnalyticsHelper.sendCardLoadEvent(parentComponent, fragmentManagerHelper);
            ComponentAnalyticsHelper.sendChildLoadEvent(position, String.valueOf(product.styleid), ComponentType.PRODUCT_RACK_BIG.name(), parentComponent, fragmentManagerHelper);
            product.isImpressionSent = true;
        } else {
            ComponentAnalyticsHelper.sendNonUniqueChildLoadEvent(position, String.valueOf(product.styleid), ComponentType.PRODUCT_RACK_BIG.name(), parentComponent, fragmentManagerHelper);
        }

    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list, so the RecyclerView shows no rows.
        return products != null ? products.size() : 0;
    }

}
