/*
 * Static ICU helpers for a locale's short date format, its full time format, and a currency
 * display name in a chosen style.
 */
package unnamed;

import android.icu.text.DateFormat;
import android.icu.util.Currency;
import android.icu.util.ULocale;

public final class IcuDateFormats {

    public static DateFormat getShortDate(ULocale locale) {
        return DateFormat.getDateInstance(DateFormat.SHORT, locale);
    }

    public static String getCurrencyDisplayName(Currency instance, ULocale locale, int nameStyle) {
        // Passing null skips reporting whether the name is a choice format.
        return instance.getName(locale, nameStyle, null);
    }

    public static DateFormat getFullTime(ULocale locale) {
        return DateFormat.getTimeInstance(DateFormat.FULL, locale);
    }
}
