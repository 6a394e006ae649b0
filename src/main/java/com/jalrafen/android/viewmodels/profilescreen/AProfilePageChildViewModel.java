/*
 * The base type for profile-screen view models, which form a tree in which each node keeps its
 * children in a public list.
 */
package com.jalrafen.android.viewmodels.profilescreen;

import java.util.ArrayList;
import java.util.List;

public abstract class AProfilePageChildViewModel {
	public List<AProfilePageChildViewModel> childList;

	public final List<AProfilePageChildViewModel> getChildList() {
		// A null list yields a new empty list on every call, so items added to that result are not
		// stored on the node.
		if (childList == null) return new ArrayList<AProfilePageChildViewModel>();
		return childList;
	}
}
