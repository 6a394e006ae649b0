package com.jalrafen.mynaco.data;

import com.google.common.base.MoreObjects;

import java.io.Serializable;
import java.util.Arrays;

public class MynacoSize implements Serializable {
    /**
     * Changing this value breaks deserialization of sizes serialized earlier.
     */
    private static final long serialVersionUID = -4939790864653389272L;
    /** to track the user actions. Some merchants do not receive quantity per product.
     * So purchase Event is only based on the total number of products.
     * To handle multiple quantity per Product, It is necessary to send the available quantity per
     * Product with Transaction event.
     */
    public int availableQuantity;
    /**
     * -1 marks availableQuantity as not supplied, as distinct from a real quantity of 0.
     */
    public MynacoSize(){
        availableQuantity=-1;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{Integer.valueOf(this.availableQuantity)});
    }

    @Override
    public final String toString() {
        MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper((Object) this);
        helper.addValue(this.availableQuantity);
        return helper.toString();
    }
}
