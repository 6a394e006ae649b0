/*
 * Builds the body for creating a poll from a FeedItem. The type is fixed to "POLL" and the
 * duration to one day, while the poll type, topics and anonymity flag are copied. The description
 * items become QuestionItemDTOs, and each option becomes a PollOptionDTO that knows its position.
 */
package com.jalrafen.android.forum.network.dto;

import com.jalrafen.android.forum.models.DescriptionItem;
import com.jalrafen.android.forum.models.FeedItem;
import com.jalrafen.android.forum.models.Topic;

import java.util.ArrayList;

public class AskPollDTO {

    private String type;
    private String pollType;
    public Number duration;
    private ArrayList<Topic> topics;
    private Boolean isAnonymous;
    private ArrayList<QuestionItemDTO> description;
    private ArrayList<PollOptionDTO> options;

    public AskPollDTO(FeedItem item) {

        // Reading the size first requires item.options to be non-null.
        final int len = item.options.size();

        this.type = "POLL";
        this.pollType = item.pollType;
        this.duration = 86400000L; //24*60*60*1000
        this.topics = item.getCategories();
        this.isAnonymous = item.isAnonymous;
        this.description = new ArrayList<>();

        for (DescriptionItem descriptionItem : item.description) {
            this.description.add(new QuestionItemDTO(descriptionItem));
        }

        options = new ArrayList<>();

        // The index i picks the option's label in PollOptionDTO, so list order decides the labels.
        // A list longer than Utils.OPTION_LABELS makes that array access throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < len; i++) {
            options.add(new PollOptionDTO(item.options.get(i), item.pollType, i));
        }
    }

}
