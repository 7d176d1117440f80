/*
 * Turns a DinnerRepository provider into AddOrderItemUseCase instances; get resolves the
 * repository lazily at call time, then delegates construction to newInstance.
 */
package com.daldatix.app.domain.usecase;

import com.daldatix.app.domain.repository.DinnerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class AddOrderItemUseCase_Factory implements Factory<AddOrderItemUseCase> {
  private final Provider<DinnerRepository> dinnerRepositoryProvider;

  public AddOrderItemUseCase_Factory(Provider<DinnerRepository> dinnerRepositoryProvider) {
    this.dinnerRepositoryProvider = dinnerRepositoryProvider;
  }

  /**
   * No instance is kept between calls, so two calls yield two separate use case objects.
   */
  @Override
  public AddOrderItemUseCase get() {
    return newInstance(dinnerRepositoryProvider.get());
  }

  public static AddOrderItemUseCase_Factory create(
      Provider<DinnerRepository> dinnerRepositoryProvider) {
    return new AddOrderItemUseCase_Factory(dinnerRepositoryProvider);
  }

  /**
   * Usable directly with a concrete repository, bypassing the provider lookup in get.
   */
  public static AddOrderItemUseCase newInstance(DinnerRepository dinnerRepository) {
    return new AddOrderItemUseCase(dinnerRepository);
  }
}
