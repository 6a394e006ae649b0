/*
 * Holds one page of shots together with a total count and a next value, compared and hashed on all
 * three fields.
 */
package com.jalrafen.android.shots.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * This class holds data related to list of shots.
 */

public class ShotList implements Serializable {

	/**
	 * May be null if the source had no shots array; no default list is set here.
	 */
	public ArrayList<Shot> shots;
	public Integer totalCount;
	/**
	 * Boxed Integer, so it is null when absent rather than 0.
	 */
	public Integer next;

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		ShotList shotList = (ShotList) o;
		return Objects.equal(shots, shotList.shots) &&
				Objects.equal(totalCount, shotList.totalCount) &&
				Objects.equal(next, shotList.next);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(shots, totalCount, next);
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
				.addValue(shots)
				.addValue(totalCount)
				.addValue(next)
				.toString();
	}
}
