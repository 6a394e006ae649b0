/*
 * Builds the body for asking a question: the anonymity flag plus the FeedItem's description items,
 * filtered by type before conversion to QuestionItemDTO.
 */
package com.jalrafen.android.forum.network.dto;

import com.jalrafen.android.forum.models.DescriptionItem;
import com.jalrafen.android.forum.models.FeedItem;

import java.util.ArrayList;

public class AskQuestionDTO {

    @SuppressWarnings("unused")
    public boolean isAnonymous;
    @SuppressWarnings("unused")
    private ArrayList<QuestionItemDTO> description;

    public AskQuestionDTO(FeedItem item) {
        this.isAnonymous = item.isAnonymous;

        description = new ArrayList<>();

        for (DescriptionItem descriptionItem : item.description) {
            // A null type would make this String switch throw NullPointerException. TEXT and
            // PHOTOS always pass through. PRODUCTS passes only with a non-null gist list, because
            // QuestionItemDTO.setProducts iterates that list unchecked. Any other type is dropped
            // from the request.
            switch (descriptionItem.type) {
                case "TEXT":
                case "PHOTOS":
                    description.add(new QuestionItemDTO(descriptionItem));
                    break;

                case "PRODUCTS":
                    if (descriptionItem.products != null && descriptionItem.products.getProductGistList() != null) {
                        description.add(new QuestionItemDTO(descriptionItem));
                    }
                    break;

                default:
                    break;
            }
        }
    }
}
