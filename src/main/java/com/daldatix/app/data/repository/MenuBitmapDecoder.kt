/*
 * Single-method interface turning JPEG bytes into a Bitmap, or null.
 */
package com.daldatix.app.data.repository

import android.graphics.Bitmap

internal fun interface MenuBitmapDecoder {
    fun decode(jpegData: ByteArray): Bitmap?
}
