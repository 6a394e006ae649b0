/*
 * Wire form of one description block. The type is always copied, and one payload is set according
 * to it: the text value for TEXT, product style ids for PRODUCTS, the image list for PHOTOS. Any
 * other type sends only the type. Every description-carrying DTO in this package builds its list
 * from these.
 */
package com.jalrafen.android.forum.network.dto;

import com.jalrafen.android.forum.models.DescriptionItem;
import com.jalrafen.retail.sdk.model.Image;
import com.jalrafen.retail.sdk.model.search.ProductGist;

import java.util.ArrayList;

public class QuestionItemDTO {

    public String type;
    public String value;
    public ArrayList<Number> products;
    public ArrayList<Image> images;

    public QuestionItemDTO(DescriptionItem descriptionItem) {
        this.type = descriptionItem.type;

        // A null descriptionItem.type throws NullPointerException in this switch.
        switch (descriptionItem.type) {
            case "TEXT":
                this.value = descriptionItem.value;
                break;
            case "PRODUCTS":
                this.setProducts(descriptionItem);
                break;
            case "PHOTOS":
                // The field refers to the same list object as the DescriptionItem, so later
                // changes to that list show up in this DTO.
                this.images = descriptionItem.images;
                break;
            default:
                break;
        }
    }

    /**
     * Requires descriptionItem.products and its gist list to be non-null. Only the question DTOs
     * check this first. Order is kept, so three gists give three style ids in the same order.
     */
    private void setProducts(DescriptionItem descriptionItem) {
        this.products = new ArrayList<>();

        for (ProductGist productGist : descriptionItem.products.getProductGistList()) {
            this.products.add(productGist.getStyleId());
        }
    }
}
