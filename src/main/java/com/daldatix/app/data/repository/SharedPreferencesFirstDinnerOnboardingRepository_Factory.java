/*
 * Builds SharedPreferencesFirstDinnerOnboardingRepository from an Android Context supplied by the
 * graph. get() resolves the context provider and hands the result to newInstance, which calls the
 * repository constructor.
 */
package com.daldatix.app.data.repository;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SharedPreferencesFirstDinnerOnboardingRepository_Factory implements Factory<SharedPreferencesFirstDinnerOnboardingRepository> {
  /**
   * Which Context arrives, application or otherwise, depends on the binding behind this provider.
   */
  private final Provider<Context> contextProvider;

  public SharedPreferencesFirstDinnerOnboardingRepository_Factory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferencesFirstDinnerOnboardingRepository get() {
    // Each call makes a new repository.
    return newInstance(contextProvider.get());
  }

  public static SharedPreferencesFirstDinnerOnboardingRepository_Factory create(
      Provider<Context> contextProvider) {
    return new SharedPreferencesFirstDinnerOnboardingRepository_Factory(contextProvider);
  }

  public static SharedPreferencesFirstDinnerOnboardingRepository newInstance(Context context) {
    return new SharedPreferencesFirstDinnerOnboardingRepository(context);
  }
}
