// Part of the ML Kit text recognition stand-in: the Chinese recognizer's options (that model is
// not served here; the stand-in reads with the languages tesseract has installed).
package com.google.mlkit.vision.text.chinese

import com.google.mlkit.vision.text.TextRecognizerOptionsInterface

class ChineseTextRecognizerOptions private constructor() : TextRecognizerOptionsInterface {
    class Builder {
        /**
         * These options carry nothing and select no Chinese model, unlike ML Kit's, which do.
         */
        fun build(): ChineseTextRecognizerOptions = ChineseTextRecognizerOptions()
    }
}
