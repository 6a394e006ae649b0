/*
 * Maps a color name to a hex string. Names are lowercased and stripped of hyphens and spaces
 * before the lookup, and a null or unknown name gets the grey default.
 */
package com.jalrafen.android.commons.utils;

import java.util.HashMap;
import java.util.Map;

public class ColorUtils {
    /**
     * Returned for null names and for names that match no entry.
     */
    public static String DEFAULT_COLOR = "#808080";
    public static Map<String, String> colorMap;


    public static String getColorHex(String colorName) {

        if (colorName == null)
            return DEFAULT_COLOR;

        // The table is filled on the first call that has a non-null name, then reused by every
        // later call.
        if (colorMap == null) {
            colorMap = new HashMap<>();

            // Keys must be stored already normalized, all lowercase with no spaces or hyphens, or
            // no lookup can ever reach them; several synonyms share one value, for example navy
            // and navyblue both give #3c4477.
            colorMap.put("aqua", "#3ca8ce");
            colorMap.put("beige", "#e8e6cf");
            colorMap.put("black", "#36454f");
            colorMap.put("blue", "#0074D9");
            colorMap.put("bronze", "#cc8240");
            colorMap.put("brown", "#915039");
            colorMap.put("burgundy", "#a03245");
            colorMap.put("charcoal", "#36454f");
            colorMap.put("coffeebrown", "#4b302f");
            colorMap.put("cognac", "#834a3a");
            colorMap.put("copper", "#aa6c39");
            colorMap.put("coral", "#FF7F50");
            colorMap.put("cream", "#ede6b9");
            colorMap.put("fluorescentgreen", "#8dc04a");
            colorMap.put("gold", "#e5c74a");
            colorMap.put("green", "#5eb160");
            colorMap.put("grey", "#9fa8ab");
            colorMap.put("greymelange", "#9fa8ab");
            colorMap.put("gunmetal", "#d9d4bc");
            colorMap.put("khaki", "#c3b091");
            colorMap.put("lavender", "#d6d6e5");
            colorMap.put("limegreen", "#5db653");
            colorMap.put("magenta", "#b9529f");
            colorMap.put("maroon", "#b03060");
            colorMap.put("mauve", "#e0b0ff");
            colorMap.put("metalic", "#e0d0c5");
            colorMap.put("metallic", "#e0d0c5");
            colorMap.put("mushroombrown", "#ba8f65");
            colorMap.put("mustard", "#cc9c33");
            colorMap.put("navy", "#3c4477");
            colorMap.put("navyblue", "#3c4477");
            colorMap.put("nude", "#dbaf97");
            colorMap.put("offwhite", "#f2f2f2");
            colorMap.put("olive", "#3D9970");
            colorMap.put("orange", "#f28d20");
            colorMap.put("peach", "#ffe5b4");
            colorMap.put("pink", "#f1a9c4");
            colorMap.put("purple", "#800080");
            colorMap.put("red", "#d34b56");
            colorMap.put("rose", "#dd2f86");
            colorMap.put("rust", "#b7410e");
            colorMap.put("seagreen", "#2e8b57");
            colorMap.put("silver", "#b3b3b3");
            colorMap.put("skin", "#d6af99");
            colorMap.put("steel", "#b3b3b3");
            colorMap.put("tan", "#d2b48c");
            colorMap.put("taupe", "#483c32");
            colorMap.put("teal", "#008080");
            colorMap.put("turquoise", "#40e0d0");
            colorMap.put("turquoiseblue", "#40e0d0");
            colorMap.put("transparent", "#eeeeee");
            colorMap.put("yellow", "#eadc32");
            colorMap.put("white", "#f2f2f2");
        }

        // Example: "Navy Blue" becomes "navyblue" and returns #3c4477, "Off-White" becomes
        // "offwhite" and returns #f2f2f2, and "Sky" matches nothing and returns #808080.
        if (colorMap.containsKey(colorName.toLowerCase().replace("-", "").replace(" ", "")))
            return colorMap.get(colorName.toLowerCase().replace("-", "").replace(" ", ""));

        return DEFAULT_COLOR;
    }

    /**
     * Same as getColorHex with identical results, including the default for null.
     */
    public static String hexCodeFromName(String colorName) {
        return getColorHex(colorName);
    }

}
