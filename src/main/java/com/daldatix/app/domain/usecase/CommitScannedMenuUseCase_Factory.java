/*
 * Wires a DinnerRepository into CommitScannedMenuUseCase: get resolves the provider passed to the
 * constructor and delegates building the use case to the static newInstance.
 */
package com.daldatix.app.domain.usecase;

import com.daldatix.app.domain.repository.DinnerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class CommitScannedMenuUseCase_Factory implements Factory<CommitScannedMenuUseCase> {
  private final Provider<DinnerRepository> dinnerRepositoryProvider;

  public CommitScannedMenuUseCase_Factory(Provider<DinnerRepository> dinnerRepositoryProvider) {
    this.dinnerRepositoryProvider = dinnerRepositoryProvider;
  }

  /**
   * Produces a separate use case per call; repository identity follows whatever the provider
   * returns.
   */
  @Override
  public CommitScannedMenuUseCase get() {
    return newInstance(dinnerRepositoryProvider.get());
  }

  public static CommitScannedMenuUseCase_Factory create(
      Provider<DinnerRepository> dinnerRepositoryProvider) {
    return new CommitScannedMenuUseCase_Factory(dinnerRepositoryProvider);
  }

  /**
   * Static helper that skips the provider and calls the use case constructor directly.
   */
  public static CommitScannedMenuUseCase newInstance(DinnerRepository dinnerRepository) {
    return new CommitScannedMenuUseCase(dinnerRepository);
  }
}
