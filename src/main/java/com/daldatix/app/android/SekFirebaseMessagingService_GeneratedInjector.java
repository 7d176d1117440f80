/*
 * ServiceC implements this interface so that Hilt can inject SekFirebaseMessagingService's fields.
 */
package com.daldatix.app.android;

public interface SekFirebaseMessagingService_GeneratedInjector {
  void injectSekFirebaseMessagingService(SekFirebaseMessagingService sekFirebaseMessagingService);
}
