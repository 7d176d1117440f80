package com.daldatix.app.domain.usecase

import com.daldatix.app.domain.models.MenuItemSource
import com.daldatix.app.domain.models.ParsedMenuRow
import com.daldatix.app.domain.models.ScannedMenuItem
import com.daldatix.app.domain.repository.DinnerRepository
import javax.inject.Inject

/**
 * Writes the imported rows to the dinner's shared menu, marked as imported, and
 * returns the count written.
 *
 * Rows whose trimmed name is blank are filtered out *before* the call so the
 * returned count matches what is passed to `addMenuItems(...)`.
 */
class CommitImportedMenuUseCase @Inject constructor(
    private val dinnerRepository: DinnerRepository,
) {
    suspend operator fun invoke(dinnerId: String, rows: List<ParsedMenuRow>): Int {
        val items =
            rows.mapNotNull { row ->
                val name = row.name.trim()
                // Items are tagged IMPORTED; names are trimmed and prices pass through unchanged.
                if (name.isEmpty()) null else ScannedMenuItem(name, row.priceCents, MenuItemSource.IMPORTED)
            }
        // Empty or all-blank input returns 0 without calling the repository.
        if (items.isEmpty()) return 0
        dinnerRepository.addMenuItems(dinnerId, items)
        // Example: names "Soup", "  ", "Tea" return 2.
        return items.size
    }
}
