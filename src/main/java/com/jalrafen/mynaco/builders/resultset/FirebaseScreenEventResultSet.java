/*
 * Screen-view result holding a screen name, string content groups and integer-keyed custom
 * dimensions, with the inherited eventId equality.
 */
package com.jalrafen.mynaco.builders.resultset;

import java.io.Serializable;
import java.util.Map;

public class FirebaseScreenEventResultSet extends EventResultset implements Serializable {
    public Map<String, String> mContentGroupMap;
    public String mScreenName;
    public Map<Integer, String> mCustomDimensionsMap;
}
