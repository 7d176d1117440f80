/*
 * Wires FirestoreDinnerRepository with three Firebase services: Firestore, Auth and Functions. The
 * factory stores one provider per dependency. get() resolves them in constructor order (Firestore,
 * Auth, Functions) before calling newInstance, which invokes the constructor directly.
 */
package com.daldatix.app.data.repository;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.functions.FirebaseFunctions;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FirestoreDinnerRepository_Factory implements Factory<FirestoreDinnerRepository> {
  private final Provider<FirebaseFirestore> firestoreProvider;

  private final Provider<FirebaseAuth> authProvider;

  private final Provider<FirebaseFunctions> functionsProvider;

  public FirestoreDinnerRepository_Factory(Provider<FirebaseFirestore> firestoreProvider,
      Provider<FirebaseAuth> authProvider, Provider<FirebaseFunctions> functionsProvider) {
    this.firestoreProvider = firestoreProvider;
    this.authProvider = authProvider;
    this.functionsProvider = functionsProvider;
  }

  @Override
  public FirestoreDinnerRepository get() {
    // The three providers are resolved left to right, and every call produces a new repository.
    return newInstance(firestoreProvider.get(), authProvider.get(), functionsProvider.get());
  }

  public static FirestoreDinnerRepository_Factory create(
      Provider<FirebaseFirestore> firestoreProvider, Provider<FirebaseAuth> authProvider,
      Provider<FirebaseFunctions> functionsProvider) {
    return new FirestoreDinnerRepository_Factory(firestoreProvider, authProvider, functionsProvider);
  }

  /**
   * All three arguments have distinct types, so passing them in the wrong order fails to compile
   * rather than binding the wrong service.
   */
  public static FirestoreDinnerRepository newInstance(FirebaseFirestore firestore, FirebaseAuth auth,
      FirebaseFunctions functions) {
    return new FirestoreDinnerRepository(firestore, auth, functions);
  }
}
