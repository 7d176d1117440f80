// Part of the ML Kit text recognition stand-in (see com.google.mlkit.vision.text.TextRecognition):
// the image handed to the recognizer.
package com.google.mlkit.vision.common

import android.graphics.Bitmap

class InputImage private constructor(val bitmap: Bitmap) {
    companion object {
        /**
         * The rotation is ignored, unlike ML Kit, which reads the image turned by it.
         */
        @JvmStatic
        fun fromBitmap(bitmap: Bitmap, rotationDegrees: Int): InputImage = InputImage(bitmap)
    }
}
