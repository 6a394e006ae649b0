package com.jalrafen.android.misc;

import com.jalrafen.mynaco.builders.resultset.Entity;
import com.jalrafen.mynaco.data.MynacoProduct;
import com.jalrafen.retail.sdk.model.Item;
import com.jalrafen.retail.sdk.model.RecommendedProductGist;
import com.jalrafen.retail.sdk.model.pdp.Colors;
import com.jalrafen.retail.sdk.model.search.ProductGist;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class PdpUtils {

    public static List<Entity> toRecommendedEntities(List<RecommendedProductGist> gists) {
        List<Entity> entities = new ArrayList();
        int relativePosition=0;
        // A null list throws; an empty list gives an empty result.
        for(RecommendedProductGist gist : gists) {
            relativePosition++;
            Map<String,Object> attributes = new HashMap();
            attributes.put("price", gist.price);
            attributes.put("discount", gist.dreDiscountLabel);
            attributes.put("discounted_price", gist.discountedPrice);
            // Recommended items are treated as one row, so vertical position is always 1 and
            // horizontal position counts from 1.
            attributes.put("v_position", 1);
            attributes.put("h_position", relativePosition);
            Entity entity = new Entity("" + gist.styleId, gist.product, "product", attributes);
            entities.add(entity);
        }
        return entities;
    }

    public static List<Entity> toProductEntities(List<ProductGist> gists) {
        List<Entity> entities = new ArrayList();
        int relativePosition=0;
        for (ProductGist gist : gists) {
            relativePosition++;
            Map<String, Object> attributes = new HashMap<>();
            attributes.put("price", gist.price);
            attributes.put("discount", gist.dreDiscountLabel);
            attributes.put("discounted_price", gist.getEffectivePrice());
            attributes.put("v_position", 1);
            attributes.put("h_position", relativePosition);
            Entity entity = new Entity("" + gist.styleId, gist.product, "product", attributes);
            entities.add(entity);
        }
        return entities;
    }

    public static List<MynacoProduct> toRecommendedImpressions(List<RecommendedProductGist> styles){
        List<MynacoProduct> products = new ArrayList<>();
        for (RecommendedProductGist styleBase : styles){
            MynacoProduct product = new MynacoProduct(MynacoProduct.ProductType.IMPRESSION);
            product.id = styleBase.styleId;
            // indexOf finds the first equal element, so duplicate entries all get the position of
            // the first one; it also makes this loop quadratic in list size.
            product.position = styles.indexOf(styleBase) + 1;
            products.add(product);
        }
        return products;
    }

    public static List<MynacoProduct> toProductImpressions(List<ProductGist> styles){
        List<MynacoProduct> products = new ArrayList<>();
        for (ProductGist styleBase : styles){
            MynacoProduct product = new MynacoProduct(MynacoProduct.ProductType.IMPRESSION);
            product.id = String.valueOf(styleBase.styleId);
            product.position = styles.indexOf(styleBase) + 1;
            products.add(product);
        }
        return products;
    }

    /**
     * Fills gaps in each variant from the colorway gist. The variants are the same objects held by
     * colors, so they are changed in place, and colorwayGist must be non-null when variants exist.
     */
    public static List<ProductGist> mergeVariantDefaults(Colors colors, ProductGist colorwayGist) {
        List<ProductGist> variants = new ArrayList<>();
        if (colors != null && CollectionUtils.isNotEmpty(colors.variants)) {
            variants.addAll(colors.variants);
            for (ProductGist variantGist : variants) {
                if(StringUtils.isEmpty(variantGist.brandsFilterFacet)) {
                    variantGist.brandsFilterFacet = colorwayGist.brandsFilterFacet;
                }
                if(variantGist.price == null) {
                    variantGist.price  = colorwayGist.price;
                }
                // Checked after price is filled, so the effective-price fallback sees the copied
                // price if getEffectivePrice depends on it.
                if(variantGist.getEffectivePrice() == null) {
                    variantGist.discountedPrice = colorwayGist.getEffectivePrice();
                }
            }
        }
        return variants;
    }

    /**
     * Copies only title, style id and image; prices and other gist fields stay at their defaults.
     */
    public static ProductGist createGistFromItem(Item item) {
        ProductGist fallbackGist = new ProductGist();
        fallbackGist = new ProductGist();
        fallbackGist.product = item.title;
        fallbackGist.styleId = item.styleId;
        fallbackGist.searchImage = item.itemImage;
        return fallbackGist;
    }
}
