package com.jalrafen.retail.sdk.utils;

import com.jalrafen.retail.sdk.model.search.ImageEntryDefault;
import com.jalrafen.retail.sdk.service.ResponseTranslator;

/**
 * Joins the domain with the resolution formula taken from the image JSON.
 */
public class DamUtils {
	public static String buildDamUrl(String imageEntryDefaultJson) {
		if (imageEntryDefaultJson == null) {
			return null;
		}
		ImageEntryDefault ied = ResponseTranslator.getInstance().fromJson(imageEntryDefaultJson,
				ImageEntryDefault.class);
		// A null field is concatenated as the text "null".
		return ied.domain + ied.resolutionFormula;
	}

}
