/*
 * Creates MlKitMenuTextRecognizer through its no-argument constructor, so the factory needs no
 * providers and one shared factory instance serves all callers.
 */
package com.daldatix.app.data.repository;

import dagger.internal.Factory;

public final class MlKitMenuTextRecognizer_Factory implements Factory<MlKitMenuTextRecognizer> {
  @Override
  public MlKitMenuTextRecognizer get() {
    return newInstance();
  }

  public static MlKitMenuTextRecognizer_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MlKitMenuTextRecognizer newInstance() {
    return new MlKitMenuTextRecognizer();
  }

  /**
   * Initialized on the first create() call.
   */
  private static final class InstanceHolder {
    private static final MlKitMenuTextRecognizer_Factory INSTANCE = new MlKitMenuTextRecognizer_Factory();
  }
}
