/*
 * Builds the request body for answering a question: each description item of the FeedItem is
 * copied, in order, into a QuestionItemDTO list. That list is the only field sent.
 */
package com.jalrafen.android.forum.network.dto;

import com.jalrafen.android.forum.models.DescriptionItem;
import com.jalrafen.android.forum.models.FeedItem;

import java.util.ArrayList;

public class AnswerQuestionDTO {

    @SuppressWarnings("unused")
    private ArrayList<QuestionItemDTO> description = new ArrayList<>();

    public AnswerQuestionDTO(FeedItem item) {
        for (DescriptionItem descriptionItem : item.description) {
            this.description.add(new QuestionItemDTO(descriptionItem));
        }
    }
}
