package com.jalrafen.mynaco.builders;

import android.content.Context;

import com.jalrafen.mynaco.builders.resultset.EventResultset;
import com.jalrafen.mynaco.data.MynacoEvent;
import com.jalrafen.mynaco.exceptions.MynacoException;

/**
 * Interface class to structure event data for an analytics provider.
 */
public interface IMYNEventBuilder {

    /**
     * Stores the source event; implementations keep the reference, so it must be set before build
     * is called.
     */
    IMYNEventBuilder setEvent(final MynacoEvent event);

    /**
     * Turns the stored event into a provider-specific result set; throws MynacoException where the
     * provider cannot map the event.
     */
    EventResultset build(Context context) throws MynacoException;
}
