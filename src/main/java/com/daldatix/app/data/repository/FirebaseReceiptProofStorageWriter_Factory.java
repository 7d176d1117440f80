/*
 * Creates FirebaseReceiptProofStorageWriter objects around a FirebaseStorage obtained from the
 * injected provider; get() and newInstance share one construction path.
 */
package com.daldatix.app.data.repository;

import com.google.firebase.storage.FirebaseStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FirebaseReceiptProofStorageWriter_Factory implements Factory<FirebaseReceiptProofStorageWriter> {
  /**
   * Kept as a provider rather than an instance, so storage is resolved only when a writer is
   * requested, and again for each writer.
   */
  private final Provider<FirebaseStorage> storageProvider;

  public FirebaseReceiptProofStorageWriter_Factory(Provider<FirebaseStorage> storageProvider) {
    this.storageProvider = storageProvider;
  }

  @Override
  public FirebaseReceiptProofStorageWriter get() {
    return newInstance(storageProvider.get());
  }

  public static FirebaseReceiptProofStorageWriter_Factory create(
      Provider<FirebaseStorage> storageProvider) {
    return new FirebaseReceiptProofStorageWriter_Factory(storageProvider);
  }

  public static FirebaseReceiptProofStorageWriter newInstance(FirebaseStorage storage) {
    return new FirebaseReceiptProofStorageWriter(storage);
  }
}
