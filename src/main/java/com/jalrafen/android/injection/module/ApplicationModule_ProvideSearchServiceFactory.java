/*
 * Dagger factory that supplies SearchService by delegating each get() to the module's
 * provideSearchService. A null result is rejected with an exception carrying the given message,
 * and create() wraps a module in a new factory.
 */
package com.jalrafen.android.injection.module;

import com.jalrafen.retail.sdk.service.impl.SearchService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideSearchServiceFactory
    implements Factory<SearchService> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideSearchServiceFactory(ApplicationModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public SearchService get() {
    return Preconditions.checkNotNull(
        module.provideSearchService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SearchService> create(ApplicationModule module) {
    return new ApplicationModule_ProvideSearchServiceFactory(module);
  }
}
