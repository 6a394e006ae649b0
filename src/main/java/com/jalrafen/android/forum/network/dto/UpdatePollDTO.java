/*
 * Builds the body for editing a poll. It matches AskPollDTO field for field and adds the poll's
 * id. The type stays "POLL", the duration is set again to one day on each update, and the topics,
 * anonymity flag and description are taken from the FeedItem's current state. Options are rebuilt
 * in list order, so their labels follow their positions.
 */
package com.jalrafen.android.forum.network.dto;

import com.jalrafen.android.forum.models.DescriptionItem;
import com.jalrafen.android.forum.models.FeedItem;
import com.jalrafen.android.forum.models.Topic;

import java.util.ArrayList;

public class UpdatePollDTO {

    @SuppressWarnings("unused")
    private String type;
    @SuppressWarnings("unused")
    private String pollType;
    @SuppressWarnings("unused")
    public Number duration;

    @SuppressWarnings("unused")
    private ArrayList<Topic> topics;
    @SuppressWarnings("unused")
    private Boolean isAnonymous;
    @SuppressWarnings("unused")
    private ArrayList<QuestionItemDTO> description;
    @SuppressWarnings("unused")
    private ArrayList<PollOptionDTO> options;
    @SuppressWarnings("unused")
    private String id;

    public UpdatePollDTO(FeedItem item) {

        // item.options must be non-null, because its size is read before anything else is set.
        final int len = item.options.size();

        this.type = "POLL";
        this.pollType = item.pollType;
        this.duration = 86400000L; //24*60*60*1000
        this.topics = item.getCategories();
        this.isAnonymous = item.isAnonymous;
        this.description = new ArrayList<>();
        this.id = item.id;

        for (DescriptionItem descriptionItem : item.description) {
            this.description.add(new QuestionItemDTO(descriptionItem));
        }

        options = new ArrayList<>();

        // Positions decide the labels, so reordering item.options before an update changes which
        // label each option id gets.
        for (int i = 0; i < len; i++) {
            options.add(new PollOptionDTO(item.options.get(i), item.pollType, i));
        }
    }
}
