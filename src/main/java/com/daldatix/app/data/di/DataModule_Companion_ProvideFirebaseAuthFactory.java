/*
 * Dagger factory that supplies the FirebaseAuth instance returned by
 * DataModule.Companion.provideFirebaseAuth. Components can either hold the shared factory from
 * create() and call get(), or call the static provideFirebaseAuth() directly. Both routes end in
 * the same null check.
 */
package com.daldatix.app.data.di;

import com.google.firebase.auth.FirebaseAuth;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Holds no state, so one shared instance serves every request. get() calls the module method each
 * time and caches nothing itself.
 */
public final class DataModule_Companion_ProvideFirebaseAuthFactory implements Factory<FirebaseAuth> {
  @Override
  public FirebaseAuth get() {
    // Every call reaches the module method again; any reuse of the returned instance depends on
    // what that method returns.
    return provideFirebaseAuth();
  }

  /**
   * Always returns the same instance, built on first use through the holder class.
   */
  public static DataModule_Companion_ProvideFirebaseAuthFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FirebaseAuth provideFirebaseAuth() {
    // Throws if the module method returns null, so no null FirebaseAuth is ever handed out.
    return Preconditions.checkNotNullFromProvides(DataModule.Companion.provideFirebaseAuth());
  }

  private static final class InstanceHolder {
    /**
     * The JVM runs this initializer once, when InstanceHolder is first loaded, so concurrent first
     * calls to create() still get one instance without any locking.
     */
    private static final DataModule_Companion_ProvideFirebaseAuthFactory INSTANCE = new DataModule_Companion_ProvideFirebaseAuthFactory();
  }
}
