/*
 * An empty subclass of AProfilePageChildViewModel that exists only as its own node type in the
 * profile-screen tree.
 */
package com.jalrafen.android.viewmodels.profilescreen;

public class TabListViewModel extends AProfilePageChildViewModel{

}
