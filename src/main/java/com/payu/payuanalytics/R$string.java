/*
 * Maps string resource names to int identifiers, each a public static final field for Android
 * resource lookups such as getString. Every value is a fixed literal, and only one field is
 * assigned outside its declaration.
 */
package com.payu.payuanalytics;

public final class R$string {
    /**
     * Values rise with declaration order but skip some numbers, as from 2131820551 to 2131820562,
     * so they are not consecutive indices.
     */
    public static final int abc_action_bar_home_description = 2131820544;
    public static final int abc_action_bar_up_description = 2131820545;
    public static final int abc_action_menu_overflow_description = 2131820546;
    public static final int abc_action_mode_done = 2131820547;
    public static final int abc_activity_chooser_view_see_all = 2131820548;
    public static final int abc_activitychooserview_choose_application = 2131820549;
    public static final int abc_capital_off = 2131820550;
    public static final int abc_capital_on = 2131820551;
    public static final int abc_search_hint = 2131820562;
    public static final int abc_searchview_description_clear = 2131820563;
    public static final int abc_searchview_description_query = 2131820564;
    public static final int abc_searchview_description_search = 2131820565;
    public static final int abc_searchview_description_submit = 2131820566;
    public static final int abc_searchview_description_voice = 2131820567;
    public static final int abc_shareactionprovider_share_with = 2131820568;
    public static final int abc_shareactionprovider_share_with_application = 2131820569;
    public static final int abc_toolbar_collapse_description = 2131820570;
    public static final int app_name = 2131820579;
    /**
     * Assigned in the static block rather than inline, so this is not a compile-time constant:
     * other classes read it at run time instead of inlining it, and it cannot be a switch case
     * label.
     */
    public static final int payu_debug_mode_enabled;
    public static final int search_menu_title = 2131821193;
    public static final int status_bar_notification_info_overflow = 2131821212;

    static {
        payu_debug_mode_enabled = 2131821119;
    }
}
