/*
 * Holds the props of a feed component card: ids, meta, sequence, activities and source, plus a
 * transient view state. The constructor gives every field except id a non-null default. equals,
 * hashCode and toString cover the six persisted fields and leave out the view state, so two cards
 * that differ only in local view state compare equal.
 */
package com.jalrafen.android.feedv2.components.componentcard.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.jalrafen.android.feedv2.models.BaseProps;
import com.jalrafen.android.feedv2.models.Meta;
import com.jalrafen.android.feedv2.models.Source;
import com.jalrafen.android.feedv2.models.activity.Activities;

public class ComponentCardProps extends BaseProps {
    public String id;

    public String storyId;
    public Meta meta;
    public String sequence;
    public Activities activities;

    public Source source;
    /**
     * Marked transient, so serialization skips it and a deserialized instance can hold null here.
     */
    private transient ComponentViewState componentViewState;

    public ComponentCardProps() {
        storyId = "";
        meta = new Meta();
        sequence = "";
        source = Source.UNKNOWN;
        activities = new Activities();
        // On this path originalLikeState stays false, unlike the lazy rebuild below.
        componentViewState = new ComponentViewState();
    }

    public ComponentViewState getComponentViewState() {
        if (componentViewState == null) {
            // The transient state is not restored on deserialization, so rebuild it lazily.
            componentViewState = new ComponentViewState();
            // Seeds the remembered like state from the current liked flag; this needs activities
            // and activities.like to be non-null.
            componentViewState.originalLikeState = this.activities.like.liked;
        }
        return componentViewState;
    }

    /**
     * BaseProps is not consulted, so fields held there play no part in equality.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof ComponentCardProps)) {
            return false;
        } else {

            ComponentCardProps that = (ComponentCardProps) o;

            return Objects.equal(this.id, that.id) &&
                    Objects.equal(this.storyId, that.storyId) &&
                    Objects.equal(this.meta, that.meta) &&
                    Objects.equal(this.sequence, that.sequence) &&
                    Objects.equal(this.activities, that.activities) &&
                    Objects.equal(this.source, that.source);
        }
    }

    @Override public int hashCode() {
        return Objects.hashCode(this.id, this.storyId,
                this.meta, this.sequence, this.activities, this.source);
    }

    @Override public String toString() {
        return MoreObjects.toStringHelper(this)
                .addValue(this.id)
                .addValue(this.storyId)
                .addValue(this.meta)
                .addValue(this.sequence)
                .addValue(this.activities)
                .addValue(this.source)
                .toString();
    }
}
