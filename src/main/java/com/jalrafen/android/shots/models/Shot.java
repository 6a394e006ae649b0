/*
 * Plain model for one shot, read from the server and posted back in edited form.
 */
package com.jalrafen.android.shots.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.jalrafen.android.retention.data.models.PersonaliseItem;
import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.retail.sdk.model.search.ProductGist;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This class holds data related to shot.
 */

public class Shot implements Serializable {

	public String id;
	public String objectId;
	public String type;
	public String description;
	public String aspectRatio;
	public String url;
	public List<PersonaliseItem> tags = new ArrayList<>();
	public String image;
	public List<ProductGist> products = new ArrayList<>();
	public User user;
	/**
	 * Boxed flags and counts default to false and 0 on construction; Objects.equal in equals stays
	 * null-safe if deserialization sets them to null.
	 */
	public Boolean isLiked = false;
	public Boolean isSpammed = false;
	public Integer likeCount = 0;
	public Integer localId = 0;
	public String authoredOn;
	public boolean isUploadedInServer = true;
	/**
	 * Upload state lives alongside the shot data, but equals and hashCode ignore it, so a failed
	 * local copy and its uploaded twin can compare equal.
	 */
	public boolean isUploadFailed = false;     //Initially false. If upload fails, it should be set to true.

	/**
	 * Transient, so Java serialization and Gson by default both skip these two fields, and they
	 * come back false after a round trip.
	 */
	public transient boolean originalLikeState;
	public transient boolean originalSpamState;

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		Shot shot = (Shot) o;
		// Compares 13 fields; localId, authoredOn, isUploadedInServer, isUploadFailed and the two
		// transient flags are left out, so shots that differ only in those count as the same.
		return Objects.equal(id, shot.id) &&
				Objects.equal(objectId, shot.objectId) &&
				Objects.equal(type, shot.type) &&
				Objects.equal(description, shot.description) &&
				Objects.equal(aspectRatio, shot.aspectRatio) &&
				Objects.equal(url, shot.url) &&
				Objects.equal(tags, shot.tags) &&
				Objects.equal(image, shot.image) &&
				Objects.equal(products, shot.products) &&
				Objects.equal(isLiked, shot.isLiked) &&
				Objects.equal(isSpammed, shot.isSpammed) &&
				Objects.equal(likeCount, shot.likeCount) &&
				Objects.equal(user, shot.user);
	}

	@Override
	public int hashCode() {
		// Hashes exactly the same 13 fields as equals, in a different order, which still keeps
		// equal shots at equal hash codes.
		return Objects.hashCode(
				id,
				objectId,
				type,
				description,
				aspectRatio,
				url,
				tags,
				image,
				products,
				user,
				isLiked,
				isSpammed,
				likeCount);
	}

	@Override
	public String toString() {
		// Prints the same 13 fields as equals, unlabelled, so local and upload state never appear
		// in logs.
		return MoreObjects.toStringHelper(this)
				.addValue(id)
				.addValue(objectId)
				.addValue(type)
				.addValue(description)
				.addValue(aspectRatio)
				.addValue(url)
				.addValue(tags)
				.addValue(image)
				.addValue(products)
				.addValue(user)
				.addValue(isLiked)
				.addValue(isSpammed)
				.addValue(likeCount)
				.toString();
	}
}
