/*
 * Dagger factory that supplies a PDPHelper by calling the module's static providePDPHelper and
 * turning a null result into a NullPointerException.
 */
package com.jalrafen.android.injection.module;

import com.jalrafen.android.helpers.PDPHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvidePDPHelperFactory implements Factory<PDPHelper> {
  private final ApplicationModule module;

  private ApplicationModule_ProvidePDPHelperFactory(ApplicationModule module) {

    this.module = module;
  }

  /**
   * The constructor is private, so this is the only way to obtain the factory.
   */
  public static ApplicationModule_ProvidePDPHelperFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvidePDPHelperFactory(module);
  }

  @Override
  public final PDPHelper get() {
    // Each call runs the provider method again rather than caching its result.
    return Preconditions.checkNotNull(ApplicationModule.providePDPHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
