/*
 * Builds FirebaseReceiptProofUploader, which gets its storage access only through a
 * ReceiptProofStorageWriter rather than a FirebaseStorage. get() resolves the writer and forwards
 * it to newInstance.
 */
package com.daldatix.app.data.repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FirebaseReceiptProofUploader_Factory implements Factory<FirebaseReceiptProofUploader> {
  private final Provider<ReceiptProofStorageWriter> storageWriterProvider;

  public FirebaseReceiptProofUploader_Factory(
      Provider<ReceiptProofStorageWriter> storageWriterProvider) {
    this.storageWriterProvider = storageWriterProvider;
  }

  @Override
  public FirebaseReceiptProofUploader get() {
    // Whichever writer the graph binds to ReceiptProofStorageWriter is fetched anew on each call,
    // and each call yields a new uploader.
    return newInstance(storageWriterProvider.get());
  }

  public static FirebaseReceiptProofUploader_Factory create(
      Provider<ReceiptProofStorageWriter> storageWriterProvider) {
    return new FirebaseReceiptProofUploader_Factory(storageWriterProvider);
  }

  public static FirebaseReceiptProofUploader newInstance(
      ReceiptProofStorageWriter storageWriter) {
    return new FirebaseReceiptProofUploader(storageWriter);
  }
}
