/*
 * Rejects blank imported menu text, then returns the parser's rows for it and the optional source
 * label.
 */
package com.daldatix.app.domain.usecase

import com.daldatix.app.core.models.AppError
import com.daldatix.app.domain.models.ParsedMenuRow
import javax.inject.Inject

class ParseImportedMenuTextUseCase @Inject constructor(
    private val parser: ImportedMenuTextParser,
) {
    operator fun invoke(text: String, sourceLabel: String? = null): List<ParsedMenuRow> {
        // Text of only whitespace counts as empty, but the untrimmed text is what reaches the
        // parser.
        if (text.trim().isEmpty()) throw AppError.Validation("text")
        return parser.parse(text, sourceLabel)
    }
}
