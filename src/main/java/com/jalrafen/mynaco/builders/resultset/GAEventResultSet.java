/*
 * Carries one click or interaction event as public fields that callers set directly; custom
 * dimensions go in a map keyed by integer index, which starts empty.
 */
package com.jalrafen.mynaco.builders.resultset;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Mynaco Click Events or User Interaction payload model
 */
public class GAEventResultSet extends EventResultset implements Serializable {
    public String category;
    public String action;
    public String label;
    public boolean nonInteractive;
    public Long value;
    public String screenName;
    public String userId;
    public String campaignData;
    public Map<Integer,String> mCustomDimensionsMap=new HashMap<Integer, String>();
}
