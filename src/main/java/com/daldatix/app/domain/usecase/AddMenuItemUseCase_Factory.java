/*
 * Builds AddMenuItemUseCase objects: the provider given at construction is asked for a
 * DinnerRepository on each get, and that repository goes straight into the use case constructor.
 */
package com.daldatix.app.domain.usecase;

import com.daldatix.app.domain.repository.DinnerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class AddMenuItemUseCase_Factory implements Factory<AddMenuItemUseCase> {
  private final Provider<DinnerRepository> dinnerRepositoryProvider;

  public AddMenuItemUseCase_Factory(Provider<DinnerRepository> dinnerRepositoryProvider) {
    this.dinnerRepositoryProvider = dinnerRepositoryProvider;
  }

  /**
   * Returns a distinct use case per call; whether the repository is shared depends on the provider
   * passed in.
   */
  @Override
  public AddMenuItemUseCase get() {
    return newInstance(dinnerRepositoryProvider.get());
  }

  /**
   * Makes a new factory on every call rather than reusing one.
   */
  public static AddMenuItemUseCase_Factory create(
      Provider<DinnerRepository> dinnerRepositoryProvider) {
    return new AddMenuItemUseCase_Factory(dinnerRepositoryProvider);
  }

  public static AddMenuItemUseCase newInstance(DinnerRepository dinnerRepository) {
    return new AddMenuItemUseCase(dinnerRepository);
  }
}
