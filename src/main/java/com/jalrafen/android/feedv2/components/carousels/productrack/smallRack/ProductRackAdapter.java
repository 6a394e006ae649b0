/*
 * Feeds a horizontal row of product cards from a product list, inflating one card layout per row
 * and passing clicks to a listener. Each bind also sends analytics. The first time a product is
 * bound, it reports a card load and a unique child load and then marks the product. Any later bind
 * of that product reports only a non-unique child load. The impression flag lives on the Product
 * objects themselves, so it stays set for as long as those same objects are bound again.
 */
package com.jalrafen.android.feedv2.components.carousels.productrack.smallRack;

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

public class ProductRackAdapter extends RecyclerView.Adapter<ProductViewHolder> {
    private static final String TAG = ProductRackAdapter.class.getSimpleName();

    private ArrayList<Product> products = new ArrayList<>();
    private ProductViewHolder.OnProductClickListener onProductClickListener;
    private Component parentComponent;
    private IFragmentManagerHelper fragmentManagerHelper;

    public ProductRackAdapter(ArrayList<Product> products, ProductViewHolder.OnProductClickListener onProductClickListener, Component parentComponent, IFragmentManagerHelper fragmentManagerHelper) {
        // The list is kept by reference, not copied. Flags set here are therefore visible to
        // anyone holding the same list, such as the binder's props.
        this.products = products;
        this.onProductClickListener = onProductClickListener;
        this.parentComponent = parentComponent;
        this.fragmentManagerHelper = fragmentManagerHelper;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_v2_component_product_card, parent, false);
        // Each holder gets the listener and the whole list, so a click can report its position
        // together with every product in the rack.
        return new ProductViewHolder(view, onProductClickListener, products);
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        Product product = products.get(position);
        holder.onBindData(product, position);

        // For example, binding position 0 the first time sends a card load and a child load for
        // that style id and sets the flag. Scrolling it back into view later sends only the
        // non-unique event.
        if (!product.isImpressionSent) {
            ComponentAnalyticsHelper.sendCardLoadEvent(parentComponent, fragmentManagerHelper);
            ComponentAnalyticsHelper.sendChildLoadEvent(position, String.valueOf(product.styleid), ComponentType.PRODUCT_RACK.name(), parentComponent, fragmentManagerHelper);
            product.isImpressionSent = true;
        } else {
            ComponentAnalyticsHelper.sendNonUniqueChildLoadEvent(position, String.valueOf(product.styleid), ComponentType.PRODUCT_RACK.name(), parentComponent, fragmentManagerHelper);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing on size().
        return products != null ? products.size() : 0;
    }
}
