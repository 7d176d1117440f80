/*
 * Supplies AddDependentUseCase instances through the Factory interface: get pulls a
 * DinnerRepository from the stored provider and passes it to newInstance, which calls the
 * constructor.
 */
package com.daldatix.app.domain.usecase;

import com.daldatix.app.domain.repository.DinnerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class AddDependentUseCase_Factory implements Factory<AddDependentUseCase> {
  private final Provider<DinnerRepository> dinnerRepositoryProvider;

  public AddDependentUseCase_Factory(Provider<DinnerRepository> dinnerRepositoryProvider) {
    this.dinnerRepositoryProvider = dinnerRepositoryProvider;
  }

  /**
   * The provider is queried on every call and a new use case is built each time, so this factory
   * caches nothing.
   */
  @Override
  public AddDependentUseCase get() {
    return newInstance(dinnerRepositoryProvider.get());
  }

  public static AddDependentUseCase_Factory create(
      Provider<DinnerRepository> dinnerRepositoryProvider) {
    return new AddDependentUseCase_Factory(dinnerRepositoryProvider);
  }

  /**
   * Static, so code that already holds a repository can build the use case without any provider.
   */
  public static AddDependentUseCase newInstance(DinnerRepository dinnerRepository) {
    return new AddDependentUseCase(dinnerRepository);
  }
}
