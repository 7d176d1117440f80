/*
 * Supplies ImportedMenuTextParser instances; the parser needs no dependencies, so the factory
 * holds no state and one shared factory serves all callers.
 */
package com.daldatix.app.domain.usecase;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ImportedMenuTextParser_Factory implements Factory<ImportedMenuTextParser> {
  @Override
  public ImportedMenuTextParser get() {
    return newInstance();
  }

  // Always returns the same holder instance instead of allocating a factory.
  public static ImportedMenuTextParser_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ImportedMenuTextParser newInstance() {
    return new ImportedMenuTextParser();
  }

  // The nested class is initialised on first access, so the single factory is created lazily under
  // the JVM's class-loading guarantees.
  private static final class InstanceHolder {
    private static final ImportedMenuTextParser_Factory INSTANCE = new ImportedMenuTextParser_Factory();
  }
}
