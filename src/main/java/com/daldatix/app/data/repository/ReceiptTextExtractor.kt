/*
 * Extracts text lines with pixel bounds from a receipt bitmap.
 */
package com.daldatix.app.data.repository

import android.graphics.Bitmap

internal interface ReceiptTextExtractor {
    suspend fun extract(bitmap: Bitmap): List<ReceiptTextLine>
}
