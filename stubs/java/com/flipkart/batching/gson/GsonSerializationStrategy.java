/*
 * Stand-in for com.flipkart.batching.gson.GsonSerializationStrategy of Flipkart's batching
 * library, which the registry does not serve. Data are written as JSON by the given Gson type
 * adapter; a batch as {"maxBatchSize": n, "data": [...]}, read back as a SizeBatch.
 */
package com.flipkart.batching.gson;

import com.flipkart.batching.core.Batch;
import com.flipkart.batching.core.Data;
import com.flipkart.batching.core.SerializationStrategy;
import com.flipkart.batching.core.batch.SizeBatch;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * serializeBatch writes a SizeBatch's own maxBatchSize, or else the batch's data count, so
 * deserializeBatch always returns a SizeBatch; for example, a BatchImpl of 3 data comes back as a
 * SizeBatch with maxBatchSize 3.
 */
public class GsonSerializationStrategy<E extends Data, T extends Batch<E>> implements SerializationStrategy<E, T> {

    private final TypeAdapter<E> dataTypeAdapter;

    public GsonSerializationStrategy(TypeAdapter<E> dataTypeAdapter) {
        this.dataTypeAdapter = dataTypeAdapter;
    }

    @Override
    public byte[] serializeData(E data) {
        return dataTypeAdapter.toJson(data).getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public E deserializeData(byte[] bytes) throws IOException {
        return dataTypeAdapter.fromJson(new String(bytes, StandardCharsets.UTF_8));
    }

    @Override
    public byte[] serializeBatch(T batch) {
        JsonArray data = new JsonArray();
        for (E item : batch.getDataCollection()) {
            data.add(dataTypeAdapter.toJsonTree(item));
        }
        JsonObject json = new JsonObject();
        json.addProperty("maxBatchSize", batch instanceof SizeBatch
                ? ((SizeBatch<?>) batch).getMaxBatchSize() : batch.getDataCollection().size());
        json.add("data", data);
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    @SuppressWarnings("unchecked")
    @Override
    public T deserializeBatch(byte[] bytes) {
        JsonObject json = JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
        List<E> data = new ArrayList<>();
        for (JsonElement item : json.getAsJsonArray("data")) {
            data.add(dataTypeAdapter.fromJsonTree(item));
        }
        return (T) new SizeBatch<>(data, json.get("maxBatchSize").getAsInt());
    }
}
