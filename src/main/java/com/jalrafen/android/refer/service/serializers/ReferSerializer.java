/*
 * Gson serializer that writes a ReferConversionDTO as an object with a single "body" property.
 * That property holds the DTO's own JSON, encrypted with Encryptor.encryptAes under a fixed key
 * string; for example, a DTO with only mobile set becomes {"body": the ciphertext of its JSON}.
 */
package com.jalrafen.android.refer.service.serializers;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.jalrafen.android.misc.Encryptor;
import com.jalrafen.android.refer.dto.ReferConversionDTO;
import com.jalrafen.retail.sdk.service.ResponseTranslator;

import java.lang.reflect.Type;

public class ReferSerializer implements JsonSerializer<ReferConversionDTO> {
	@Override
	public JsonElement serialize(ReferConversionDTO src, Type typeOfSrc, JsonSerializationContext context) {
		JsonElement response = buildEncryptedBody(src);
		return response;
	}

	private static JsonElement buildEncryptedBody(ReferConversionDTO dto) {
		JsonObject body = new JsonObject();
		try {
			String objJson = ResponseTranslator.getInstance().toJson(dto);
			body.addProperty("body", Encryptor.encryptAes("<encryption-key>", objJson));
		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalStateException("Could not build encrypted conversion body", e);
		}
		return body;
	}
}
