/*
 * Builds DeleteSavedRestaurantUseCase instances; unlike most factories nearby it depends on a
 * SavedRestaurantRepository, whose provider is stored at construction and resolved only inside get
 * before the value goes to newInstance.
 */
package com.daldatix.app.domain.usecase;

import com.daldatix.app.domain.repository.SavedRestaurantRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class DeleteSavedRestaurantUseCase_Factory implements Factory<DeleteSavedRestaurantUseCase> {
  private final Provider<SavedRestaurantRepository> savedRestaurantRepositoryProvider;

  public DeleteSavedRestaurantUseCase_Factory(
      Provider<SavedRestaurantRepository> savedRestaurantRepositoryProvider) {
    this.savedRestaurantRepositoryProvider = savedRestaurantRepositoryProvider;
  }

  /**
   * Returns a distinct use case on each call; the provider decides whether the repository is
   * shared.
   */
  @Override
  public DeleteSavedRestaurantUseCase get() {
    return newInstance(savedRestaurantRepositoryProvider.get());
  }

  /**
   * Static factory method that simply wraps the provider in a new factory instance.
   */
  public static DeleteSavedRestaurantUseCase_Factory create(
      Provider<SavedRestaurantRepository> savedRestaurantRepositoryProvider) {
    return new DeleteSavedRestaurantUseCase_Factory(savedRestaurantRepositoryProvider);
  }

  /**
   * Takes a concrete repository, letting tests or hand wiring build the use case without a
   * provider.
   */
  public static DeleteSavedRestaurantUseCase newInstance(
      SavedRestaurantRepository savedRestaurantRepository) {
    return new DeleteSavedRestaurantUseCase(savedRestaurantRepository);
  }
}
