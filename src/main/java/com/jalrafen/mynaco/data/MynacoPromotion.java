package com.jalrafen.mynaco.data;

import com.google.common.base.MoreObjects;

import java.util.Arrays;

/**
 * Unlike the other data classes, this one declares no serialVersionUID and does not implement
 * Serializable.
 */
public class MynacoPromotion {
    /** The ID of a promotion */
    public String id;
    /** The name of a Promotion */
    public String name;
    /** The creative associated with the promotion, such as "Black Friday Promo" */
    public String creative;
    /**
     * The position of the creative.
     * An internal identifier so that you know the position of a creative in a store might be row1_slot1, banner_slot1, and so on.
     */
    public String position;

    @Override
    public final int hashCode() {
        // Any of the four fields may be null, and a null field contributes 0 to the hash.
        return Arrays.hashCode(new Object[]{this.id, this.name, this.creative, this.position});
    }

    @Override
    public final String toString() {
        MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper((Object) this);
        helper.addValue((Object) this.id);
        helper.addValue((Object) this.name);
        helper.addValue((Object) this.creative);
        helper.addValue((Object) this.position);
        return helper.toString();
    }

}
