/*
 * One indexable entry: score, name, URL and search keywords.
 */
package com.jalrafen.retail.sdk.model.appindexing;

import java.util.List;

public class IndexableDataItem {
    public Integer score;
    public String name;
    public String url;
    public List<String> keywords;
}
