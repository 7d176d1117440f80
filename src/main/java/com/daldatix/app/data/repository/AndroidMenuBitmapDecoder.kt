/*
 * Decodes menu image bytes into a Bitmap, yielding null when BitmapFactory cannot decode them.
 */
package com.daldatix.app.data.repository

import android.graphics.Bitmap
import android.graphics.BitmapFactory

internal object AndroidMenuBitmapDecoder : MenuBitmapDecoder {
    override fun decode(jpegData: ByteArray): Bitmap? =
        BitmapFactory.decodeByteArray(jpegData, 0, jpegData.size)
}
