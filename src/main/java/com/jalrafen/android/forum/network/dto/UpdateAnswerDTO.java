/*
 * Builds the body for editing an answer: the answer's id plus its description items as
 * QuestionItemDTOs. Unlike the question DTOs, it passes every item type unfiltered, so a PRODUCTS
 * item without a gist list would fail in QuestionItemDTO.setProducts.
 */
package com.jalrafen.android.forum.network.dto;

import com.jalrafen.android.forum.models.DescriptionItem;
import com.jalrafen.android.forum.models.FeedItem;

import java.util.ArrayList;

public class UpdateAnswerDTO {
    @SuppressWarnings("unused")
    private ArrayList<QuestionItemDTO> description;

    @SuppressWarnings("unused")
    private String id;

    public UpdateAnswerDTO(FeedItem item) {

        description = new ArrayList<>();

        this.id = item.id;

        for (DescriptionItem descriptionItem : item.description) {
            this.description.add(new QuestionItemDTO(descriptionItem));
        }

    }
}
