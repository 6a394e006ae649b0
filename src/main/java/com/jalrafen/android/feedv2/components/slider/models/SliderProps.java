/*
 * Slider props carry nothing beyond the base props.
 */
package com.jalrafen.android.feedv2.components.slider.models;

import com.jalrafen.android.feedv2.models.BaseProps;

public class SliderProps extends BaseProps {

}
