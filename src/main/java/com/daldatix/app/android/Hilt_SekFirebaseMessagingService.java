/*
 * Injects a messaging service subclass from a lazily created ServiceComponentManager. onCreate
 * calls inject() before handing over to FirebaseMessagingService.onCreate(). inject() casts the
 * manager's component to SekFirebaseMessagingService_GeneratedInjector and passes the service in.
 * The injected flag stops a second injection on the same instance.
 */
package com.daldatix.app.android;

import androidx.annotation.CallSuper;

import com.google.firebase.messaging.FirebaseMessagingService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * A generated base class to be extended by the @dagger.hilt.android.AndroidEntryPoint annotated
 * class. The service's fields are injected in onCreate, before the subclass runs.
 */
public abstract class Hilt_SekFirebaseMessagingService extends FirebaseMessagingService implements GeneratedComponentManagerHolder {
  /**
   * Volatile, so the unlocked read in componentManager() never sees a partly built manager.
   */
  private volatile ServiceComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Guards inject() so that repeated calls inject only once.
   */
  private boolean injected = false;

  @CallSuper
  @Override
  public void onCreate() {
    // Fields are set before the base messaging service's own onCreate work starts.
    inject();
    super.onCreate();
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  @Override
  public final ServiceComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        // The second null check, made under the lock, stops two racing threads from each creating
        // a manager.
        if (componentManager == null) {
          componentManager = new ServiceComponentManager(this);
        }
      }
    }
    return componentManager;
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((SekFirebaseMessagingService_GeneratedInjector) this.generatedComponent()).injectSekFirebaseMessagingService(UnsafeCasts.<SekFirebaseMessagingService>unsafeCast(this));
    }
  }
}
