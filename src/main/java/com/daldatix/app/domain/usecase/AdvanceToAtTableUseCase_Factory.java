/*
 * Creates AdvanceToAtTableUseCase objects for dependency injection, wiring in a DinnerRepository
 * that the stored provider resolves only when get runs, not when the factory is built.
 */
package com.daldatix.app.domain.usecase;

import com.daldatix.app.domain.repository.DinnerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class AdvanceToAtTableUseCase_Factory implements Factory<AdvanceToAtTableUseCase> {
  private final Provider<DinnerRepository> dinnerRepositoryProvider;

  public AdvanceToAtTableUseCase_Factory(Provider<DinnerRepository> dinnerRepositoryProvider) {
    this.dinnerRepositoryProvider = dinnerRepositoryProvider;
  }

  /**
   * Each call fetches the repository anew and constructs a fresh use case around it.
   */
  @Override
  public AdvanceToAtTableUseCase get() {
    return newInstance(dinnerRepositoryProvider.get());
  }

  /**
   * Static entry point that wraps the provider in a new factory; no instance is shared across
   * calls.
   */
  public static AdvanceToAtTableUseCase_Factory create(
      Provider<DinnerRepository> dinnerRepositoryProvider) {
    return new AdvanceToAtTableUseCase_Factory(dinnerRepositoryProvider);
  }

  public static AdvanceToAtTableUseCase newInstance(DinnerRepository dinnerRepository) {
    return new AdvanceToAtTableUseCase(dinnerRepository);
  }
}
