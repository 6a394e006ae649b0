/*
 * Converts one PollOption to its wire form. Only the payload field that matches the poll type is
 * set, and the other two stay null. The option id is always copied, and the option label is taken
 * from Utils.OPTION_LABELS at the given position.
 */
package com.jalrafen.android.forum.network.dto;

import com.jalrafen.android.forum.misc.Utils;
import com.jalrafen.android.forum.models.PollOption;
import com.jalrafen.retail.sdk.model.Image;

public class PollOptionDTO {

    public String text;
    public Image image;
    public Number product;
    public String id;
    public String option;

    public PollOptionDTO(PollOption option, String pollType, int index) {
        // A null pollType throws NullPointerException here. An unknown type leaves text, image and
        // product all null.
        switch (pollType) {
            case "TEXT":
                this.text = option.text;
                break;

            case "PHOTOS":
                this.image = option.image;
                break;

            // Only the product's style id is sent, not the whole product. A missing product leaves
            // the field null.
            case "PRODUCTS":
                if (option.product != null) {
                    this.product = option.product.getStyleId();
                }
                break;

            default:
                break;

        }

        this.id = option.id;
        // The index must be below the length of OPTION_LABELS. For example, index 0 takes the
        // first label.
        this.option = Utils.OPTION_LABELS[index].toString();
    }
}
