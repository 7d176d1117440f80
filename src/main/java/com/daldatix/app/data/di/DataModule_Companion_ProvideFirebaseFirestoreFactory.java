/*
 * Hands the dependency graph a FirebaseFirestore obtained from DataModule.Companion, and fails
 * fast if that method returns null. The factory holds no state, so a single shared factory
 * instance serves every caller.
 */
package com.daldatix.app.data.di;

import com.google.firebase.firestore.FirebaseFirestore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DataModule_Companion_ProvideFirebaseFirestoreFactory implements Factory<FirebaseFirestore> {
  @Override
  public FirebaseFirestore get() {
    return provideFirebaseFirestore();
  }

  public static DataModule_Companion_ProvideFirebaseFirestoreFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FirebaseFirestore provideFirebaseFirestore() {
    return Preconditions.checkNotNullFromProvides(DataModule.Companion.provideFirebaseFirestore());
  }

  /**
   * The holder class puts off building that shared factory until create() first touches it.
   */
  private static final class InstanceHolder {
    private static final DataModule_Companion_ProvideFirebaseFirestoreFactory INSTANCE = new DataModule_Companion_ProvideFirebaseFirestoreFactory();
  }
}
