/*
 * Supplies CollectionDetailActivity's mCartHelper field from a Dagger Provider; create wraps the
 * provider in an injector, and injectMembers assigns one value from it per call.
 */
package com.jalrafen.android.lists.activities;

import com.jalrafen.android.helpers.CartHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CollectionDetailActivity_MembersInjector implements MembersInjector<CollectionDetailActivity> {
  private final Provider<CartHelper> mCartHelperProvider;

  public CollectionDetailActivity_MembersInjector(Provider<CartHelper> mCartHelperProvider) {  
    assert mCartHelperProvider != null;
    this.mCartHelperProvider = mCartHelperProvider;
  }

  public static MembersInjector<CollectionDetailActivity> create(Provider<CartHelper> mCartHelperProvider) {  
      return new CollectionDetailActivity_MembersInjector(mCartHelperProvider);
  }

  @Override
  public void injectMembers(CollectionDetailActivity instance) {
    // A null activity fails at once; whether each call gets a fresh CartHelper depends on the
    // provider.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mCartHelper = mCartHelperProvider.get();
  }
}
