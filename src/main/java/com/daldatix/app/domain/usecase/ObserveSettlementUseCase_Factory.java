/*
 * Supplies ObserveSettlementUseCase objects, taking the DinnerRepository they need from the
 * provider passed at construction and resolving it only when get is called.
 */
package com.daldatix.app.domain.usecase;

import com.daldatix.app.domain.repository.DinnerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class ObserveSettlementUseCase_Factory implements Factory<ObserveSettlementUseCase> {
  private final Provider<DinnerRepository> dinnerRepositoryProvider;

  public ObserveSettlementUseCase_Factory(Provider<DinnerRepository> dinnerRepositoryProvider) {
    this.dinnerRepositoryProvider = dinnerRepositoryProvider;
  }

  /**
   * Builds a new use case per call; this factory keeps no earlier instance.
   */
  @Override
  public ObserveSettlementUseCase get() {
    return newInstance(dinnerRepositoryProvider.get());
  }

  public static ObserveSettlementUseCase_Factory create(
      Provider<DinnerRepository> dinnerRepositoryProvider) {
    return new ObserveSettlementUseCase_Factory(dinnerRepositoryProvider);
  }

  /**
   * Static helper that calls the constructor directly with a given repository.
   */
  public static ObserveSettlementUseCase newInstance(DinnerRepository dinnerRepository) {
    return new ObserveSettlementUseCase(dinnerRepository);
  }
}
