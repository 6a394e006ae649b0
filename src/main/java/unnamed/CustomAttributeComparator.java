/*
 * Orders Crashlytics custom attributes by the natural compareTo order of the values their b()
 * returns.
 */
package unnamed;

import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;

import java.util.Comparator;

public final class CustomAttributeComparator implements Comparator {

    @Override
    public final int compare(Object object, Object object2) {
        // Both arguments are cast unchecked, so any other element type throws ClassCastException.
        CrashlyticsReport.CustomAttribute customAttribute = (CrashlyticsReport.CustomAttribute)object;
        CrashlyticsReport.CustomAttribute customAttribute2 = (CrashlyticsReport.CustomAttribute)object2;
        return customAttribute.b().compareTo(customAttribute2.b());
    }
}
