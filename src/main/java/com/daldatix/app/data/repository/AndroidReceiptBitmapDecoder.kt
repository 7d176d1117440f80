/*
 * Decodes receipt image bytes into a Bitmap, yielding null when BitmapFactory cannot decode them.
 */
package com.daldatix.app.data.repository

import android.graphics.Bitmap
import android.graphics.BitmapFactory

internal object AndroidReceiptBitmapDecoder : ReceiptBitmapDecoder {
    override fun decode(jpegData: ByteArray): Bitmap? =
        BitmapFactory.decodeByteArray(jpegData, 0, jpegData.size)
}
