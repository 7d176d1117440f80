/*
 * Builds UploadQuickReceiptProofUseCase objects for Dagger: get() asks the held provider for a
 * ReceiptProofUploader on every call and hands it to newInstance, which runs the constructor.
 */
package com.daldatix.app.domain.usecase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UploadQuickReceiptProofUseCase_Factory implements Factory<UploadQuickReceiptProofUseCase> {
  private final Provider<ReceiptProofUploader> uploaderProvider;

  public UploadQuickReceiptProofUseCase_Factory(Provider<ReceiptProofUploader> uploaderProvider) {
    this.uploaderProvider = uploaderProvider;
  }

  @Override
  public UploadQuickReceiptProofUseCase get() {
    // Whether calls share one uploader depends on what the provider returns each time.
    return newInstance(uploaderProvider.get());
  }

  public static UploadQuickReceiptProofUseCase_Factory create(
      Provider<ReceiptProofUploader> uploaderProvider) {
    return new UploadQuickReceiptProofUseCase_Factory(uploaderProvider);
  }

  /**
   * Takes an uploader directly, without a provider.
   */
  public static UploadQuickReceiptProofUseCase newInstance(ReceiptProofUploader uploader) {
    return new UploadQuickReceiptProofUseCase(uploader);
  }
}
