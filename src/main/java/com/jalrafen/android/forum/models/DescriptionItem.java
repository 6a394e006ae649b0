package com.jalrafen.android.forum.models;

import com.jalrafen.retail.sdk.model.Image;
import com.jalrafen.retail.sdk.model.pdp.ProductGists;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A block of a post's description: TEXT (value), IMAGE (images) or PRODUCT (products).
 */
public class DescriptionItem implements Serializable {
    public String type;
    public String value;
    public ArrayList<Image> images;
    public ProductGists products;
}
