/*
 * Creates GetSavedRestaurantsUseCase instances backed by a SavedRestaurantRepository rather than
 * the dinner repository; the repository comes from the stored provider each time get is called and
 * is forwarded to newInstance.
 */
package com.daldatix.app.domain.usecase;

import com.daldatix.app.domain.repository.SavedRestaurantRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class GetSavedRestaurantsUseCase_Factory implements Factory<GetSavedRestaurantsUseCase> {
  private final Provider<SavedRestaurantRepository> savedRestaurantRepositoryProvider;

  public GetSavedRestaurantsUseCase_Factory(
      Provider<SavedRestaurantRepository> savedRestaurantRepositoryProvider) {
    this.savedRestaurantRepositoryProvider = savedRestaurantRepositoryProvider;
  }

  /**
   * A fresh use case per call; the factory keeps no reference to earlier results.
   */
  @Override
  public GetSavedRestaurantsUseCase get() {
    return newInstance(savedRestaurantRepositoryProvider.get());
  }

  /**
   * Each call builds a new factory around the provider instead of returning a cached one.
   */
  public static GetSavedRestaurantsUseCase_Factory create(
      Provider<SavedRestaurantRepository> savedRestaurantRepositoryProvider) {
    return new GetSavedRestaurantsUseCase_Factory(savedRestaurantRepositoryProvider);
  }

  /**
   * Lets callers supply the repository directly and skip provider resolution.
   */
  public static GetSavedRestaurantsUseCase newInstance(
      SavedRestaurantRepository savedRestaurantRepository) {
    return new GetSavedRestaurantsUseCase(savedRestaurantRepository);
  }
}
