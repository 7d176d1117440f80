/*
 * Produces CommitImportedMenuUseCase objects by resolving the held DinnerRepository provider
 * inside get and forwarding the repository to newInstance, which performs the constructor call.
 */
package com.daldatix.app.domain.usecase;

import com.daldatix.app.domain.repository.DinnerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class CommitImportedMenuUseCase_Factory implements Factory<CommitImportedMenuUseCase> {
  private final Provider<DinnerRepository> dinnerRepositoryProvider;

  public CommitImportedMenuUseCase_Factory(Provider<DinnerRepository> dinnerRepositoryProvider) {
    this.dinnerRepositoryProvider = dinnerRepositoryProvider;
  }

  /**
   * The repository lookup happens at each call rather than once at factory construction.
   */
  @Override
  public CommitImportedMenuUseCase get() {
    return newInstance(dinnerRepositoryProvider.get());
  }

  /**
   * Returns a new factory wrapping the given provider; nothing is cached between calls.
   */
  public static CommitImportedMenuUseCase_Factory create(
      Provider<DinnerRepository> dinnerRepositoryProvider) {
    return new CommitImportedMenuUseCase_Factory(dinnerRepositoryProvider);
  }

  public static CommitImportedMenuUseCase newInstance(DinnerRepository dinnerRepository) {
    return new CommitImportedMenuUseCase(dinnerRepository);
  }
}
