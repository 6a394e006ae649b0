/*
 * Fills ReactActivity's mCartHelper field. injectMembers asks the provider for a value for each
 * instance it receives, while injectCartHelper assigns a helper that the caller supplies directly.
 */
package com.jalrafen.android.activities.react;

import com.jalrafen.android.helpers.CartHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReactActivity_MembersInjector implements MembersInjector {
  private Provider<CartHelper> mCartHelperProvider;

  public ReactActivity_MembersInjector(Provider<CartHelper> mCartHelperProvider) {
    this.mCartHelperProvider = mCartHelperProvider;
  }

  @Override
  public final void injectMembers(Object instance) {
    ((ReactActivity) instance).mCartHelper = mCartHelperProvider.get();
  }

  public static void injectCartHelper(ReactActivity instance, CartHelper mCartHelper) {
    instance.mCartHelper = mCartHelper;
  }
}
