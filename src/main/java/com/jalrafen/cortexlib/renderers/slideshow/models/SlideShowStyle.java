/*
 * Adds nothing to Style; slide show styles use Style's fields and behaviour unchanged.
 */
package com.jalrafen.cortexlib.renderers.slideshow.models;

import com.jalrafen.cortexlib.core.wrappers.Style;

public class SlideShowStyle extends Style {
}
