/*
 * Creates LockDecisionUseCase objects by resolving the held DinnerRepository provider each time
 * get runs and forwarding the repository to the use case constructor via newInstance.
 */
package com.daldatix.app.domain.usecase;

import com.daldatix.app.domain.repository.DinnerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class LockDecisionUseCase_Factory implements Factory<LockDecisionUseCase> {
  private final Provider<DinnerRepository> dinnerRepositoryProvider;

  public LockDecisionUseCase_Factory(Provider<DinnerRepository> dinnerRepositoryProvider) {
    this.dinnerRepositoryProvider = dinnerRepositoryProvider;
  }

  /**
   * Each call yields a new use case; sharing, if any, comes from the provider.
   */
  @Override
  public LockDecisionUseCase get() {
    return newInstance(dinnerRepositoryProvider.get());
  }

  /**
   * Static entry that wraps the provider in a newly allocated factory.
   */
  public static LockDecisionUseCase_Factory create(
      Provider<DinnerRepository> dinnerRepositoryProvider) {
    return new LockDecisionUseCase_Factory(dinnerRepositoryProvider);
  }

  public static LockDecisionUseCase newInstance(DinnerRepository dinnerRepository) {
    return new LockDecisionUseCase(dinnerRepository);
  }
}
