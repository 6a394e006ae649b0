/*
 * Carousel-specific style type that adds nothing to the inherited Style fields.
 */
package com.jalrafen.cortexlib.renderers.carousel.models;

import com.jalrafen.cortexlib.core.wrappers.Style;

public class CarouselStyle extends Style {
}
