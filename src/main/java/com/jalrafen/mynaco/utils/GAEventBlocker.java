/*
 * Decides whether an analytics event, given as category, action and label, falls under block rules
 * read from the configuration as a comma-separated string. isBlockingEnabled runs only once a
 * setting has been supplied. At most every 15 minutes it rebuilds one case-insensitive regex from
 * the rules and caches it in the instance. isBlocked calls it first, then matches a
 * "category_action_label" key against the cached pattern. One instance is shared through
 * getInstance, which uses double-checked locking on a volatile field.
 */
package com.jalrafen.mynaco.utils;

import android.text.TextUtils;

import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.utils.GABlockedSetting;

import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class GAEventBlocker {

    private static volatile GAEventBlocker mBlocker;
    private Pattern blockedEventPattern = null;
    /**
     * 15 minutes is 900000 ms, which fits in an int.
     */
    private static final int TIME_INTERVAL = (int) TimeUnit.MINUTES.toMillis(15);
    /**
     * Starts at -1, so the first isBlockingEnabled call always sees a gap wider than the interval
     * and builds the pattern.
     */
    private long updatedTime = -1;

    public static GAEventBlocker getInstance() {
        if (mBlocker == null) {
            synchronized (GAEventBlocker.class) {

                if (mBlocker == null) {
                    mBlocker = new GAEventBlocker();
                }
            }
        }
        return mBlocker;
    }

    private Setting setting;

    public final void setSetting(GABlockedSetting setting) {
        this.setting = setting;
    }

    /**
     * @param category event category
     * @param action   event action
     * @param label    event label
     *
     * @return whether the analytics event matches one of the blocked rules
     */
    public final boolean isBlocked(String category, String action, String label) {
        boolean isBlocked = false;
        // An event whose three parts are all null is never blocked. Otherwise isBlockingEnabled
        // runs before any matching and may rebuild the pattern.
        if (isBlockingEnabled() && !(category == null && action == null && label == null)) {
            StringBuilder builder = new StringBuilder();
            action = TextUtils.isEmpty(action) ? "empty" : action;
            category = TextUtils.isEmpty(category) ? "empty" : category;
            // A missing or empty part becomes "empty", and a label keeps only its text before the
            // first "|", trimmed. For example, a null category, action "click" and label "home |
            // top" give the key "empty_click_home".
            label = TextUtils.isEmpty(label) ? "empty" :
                    (label.contains("|") ? label.split("\\|")[0].trim() : label);
            builder.append(category).append('_').append(action).append('_').append(label);
            // Reads the field once, so the null check and the match use the same pattern even if a
            // rebuild swaps it.
            Pattern blockedEventPattern = this.blockedEventPattern;
            // matches() requires the whole key to fit one rule, ignoring case. Rules are used as
            // regex text, so a rule "empty_click_.*" blocks "Empty_Click_home".
            if (blockedEventPattern != null && blockedEventPattern.matcher(builder).matches())
                isBlocked = true;
        }
        return isBlocked;
    }

    /**
     * @return is the analytics event blocking enabled
     */
    public final boolean isBlockingEnabled() {
        boolean isBlockingEnabled = false;
        // Only whether a setting is present is checked; nothing is read from the setting itself.
        if (setting != null) {
            isBlockingEnabled = true;
            String rules = Configurator.getConfig().gaBlackedListedEvents;
            boolean isEmpty = TextUtils.isEmpty(rules);
            // Math.abs also triggers a rebuild when the clock has moved backwards by more than the
            // interval.
            if (Math.abs(System.currentTimeMillis() - this.updatedTime) > TIME_INTERVAL) {
                if (isEmpty) {
                    this.blockedEventPattern = null;
                } else {
                    // case-insensitive pattern matching any of the comma separated rules
                    String validAnalyticsRegex = "(?i)^";
                    if (rules != null) {
                        String[] ruleArr = rules.split(",");
                        StringBuilder ruleBuilder = new StringBuilder(validAnalyticsRegex);
                        for (String r : ruleArr) {
                            // Only a rule that contains "|" is cut at it and trimmed. Any other
                            // rule is used exactly as written, spaces included.
                            r = r.contains("|") ? r.split("\\|")[0].trim() : r;
                            ruleBuilder.append("\\b").append("" + r).append("\\b|");
                        }
                        // Drops the trailing "|" left by the loop. For example, "a_b_c,x_y_z|note"
                        // becomes (?i)^\ba_b_c\b|\bx_y_z\b.
                        ruleBuilder.deleteCharAt(ruleBuilder.length() - 1);
                        validAnalyticsRegex = ruleBuilder.toString();
                    }
                    // Pattern.compile throws PatternSyntaxException on invalid rule text. In that
                    // case updatedTime is not set, so the build is tried again on the next call.
                    this.blockedEventPattern = Pattern.compile(validAnalyticsRegex);
                }
                this.updatedTime = System.currentTimeMillis();
            }
            // Empty rules disable blocking even though a setting is present. The pattern cleared
            // above stays null until the rules change.
            if (isEmpty) {
                isBlockingEnabled = false;
            }
        }
        return isBlockingEnabled;
    }

    public interface Setting {
    }

}
