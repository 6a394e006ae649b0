package com.jalrafen.mynaco.data;

import java.io.Serializable;

/** To measure purchases of products, set the "Checkout Event"
 *  Defined transaction affiliation: MynacoEcommerce#mTransactionAffiliation */

public class MynacoTransaction implements Serializable {
    /**
     * Changing this value breaks deserialization of transactions serialized earlier.
     */
    private static final long serialVersionUID = -5898831106408992850L;
    /** A transaction ID. This value must be unique. */
    public String id;
    /** The total revenue or grand total associated with the transaction */
    public double revenue;
    /** The total tax associated with the transaction */
    public double tax;
    /** The total shipping cost associated with the transaction. */
    public double shipping;
    /** The transaction coupon redeemed with the transaction. */
    public String couponCode;

    /**
     * couponCode starts as an empty string, not null. Set it afterwards when a coupon applies.
     */
    public MynacoTransaction(String id, double rev, double tax, double shp){
        this.id=id;
        this.revenue=rev;
        this.tax=tax;
        this.shipping=shp;
        couponCode="";
    }

    /** The form the React module calls: with the coupon redeemed. */
    public MynacoTransaction(String id, double rev, double tax, double shp, String couponCode){
        this(id, rev, tax, shp);
        this.couponCode = couponCode;
    }
    /**
     * All fields are primitives or Strings, so the copy is independent of the source. A null
     * argument throws NullPointerException.
     */
    public MynacoTransaction(MynacoTransaction transaction) {
        id=transaction.id;
        revenue=transaction.revenue;
        tax=transaction.tax;
        shipping=transaction.shipping;
        couponCode = transaction.couponCode;
    }
}
