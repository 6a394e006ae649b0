/*
 * Carries four values (percent, amount, buy amount and placeholder text) with equality, hashing
 * and toString over all four, while only percent and buyAmount have getters.
 */
package com.jalrafen.retail.sdk.model.pdp;

import com.google.common.base.Objects;

/*
* Model for a params
* */
public class Params {

    private Integer percent;

    private Integer amount;

    private Integer buyAmount;

    private String placeHolderText;

    public Integer getPercent() {
        return percent;
    }

    public Integer getBuyAmount() {
        return buyAmount;
    }

    @Override
    public String toString() {
        // addValue prints values in field order without names, for example Params{10, null, 2,
        // null}, so position is the only way to tell the fields apart in a log line.
        return Objects.toStringHelper(this)
                .addValue(percent)
                .addValue(amount)
                .addValue(buyAmount)
                .addValue(placeHolderText)
                .toString();
    }

    @Override
    public boolean equals(Object obj) {
        // The instanceof test also accepts subclasses, and each field is compared with null-safe
        // Objects.equal, so two instances whose fields are all null are equal.
        if (obj != null && obj instanceof Params) {
            Params params = (Params) obj;
            return (Objects.equal(percent,params.percent)
                    && Objects.equal(amount,params.amount)
                    && Objects.equal(buyAmount,params.buyAmount)
                    && Objects.equal(placeHolderText,params.placeHolderText));
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(percent,amount,buyAmount,placeHolderText);
    }
}
