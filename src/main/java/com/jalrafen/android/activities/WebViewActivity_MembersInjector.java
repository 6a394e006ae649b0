/*
 * Fills WebViewActivity's cartHelper field. injectMembers asks the provider for a value for each
 * instance it receives, while injectCartHelper assigns a helper that the caller supplies directly.
 */
package com.jalrafen.android.activities;

import com.jalrafen.android.helpers.CartHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WebViewActivity_MembersInjector implements MembersInjector {
  private Provider<CartHelper> mCartHelperProvider;

  public WebViewActivity_MembersInjector(Provider<CartHelper> mCartHelperProvider) {
    this.mCartHelperProvider = mCartHelperProvider;
  }

  @Override
  public final void injectMembers(Object instance) {
    ((WebViewActivity) instance).cartHelper = mCartHelperProvider.get();
  }

  public static void injectCartHelper(WebViewActivity instance, CartHelper cartHelper) {
    instance.cartHelper = cartHelper;
  }
}
