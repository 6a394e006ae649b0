package com.jalrafen.mynaco.data;

import com.google.common.base.MoreObjects;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A product enhanced Ecommerce action (and the corresponding user actions)
 * can be associated with: <ul>
 *     <li>A user clicking on a product in a list with the intent to go to the product's detail page</li>
 *     <li>A user adding a product to or removing a product from their cart</li>
 *     <li>A user completing a purchase of one or more products</li>
 *     <li>A user viewing details associated with a particular product</li>
 *     <li>A user completing one step of the checkout process</li>
 * </ul>
 * @see MynacoEcommerce
 */
public class MynacoProduct implements Serializable {
    /**
     * Changing this value breaks deserialization of products serialized earlier.
     */
    private static final long serialVersionUID = -8132297484918613262L;
    /** The product category, such as Apparel */
    public String category;
    /** Optional product subCategory, such as T-shirt */
    public String subCategory;
    /** The promotional or product coupon code */
    public String couponCode;
    /** The individual product's position in the list, starting with 0 */
    public int position;
    /** The brand associated with the product */
    public String brand;
    /** Optional variant associated with the product, such as grey */
    public String variant;
    /** The name of the product */
    public String name;
    /** Optional user selected size associated with the product, such as L */
    public MynacoSize size;
    /** The price of a product */
    public double price;
    /** The MRP of a product */
    public double mrp;
    /** The quantity of a product */
    public int quantity;
    /** An ID or SKU associated with a product */
    public String id;
    public String skuId;
    /**
     * M for Men, W for Women, U for full Unisex.
     */
    public String gender;
    /** Identifies the type of product */
    public enum ProductType{
        /** When you send information about products, they are labeled with PRODUCT */
        PRODUCT,
        /** When you send product impression information, they are labeled with IMPRESSION */
        IMPRESSION
    }
    /**
     * A product enhanced Ecommerce action (and the corresponding user actions)
     * can be associated with: <ul>
     *     <li>A user clicking on a product in a list with the intent to go to the product's detail page</li>
     *     <li>A user adding a product to or removing a product from their cart</li>
     *     <li>A user completing a purchase of one or more products</li>
     *     <li>A user viewing details associated with a particular product</li>
     *     <li>A user completing one step of the checkout process</li>
     * </ul>
     * @see MynacoEcommerce
     */
    public ProductType type;
    /**
     * -1 marks position, price, quantity and mrp as not supplied. Position starts at 0, so 0
     * cannot serve that purpose.
     */
    public MynacoProduct(ProductType t){
        type=t;
        position=-1;
        price=-1;
        quantity=-1;
        mrp=-1;
    }

    @Override
    public final int hashCode() {
        // The hash covers all listed fields, including the -1 defaults. A product with no price
        // therefore hashes differently from one priced 0.
        return Arrays.hashCode(new Object[]{this.id, this.type, this.name, this.category, this.brand, this.variant, Double.valueOf(this.price), this.couponCode, Integer.valueOf(this.position), Integer.valueOf(this.quantity), this.skuId, this.size, Double.valueOf(this.mrp), this.gender, this.subCategory});
    }

    @Override
    public final String toString() {
        MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper((Object) this);
        helper.addValue((Object) this.id);
        helper.addValue((Object) this.type);
        helper.addValue((Object) this.name);
        helper.addValue((Object) this.category);
        helper.addValue((Object) this.brand);
        helper.addValue((Object) this.variant);
        // Doubles are printed through String.valueOf, so an unset price shows as "-1.0".
        helper.addValue(String.valueOf(this.price));
        helper.addValue((Object) this.couponCode);
        helper.addValue(this.quantity);
        helper.addValue(this.position);
        helper.addValue((Object) this.skuId);
        helper.addValue((Object) this.size);
        helper.addValue(String.valueOf(this.mrp));
        helper.addValue(this.gender);
        helper.addValue(this.subCategory);
        return helper.toString();
    }
}
