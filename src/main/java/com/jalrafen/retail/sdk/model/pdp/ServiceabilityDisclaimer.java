/*
 * Pairs a title with a description and prints both labelled, as
 * ServiceabilityDisclaimer{title=..., desc=...}.
 */
package com.jalrafen.retail.sdk.model.pdp;

import com.google.common.base.Objects;

/*
* Model for disclaimers for a serviceability
* */
public class ServiceabilityDisclaimer {

    public String title;

    public String desc;

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("title", title)
                .add("desc", desc)
                .toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a subclass instance never equals a base
        // instance; both fields are compared null-safely.
        if (o == null || getClass() != o.getClass()) return false;
        ServiceabilityDisclaimer that = (ServiceabilityDisclaimer) o;
        return Objects.equal(title, that.title) &&
                Objects.equal(desc, that.desc);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(title, desc);
    }
}
