package com.jalrafen.mynaco.builders;

import com.jalrafen.mynaco.builders.resultset.DataSet;
import com.jalrafen.mynaco.builders.resultset.Entity;
import com.jalrafen.mynaco.builders.resultset.Widget;

import java.util.List;
import java.util.Map;

/**
 * Fluent builder for a Widget whose entities are kept in an optional DataSet.
 */
public class MynacoWidgetBuilder {

    public Widget widget;

    public MynacoWidgetBuilder() {
        widget = new Widget();
    }

    public static MynacoWidgetBuilder create() {
        return new MynacoWidgetBuilder();
    }

    // The short forms of the older screens (PDP): each does the job of the member named.
    public static MynacoWidgetBuilder with() { return create(); }
    public final MynacoWidgetBuilder type(final String type) { return setType(type); }
    public final MynacoWidgetBuilder name(final String name) { return setName(name); }
    public final MynacoWidgetBuilder addData(final String entityId, final String entityName, final String entityType,
            final Map<String, Object> entityAttributes) { return addEntity(entityId, entityName, entityType, entityAttributes); }
    public final MynacoWidgetBuilder addData(final List<Entity> entities) { return setEntities(entities); }

    public final MynacoWidgetBuilder setType(final String type) {
        widget.type = type;
        return this;
    }

    public final MynacoWidgetBuilder setName(final String name) {
        widget.name = name;
        return this;
    }

    /**
     * Adds an entity to the widget's data set, creating the data set if needed.
     */
    public final MynacoWidgetBuilder addEntity(final String entityId, final String entityName, final String entityType,
            final Map<String, Object> entityAttributes) {
        // Creates the data set on first use; entities are appended in call order.
        if (widget.dataSet == null) {
            widget.dataSet = new DataSet();
        }
        Entity entity = new Entity(entityId, entityName, entityType, entityAttributes);
        widget.dataSet.entities.add(entity);
        return this;
    }

    /**
     * Replaces the entity list by reference, dropping entities added earlier.
     */
    public final MynacoWidgetBuilder setEntities(final List<Entity> entities) {
        if (widget.dataSet == null) {
            widget.dataSet = new DataSet();
        }
        widget.dataSet.entities = entities;
        return this;
    }

    public final MynacoWidgetBuilder setWidgetType(final String type) {
        return setType(type);
    }

    public final MynacoWidgetBuilder setEventName(final String name) {
        return setName(name);
    }

    /** A single value the widget carries, as the id of one entity of its data set. */
    public final MynacoWidgetBuilder setData(final String data) {
        return addEntity(data, null, null, null);
    }

    /** The page shown and the position of its first item, on the widget's data set. */
    public final MynacoWidgetBuilder pagination(final int pageNumber, final int startingPosition) {
        if (widget.dataSet == null) {
            widget.dataSet = new DataSet();
        }
        widget.dataSet.pageNumber = pageNumber;
        widget.dataSet.startingPosition = startingPosition;
        return this;
    }

    /** Row and column of the widget on its screen. */
    public final MynacoWidgetBuilder position(final int verticalPosition, final int horizontalPosition) {
        widget.v_position = verticalPosition;
        widget.h_position = horizontalPosition;
        return this;
    }

    public final Widget build() {
        return widget;
    }

    public final MynacoWidgetBuilder setDataSet(final DataSet dataSet) {
        if (widget.dataSet == null) {
            widget.dataSet = new DataSet();
        }
        // The argument always replaces the data set, even when it is null.
        widget.dataSet = dataSet;
        return this;
    }

}
