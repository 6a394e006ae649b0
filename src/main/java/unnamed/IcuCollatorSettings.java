/*
 * Static helpers that each change one setting of an ICU rule-based collator in place, plus one
 * that builds a date format from a skeleton. Setters that share an attribute overwrite each other,
 * so the last strength or case-first call applied wins.
 */
package unnamed;

import android.icu.text.DateFormat;
import android.icu.text.RuleBasedCollator;
import android.icu.util.ULocale;

public final class IcuCollatorSettings {

    public static void applyDecompositionMode(RuleBasedCollator instance) {
        instance.setDecomposition(RuleBasedCollator.CANONICAL_DECOMPOSITION);
    }
    public static void applyShiftedAlternate(RuleBasedCollator instance) {
        // With shifted handling, spaces and punctuation are ignored below the quaternary level, so
        // "e-mail" and "email" compare equal at primary strength.
        instance.setAlternateHandlingShifted(true);
    }
    public static void applyPrimaryStrength(RuleBasedCollator instance) {
        // Primary strength compares base letters only, so "a", "A" and "á" compare equal.
        // Secondary also weighs accents, and tertiary also weighs case.
        instance.setStrength(RuleBasedCollator.PRIMARY);
    }
    public static DateFormat getPatternDateFormat(ULocale locale, String skeletonCopy) {
        return DateFormat.getPatternInstance(skeletonCopy, locale);
    }
    public static void applyUpperCaseFirst(RuleBasedCollator instance) {
        instance.setUpperCaseFirst(true);
    }
    public static void applySecondaryStrength(RuleBasedCollator instance) {
        instance.setStrength(RuleBasedCollator.SECONDARY);
    }
    public static void applyCaseLevel(RuleBasedCollator instance) {
        instance.setCaseLevel(true);
    }
    public static void applyTertiaryStrength(RuleBasedCollator instance) {
        instance.setStrength(RuleBasedCollator.TERTIARY);
    }
    public static void applyLowerCaseFirst(RuleBasedCollator instance) {
        instance.setLowerCaseFirst(true);
    }
}
