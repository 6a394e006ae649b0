/*
 * Style type for navi components, adding nothing to TileStyle.
 */
package com.jalrafen.cortexlib.renderers.navi.models;

import com.jalrafen.cortexlib.renderers.tile.models.TileStyle;

public class NaviStyle extends TileStyle {
}
