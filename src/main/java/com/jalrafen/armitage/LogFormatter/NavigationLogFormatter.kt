/*
 * Declares a class whose companion object is empty, so it offers no members.
 */
package com.jalrafen.armitage.LogFormatter

public class NavigationLogFormatter {
    companion object {
    }
}
