/*
 * Constructs FirebaseAccountRepository from FirebaseFunctions and FirebaseAuth. get() resolves
 * both providers, functions first and then auth, and hands them to newInstance, which calls the
 * constructor directly.
 */
package com.daldatix.app.data.repository;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.functions.FirebaseFunctions;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FirebaseAccountRepository_Factory implements Factory<FirebaseAccountRepository> {
  private final Provider<FirebaseFunctions> functionsProvider;

  private final Provider<FirebaseAuth> authProvider;

  public FirebaseAccountRepository_Factory(Provider<FirebaseFunctions> functionsProvider,
      Provider<FirebaseAuth> authProvider) {
    this.functionsProvider = functionsProvider;
    this.authProvider = authProvider;
  }

  @Override
  public FirebaseAccountRepository get() {
    // Every call re-reads both providers and builds a new repository.
    return newInstance(functionsProvider.get(), authProvider.get());
  }

  public static FirebaseAccountRepository_Factory create(
      Provider<FirebaseFunctions> functionsProvider, Provider<FirebaseAuth> authProvider) {
    return new FirebaseAccountRepository_Factory(functionsProvider, authProvider);
  }

  /**
   * Takes ready instances instead of providers and applies no null checks of its own.
   */
  public static FirebaseAccountRepository newInstance(FirebaseFunctions functions,
      FirebaseAuth auth) {
    return new FirebaseAccountRepository(functions, auth);
  }
}
