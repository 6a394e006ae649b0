package com.jalrafen.android.feedv2.components.product.productv2;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.components.heroes.commonmodels.Image;
import com.jalrafen.android.feedv2.models.Component;

import java.util.ArrayList;

import org.apache.commons.collections.CollectionUtils;

/**
 * Adapter for the horizontal image strip that hands taps to the supplied listener.
 */
public class ProductImagesAdapter extends RecyclerView.Adapter<ProductImageViewHolder> {

    public ProductImagesAdapter(ArrayList<Image> productImages, Component component, IFragmentManagerHelper fragmentManagerHelper, ProductImageViewHolder.ProductImageClickListener productImageClickListener) {
        // Stores the caller's list directly, so mutations to that list appear here without a copy
        // being made.
        this.productImages = productImages;
        this.clickListener = productImageClickListener;
        parentComponent = component;
        this.fragmentManagerHelper = fragmentManagerHelper;

    }

    private static final String TAG = ProductImagesAdapter.class.getSimpleName();
    private ArrayList<Image> productImages = new ArrayList<>();
    private Component parentComponent;
    private ProductImageViewHolder.ProductImageClickListener clickListener;
    private IFragmentManagerHelper fragmentManagerHelper;


    @Override
    public ProductImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_v2_image, parent, false);
        return new ProductImageViewHolder(view, clickListener);
    }

    @Override
    public void onBindViewHolder(ProductImageViewHolder holder, int position) {
        // The holder gets the whole list plus its position, so a click can report both.
        holder.onBindData(productImages, position);
    }


    @Override
    public int getItemCount() {
        // A null image list counts as empty, so a card with no images shows an empty strip.
        return CollectionUtils.isEmpty(productImages) ? 0 : productImages.size();
    }
}
