package com.jalrafen.mynaco.data;

import java.io.Serializable;

/** <p>
 *     A checkout is the process of setting up an order for an existing cart.
 *     To provide a meaningful funnel, checkout steps should be provided with the step property,
 *     which provides a sequence.Use the optional <code>ACTION_CHECKOUT_OPTION</code>
 *     parameter to record selection changes in the checkout process.
 *     @see MynacoEcommerce
 * </p>
 */
public class MynacoCheckout implements Serializable{
    /**
     * Changing this value breaks deserialization of checkouts serialized earlier.
     */
    private static final long serialVersionUID = 150830591716950824L;
    /** Represents a sequence in the checkout process */
    public int step;
    /** Additional information on this sequence of the checkout process.
     * Eg.for a "Delivery Options" step, option can be "ShippingMethod" */
    public String options;
    public MynacoCheckout(int step, String options){
        this.step=step;
        this.options=options;
    }
    /**
     * Both fields are immutable types, so this copy is fully independent of the source. A null
     * argument throws NullPointerException.
     */
    public MynacoCheckout(MynacoCheckout checkout) {
        step=checkout.step;
        options=checkout.options;
    }
}
