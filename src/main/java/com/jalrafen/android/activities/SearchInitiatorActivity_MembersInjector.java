/*
 * Dagger members injector for SearchInitiatorActivity: injectMembers assigns a SearchService from
 * the provider to the activity's mSearchService field and throws NullPointerException for a null
 * activity.
 */
package com.jalrafen.android.activities;

import com.jalrafen.retail.sdk.service.impl.SearchService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchInitiatorActivity_MembersInjector implements MembersInjector<SearchInitiatorActivity> {
  private final Provider<SearchService> mSearchServiceProvider;

  public SearchInitiatorActivity_MembersInjector(
      Provider<SearchService> mSearchServiceProvider) {
    // Java assert is off unless enabled, so a null provider normally fails only at injectMembers.
    assert mSearchServiceProvider != null;
    this.mSearchServiceProvider = mSearchServiceProvider;
  }

  public static MembersInjector<SearchInitiatorActivity> create(
      Provider<SearchService> mSearchServiceProvider) {
    return new SearchInitiatorActivity_MembersInjector(mSearchServiceProvider);
  }

  @Override
  public void injectMembers(SearchInitiatorActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Calls get on every injection; whether the same service is shared depends on the provider's
    // binding scope.
    instance.mSearchService = mSearchServiceProvider.get();
  }
}
