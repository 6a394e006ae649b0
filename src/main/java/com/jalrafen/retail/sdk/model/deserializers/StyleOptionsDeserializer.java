/*
 * Converts a JSON array of style options into a StyleOptions container. Along the way it picks the
 * default SKU, which is the SKU of the first available option, and clears the out-of-stock flags
 * on the container. Each option may also get one parsed SKU availability detail map. Every option
 * is kept in array order.
 */
package com.jalrafen.retail.sdk.model.deserializers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.jalrafen.retail.sdk.model.pdp.SkuAvailabilityDetailMap;
import com.jalrafen.retail.sdk.model.pdp.StyleOption;
import com.jalrafen.retail.sdk.model.pdp.StyleOptions;
import com.jalrafen.retail.sdk.service.ResponseTranslator;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

public class StyleOptionsDeserializer implements JsonDeserializer<Object> {
	@Override
	public final Object deserialize(JsonElement json, Type type,
			JsonDeserializationContext context)
			throws JsonParseException {
		Gson gson = new GsonBuilder().create();
		JsonArray styleOptionsArray = json.getAsJsonArray();	
		StyleOptions styleOptions = new StyleOptions();		
		// The flag only turns false once an available option is met, so unavailable options before
		// it are skipped and the first available one supplies the default SKU.
		boolean isFirstStyle = true;
		ArrayList<StyleOption> result = new ArrayList<StyleOption>();	
		for (JsonElement obj : styleOptionsArray) {
			JsonObject jsonObject = obj.getAsJsonObject();
			StyleOption styleOption = gson.fromJson(jsonObject, StyleOption.class);	
			if(isFirstStyle && styleOption.available) {
				//if this is first style && available
				styleOptions.clearOutOfStock();
				styleOptions.setDefaultSkuId(styleOption.skuId.toString());
				isFirstStyle = false;
			}
			if(jsonObject.get("skuAvailabilityDetailMap") != null) {
				JsonObject skuAvailabilityJsonObject = jsonObject.get("skuAvailabilityDetailMap").getAsJsonObject();
				// stop at the first entry that yields a detail map
				for(Map.Entry<String, JsonElement> entry : skuAvailabilityJsonObject.entrySet()) {
					JsonElement skuAvailabilityJson = entry.getValue();
					SkuAvailabilityDetailMap detailMap = ResponseTranslator.getInstance().parseSkuAvailabilityDetailMap(skuAvailabilityJson);
					styleOption.skuAvailabilityDetailMap = detailMap;
					// A positive sellable count in any option's parsed map clears the sellable
					// out-of-stock state for the whole container.
					if(detailMap != null && detailMap.getSellableInventoryCount() != null
							&& styleOption.skuAvailabilityDetailMap.getSellableInventoryCount().intValue() > 0) {
						styleOptions.clearSellableOutOfStock();
					}
					if(styleOption.skuAvailabilityDetailMap != null) {
						break;
					}
				}
			}
			// Options are added whether or not they are available or have a detail map.
			result.add(styleOption);
		}
		styleOptions.setStyleOptionList(result);
		return styleOptions;
	}
}
