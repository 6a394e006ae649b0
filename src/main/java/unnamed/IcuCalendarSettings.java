/*
 * Static helpers around ICU and RemoteViews. Two set chronometers in a remote view to count down,
 * two list locale keyword values, one returns the UTC zone, and one caps integer digits.
 */
package unnamed;

import android.icu.text.NumberFormat;
import android.icu.text.RuleBasedCollator;
import android.icu.util.Calendar;
import android.icu.util.TimeZone;
import android.icu.util.ULocale;
import android.widget.RemoteViews;

import com.jalrafen.android.R;

public final class IcuCalendarSettings {

    public static void showBackgroundCountDownTimer(RemoteViews view) {
        view.setChronometerCountDown(R.id.ch_timer_bg, true);
    }
    public static String[] getCalendarKeywordValues(ULocale locale) {
        // Passing false asks for every supported calendar value, not only the commonly used ones.
        return Calendar.getKeywordValuesForLocale("ca", locale, false);
    }
    public static TimeZone getUtcTimeZone() {
        return TimeZone.getTimeZone("UTC");
    }
    public static void limitIntegerDigits(NumberFormat numberFormat) {
        // ICU drops high-order digits beyond the cap, so 12345 formats as 345.
        numberFormat.setMaximumIntegerDigits(3);
    }
    public static void showCountDownTimer(RemoteViews view) {
        view.setChronometerCountDown(R.id.ch_timer, true);
    }
    public static String[] getCollationKeywordValues(ULocale locale) {
        return RuleBasedCollator.getKeywordValuesForLocale("co", locale, false);
    }
}
