/*
 * Expands short hex colour codes into the long forms that Color.parseColor accepts; FontsHelper
 * runs font colours through it before parsing.
 */
package com.jalrafen.cortexlib.utils;

import android.text.TextUtils;

public class ColorUtil {

    public static String formatColorCode(String color) {
        // Null, empty, 7-character and 9-character strings pass through untouched, and so does any
        // length other than 4 or 5.
        if (!TextUtils.isEmpty(color) && (color.length() != 7 && color.length() != 9)) {
            if (color.length() == 4) {
                // Index 0 is skipped and the result always starts with '#': "#f0a" becomes
                // "#ff00aa".
                Character firstChar = color.charAt(1);
                Character secondChar = color.charAt(2);
                Character thirdChar = color.charAt(3);
                StringBuilder newColor = new StringBuilder("#");
                color = newColor.append(firstChar).append(firstChar).append(secondChar).append(secondChar).append(thirdChar).append(thirdChar).toString();
            } else if (color.length() == 5) {
                // The four-digit form with alpha doubles each digit the same way: "#f0a8" becomes
                // "#ff00aa88".
                Character firstChar = color.charAt(1);
                Character secondChar = color.charAt(2);
                Character thirdChar = color.charAt(3);
                Character fourthChar = color.charAt(4);
                StringBuilder newColor = new StringBuilder("#");
                color = newColor.append(firstChar).append(firstChar).append(secondChar).append(secondChar).append(thirdChar).append(thirdChar).append(fourthChar).append(fourthChar).toString();
            }

        }
        return color;
    }

}
