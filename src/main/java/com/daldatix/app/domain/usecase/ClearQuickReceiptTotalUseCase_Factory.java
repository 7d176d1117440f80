/*
 * Provides ClearQuickReceiptTotalUseCase instances: the factory holds only a DinnerRepository
 * provider, and each get resolves that provider and hands the result to the use case constructor
 * via newInstance.
 */
package com.daldatix.app.domain.usecase;

import com.daldatix.app.domain.repository.DinnerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class ClearQuickReceiptTotalUseCase_Factory implements Factory<ClearQuickReceiptTotalUseCase> {
  private final Provider<DinnerRepository> dinnerRepositoryProvider;

  public ClearQuickReceiptTotalUseCase_Factory(
      Provider<DinnerRepository> dinnerRepositoryProvider) {
    this.dinnerRepositoryProvider = dinnerRepositoryProvider;
  }

  /**
   * Builds a new use case on every call, so callers needing one shared instance must scope it
   * elsewhere.
   */
  @Override
  public ClearQuickReceiptTotalUseCase get() {
    return newInstance(dinnerRepositoryProvider.get());
  }

  public static ClearQuickReceiptTotalUseCase_Factory create(
      Provider<DinnerRepository> dinnerRepositoryProvider) {
    return new ClearQuickReceiptTotalUseCase_Factory(dinnerRepositoryProvider);
  }

  /**
   * Lets a caller with a ready repository construct the use case without a provider.
   */
  public static ClearQuickReceiptTotalUseCase newInstance(DinnerRepository dinnerRepository) {
    return new ClearQuickReceiptTotalUseCase(dinnerRepository);
  }
}
