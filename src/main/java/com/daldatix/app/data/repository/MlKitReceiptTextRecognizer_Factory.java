/*
 * Produces MlKitReceiptTextRecognizer objects through its no-argument constructor; get() builds a
 * new one on every call.
 */
package com.daldatix.app.data.repository;

import dagger.internal.Factory;

public final class MlKitReceiptTextRecognizer_Factory implements Factory<MlKitReceiptTextRecognizer> {
  @Override
  public MlKitReceiptTextRecognizer get() {
    return newInstance();
  }

  public static MlKitReceiptTextRecognizer_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MlKitReceiptTextRecognizer newInstance() {
    return new MlKitReceiptTextRecognizer();
  }

  /**
   * The JVM initializes this holder, and with it the shared factory, only on the first create()
   * call.
   */
  private static final class InstanceHolder {
    private static final MlKitReceiptTextRecognizer_Factory INSTANCE = new MlKitReceiptTextRecognizer_Factory();
  }
}
