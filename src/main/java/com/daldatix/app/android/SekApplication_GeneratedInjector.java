/*
 * The singleton component implements this interface so that Hilt can inject SekApplication's
 * members.
 */
package com.daldatix.app.android;

public interface SekApplication_GeneratedInjector {
  void injectSekApplication(SekApplication sekApplication);
}
