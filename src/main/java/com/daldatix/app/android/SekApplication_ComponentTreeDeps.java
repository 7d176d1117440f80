/*
 * Empty final class with no members, so it has no state or behavior of its own.
 */
package com.daldatix.app.android;

public final class SekApplication_ComponentTreeDeps {
}
