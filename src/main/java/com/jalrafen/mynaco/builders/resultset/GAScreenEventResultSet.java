package com.jalrafen.mynaco.builders.resultset;

import java.io.Serializable;
import java.util.Map;

/**
 * Screen view hit for GA: the screen name, content groups and custom dimensions.
 */
public class GAScreenEventResultSet extends EventResultset implements Serializable {
    public String mScreenName;
    public Map<String, String> mContentGroupMap;
    public Map<Integer, String> mCustomDimensionsMap;
}
