/*
 * Creates FirestoreUserProfileRepository instances from a FirebaseFirestore supplied by the graph;
 * the static newInstance takes the Firestore directly when no provider is involved.
 */
package com.daldatix.app.data.repository;

import com.google.firebase.firestore.FirebaseFirestore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FirestoreUserProfileRepository_Factory implements Factory<FirestoreUserProfileRepository> {
  private final Provider<FirebaseFirestore> firestoreProvider;

  public FirestoreUserProfileRepository_Factory(Provider<FirebaseFirestore> firestoreProvider) {
    this.firestoreProvider = firestoreProvider;
  }

  @Override
  public FirestoreUserProfileRepository get() {
    // No instance is remembered between calls: each get() re-reads the provider and constructs a
    // new repository.
    return newInstance(firestoreProvider.get());
  }

  public static FirestoreUserProfileRepository_Factory create(
      Provider<FirebaseFirestore> firestoreProvider) {
    return new FirestoreUserProfileRepository_Factory(firestoreProvider);
  }

  public static FirestoreUserProfileRepository newInstance(FirebaseFirestore firestore) {
    return new FirestoreUserProfileRepository(firestore);
  }
}
