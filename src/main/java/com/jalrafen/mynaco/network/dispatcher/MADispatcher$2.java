/*
 * TypeToken subclass that keeps the generic type ArrayList<MAEventResultSet> available at runtime
 * for Gson.
 */
package com.jalrafen.mynaco.network.dispatcher;

import com.google.gson.reflect.TypeToken;
import com.jalrafen.mynaco.builders.resultset.MAEventResultSet;

import java.util.ArrayList;

class MADispatcher$2 extends TypeToken<ArrayList<MAEventResultSet>> {
    public MADispatcher$2() {
    }
}
