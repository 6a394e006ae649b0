/*
 * Fills the fragment's cart helper field from a Dagger provider. The fragment must already exist,
 * because injectMembers only sets a field on a built instance.
 */
package com.jalrafen.android.lists.fragments;

import com.jalrafen.android.helpers.CartHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddToWishlistDIalogFragment_MembersInjector implements MembersInjector<AddToWishlistDIalogFragment> {
  private final Provider<CartHelper> mCartHelperProvider;

  public AddToWishlistDIalogFragment_MembersInjector(Provider<CartHelper> mCartHelperProvider) {
    assert mCartHelperProvider != null;
    this.mCartHelperProvider = mCartHelperProvider;
  }

  public static MembersInjector<AddToWishlistDIalogFragment> create(Provider<CartHelper> mCartHelperProvider) {
    return new AddToWishlistDIalogFragment_MembersInjector(mCartHelperProvider);
  }

  @Override
  public void injectMembers(AddToWishlistDIalogFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Calls get() once per injection, so whether fragments share one helper depends on how the
    // provider is scoped.
    instance.mCartHelper = mCartHelperProvider.get();
  }
}
