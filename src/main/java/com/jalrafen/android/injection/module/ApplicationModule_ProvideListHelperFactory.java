/*
 * Dagger factory that supplies a ListHelper by calling the module's static provideListHelper and
 * turning a null result into a NullPointerException.
 */
package com.jalrafen.android.injection.module;

import com.jalrafen.android.lists.helpers.ListHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideListHelperFactory implements Factory<ListHelper> {
  private final ApplicationModule module;

  private ApplicationModule_ProvideListHelperFactory(ApplicationModule module) {

    this.module = module;
  }

  /**
   * The constructor is private, so this is the only way to obtain the factory.
   */
  public static ApplicationModule_ProvideListHelperFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideListHelperFactory(module);
  }

  @Override
  public final ListHelper get() {
    // Each call runs the provider method again, so the factory returns whatever instance it
    // yields.
    return Preconditions
        .checkNotNull(ApplicationModule.provideListHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
