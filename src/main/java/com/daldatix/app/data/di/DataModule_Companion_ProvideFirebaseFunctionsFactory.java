/*
 * Supplies FirebaseFunctions to the graph: get() and the static provide method both call
 * DataModule.Companion and pass the result through a non-null check.
 */
package com.daldatix.app.data.di;

import com.google.firebase.functions.FirebaseFunctions;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DataModule_Companion_ProvideFirebaseFunctionsFactory implements Factory<FirebaseFunctions> {
  @Override
  public FirebaseFunctions get() {
    return provideFirebaseFunctions();
  }

  public static DataModule_Companion_ProvideFirebaseFunctionsFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FirebaseFunctions provideFirebaseFunctions() {
    // Throws NullPointerException when the module method returns null, so consumers never receive
    // null.
    return Preconditions.checkNotNullFromProvides(DataModule.Companion.provideFirebaseFunctions());
  }

  private static final class InstanceHolder {
    private static final DataModule_Companion_ProvideFirebaseFunctionsFactory INSTANCE = new DataModule_Companion_ProvideFirebaseFunctionsFactory();
  }
}
