/*
 * Dagger members injector for ProductListFragment. It sets mCartHelper from the stored provider
 * each time injectMembers runs. create is a static factory for the same injector.
 */
package com.jalrafen.android.fragments;

import com.jalrafen.android.helpers.CartHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProductListFragment_MembersInjector implements MembersInjector<ProductListFragment> {
  private final Provider<CartHelper> mCartHelperProvider;

  public ProductListFragment_MembersInjector(Provider<CartHelper> mCartHelperProvider) {  
    // The assert only checks when assertions are enabled, so a null provider otherwise fails later
    // in injectMembers.
    assert mCartHelperProvider != null;
    this.mCartHelperProvider = mCartHelperProvider;
  }

  public static MembersInjector<ProductListFragment> create(Provider<CartHelper> mCartHelperProvider) {  
      return new ProductListFragment_MembersInjector(mCartHelperProvider);
  }

  @Override
  public void injectMembers(ProductListFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked on every injection. Whether it returns a shared or new CartHelper
    // depends on its binding.
    instance.mCartHelper = mCartHelperProvider.get();
  }
}
