/*
 * Feed list that drops repeat cards by id as they are added. The ids seen so far live in
 * objectHash, which add and both bulk methods share. Cards whose source is HOT_LIST or RETENTION
 * bypass that set, so they may repeat. clear empties the id set along with the list, so previously
 * seen ids can be added again.
 */
package com.jalrafen.android.feedv2.adapters;

import com.jalrafen.android.feedv2.components.componentcard.models.ComponentCardProps;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.feedv2.models.Source;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

public class FeedArrayList extends ArrayList<Component> {
    private HashSet<String> objectHash = new HashSet<>();

    /**
     * Returns false without adding when the id is already in objectHash; because of the
     * short-circuit, a rejected card never reaches the list.
     */
    @Override
    public boolean add(Component component) {
        // Every component added must carry ComponentCardProps, or this cast throws.
        ComponentCardProps subjectComponentCardProps = (ComponentCardProps) component.props;
        if (subjectComponentCardProps.source == Source.HOT_LIST
                || subjectComponentCardProps.source == Source.RETENTION) {
            // Do not dedup
            return super.add(component);
        }
        // Dedup only other feed.
        return objectHash.add(subjectComponentCardProps.id) && super.add(component);
    }

    public ArrayList<Component> addAllAndGetDeDupedCards(Collection<? extends Component> collection) {
        ArrayList<Component> deDupedCards = new ArrayList<>();
        for (Component component : collection) {
            if (this.add(component)) {
                deDupedCards.add(component);
            }
        }
        return deDupedCards;
    }

    public ArrayList<Component> addAllAndGetDeDupedCards(int index, Collection<? extends Component> collection) {
        ArrayList<Component> deDupedCards = new ArrayList<>();
        for (Component component : collection) {
            ComponentCardProps subjectComponentCardProps = (ComponentCardProps) component.props;
            if (subjectComponentCardProps.source != Source.HOT_LIST
                    && subjectComponentCardProps.source != Source.RETENTION) {
                if (objectHash.add(subjectComponentCardProps.id)) {
                    deDupedCards.add(component);
                }
            } else {
                deDupedCards.add(component);
            }
        }
        // The ids were recorded in the loop above, so the surviving cards go in as one block at
        // index without another check.
        addAll(index, deDupedCards);
        return deDupedCards;
    }

    @Override
    public void clear() {
        super.clear();
        objectHash.clear();
    }
}
