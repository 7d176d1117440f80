/*
 * Builds ParseImportedMenuTextUseCase instances around an ImportedMenuTextParser; get resolves the
 * parser from the stored provider and passes it to newInstance for construction.
 */
package com.daldatix.app.domain.usecase;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ParseImportedMenuTextUseCase_Factory implements Factory<ParseImportedMenuTextUseCase> {
  private final Provider<ImportedMenuTextParser> parserProvider;

  public ParseImportedMenuTextUseCase_Factory(Provider<ImportedMenuTextParser> parserProvider) {
    this.parserProvider = parserProvider;
  }

  // Each call fetches a parser from the provider and wraps it in a new use case.
  @Override
  public ParseImportedMenuTextUseCase get() {
    return newInstance(parserProvider.get());
  }

  public static ParseImportedMenuTextUseCase_Factory create(
      Provider<ImportedMenuTextParser> parserProvider) {
    return new ParseImportedMenuTextUseCase_Factory(parserProvider);
  }

  // Lets a caller construct the use case from an existing parser without a provider.
  public static ParseImportedMenuTextUseCase newInstance(ImportedMenuTextParser parser) {
    return new ParseImportedMenuTextUseCase(parser);
  }
}
