/*
 * Supplies DeleteOrderItemUseCase objects, pulling a DinnerRepository from the held provider when
 * get runs and handing it to newInstance for construction.
 */
package com.daldatix.app.domain.usecase;

import com.daldatix.app.domain.repository.DinnerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class DeleteOrderItemUseCase_Factory implements Factory<DeleteOrderItemUseCase> {
  private final Provider<DinnerRepository> dinnerRepositoryProvider;

  public DeleteOrderItemUseCase_Factory(Provider<DinnerRepository> dinnerRepositoryProvider) {
    this.dinnerRepositoryProvider = dinnerRepositoryProvider;
  }

  /**
   * The provider is resolved per call, so a new use case is returned each time.
   */
  @Override
  public DeleteOrderItemUseCase get() {
    return newInstance(dinnerRepositoryProvider.get());
  }

  public static DeleteOrderItemUseCase_Factory create(
      Provider<DinnerRepository> dinnerRepositoryProvider) {
    return new DeleteOrderItemUseCase_Factory(dinnerRepositoryProvider);
  }

  /**
   * Callable on its own when a repository is already at hand, with no provider involved.
   */
  public static DeleteOrderItemUseCase newInstance(DinnerRepository dinnerRepository) {
    return new DeleteOrderItemUseCase(dinnerRepository);
  }
}
