/*
 * Dagger factory that builds FcmTokenRegistrar objects. The static create wraps a provider in a
 * factory, and the static newInstance calls the constructor directly with a use case that has
 * already been resolved.
 */
package com.daldatix.app.android;

import com.daldatix.app.domain.usecase.RegisterFcmTokenUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FcmTokenRegistrar_Factory implements Factory<FcmTokenRegistrar> {
  private final Provider<RegisterFcmTokenUseCase> registerFcmTokenProvider;

  public FcmTokenRegistrar_Factory(Provider<RegisterFcmTokenUseCase> registerFcmTokenProvider) {
    this.registerFcmTokenProvider = registerFcmTokenProvider;
  }

  @Override
  public FcmTokenRegistrar get() {
    // The use case is resolved again on every get() call, so how often a new one is made depends
    // on the provider passed in, not on this class.
    return newInstance(registerFcmTokenProvider.get());
  }

  public static FcmTokenRegistrar_Factory create(
      Provider<RegisterFcmTokenUseCase> registerFcmTokenProvider) {
    return new FcmTokenRegistrar_Factory(registerFcmTokenProvider);
  }

  public static FcmTokenRegistrar newInstance(RegisterFcmTokenUseCase registerFcmToken) {
    return new FcmTokenRegistrar(registerFcmToken);
  }
}
