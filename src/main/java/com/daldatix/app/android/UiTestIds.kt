/*
 * Provides a fixed user uid as a compile-time constant.
 */
package com.daldatix.app.android

internal object UiTestIds {
    const val UserUid = "uitest-uid"
}
