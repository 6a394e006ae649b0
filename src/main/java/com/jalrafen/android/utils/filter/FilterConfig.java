/*
 * Builds a fixed list of five preset Filter combinations on construction, with fresh sub-filter
 * objects for each new instance.
 */
package com.jalrafen.android.utils.filter;

import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ColorOverlaySubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter;

import java.util.ArrayList;

public class FilterConfig {

    /**
     * List order is the order of the adds below: index 0 is the first, index 4 the last.
     */
    public ArrayList<Filter> filterList;

    public FilterConfig() {

        filterList = new ArrayList<>();

        // Presets 0, 2 and 3 keep contrast at 1.0f and brightness at 0 and differ only in overlay,
        // while presets 1 and 4 use an all-zero overlay and change contrast and brightness.
        filterList.add(new Filter(new ColorOverlaySubFilter(0.1f, 0.1f, 0.3f), new ContrastSubFilter(1.0f), new BrightnessSubFilter(0)));

        filterList.add(new Filter(new ColorOverlaySubFilter(0.0f, 0.0f, 0.0f), new ContrastSubFilter(1.3f), new BrightnessSubFilter(10)));

        filterList.add(new Filter(new ColorOverlaySubFilter(0.3f, 0.15f, 0.0f), new ContrastSubFilter(1.0f), new BrightnessSubFilter(0)));

        filterList.add(new Filter(new ColorOverlaySubFilter(0.2f, 0.0f, 0.2f), new ContrastSubFilter(1.0f), new BrightnessSubFilter(0)));

        filterList.add(new Filter(new ColorOverlaySubFilter(0.0f, 0.0f, 0.0f), new ContrastSubFilter(1.5f), new BrightnessSubFilter(5)));
    }
}
