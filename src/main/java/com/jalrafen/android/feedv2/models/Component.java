/*
 * A node in a component tree whose type, props, style and children map to fixed JSON keys. The
 * binder and the per-card tracking state are transient and live only in memory. getBinder creates
 * the binder lazily from BinderFactory, keyed on the component's type. getCardVariables recreates
 * the tracking state when it is null. Equality covers the subtree plus the id and sequence of a
 * ComponentCardProps parent, while hashing leaves the parent out.
 */
package com.jalrafen.android.feedv2.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;
import com.jalrafen.android.feedv2.components.BaseBinder;
import com.jalrafen.android.feedv2.components.EmptyBinder;
import com.jalrafen.android.feedv2.components.componentcard.models.ComponentCardProps;
import com.jalrafen.android.feedv2.factory.BinderFactory;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.commons.collections.CollectionUtils;

public class Component implements Serializable {

    /**
     * JSON key names used by the SerializedName annotations below, so the field names and wire
     * names can differ.
     */
    public static final String TYPE = "type", PROPS = "props", STYLE = "style";
    public static final String CHILDREN = "children";

    @SerializedName(TYPE)
    public ComponentType type = ComponentType.UNKNOWN;

    @SerializedName(PROPS)
    public BaseProps props = new BaseProps();

    @SerializedName(STYLE)
    public BaseComponentStyle style = new BaseComponentStyle();

    @SerializedName(CHILDREN)
    public ArrayList<Component> children = new ArrayList<>();

    /**
     * Being transient, this is skipped by serialization, so after deserialization it can be null
     * until getCardVariables recreates it.
     */
    private transient CardVariable cardVariables;
    private transient BaseBinder binder;
    /**
     * equals reads this to compare the enclosing card's id and sequence. Nothing in this class
     * assigns it.
     */
    public Component parent;


    public Component() {
        // Java deserialization of a Serializable class does not run this constructor. That is why
        // getCardVariables must handle a null field.
        cardVariables = new CardVariable();
        // The constructor leaves the binder null. getBinder consults BinderFactory whenever this
        // field is null, for example on first use, after deserialization or setBinder(null).
        binder = null;
    }

    /**
     * Synchronized so that concurrent first calls create and store only one binder. Later calls
     * return the stored binder until setBinder replaces it.
     */
    public synchronized BaseBinder getBinder() {
        if (this.binder == null) {
            this.binder = BinderFactory.binderFor(this.type, this);
        }
        return this.binder;
    }

    public void setBinder(BaseBinder binder) {
        this.binder = binder;
    }

    /**
     * Gets the Card Variables, creating them if missing.
     *
     * @return CardVariable
     */
    public CardVariable getCardVariables() {
        // Only this lazy path sets createdTimestamp. The constructor and resetCardVariables leave
        // it at 0.
        if (cardVariables == null) {
            cardVariables = new CardVariable();
            cardVariables.createdTimestamp = System.currentTimeMillis();
        }
        return cardVariables;
    }

    /**
     * resetCardVariables the Card Variables for the data card and nested cards.
     */
    public void resetCardVariables() {
        // The old object is replaced, not cleared, so any holder of the previous CardVariable
        // keeps its old values. The reset then recurses depth-first through every child.
        this.cardVariables = new CardVariable();
        // CollectionUtils.isEmpty is true for both null and empty lists, so children left null by
        // deserialization do not throw here.
        if (!CollectionUtils.isEmpty(children)) {
            for (Component component : children) {
                component.resetCardVariables();
            }
        }
    }

    /**
     * Find and return the Component for a requested feed_type
     *
     * @param type the Feed Type to find in the child cards
     * @return known Component if found or null
     */
    public Component getComponentFor(ComponentType type) {
        // Searches only direct children, and only when this component's props are
        // ComponentCardProps. It returns the first match in list order and otherwise null.
        if (this.props instanceof ComponentCardProps) {
            for (Component component : this.children) {
                if (component.type == type) {
                    return component;
                }
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof Component)) {
            return false;
        } else {
            Component that = (Component) o;
            // A component whose parent is absent or not a ComponentCardProps card compares with id
            // "" and sequence null. Two such components therefore match on their own fields alone.
            String thisID = "", thatID = "";
            String thisSequence = null, thatSequence = null;
            if (this.parent != null && this.parent.props instanceof ComponentCardProps) {
                thisID = ((ComponentCardProps) this.parent.props).id;
                thisSequence = ((ComponentCardProps) this.parent.props).sequence;
            }
            if (that.parent != null && that.parent.props instanceof ComponentCardProps) {
                thatID = ((ComponentCardProps) that.parent.props).id;
                thatSequence = ((ComponentCardProps) that.parent.props).sequence;
            }
            // children is compared through List.equals, which recurses into each child's equals
            // and its parent check.
            return Objects.equal(this.type, that.type)
                    && Objects.equal(this.props, that.props)
                    && Objects.equal(this.style, that.style)
                    && Objects.equal(this.children, that.children)
                    && Objects.equal(thisID, thatID)
                    && Objects.equal(thisSequence, thatSequence);
        }
    }

    @Override
    public int hashCode() {
        // The parent's id and sequence are left out, which is still consistent: equal components
        // always have equal type, props, style and children.
        return Objects.hashCode(type, props, style, children);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .addValue(type)
                .addValue(props)
                .addValue(style)
                .addValue(children)
                .toString();
    }
}
