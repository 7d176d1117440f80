package com.daldatix.app.domain.models

/** A single recognized text line with its bounding box, confidence and page index. */
data class RecognizedLine(
    val text: String,
    val box: BoundingBox,
    val confidence: Double,
    val pageIndex: Int,
)
