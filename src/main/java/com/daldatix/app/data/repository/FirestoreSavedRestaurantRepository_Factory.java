/*
 * Provides FirestoreSavedRestaurantRepository, whose only dependency is FirebaseFirestore; get()
 * fetches Firestore from the provider and delegates to newInstance.
 */
package com.daldatix.app.data.repository;

import com.google.firebase.firestore.FirebaseFirestore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FirestoreSavedRestaurantRepository_Factory implements Factory<FirestoreSavedRestaurantRepository> {
  /**
   * Holding a Provider means Firestore is resolved only when a repository is requested.
   */
  private final Provider<FirebaseFirestore> firestoreProvider;

  public FirestoreSavedRestaurantRepository_Factory(Provider<FirebaseFirestore> firestoreProvider) {
    this.firestoreProvider = firestoreProvider;
  }

  @Override
  public FirestoreSavedRestaurantRepository get() {
    // Every call yields a separate repository object.
    return newInstance(firestoreProvider.get());
  }

  public static FirestoreSavedRestaurantRepository_Factory create(
      Provider<FirebaseFirestore> firestoreProvider) {
    return new FirestoreSavedRestaurantRepository_Factory(firestoreProvider);
  }

  public static FirestoreSavedRestaurantRepository newInstance(FirebaseFirestore firestore) {
    return new FirestoreSavedRestaurantRepository(firestore);
  }
}
