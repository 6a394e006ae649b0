/*
 * Style type for image components, adding nothing to Style.
 */
package com.jalrafen.cortexlib.renderers.image.models;

import com.jalrafen.cortexlib.core.wrappers.Style;

public class ImageStyle extends Style {
}
