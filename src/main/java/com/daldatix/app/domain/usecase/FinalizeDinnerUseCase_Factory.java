/*
 * Provides FinalizeDinnerUseCase objects: a DinnerRepository provider is kept and resolved in get,
 * and the repository is passed to the use case constructor through newInstance.
 */
package com.daldatix.app.domain.usecase;

import com.daldatix.app.domain.repository.DinnerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class FinalizeDinnerUseCase_Factory implements Factory<FinalizeDinnerUseCase> {
  private final Provider<DinnerRepository> dinnerRepositoryProvider;

  public FinalizeDinnerUseCase_Factory(Provider<DinnerRepository> dinnerRepositoryProvider) {
    this.dinnerRepositoryProvider = dinnerRepositoryProvider;
  }

  /**
   * Asks the provider again on every call and builds a new use case; nothing is held between
   * calls.
   */
  @Override
  public FinalizeDinnerUseCase get() {
    return newInstance(dinnerRepositoryProvider.get());
  }

  public static FinalizeDinnerUseCase_Factory create(
      Provider<DinnerRepository> dinnerRepositoryProvider) {
    return new FinalizeDinnerUseCase_Factory(dinnerRepositoryProvider);
  }

  /**
   * Static path for constructing the use case from an existing repository.
   */
  public static FinalizeDinnerUseCase newInstance(DinnerRepository dinnerRepository) {
    return new FinalizeDinnerUseCase(dinnerRepository);
  }
}
