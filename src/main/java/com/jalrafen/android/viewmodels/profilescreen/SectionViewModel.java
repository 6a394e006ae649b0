/*
 * A profile-screen node whose equality, hash and string form depend only on its public title.
 */
package com.jalrafen.android.viewmodels.profilescreen;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.util.Arrays;

public class SectionViewModel extends AProfilePageChildViewModel {

	public String title;

	@Override
	public final boolean equals(Object obj) {
		if(obj == null) return false;
		if(!(obj instanceof SectionViewModel)) return false;
		SectionViewModel other = (SectionViewModel) obj;
		// Sections with the same title but different children compare equal, and a null title
		// matches only another null title. A TabViewModel with the same title is not equal,
		// because of the instanceof check.
		return Objects.equal(title, other.title);
	}

	@Override
	public final int hashCode() {
		// Hashing only the title keeps it consistent with equals.
		return Arrays.hashCode(new Object[] {title});
	}

	@Override
	public final String toString() {
		MoreObjects.ToStringHelper toStringHelper = MoreObjects.toStringHelper(this);
		toStringHelper.addValue(title);
		return toStringHelper.toString();
	}
}
