/*
 * Parsed menu row with name, nullable cents price, confidence and page index.
 */
package com.daldatix.app.domain.models

data class ParsedMenuRow(
    val name: String,
    val priceCents: Int?,
    val confidence: RowConfidence,
    val pageIndex: Int = 0,
    val sourceLabel: String? = null,
)
