package com.daldatix.app.domain.usecase

import com.daldatix.app.domain.models.ParsedMenuRow
import com.daldatix.app.domain.models.ScannedMenuItem
import com.daldatix.app.domain.repository.DinnerRepository
import javax.inject.Inject

/**
 * Writes the scanned rows to the dinner's shared menu and returns the count
 * written.
 *
 * Rows whose trimmed name is blank are filtered out *before* the call so the
 * returned count matches what is passed to `addMenuItems(...)`.
 */
class CommitScannedMenuUseCase @Inject constructor(
    private val dinnerRepository: DinnerRepository,
) {
    suspend operator fun invoke(dinnerId: String, rows: List<ParsedMenuRow>): Int {
        val items =
            rows.mapNotNull { row ->
                val name = row.name.trim()
                if (name.isEmpty()) {
                    null
                } else {
                    // No source argument is passed, unlike the imported commit, which marks items
                    // IMPORTED.
                    ScannedMenuItem(name, row.priceCents)
                }
            }
        // All-blank or empty input returns 0 and skips the repository write.
        if (items.isEmpty()) return 0
        dinnerRepository.addMenuItems(dinnerId, items)
        // The count excludes blank rows.
        return items.size
    }
}
