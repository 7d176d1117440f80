/*
 * Encodes a non-empty payload as a ZXing QR code and copies its BitMatrix into rows indexed
 * [y][x], true meaning a set module; an empty payload or any encoding exception yields null.
 */
package com.daldatix.app.core.utils

import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter

object QRCodeGenerator {
    fun generate(payload: String, size: Int = 250): Array<BooleanArray>? {
        if (payload.isEmpty()) return null
        return try {
            val bitMatrix = MultiFormatWriter().encode(payload, BarcodeFormat.QR_CODE, size, size)
            val width = bitMatrix.width
            val height = bitMatrix.height
            Array(height) { y ->
                BooleanArray(width) { x ->
                    bitMatrix[x, y]
                }
            }
        } catch (e: Exception) {
            null
        }
    }
}
