/*
 * Navi props: the tile props plus the list of items parsed from the items key.
 */
package com.jalrafen.cortexlib.renderers.navi.models;

import com.google.gson.annotations.SerializedName;
import com.jalrafen.cortexlib.renderers.tile.models.TileProps;

import java.util.ArrayList;
import java.util.List;

public class NaviProps extends TileProps {

    @SerializedName("items")
    public List<Item> itemList = new ArrayList<>();
}
