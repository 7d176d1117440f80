/*
 * Produces LeaveDinnerUseCase instances; the DinnerRepository provider is stored at construction
 * and resolved only inside get, whose result goes to newInstance for the constructor call.
 */
package com.daldatix.app.domain.usecase;

import com.daldatix.app.domain.repository.DinnerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class LeaveDinnerUseCase_Factory implements Factory<LeaveDinnerUseCase> {
  private final Provider<DinnerRepository> dinnerRepositoryProvider;

  public LeaveDinnerUseCase_Factory(Provider<DinnerRepository> dinnerRepositoryProvider) {
    this.dinnerRepositoryProvider = dinnerRepositoryProvider;
  }

  /**
   * Returns a separate use case on every call, with no caching in this factory.
   */
  @Override
  public LeaveDinnerUseCase get() {
    return newInstance(dinnerRepositoryProvider.get());
  }

  public static LeaveDinnerUseCase_Factory create(
      Provider<DinnerRepository> dinnerRepositoryProvider) {
    return new LeaveDinnerUseCase_Factory(dinnerRepositoryProvider);
  }

  /**
   * Static shortcut for building the use case from a repository already in hand.
   */
  public static LeaveDinnerUseCase newInstance(DinnerRepository dinnerRepository) {
    return new LeaveDinnerUseCase(dinnerRepository);
  }
}
