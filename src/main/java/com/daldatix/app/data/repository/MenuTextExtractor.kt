/*
 * Suspending single-method interface reading a bitmap's text as MenuTextLine entries.
 */
package com.daldatix.app.data.repository

import android.graphics.Bitmap

internal fun interface MenuTextExtractor {
    suspend fun extract(bitmap: Bitmap): List<MenuTextLine>
}
