/*
 * Sets SekFirebaseMessagingService's two injected fields. injectMembers resolves FirebaseAuth and
 * then FcmTokenRegistrar from the stored providers and writes each one through a static setter
 * that can also be called on its own.
 */
package com.daldatix.app.android;

import com.google.firebase.auth.FirebaseAuth;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SekFirebaseMessagingService_MembersInjector implements MembersInjector<SekFirebaseMessagingService> {
  private final Provider<FirebaseAuth> firebaseAuthProvider;

  private final Provider<FcmTokenRegistrar> fcmTokenRegistrarProvider;

  public SekFirebaseMessagingService_MembersInjector(Provider<FirebaseAuth> firebaseAuthProvider,
      Provider<FcmTokenRegistrar> fcmTokenRegistrarProvider) {
    this.firebaseAuthProvider = firebaseAuthProvider;
    this.fcmTokenRegistrarProvider = fcmTokenRegistrarProvider;
  }

  /**
   * The static form of the constructor, taking its arguments in the same order.
   */
  public static MembersInjector<SekFirebaseMessagingService> create(
      Provider<FirebaseAuth> firebaseAuthProvider,
      Provider<FcmTokenRegistrar> fcmTokenRegistrarProvider) {
    return new SekFirebaseMessagingService_MembersInjector(firebaseAuthProvider, fcmTokenRegistrarProvider);
  }

  @Override
  public void injectMembers(SekFirebaseMessagingService instance) {
    // The order matters only on failure: if the FirebaseAuth provider throws, fcmTokenRegistrar is
    // left unset.
    injectFirebaseAuth(instance, firebaseAuthProvider.get());
    injectFcmTokenRegistrar(instance, fcmTokenRegistrarProvider.get());
  }

  /**
   * These are direct field writes, so both target fields must be accessible from this package, and
   * no null check is made.
   */
  public static void injectFirebaseAuth(SekFirebaseMessagingService instance,
      FirebaseAuth firebaseAuth) {
    instance.firebaseAuth = firebaseAuth;
  }

  public static void injectFcmTokenRegistrar(SekFirebaseMessagingService instance,
      FcmTokenRegistrar fcmTokenRegistrar) {
    instance.fcmTokenRegistrar = fcmTokenRegistrar;
  }
}
