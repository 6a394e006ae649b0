/*
 * Request body for creating or editing a shot. Gson turns it into JSON through the SerializedName
 * keys. The same object is passed to publishShot and publishEditedShot in ShotsAPI.
 */
package com.jalrafen.android.shots.network.dto;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;
import com.jalrafen.android.retention.data.models.PersonaliseItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * PublishShotDTO class to POST serialized data to server.
 */

public class PublishShotDTO implements Serializable {

	@SerializedName("description")
	public String description;

	/**
	 * Product references travel as numbers, not as full product models.
	 */
	@SerializedName("products")
	public List<Number> products = new ArrayList<>();

	/**
	 * Named occasions in Java but sent as "tags", matching the key Shot uses for its tag list.
	 */
	@SerializedName("tags")
	public List<PersonaliseItem> occasions = new ArrayList<>();

	@SerializedName("image")
	public String image;

	@SerializedName("imageId")
	public String imageId;

	@SerializedName("aspectRatio")
	public String aspectRatio;

	/**
	 * Assigns the arguments directly, replacing the empty-list defaults, so passing null for
	 * products or occasions leaves that field null.
	 */
	public PublishShotDTO(String description, List<Number> products, List<PersonaliseItem> occasions,
	                      String image, String imageId, String aspectRatio) {
		this.description = description;
		// The caller's list is stored itself, not copied, so changes the caller makes later show
		// up in the request body.
		this.products = products;
		this.occasions = occasions;
		this.image = image;
		this.imageId = imageId;
		this.aspectRatio = aspectRatio;
	}
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		PublishShotDTO that = (PublishShotDTO) o;
		// Compares all six fields, null-safely, so two drafts with the same content are equal
		// whatever their field order.
		return Objects.equal(description, that.description) &&
				Objects.equal(products, that.products) &&
				Objects.equal(occasions, that.occasions) &&
				Objects.equal(aspectRatio, that.aspectRatio) &&
				Objects.equal(imageId, that.imageId) &&
				Objects.equal(image, that.image);
	}

	@Override
	public int hashCode() {
		// Hashes the same six fields that equals compares.
		return Objects.hashCode(
				description,
				products,
				occasions,
				image,
				imageId,
				aspectRatio);
	}

	@Override
	public String toString() {
		// Prints the fields without names, in constructor order.
		return MoreObjects.toStringHelper(this)
				.addValue(description)
				.addValue(products)
				.addValue(occasions)
				.addValue(image)
				.addValue(imageId)
				.addValue(aspectRatio)
				.toString();
	}
}
