/*
 * Fills the cart helper into an L0AbstractActivity: it holds a CartHelper provider, and
 * injectMembers asks that provider for a helper on each call and writes it into the activity's
 * package-private field; create is a static factory for the same object.
 */
package com.jalrafen.android.activities.navigation;

import com.jalrafen.android.helpers.CartHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class L0AbstractActivity_MembersInjector
    implements MembersInjector<L0AbstractActivity> {
  private final Provider<CartHelper> mCartHelperProvider;

  public L0AbstractActivity_MembersInjector(Provider<CartHelper> mCartHelperProvider) {
    // An assert only runs when assertions are enabled, so a null provider can get through
    // otherwise.
    assert mCartHelperProvider != null;
    this.mCartHelperProvider = mCartHelperProvider;
  }

  @Override
  public void injectMembers(L0AbstractActivity instance) {
    // A null activity fails at once with a clear message, before the provider is asked for
    // anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked on each injection; whether it returns the same helper each time
    // depends on how it was built.
    instance.mCartHelper = mCartHelperProvider.get();
  }

  public static MembersInjector<L0AbstractActivity> create(
      Provider<CartHelper> mCartHelperProvider) {
    return new L0AbstractActivity_MembersInjector(mCartHelperProvider);
  }
}
