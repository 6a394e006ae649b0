/*
 * Builds a fixed catalogue of five Filter presets in a set order, so a preset is identified by its
 * position in filterList.
 */
package com.jalrafen.android.shots.models;

import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ColorOverlaySubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter;

import java.util.ArrayList;

public class FilterConfig {

    public ArrayList<Filter> filterList;
    public FilterConfig(){
        filterList = new ArrayList<>();
        // In presets at indexes 0, 2 and 3 only the overlay values differ, with contrast fixed at
        // 1.0f and brightness at 0; presets 1 and 4 set every overlay channel to 0f and vary only
        // contrast and brightness.
        filterList.add(new Filter( new ColorOverlaySubFilter(100, .1f, .1f, .3f), new ContrastSubFilter(1.0f), new BrightnessSubFilter(0)));
        filterList.add(new Filter(new ColorOverlaySubFilter(100, 0f, 0f, 0f), new ContrastSubFilter(1.3f), new BrightnessSubFilter(10)));
        filterList.add(new Filter(new ColorOverlaySubFilter(100, .3f, .15f, 0f), new ContrastSubFilter(1.0f), new BrightnessSubFilter(0)));
        filterList.add(new Filter(new ColorOverlaySubFilter(100, .2f, 0f, .2f), new ContrastSubFilter(1.0f), new BrightnessSubFilter(0)));
        filterList.add(new Filter(new ColorOverlaySubFilter(100, 0f, 0f, 0f), new ContrastSubFilter(1.5f), new BrightnessSubFilter(5)));
    }

}
