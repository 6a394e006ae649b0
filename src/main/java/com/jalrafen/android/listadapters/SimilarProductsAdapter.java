/*
 * Backs a RecyclerView of recommended products made of two groups, colour variants and similar
 * styles. setSimilarProducts and setColorProducts each store their list and call rebuildProducts,
 * which removes duplicates, takes colour variants out of the similar list, sets section labels and
 * joins both into products before refreshing the whole list. getItemCount, getItemViewType and
 * onBindViewHolder use the same three layouts: with no colour variants only similar products are
 * shown; with one variant, or when colorProductsVisible is true, the joined list is shown;
 * otherwise one colour group row at position 0 is followed by the similar products shifted down by
 * one.
 */
package com.jalrafen.android.listadapters;

import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalrafen.android.R;
import com.jalrafen.android.commons.utils.ColorUtils;
import com.jalrafen.android.fresco.MYNImagePipeline;
import com.jalrafen.android.listadapters.viewholders.ColorGroupViewHolder;
import com.jalrafen.android.listadapters.viewholders.SimilarProductsViewHolder;
import com.jalrafen.retail.sdk.model.RecommendedProductGist;
import com.jalrafen.retail.sdk.model.search.ProductGist;
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class SimilarProductsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder to pick the
     * layout.
     */
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_COLOR_GROUP = 1;
    /**
     * Marker object set as the tag of every inflated swatch row, compared by reference so
     * removeColorVariantRows removes only those rows and leaves other children of colorLayout
     * alone.
     */
    private static final Object COLOR_VARIANT_ROW_TAG = new Object();

    //region LISTENERS
    public SimilarProductsViewHolder.OnSimilarProductsClickListener similarItemClickListener;
    /**
     * Copied onto each colour group holder when it is bound, and that holder's row click forwards
     * to it.
     */
    public ColorGroupViewHolder.OnColorGroupClickListener colorGroupClickListener;
    //endregion

    //region PROPERTIES
    private List<RecommendedProductGist> similarProducts;
    /**
     * Built from ProductGist items in setColorProducts; its size decides which of the three
     * layouts is used.
     */
    private List<RecommendedProductGist> colorProducts;
    /**
     * Colour variants followed by similar products; the same list instance is cleared and refilled
     * by rebuildProducts, and it is read by position only when variants are shown one per row.
     */
    private List<RecommendedProductGist> products;
    /**
     * Public and set directly, so changing it does not itself refresh the RecyclerView; when true,
     * variants appear as separate rows instead of the group row.
     */
    public boolean colorProductsVisible = false;
    /**
     * Set to true when setColorProducts gets an empty list; while true, rebuildProducts gives no
     * label to the first similar product.
     */
    private boolean isLabelStatic = false;
    /**
     * Passed to bind as the title visibility for colour variant rows; isSimilarLabelVisible is
     * used for every other item row.
     */
    private boolean isColorLabelVisible = false;
    private boolean isSimilarLabelVisible = true;
    //endregion

    public SimilarProductsAdapter() {
        // Empty lists let getItemCount return 0 and keep every size check valid before any setter
        // is called.
        similarProducts = new ArrayList<>();
        colorProducts = new ArrayList<>();
        products = new ArrayList<>();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type other than the two constants, which getItemViewType
        // never returns.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_ITEM:
                holder = new SimilarProductsViewHolder(LayoutInflater.from(parent.getContext())
                                                               .inflate(R.layout.similar_product_item, parent, false));
                break;
            case TYPE_COLOR_GROUP:
                holder = new ColorGroupViewHolder(LayoutInflater.from(parent.getContext())
                                                          .inflate(R.layout.color_product_group, parent, false));
                break;
        }
        return holder;
    }


    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Collapsed example: 3 variants and 5 similar products give 6 rows; position 0 is the
        // group row and position 4 binds similarProducts.get(3).
        if (holder instanceof SimilarProductsViewHolder) {
            final SimilarProductsViewHolder siViewHolder = (SimilarProductsViewHolder) holder;
            if (colorProducts.size() > 0) {
                // Here products starts with the colour variants: with 1 variant and 4 similar
                // products, position 0 uses the colour label flag and positions 1 to 4 the similar
                // label flag.
                if (colorProductsVisible || colorProducts.size() == 1) {
                    if (position < colorProducts.size()) {
                        siViewHolder.bind(position, products.get(position), isColorLabelVisible);
                    } else
                        siViewHolder.bind(position, products.get(position), isSimilarLabelVisible);
                } else
                    siViewHolder.bind(position, similarProducts.get(position - 1), isSimilarLabelVisible);
            } else
                siViewHolder.bind(position, similarProducts.get(position), isSimilarLabelVisible);

            // The row's click handler reads this field only when clicked, so setting it after bind
            // still takes effect.
            siViewHolder.clickListener = similarItemClickListener;
        } else if (holder instanceof ColorGroupViewHolder) {
            final ColorGroupViewHolder clrViewHolder = (ColorGroupViewHolder) holder;
            // This holder is only created for position 0 when there are at least two variants and
            // they are collapsed.
            List<RecommendedProductGist> colors = colorProducts;
            if (!CollectionUtils.isEmpty(colors)) {
                //required color layout data
                String url = CloudinaryUtils.buildAdaptiveUrl(colors.get(0).getMiniSearchImage());
                if (StringUtils.isNotEmpty(url)) {
                    MYNImagePipeline pipeline = MYNImagePipeline.create(url);
                    pipeline.oldDraweeController = clrViewHolder.searchList.getController();
                    clrViewHolder.searchList.setController(pipeline.buildController());
                }

                // Holders are recycled, so rows from an earlier bind are removed before the current
                // variants are added; otherwise every rebind would append more rows to colorLayout.
                if (clrViewHolder.colorVariantsAdded) {
                    removeColorVariantRows(clrViewHolder.colorLayout);
                    clrViewHolder.colorVariantsAdded = false;
                }
                if (!clrViewHolder.colorVariantsAdded) {
                    clrViewHolder.colorVariantsAdded = true;
                    // At most two swatch rows are added; with 5 variants the rows show the first
                    // two and the count reads "+3".
                    for (int index = 0; index < Math.min(colors.size(), 2); index++) {
                        RecommendedProductGist data = colors.get(index);
                        LayoutInflater inflater =
                            LayoutInflater.from(clrViewHolder.itemView.getContext());
                        View rootView = inflater.inflate(R.layout.row_color_variants, null);
                        // The tag lets the next bind of this recycled holder find and remove these
                        // rows.
                        rootView.setTag(COLOR_VARIANT_ROW_TAG);
                        ImageView imageView1 = (ImageView) rootView.findViewById(R.id.iv_color1);
                        ImageView imageView2 = (ImageView) rootView.findViewById(R.id.iv_color2);
                        // The first swatch always shows the base colour; Color.parseColor throws
                        // IllegalArgumentException if getColorHex returns text it cannot parse.
                        imageView1.setBackgroundColor(
                            Color.parseColor(ColorUtils.getColorHex(data.baseColor)));
                        // The second swatch shows color1 unless it is null or "NA" in any case,
                        // where it repeats the base colour.
                        if (data.color1 != null && !StringUtils
                            .equalsIgnoreCase(data.color1, "NA"))
                            imageView2.setBackgroundColor(
                                Color.parseColor(ColorUtils.getColorHex(data.color1)));
                        else
                            imageView2.setBackgroundColor(
                                Color.parseColor(ColorUtils.getColorHex(data.baseColor)));
                        // Inserting at index places the swatch rows first, in variant order, ahead
                        // of the layout's other children.
                        clrViewHolder.colorLayout.addView(rootView, index);
                    }
                    if (colors.size() > 2) {
                        // With 4 variants this shows "+2"; the else branch clears text left from
                        // an earlier bind of a recycled holder.
                        clrViewHolder.colorGroupCount.setText("+" + (colors.size() - 2));
                    } else {
                        clrViewHolder.colorGroupCount.setText("");
                    }
                }

                // The handler checks the holder's listener at click time, so the assignment below
                // applies even though it runs afterwards.
                clrViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        if (clrViewHolder.clickListener != null)
                            clrViewHolder.clickListener.onColorGroupClick();
                    }
                });
            }
            // Assigned even when there are no colour variants.
            clrViewHolder.clickListener = colorGroupClickListener;
        }
    }

    @Override
    public final int getItemCount() {
        // Must match the position mapping in onBindViewHolder, or binding reads past the end of a
        // list.
        int count;
        if (colorProducts.size() > 0) {
            if (colorProductsVisible || colorProducts.size() == 1) {
                // Colour variants plus the similar products left after duplicates are removed.
                count = products.size();
            } else
                count = similarProducts.size() + 1;
        } else
            count = similarProducts.size();
        return count;
    }

    @Override
    public final int getItemViewType(int position) {
        // A single variant is shown as a normal item, so the group row needs more than one
        // variant.
        if (position == 0 && colorProducts.size() > 1 && !colorProductsVisible) {
            return TYPE_COLOR_GROUP;
        }

        return TYPE_ITEM;
    }

    /**
     * A null or empty list is ignored and the earlier similar list stays in place.
     */
    public final void setSimilarProducts(List<RecommendedProductGist> products) {
        if (CollectionUtils.isEmpty(products))
            return;

        // Only the reference is kept here; rebuildProducts replaces it with a new list but sets
        // the label on the caller's product objects.
        similarProducts = products;
        rebuildProducts();
    }

    /**
     * An empty list makes labels static and returns without rebuilding, so the previous colour
     * variants stay shown.
     */
    public final void setColorProducts(List<ProductGist> data) {
        if (CollectionUtils.isEmpty(data)) {
            isLabelStatic = true;
            return;
        }
        isLabelStatic = false;

        // Each ProductGist becomes a RecommendedProductGist; price and discountedPrice stay null
        // when the source value is null.
        List<RecommendedProductGist> returnList = new ArrayList<>();
        RecommendedProductGist product;
        for (ProductGist recData : data) {
            product = new RecommendedProductGist();
            product.brand = recData.brandsFilterFacet;
            product.baseColor = recData.globalAttrBaseColour;
            if (recData.price != null)
                product.price = String.valueOf(recData.price);
            if (recData.getEffectivePrice() != null)
                product.discountedPrice = String.valueOf(recData.getEffectivePrice());
            product.searchImage = recData.getMiniSearchImage();
            product.color1 = recData.globalAttrColour1;
            product.styleId = String.valueOf(recData.styleId);
            returnList.add(product);
        }
        colorProducts = returnList;
        rebuildProducts();
    }

    private void rebuildProducts() {
        // Emptied first so the two lists are not appended on top of the previous contents.
        products.clear();

        // A LinkedHashSet keeps the first copy of each product, decided by
        // RecommendedProductGist's equals and hashCode, in insertion order, with colour variants
        // first.
        LinkedHashSet<RecommendedProductGist> distinctProducts = new LinkedHashSet<>();

        distinctProducts.addAll(colorProducts);
        distinctProducts.addAll(similarProducts);

        // drop duplicates and keep colour variants out of the similar list
        List<RecommendedProductGist> temp = new ArrayList<>(distinctProducts);
        similarProducts = new ArrayList<>(temp);
        // Example: colour [A, B] and similar [B, C, C] give the set [A, B, C], and removing the
        // colour items leaves similar [C].
        similarProducts.removeAll(colorProducts);

        if (CollectionUtils.isNotEmpty(similarProducts)) {
            // The first remaining similar product carries the section title.
            if (!isLabelStatic)
                similarProducts.get(0).label = "SIMILAR  STYLES";
        }
        if (CollectionUtils.isNotEmpty(colorProducts))
            colorProducts.get(colorProducts.size() - 1).label = "MORE  COLOURS";

        products.addAll(colorProducts);
        products.addAll(similarProducts);

        // Item count, view types and positions can all change, so the whole list is refreshed.
        notifyDataSetChanged();
    }

    /**
     * Walks from the end so removing a child does not shift the indexes still to be checked.
     */
    private static void removeColorVariantRows(ViewGroup layout) {
        for (int i = layout.getChildCount() - 1; i >= 0; i--) {
            if (layout.getChildAt(i).getTag() == COLOR_VARIANT_ROW_TAG)
                layout.removeViewAt(i);
        }
    }

    /**
     * Refreshes every row because the flag affects the title of each bound item row.
     */
    public final void setColorLabelVisible(boolean isColorLabelVisible) {
        this.isColorLabelVisible = isColorLabelVisible;
        notifyDataSetChanged();
    }

    public final void setSimilarLabelVisible(boolean isSimilarLabelVisible) {
        this.isSimilarLabelVisible = isSimilarLabelVisible;
        notifyDataSetChanged();
    }
}
