/*
 * Dagger members injector for PDPActivity: each injectMembers call asks the two providers for a
 * CartHelper and a PDPHelper and assigns them to the activity's fields.
 */
package com.jalrafen.android.activities;

import com.jalrafen.android.helpers.CartHelper;
import com.jalrafen.android.helpers.PDPHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PDPActivity_MembersInjector implements MembersInjector<PDPActivity> {
  private final Provider<CartHelper> mCartHelperProvider;
  private final Provider<PDPHelper> mPDPHelperProvider;

  public PDPActivity_MembersInjector(
      Provider<CartHelper> mCartHelperProvider,
      Provider<PDPHelper> mPDPHelperProvider) {
    // Java assert only runs when assertions are enabled; otherwise a null provider passes here and
    // fails later at injection.
    assert mCartHelperProvider != null;
    this.mCartHelperProvider = mCartHelperProvider;
    assert mPDPHelperProvider != null;
    this.mPDPHelperProvider = mPDPHelperProvider;
  }

  public static MembersInjector<PDPActivity> create(
      Provider<CartHelper> mCartHelperProvider,
      Provider<PDPHelper> mPDPHelperProvider) {
    return new PDPActivity_MembersInjector(mCartHelperProvider, mPDPHelperProvider);
  }

  @Override
  public void injectMembers(PDPActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get is called on every injection, so whether instances are shared depends on the provider's
    // scope.
    instance.mCartHelper = mCartHelperProvider.get();
    instance.mPDPHelper = mPDPHelperProvider.get();
  }
}
