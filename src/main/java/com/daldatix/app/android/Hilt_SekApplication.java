/*
 * Holds the application-wide Dagger component and injects the application's own fields from it.
 * The ApplicationComponentManager receives a supplier that builds
 * DaggerSekApplication_HiltComponents_SingletonC, with the application as its context module.
 * generatedComponent() always goes through that manager, so the injector and any later lookups
 * share one component. onCreate injects before calling super.onCreate(), so a subclass's fields
 * are already set when its own onCreate code runs after the super call.
 */
package com.daldatix.app.android;

import android.app.Application;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * A generated base class to be extended by the @dagger.hilt.android.HiltAndroidApp annotated
 * class. It builds the singleton component on first use and injects the application in onCreate.
 */
public abstract class Hilt_SekApplication extends Application implements GeneratedComponentManagerHolder {
  /**
   * Makes hiltInternalInject() idempotent: a second call leaves the fields as the first call
   * injected them.
   */
  private boolean injected = false;

  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      // The application itself is passed as the context module, so the component's application
      // Context is this instance.
      return DaggerSekApplication_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_SekApplication.this))
          .build();
    }
  });

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  @CallSuper
  @Override
  public void onCreate() {
    // Injection comes first, before Application.onCreate and before any subclass code that follows
    // the super call.
    hiltInternalInject();
    super.onCreate();
  }

  protected void hiltInternalInject() {
    if (!injected) {
      injected = true;
      ((SekApplication_GeneratedInjector) generatedComponent()).injectSekApplication(UnsafeCasts.<SekApplication>unsafeCast(this));
    }
  }
}
