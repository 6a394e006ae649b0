/*
 * Holds the list of indexable entries under the response data.
 */
package com.jalrafen.retail.sdk.model.appindexing;

import java.util.List;

public class AppIndexingResponseData {
    public List<IndexableDataItem> indexables;
}
