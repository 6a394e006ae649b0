/*
 * Props for the onboarding profile-edit component, adding hint text for the name and bio inputs to
 * the shared BaseProps fields. Equality needs an OBEditProfileProps and equal base state, then
 * compares the two hints null-safely; toString lists only the two hints.
 */
package com.jalrafen.android.feedv2.components.onboard.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.jalrafen.android.feedv2.models.BaseProps;

public class OBEditProfileProps extends BaseProps {

    public String nameHint;
    public String bioHint;

    @Override
    public boolean equals(Object obj) {
        Boolean result;
        if (this == obj) {
            result = true;
        } else if (!(obj instanceof OBEditProfileProps)) {
            result = false;
        } else if (!super.equals(obj)) {
            result = false;
        } else {
            OBEditProfileProps that = (OBEditProfileProps) obj;
            // Objects.equal treats two null hints as equal, so props without hints can still
            // match.
            result = Objects.equal(this.nameHint, that.nameHint) && Objects.equal(this.bioHint, that.bioHint);
        }
        return result;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(super.hashCode(), nameHint, bioHint, link);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).addValue(nameHint).addValue(bioHint).toString();
    }
}
