/*
 * The activity component implements this interface so that Hilt can inject MainActivity.
 */
package com.daldatix.app.android;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
