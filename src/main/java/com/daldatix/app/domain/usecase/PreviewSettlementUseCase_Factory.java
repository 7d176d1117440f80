/*
 * Produces PreviewSettlementUseCase instances: a DinnerRepository provider is kept, resolved at
 * each get, and its result forwarded to the use case constructor through newInstance.
 */
package com.daldatix.app.domain.usecase;

import com.daldatix.app.domain.repository.DinnerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class PreviewSettlementUseCase_Factory implements Factory<PreviewSettlementUseCase> {
  private final Provider<DinnerRepository> dinnerRepositoryProvider;

  public PreviewSettlementUseCase_Factory(Provider<DinnerRepository> dinnerRepositoryProvider) {
    this.dinnerRepositoryProvider = dinnerRepositoryProvider;
  }

  /**
   * Returns a distinct use case every time; the provider determines repository sharing.
   */
  @Override
  public PreviewSettlementUseCase get() {
    return newInstance(dinnerRepositoryProvider.get());
  }

  /**
   * Static method allocating a new factory around the provider on each call.
   */
  public static PreviewSettlementUseCase_Factory create(
      Provider<DinnerRepository> dinnerRepositoryProvider) {
    return new PreviewSettlementUseCase_Factory(dinnerRepositoryProvider);
  }

  public static PreviewSettlementUseCase newInstance(DinnerRepository dinnerRepository) {
    return new PreviewSettlementUseCase(dinnerRepository);
  }
}
