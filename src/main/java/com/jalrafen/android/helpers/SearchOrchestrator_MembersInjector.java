/*
 * Fills a SearchOrchestrator's searchService field from a provider; the orchestrator's private
 * constructor triggers this through the application component.
 */
package com.jalrafen.android.helpers;

import com.jalrafen.retail.sdk.service.impl.SearchService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchOrchestrator_MembersInjector
  implements MembersInjector<SearchOrchestrator>
{
  private final Provider<SearchService> searchServiceProvider;
  
  public SearchOrchestrator_MembersInjector(Provider<SearchService> searchServiceProvider)
  {
    assert (searchServiceProvider != null);
    this.searchServiceProvider = searchServiceProvider;
  }
  
  public static MembersInjector<SearchOrchestrator> create(Provider<SearchService> searchServiceProvider)
  {
    return new SearchOrchestrator_MembersInjector(searchServiceProvider);
  }
  
  @Override
  public void injectMembers(SearchOrchestrator instance)
  {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked once for each injection, and the object it returns becomes that
    // orchestrator's service.
    instance.searchService = this.searchServiceProvider.get();
  }
}
