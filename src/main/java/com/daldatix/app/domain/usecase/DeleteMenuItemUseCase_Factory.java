/*
 * Creates DeleteMenuItemUseCase instances on demand, taking the required DinnerRepository from the
 * provider stored at construction time and passing it through newInstance.
 */
package com.daldatix.app.domain.usecase;

import com.daldatix.app.domain.repository.DinnerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class DeleteMenuItemUseCase_Factory implements Factory<DeleteMenuItemUseCase> {
  private final Provider<DinnerRepository> dinnerRepositoryProvider;

  public DeleteMenuItemUseCase_Factory(Provider<DinnerRepository> dinnerRepositoryProvider) {
    this.dinnerRepositoryProvider = dinnerRepositoryProvider;
  }

  /**
   * Every call goes back to the provider and builds a new use case; no result is memoised.
   */
  @Override
  public DeleteMenuItemUseCase get() {
    return newInstance(dinnerRepositoryProvider.get());
  }

  /**
   * Static constructor shortcut; each call yields its own factory object.
   */
  public static DeleteMenuItemUseCase_Factory create(
      Provider<DinnerRepository> dinnerRepositoryProvider) {
    return new DeleteMenuItemUseCase_Factory(dinnerRepositoryProvider);
  }

  public static DeleteMenuItemUseCase newInstance(DinnerRepository dinnerRepository) {
    return new DeleteMenuItemUseCase(dinnerRepository);
  }
}
