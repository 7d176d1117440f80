/*
 * Provides the FirebaseStorage instance by delegating to DataModule.Companion; since it has no
 * fields, the factory is a lazily created singleton.
 */
package com.daldatix.app.data.di;

import com.google.firebase.storage.FirebaseStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DataModule_Companion_ProvideFirebaseStorageFactory implements Factory<FirebaseStorage> {
  @Override
  public FirebaseStorage get() {
    return provideFirebaseStorage();
  }

  public static DataModule_Companion_ProvideFirebaseStorageFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FirebaseStorage provideFirebaseStorage() {
    // Each call asks the module again, so any reuse of one FirebaseStorage depends on that module
    // method, not on this factory.
    return Preconditions.checkNotNullFromProvides(DataModule.Companion.provideFirebaseStorage());
  }

  private static final class InstanceHolder {
    private static final DataModule_Companion_ProvideFirebaseStorageFactory INSTANCE = new DataModule_Companion_ProvideFirebaseStorageFactory();
  }
}
