/*
 * Describes whether a pincode is serviceable, with its codLimits text, accepted payment modes and
 * a list of ServiceabilityOptions, all mapped from JSON keys through Gson annotations. The fields
 * are public and mutable, and equality, hashing and toString cover all five, with lists compared
 * element by element in order.
 */
package com.jalrafen.retail.sdk.model.pdp;

import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;
import com.jalrafen.retail.sdk.model.ServiceabilityOptions;

import java.util.ArrayList;
import java.util.List;

/*
* Model for pincode availability of a product
* */
public class PincodeAvailabilityInfo {

    @SerializedName("serviceable")
    public Boolean serviceable;

    @SerializedName("pincode")
    public String pincode;

    @SerializedName("codLimits")
    public String codLimits;

    @SerializedName("paymentModes")
    public List<String> paymentModes;

    /**
     * Starts as an empty list, so an instance built without the "options" key can be iterated
     * without a null check unless something assigns another value.
     */
    @SerializedName("options")
    public List<ServiceabilityOptions> serviceabilityOptions = new ArrayList<>();

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .addValue(serviceable)
                .addValue(pincode)
                .addValue(codLimits)
                .addValue(paymentModes)
                .addValue(serviceabilityOptions)
                .toString();
    }

    @Override
    public boolean equals(Object obj) {
        // The instanceof test accepts subclasses too, and all five fields are compared
        // null-safely; two lists holding the same options in different orders make the objects
        // unequal.
        if (obj != null && obj instanceof PincodeAvailabilityInfo) {
            PincodeAvailabilityInfo paInfo = (PincodeAvailabilityInfo) obj;
            return (Objects.equal(serviceable,paInfo.serviceable)
                    && Objects.equal(pincode,paInfo.pincode)
                    && Objects.equal(codLimits,paInfo.codLimits)
                    && Objects.equal(paymentModes,paInfo.paymentModes)
                    && Objects.equal(serviceabilityOptions,paInfo.serviceabilityOptions));
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(serviceable,pincode,codLimits,paymentModes,serviceabilityOptions);
    }
}
