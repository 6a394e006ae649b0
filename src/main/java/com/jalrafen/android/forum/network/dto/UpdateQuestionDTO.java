/*
 * Builds the body for editing a question: the anonymity flag, the question id, the topics from
 * getCategories, and the description items filtered the same way as in AskQuestionDTO.
 */
package com.jalrafen.android.forum.network.dto;

import com.jalrafen.android.forum.models.DescriptionItem;
import com.jalrafen.android.forum.models.FeedItem;
import com.jalrafen.android.forum.models.Topic;

import java.util.ArrayList;

public class UpdateQuestionDTO {

    public boolean isAnonymous;
    @SuppressWarnings("unused")
    private ArrayList<QuestionItemDTO> description;
    public String id;
    @SuppressWarnings("unused")
    private ArrayList<Topic> topics;

    public UpdateQuestionDTO(FeedItem item) {
        this.isAnonymous = item.isAnonymous;

        description = new ArrayList<>();
        this.id = item.id;
        this.topics = item.getCategories();

        for (DescriptionItem descriptionItem : item.description) {
            // TEXT and PHOTOS always pass. PRODUCTS passes only when its gist list exists, because
            // QuestionItemDTO.setProducts iterates it unchecked, and all other types are left out.
            // A null type throws NullPointerException in this switch.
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
