/*
 * Supplies a cart helper for dependency injection by calling the static ApplicationModule provider
 * and refusing a null result.
 */
package com.jalrafen.android.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideCartHelperFactory implements Factory {
  private final ApplicationModule module;

  private ApplicationModule_ProvideCartHelperFactory(ApplicationModule module) {
    this.module = module;
  }

  public static ApplicationModule_ProvideCartHelperFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideCartHelperFactory(module);
  }

  /**
   * Each call runs the provider again, so nothing is cached here; a null result throws
   * NullPointerException with the given message.
   */
  @Override public Object get() {
    return Preconditions.checkNotNull(ApplicationModule.provideCartHelper(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
