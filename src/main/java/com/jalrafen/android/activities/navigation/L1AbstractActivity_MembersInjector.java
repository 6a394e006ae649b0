/*
 * Dagger members injector that sets L1AbstractActivity's mCartHelper field. Each injectMembers
 * call draws a fresh value from the stored provider, so whether the activity shares a CartHelper
 * depends on how that provider is bound.
 */
package com.jalrafen.android.activities.navigation;

import com.jalrafen.android.helpers.CartHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class L1AbstractActivity_MembersInjector implements MembersInjector<L1AbstractActivity> {
  private final Provider<CartHelper> mCartHelperProvider;

  public L1AbstractActivity_MembersInjector(Provider<CartHelper> mCartHelperProvider) {  
    assert mCartHelperProvider != null;
    this.mCartHelperProvider = mCartHelperProvider;
  }

  public static MembersInjector<L1AbstractActivity> create(Provider<CartHelper> mCartHelperProvider) {  
      return new L1AbstractActivity_MembersInjector(mCartHelperProvider);
  }

  @Override
  public void injectMembers(L1AbstractActivity instance) {  
    // A null activity fails fast with a message instead of a bare field-access exception.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mCartHelper = mCartHelperProvider.get();
  }
}
