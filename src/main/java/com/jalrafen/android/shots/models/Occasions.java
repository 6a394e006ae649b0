/*
 * Wraps the list of occasion items that Gson reads from a server response, where the JSON key is
 * "topics" rather than "occasions".
 */
package com.jalrafen.android.shots.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;
import com.jalrafen.android.retention.data.models.PersonaliseItem;

import java.io.Serializable;
import java.util.ArrayList;

public class Occasions implements Serializable {

	@SerializedName("topics")
	public ArrayList<PersonaliseItem> occasions;

	/**
	 * Returns the stored list itself, not a copy, and gives null if the response carried no
	 * "topics" key.
	 */
	public ArrayList<PersonaliseItem> getOccasions() {
		return occasions;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		Occasions occasions1 = (Occasions) o;
		// Null-safe comparison, so two instances that both lack a list compare equal.
		return Objects.equal(occasions, occasions1.occasions);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(occasions);
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
				.addValue(occasions)
				.toString();
	}
}
