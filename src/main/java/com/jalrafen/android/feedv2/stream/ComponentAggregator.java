/*
 * Computes viewing statistics over a list of feed components through a builder. with sets the
 * list, and numberOfCardsSeenSince and averageTimeSpentSince each register a deferred step with
 * its own cutoff timestamp. execute runs whichever steps were registered, always the seen-cards
 * filter first. Both steps write into one shared AggregateResult, and the average step reuses the
 * cards the first step collected, so each execute updates and returns the same object.
 */
package com.jalrafen.android.feedv2.stream;

import com.jalrafen.android.feedv2.components.componentcard.ComponentCardBinder;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.feedv2.models.ComponentType;

import java.util.ArrayList;

import org.apache.commons.collections.CollectionUtils;

public class ComponentAggregator {

    private ArrayList<Component> feedCards;
    private AggregateResult aggregateResult = new AggregateResult();
    private NumberOfCardsSeenSince numberOfCardsSeenSinceMethod;
    private AverageTimeSpentSince averageTimeSpentSinceMethod;

    /**
     * The list is held by reference, not copied. It must be set before execute whenever a step is
     * registered, since both steps iterate feedCards.
     */
    public ComponentAggregator with(ArrayList<Component> models) {
        feedCards = models;
        return this;
    }

    public ComponentAggregator numberOfCardsSeenSince(long timestamp) {
        numberOfCardsSeenSinceMethod = new NumberOfCardsSeenSince() {
            @Override
            public void numberOfCardsSeenSince() {
                // Clearing first keeps repeated execute calls from accumulating duplicate cards.
                aggregateResult.cards.clear();
                for(Component component : feedCards) {
                    // A card counts when it was viewed and last seen at or after the cutoff. For
                    // example, cutoff 1000 keeps a card seen at 1000 and drops one seen at 999.
                    if(component.getCardVariables().viewed && this.timestamp <= component.getCardVariables().lastSeenTimestamp) {
                        aggregateResult.cards.add(component);
                    }
                }
            }
        };
        numberOfCardsSeenSinceMethod.timestamp = timestamp;
        return this;
    }

    public ComponentAggregator averageTimeSpentSince(long timestamp) {
        averageTimeSpentSinceMethod = new AverageTimeSpentSince() {
            @Override
            public void averageTimeSpentSince() {
                ArrayList<Component> compArray = new ArrayList<>();
                // If the seen-cards step ran and found any cards, the average is taken over them.
                // Otherwise, including when that step was never registered, it is taken over the
                // whole feed.
                if(CollectionUtils.isNotEmpty(aggregateResult.cards)) {
                    compArray.addAll(aggregateResult.cards);
                } else {
                    compArray.addAll(feedCards);
                }
                long screenTime = 0l;
                for(Component component : compArray) {
                    // Only viewed COMPONENT_CARD components seen at or after this step's own
                    // cutoff add screen time. The binder cast relies on those components carrying
                    // a ComponentCardBinder.
                    if(component.type == ComponentType.COMPONENT_CARD && component.getCardVariables().viewed && this.timestamp <= component.getCardVariables().lastSeenTimestamp) {
                        ComponentCardBinder binder = (ComponentCardBinder) component.getBinder();
                        screenTime += binder.screenTimer.getCurrentScreenTime();
                    }
                }
                // Integer division by the number of candidates, not just those that added time: 3
                // candidates with 900 in total give 300. With no candidates, the earlier average
                // (initially 0) is kept.
                if(compArray.size() > 0) {
                    aggregateResult.averageTimeSpent = screenTime/compArray.size();
                }
            }
        };
        averageTimeSpentSinceMethod.timestamp = timestamp;
        return this;
    }

    public AggregateResult execute() {
        if(numberOfCardsSeenSinceMethod != null) {
            numberOfCardsSeenSinceMethod.numberOfCardsSeenSince();
        }
        if(averageTimeSpentSinceMethod != null) {
            averageTimeSpentSinceMethod.averageTimeSpentSince();
        }

        return aggregateResult;
    }

    /**
     * Inner class so the steps can fill it directly. cards holds the matched components, and
     * averageTimeSpent holds the mean in the screen timer's units.
     */
    public class AggregateResult {
        public ArrayList<Component> cards = new ArrayList<>();
        public long averageTimeSpent = 0l;
    }

    private abstract class NumberOfCardsSeenSince {
        public long timestamp;
        public abstract void numberOfCardsSeenSince();
    }
    private abstract class AverageTimeSpentSince {
        public long timestamp;
        public abstract void averageTimeSpentSince();
    }
}
