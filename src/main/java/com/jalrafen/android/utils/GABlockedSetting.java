package com.jalrafen.android.utils;

import com.jalrafen.mynaco.utils.GAEventBlocker;

/**
 * Simple Blocked Setting class with no members of its own.
 */
public class GABlockedSetting implements GAEventBlocker.Setting {

}
