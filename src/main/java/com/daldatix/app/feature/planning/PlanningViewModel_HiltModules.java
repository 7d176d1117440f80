/*
 * Registers PlanningViewModel with Hilt's view-model multibindings. BindsModule puts the instance
 * into the ViewModel map under its class key, and KeyModule adds that class to the key set.
 */
package com.daldatix.app.feature.planning;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PlanningViewModel_HiltModules {
  private PlanningViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(PlanningViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(PlanningViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(PlanningViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Constant true: the entry records the class key, not a setting.
      return true;
    }
  }
}
