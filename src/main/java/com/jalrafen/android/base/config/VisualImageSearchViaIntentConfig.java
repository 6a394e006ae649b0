/*
 * Holds an enable flag and two user-facing messages, whose defaults apply unless something assigns
 * new values.
 */
package com.jalrafen.android.base.config;

public class VisualImageSearchViaIntentConfig {

    public boolean isEnabled = true;

    public String disableMessage = "This feature is not supported currently, please try later";

    public String failureMessage = "Something went wrong, please try later";

}
