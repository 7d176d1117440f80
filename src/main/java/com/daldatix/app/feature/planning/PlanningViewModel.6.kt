package com.daldatix.app.feature.planning

import androidx.lifecycle.ViewModel
import com.daldatix.app.domain.models.ScannedImage
import com.daldatix.app.domain.usecase.DeleteMenuItemUseCase
import com.daldatix.app.domain.usecase.ScanMenuUseCase
import com.daldatix.app.domain.usecase.UpdateMenuItemUseCase
import org.orbitmvi.orbit.ContainerHost

class PlanningViewModel(
    private val updateMenuItemUseCase: UpdateMenuItemUseCase,
    private val deleteMenuItemUseCase: DeleteMenuItemUseCase,
    private val scanMenuUseCase: ScanMenuUseCase,
) : ViewModel(), ContainerHost<PlanningState, PlanningSideEffect> {

    /**
     * While this is null, every menu update and delete returns without touching state or calling a
     * use case.
     */
    private var dinnerId: String? = null

    private fun updateMenuItem(itemId: String, name: String, defaultPriceCents: Int?) = intent {
        val dinner = dinnerId ?: return@intent
        // The old error is cleared before saving, so a successful save does not keep showing it.
        reduce { state.copy(menuError = null) }
        try {
            updateMenuItemUseCase(dinner, itemId, name, defaultPriceCents)
            postSideEffect(PlanningSideEffect.MenuSaveSucceeded)
        } catch (e: Exception) {
            val msg = e.appErrorMessageOrUnknown()
            reduce { state.copy(menuError = msg) }
        }
    }

    private fun deleteMenuItem(itemId: String) = intent {
        val dinner = dinnerId ?: return@intent
        try {
            deleteMenuItemUseCase(dinner, itemId)
        } catch (e: Exception) {
            ignoreIosTryQuestionMarkFailure(e)
        }
    }

    private fun clearMenuFormError() = intent {
        reduce { state.copy(menuError = null) }
    }

    private fun scanMenu(
        images: List<ScannedImage>,
        sourceLabel: String? = null,
    ) = intent {
        reduce {
            state.copy(
                menuScanning = true,
                scanError = null,
            )
        }
        try {
            val rows = scanMenuUseCase(images)
            // Mit sourceLabel stammen die Zeilen aus einem Import, nicht aus einem Scan.
            reduce {
                // For an import, every row gets sourceLabel as its sourceFilename.
                state.copy(
                    menuScanning = false,
                    menuScanRows = if (sourceLabel != null) rows.map { it.copy(sourceFilename = sourceLabel) } else rows,
                    menuReviewImages = images,
                    menuReviewCommitMode =
                        if (sourceLabel == null) MenuReviewCommitMode.SCANNED
                        else MenuReviewCommitMode.IMPORTED,
                    scanError = null,
                )
            }
        } catch (e: Exception) {
            val msg = e.appErrorMessageOrUnknown()
            // A failed scan or import drops any review rows and images and falls back to SCANNED
            // mode, so no partial review stays open.
            reduce {
                state.copy(
                    menuScanning = false,
                    menuReviewImages = emptyList(),
                    menuReviewCommitMode = MenuReviewCommitMode.SCANNED,
                    menuScanRows = null,
                    scanError = msg,
                )
            }
        }
    }

    private fun deleteScannedMenuRow(index: Int) = intent {
        // Rows are read once here, so with no review open (null rows) nothing changes. An index
        // outside the list leaves the rows as they are: rows [a, b, c] with index 1 become [a, c],
        // while index 5 keeps all three.
        val rows = container.stateFlow.value.menuScanRows ?: return@intent
        reduce {
            state.copy(
                menuScanRows = if (index in rows.indices) rows.filterIndexed { i, _ -> i != index } else rows,
            )
        }
    }

    private fun dismissScanReview() = intent {
        // Closing the review leaves the same empty review state as a failed scan.
        reduce {
            state.copy(
                menuScanRows = null,
                menuReviewImages = emptyList(),
                menuReviewCommitMode = MenuReviewCommitMode.SCANNED,
            )
        }
    }

    /** Setzt state.scanError zurück. */
    private fun clearScanError() = intent { reduce { state.copy(scanError = null) } }

    private fun reportScanError() = intent {
        reduce { state.copy(scanError = errorCopy.scanFailed) }
    }

}
