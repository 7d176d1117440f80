/*
 * Builds a ScanMenuUseCase from a MenuTextRecognizer: get() pulls a recognizer from its provider,
 * then passes it to DataModule.Companion, whose non-null result is returned.
 */
package com.daldatix.app.data.di;

import com.daldatix.app.domain.usecase.MenuTextRecognizer;
import com.daldatix.app.domain.usecase.ScanMenuUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_Companion_ProvideScanMenuUseCaseFactory implements Factory<ScanMenuUseCase> {
  /**
   * Resolved on every get(), so each use case receives whatever recognizer the provider yields at
   * that moment.
   */
  private final Provider<MenuTextRecognizer> recognizerProvider;

  public DataModule_Companion_ProvideScanMenuUseCaseFactory(
      Provider<MenuTextRecognizer> recognizerProvider) {
    this.recognizerProvider = recognizerProvider;
  }

  @Override
  public ScanMenuUseCase get() {
    return provideScanMenuUseCase(recognizerProvider.get());
  }

  public static DataModule_Companion_ProvideScanMenuUseCaseFactory create(
      Provider<MenuTextRecognizer> recognizerProvider) {
    // Returns a fresh factory on each call, since each factory carries its own provider.
    return new DataModule_Companion_ProvideScanMenuUseCaseFactory(recognizerProvider);
  }

  public static ScanMenuUseCase provideScanMenuUseCase(MenuTextRecognizer recognizer) {
    return Preconditions.checkNotNullFromProvides(DataModule.Companion.provideScanMenuUseCase(recognizer));
  }
}
