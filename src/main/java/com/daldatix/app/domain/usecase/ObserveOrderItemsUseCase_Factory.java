/*
 * Builds ObserveOrderItemsUseCase instances: get asks the stored provider for a DinnerRepository
 * at call time and hands it to newInstance, which invokes the use case constructor.
 */
package com.daldatix.app.domain.usecase;

import com.daldatix.app.domain.repository.DinnerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class ObserveOrderItemsUseCase_Factory implements Factory<ObserveOrderItemsUseCase> {
  private final Provider<DinnerRepository> dinnerRepositoryProvider;

  public ObserveOrderItemsUseCase_Factory(Provider<DinnerRepository> dinnerRepositoryProvider) {
    this.dinnerRepositoryProvider = dinnerRepositoryProvider;
  }

  /**
   * The provider is consulted on every call and a fresh use case is returned each time.
   */
  @Override
  public ObserveOrderItemsUseCase get() {
    return newInstance(dinnerRepositoryProvider.get());
  }

  public static ObserveOrderItemsUseCase_Factory create(
      Provider<DinnerRepository> dinnerRepositoryProvider) {
    return new ObserveOrderItemsUseCase_Factory(dinnerRepositoryProvider);
  }

  /**
   * Usable without a provider when the caller already holds a repository.
   */
  public static ObserveOrderItemsUseCase newInstance(DinnerRepository dinnerRepository) {
    return new ObserveOrderItemsUseCase(dinnerRepository);
  }
}
