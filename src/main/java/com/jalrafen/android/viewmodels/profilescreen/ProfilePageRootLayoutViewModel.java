/*
 * An empty subclass that adds no state or behaviour to AProfilePageChildViewModel and serves only
 * as a distinct node type.
 */
package com.jalrafen.android.viewmodels.profilescreen;

public class ProfilePageRootLayoutViewModel extends AProfilePageChildViewModel {

}
