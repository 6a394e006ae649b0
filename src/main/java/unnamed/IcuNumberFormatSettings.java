/*
 * Static helpers that either change one setting of an ICU number format in place or create a
 * locale format for a given ICU style constant.
 */
package unnamed;

import android.icu.math.BigDecimal;
import android.icu.text.DecimalFormat;
import android.icu.text.NumberFormat;
import android.icu.util.ULocale;

public final class IcuNumberFormatSettings {

    public static void clearPositiveSuffix(DecimalFormat decimalFormat) {
        decimalFormat.setPositiveSuffix("");
    }

    public static void clearNegativePrefix(DecimalFormat decimalFormat) {
        // Emptying an affix removes that sign or symbol from output, so with the negative prefix
        // emptied, -5 formats as 5.
        decimalFormat.setNegativePrefix("");
    }

    public static void clearNegativeSuffix(DecimalFormat instance) {
        instance.setNegativeSuffix("");
    }

    public static NumberFormat getNumberInstance(int someInt, ULocale locale) {
        return NumberFormat.getInstance(locale, someInt);
    }

    public static void disableSignificantDigits(DecimalFormat decimalFormat) {
        decimalFormat.setSignificantDigitsUsed(false);
    }

    public static void setHalfUpRounding(NumberFormat numberFormat) {
        // Half-up rounding sends ties away from zero, so with no fraction digits 2.5 becomes 3 and
        // -2.5 becomes -3.
        numberFormat.setRoundingMode(BigDecimal.ROUND_HALF_UP);
    }

    public static void enableSignificantDigits(DecimalFormat instance) {
        // While significant digits are in use, the minimum and maximum significant digit counts
        // govern output instead of the integer and fraction digit limits.
        instance.setSignificantDigitsUsed(true);
    }

    public static void clearPositivePrefix(DecimalFormat decimalFormat) {
        decimalFormat.setPositivePrefix("");
    }
}
