/*
 * Builds HideDinnerUseCase objects, which depend on a UserProfileRepository; get resolves that
 * repository from the provider given at construction and passes it to newInstance.
 */
package com.daldatix.app.domain.usecase;

import com.daldatix.app.domain.repository.UserProfileRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class HideDinnerUseCase_Factory implements Factory<HideDinnerUseCase> {
  private final Provider<UserProfileRepository> userProfileRepositoryProvider;

  public HideDinnerUseCase_Factory(Provider<UserProfileRepository> userProfileRepositoryProvider) {
    this.userProfileRepositoryProvider = userProfileRepositoryProvider;
  }

  /**
   * Repository lookup and construction both repeat on every call, giving a new use case each time.
   */
  @Override
  public HideDinnerUseCase get() {
    return newInstance(userProfileRepositoryProvider.get());
  }

  public static HideDinnerUseCase_Factory create(
      Provider<UserProfileRepository> userProfileRepositoryProvider) {
    return new HideDinnerUseCase_Factory(userProfileRepositoryProvider);
  }

  /**
   * Static helper taking a ready repository, with no provider step.
   */
  public static HideDinnerUseCase newInstance(UserProfileRepository userProfileRepository) {
    return new HideDinnerUseCase(userProfileRepository);
  }
}
