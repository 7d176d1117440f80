/*
 * Decodes receipt JPEG bytes to a bitmap; null makes recognition fail.
 */
package com.daldatix.app.data.repository

import android.graphics.Bitmap

fun interface ReceiptBitmapDecoder {
    fun decode(jpegData: ByteArray): Bitmap?
}
