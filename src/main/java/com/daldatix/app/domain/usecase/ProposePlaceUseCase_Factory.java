/*
 * Creates ProposePlaceUseCase objects, drawing the DinnerRepository from the stored provider when
 * get runs and passing it to newInstance, which calls the constructor.
 */
package com.daldatix.app.domain.usecase;

import com.daldatix.app.domain.repository.DinnerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class ProposePlaceUseCase_Factory implements Factory<ProposePlaceUseCase> {
  private final Provider<DinnerRepository> dinnerRepositoryProvider;

  public ProposePlaceUseCase_Factory(Provider<DinnerRepository> dinnerRepositoryProvider) {
    this.dinnerRepositoryProvider = dinnerRepositoryProvider;
  }

  /**
   * No caching here: each call resolves the provider and builds a new use case.
   */
  @Override
  public ProposePlaceUseCase get() {
    return newInstance(dinnerRepositoryProvider.get());
  }

  public static ProposePlaceUseCase_Factory create(
      Provider<DinnerRepository> dinnerRepositoryProvider) {
    return new ProposePlaceUseCase_Factory(dinnerRepositoryProvider);
  }

  /**
   * Static path for building the use case from a repository the caller already has.
   */
  public static ProposePlaceUseCase newInstance(DinnerRepository dinnerRepository) {
    return new ProposePlaceUseCase(dinnerRepository);
  }
}
