/*
 * Runs text recognition over every scanned image and parses all the recognized lines together into
 * menu rows.
 */
package com.daldatix.app.domain.usecase

import com.daldatix.app.domain.models.ParsedMenuRow
import com.daldatix.app.domain.models.ScannedImage

class ScanMenuUseCase(
    private val recognizer: MenuTextRecognizer,
    private val parser: MenuParser = MenuParser()
) {
    suspend operator fun invoke(images: List<ScannedImage>): List<ParsedMenuRow> {
        // Lines are collected in image order, so a menu photographed in several pieces is parsed
        // as one sequence.
        val allLines = buildList {
            images.forEach { image -> addAll(recognizer.recognizeLines(image)) }
        }
        return parser.parse(allLines)
    }
}
