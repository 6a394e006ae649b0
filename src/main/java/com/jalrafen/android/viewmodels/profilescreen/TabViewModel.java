/*
 * A profile-screen node whose equality, hash and string form depend only on its public title.
 */
package com.jalrafen.android.viewmodels.profilescreen;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.util.Arrays;

public class TabViewModel extends AProfilePageChildViewModel {

	public String title;

	@Override
	public final boolean equals(Object obj) {
		if(obj == null) return false;
		if(!(obj instanceof TabViewModel)) return false;
		TabViewModel other = (TabViewModel) obj;
		// Children are ignored, and two null titles compare equal. A SectionViewModel with the
		// same title is not equal, because of the instanceof check.
		return Objects.equal(title, other.title);
	}

	@Override
	public final int hashCode() {
		return Arrays.hashCode(new Object[] {title});
	}

	@Override
	public final String toString() {
		// With title "Home", this prints TabViewModel{Home}.
		MoreObjects.ToStringHelper toStringHelper = MoreObjects.toStringHelper(this);
		toStringHelper.addValue(title);
		return toStringHelper.toString();
	}
}
