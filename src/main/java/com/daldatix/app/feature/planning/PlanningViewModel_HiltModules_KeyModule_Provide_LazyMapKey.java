/*
 * Holds PlanningViewModel's full name as a plain string beside a field of that type that is never
 * assigned and is kept by @KeepFieldType.
 */
package com.daldatix.app.feature.planning;

import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

/**
 * The class key of PlanningViewModel, held by name so a map lookup does not load the class.
 */
@IdentifierNameString
public final class PlanningViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Must match the class's real package and name exactly.
   */
  public static String lazyClassKeyName = "com.daldatix.app.feature.planning.PlanningViewModel";

  @KeepFieldType
  PlanningViewModel keepFieldType;
}
