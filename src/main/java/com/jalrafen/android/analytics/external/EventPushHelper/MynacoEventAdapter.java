/*
 * Converts MynacoEventData to and from JSON for the batching library's persistence. write stores
 * the event as a JSON string under the mynacoEvent key. read parses that string back with the
 * generic Gson, then replaces a nested abTest object with a plain HashMap of strings. Unknown keys
 * and null values are skipped, and read errors are logged per field rather than thrown.
 */
package com.jalrafen.android.analytics.external.EventPushHelper;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.jalrafen.android.feedv2.service.deserializers.GsonHelper;
import com.jalrafen.android.misc.L;
import com.jalrafen.mynaco.data.MynacoEvent;

import java.io.IOException;
import java.util.HashMap;

public class MynacoEventAdapter extends TypeAdapter<MynacoEventData> {
    private final Gson gson;

    public MynacoEventAdapter() {
        this.gson = GsonHelper.getInstance().getGenericGson();
    }

    @Override
    public final void write(JsonWriter out, MynacoEventData mynacoEventData) throws IOException {

        out.beginObject();
        // A null item is written as an empty object, which read turns back into a MynacoEventData
        // with no event.
        if (mynacoEventData == null) {
            out.endObject();
            return;
        }

        if (mynacoEventData.mynacoEvent != null) {
            out.name("mynacoEvent");
            // The event is serialised to a string first, so the stored value is escaped JSON text
            // rather than a nested object, and read must use nextString to match.
            out.value(gson.toJson(mynacoEventData.mynacoEvent));
        }


        out.endObject();
    }

    @Override
    public final MynacoEventData read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
        } else if (in.peek() == JsonToken.BEGIN_OBJECT) {
            in.beginObject();
            MynacoEventData mynacoEventData = new MynacoEventData();
            while(in.hasNext()) {
                try {
                    String name = in.nextName();
                    if (in.peek() == JsonToken.NULL) {
                        in.skipValue();
                        continue;
                    }

                    // A hash match is confirmed with equals; any other name, including a colliding
                    // hash, falls through to default and its value is skipped.
                    switch (name.hashCode()) {
                        case 608608335:
                            if (name.equals("mynacoEvent")) {
                                mynacoEventData.mynacoEvent = gson.fromJson(in.nextString(), MynacoEvent.class);

                                //Create a nested map if abtest exists in json
                                Object abtest = mynacoEventData.mynacoEvent.payload.get("abTest");
                                // Generic Gson decodes nested objects as LinkedTreeMap; the round
                                // trip through JSON replaces it with a HashMap of strings, so an
                                // abTest of x set to a becomes a HashMap mapping x to a.
                                if (abtest instanceof LinkedTreeMap) {
                                    try {
                                        String abTestString = GsonHelper.getInstance().getGenericGson().toJson(abtest);
                                        HashMap abTestMap = GsonHelper.getInstance().getGenericGson().fromJson(abTestString, new TypeToken<HashMap<String, String>>() {
                                        }.getType());
                                        mynacoEventData.mynacoEvent.payload.put("abTest", abTestMap);

                                    } catch (Exception e) {
                                        L.e("Unable to convert abTest map",e);
                                    }
                                }


                                break;
                            }
                        default:
                            in.skipValue();
                    }
                } catch (Exception e)  {
                    L.e("Unable to read mynaco event data", e);
                }
            }

            in.endObject();

            return mynacoEventData;
        } else {
            // Any top-level token other than null or an object is skipped, and null is returned.
            in.skipValue();
        }

        return null;
    }
}
