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

	/**
	 * The forms the forum and shots call: an image's URL from its entry (the image JSON, or a plain
	 * URL kept as it is), and that URL at a scale of the screen width handed to the provider.
	 */
	/** The form the shots screens call: CloudinaryUtils.getCloudinaryUrlFromImageUrl. */
	public static String getCloudinaryUrlFromImageUrl(String url, float multiplicationFactor) {
		return CloudinaryUtils.getCloudinaryUrlFromImageUrl(url, multiplicationFactor);
	}

	public static String getImageUrl(String imageEntry) {
		return imageEntry != null && imageEntry.trim().startsWith("{") ? buildDamUrl(imageEntry) : imageEntry;
	}

	public static void getImageUrl(String imageEntry, float multiplicationFactor, com.jalrafen.android.fresco.utils.IImageUrlProvider provider) {
		String url = getImageUrl(imageEntry);
		provider.onUrlProvided(url == null ? null : CloudinaryUtils.getCloudinaryUrlFromImageUrl(url, multiplicationFactor));
	}

}
