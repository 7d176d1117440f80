/*
 * Supplies FunctionsRestaurantPlaceSearchRepository, whose only collaborator is FirebaseFunctions.
 * get() resolves the functions provider and passes the result to newInstance, the single place
 * where the constructor is called.
 */
package com.daldatix.app.data.repository;

import com.google.firebase.functions.FirebaseFunctions;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FunctionsRestaurantPlaceSearchRepository_Factory implements Factory<FunctionsRestaurantPlaceSearchRepository> {
  private final Provider<FirebaseFunctions> functionsProvider;

  public FunctionsRestaurantPlaceSearchRepository_Factory(
      Provider<FirebaseFunctions> functionsProvider) {
    // The provider is stored unresolved, so FirebaseFunctions is not requested until get() runs.
    this.functionsProvider = functionsProvider;
  }

  @Override
  public FunctionsRestaurantPlaceSearchRepository get() {
    return newInstance(functionsProvider.get());
  }

  public static FunctionsRestaurantPlaceSearchRepository_Factory create(
      Provider<FirebaseFunctions> functionsProvider) {
    // Each create() call returns a distinct factory bound to the given provider.
    return new FunctionsRestaurantPlaceSearchRepository_Factory(functionsProvider);
  }

  public static FunctionsRestaurantPlaceSearchRepository newInstance(
      FirebaseFunctions functions) {
    return new FunctionsRestaurantPlaceSearchRepository(functions);
  }
}
