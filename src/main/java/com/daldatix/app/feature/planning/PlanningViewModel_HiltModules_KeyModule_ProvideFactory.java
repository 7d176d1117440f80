/*
 * Supplies a Dagger factory for the Boolean from
 * PlanningViewModel_HiltModules.KeyModule.provide(); get() boxes that value, and create() always
 * returns one shared factory instance.
 */
package com.daldatix.app.feature.planning;

import dagger.internal.Factory;

public final class PlanningViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PlanningViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PlanningViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM initializes this holder class only on first access, so INSTANCE is built lazily and at
   * most once.
   */
  private static final class InstanceHolder {
    private static final PlanningViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PlanningViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
