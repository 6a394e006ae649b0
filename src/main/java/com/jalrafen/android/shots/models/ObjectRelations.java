/*
 * Carries two lists of object id strings, one named liked and one named spammed, as returned for
 * the ids posted to userObjectRelations in ShotsAPI.
 */
package com.jalrafen.android.shots.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.util.ArrayList;
import java.util.List;

public class ObjectRelations {

	/**
	 * Both lists start empty rather than null, so a freshly built instance can be iterated without
	 * a null check.
	 */
	public List<String> liked = new ArrayList<>();
	public List<String> spammed = new ArrayList<>();

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		ObjectRelations that = (ObjectRelations) o;
		return Objects.equal(liked, that.liked) &&
				Objects.equal(spammed, that.spammed);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(liked, spammed);
	}

	@Override
	public String toString() {
		// addValue prints the lists without field names, so the output shows two bracketed lists
		// in the order liked, then spammed.
		return MoreObjects.toStringHelper(this)
				.addValue(liked)
				.addValue(spammed)
				.toString();
	}
}
