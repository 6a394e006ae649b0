/*
 * Tile props add no members of their own; everything comes from BaseProps.
 */
package com.jalrafen.cortexlib.renderers.tile.models;

import com.jalrafen.cortexlib.models.BaseProps;

public class TileProps extends BaseProps {



}
