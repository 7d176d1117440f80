package com.daldatix.app.feature.planning

import androidx.lifecycle.ViewModel
import com.daldatix.app.domain.models.AttendeeCategory
import com.daldatix.app.domain.models.ParsedMenuRow
import com.daldatix.app.domain.usecase.AddDependentUseCase
import com.daldatix.app.domain.usecase.CommitImportedMenuUseCase
import com.daldatix.app.domain.usecase.CommitScannedMenuUseCase
import com.daldatix.app.domain.usecase.ParseImportedMenuTextUseCase
import org.orbitmvi.orbit.ContainerHost

/**
 * Orbit container for dinner planning. Every intent reads dinnerId first, so nothing is saved
 * until it is set.
 */
class PlanningViewModel(
    private val addDependentUseCase: AddDependentUseCase,
    private val commitScannedMenuUseCase: CommitScannedMenuUseCase,
    private val parseImportedMenuTextUseCase: ParseImportedMenuTextUseCase,
    private val commitImportedMenuUseCase: CommitImportedMenuUseCase,
) : ViewModel(), ContainerHost<PlanningState, PlanningSideEffect> {

    /**
     * Null until a dinner is chosen. While null, the commit and add-dependent intents return
     * without touching state.
     */
    private var dinnerId: String? = null

    private fun commitScannedMenu(rows: List<ParsedMenuRow>) = intent {
        val id = dinnerId ?: return@intent
        // The busy flag is raised before the call and cleared on both paths, so a thrown Exception
        // cannot leave it stuck.
        reduce { state.copy(isCommittingMenu = true, error = null) }
        try {
            commitScannedMenuUseCase(id, rows)
            // Saved rows leave the menu review.
            reduce {
                // Mode goes back to SCANNED, the same value the failed import sets.
                state.copy(
                    isCommittingMenu = false,
                    scannedMenuRows = null,
                    scannedMenuDetectedHeaders = emptyList(),
                    menuReviewCommitMode = MenuReviewCommitMode.SCANNED,
                )
            }
        } catch (e: Exception) {
            // Rows stay in review on failure so the same list can be committed again. Only the
            // busy flag and error change.
            reduce {
                state.copy(
                    isCommittingMenu = false,
                    error = e.appErrorMessageOrUnknown(),
                )
            }
        }
    }

    private fun importMenuText(text: String, sourceLabel: String) = intent {
        reduce {
            state.copy(
                error = null,
            )
        }
        try {
            // Parsing leaves isCommittingMenu alone; only commits set it.
            val parsed = parseImportedMenuTextUseCase(text, sourceLabel)
            reduce {
                state.copy(
                    scannedMenuRows = parsed,
                    scannedMenuDetectedHeaders = emptyList(),
                    menuReviewCommitMode = MenuReviewCommitMode.IMPORTED,
                    error = null,
                )
            }
        } catch (e: Exception) {
            // A failed parse drops any earlier review and sets SCANNED mode, so no old rows stay
            // on screen under IMPORTED.
            reduce {
                state.copy(
                    scannedMenuRows = null,
                    scannedMenuDetectedHeaders = emptyList(),
                    menuReviewCommitMode = MenuReviewCommitMode.SCANNED,
                    error = e.appErrorMessageOrUnknown(),
                )
            }
        }
    }

    private fun commitImportedMenu(rows: List<ParsedMenuRow>) = intent {
        val id = dinnerId ?: return@intent
        reduce { state.copy(isCommittingMenu = true, error = null) }
        try {
            commitImportedMenuUseCase(id, rows)
            // Saved rows leave the menu review.
            reduce {
                state.copy(
                    isCommittingMenu = false,
                    scannedMenuRows = null,
                    scannedMenuDetectedHeaders = emptyList(),
                    menuReviewCommitMode = MenuReviewCommitMode.SCANNED,
                )
            }
        } catch (e: Exception) {
            reduce {
                state.copy(
                    isCommittingMenu = false,
                    error = e.appErrorMessageOrUnknown(),
                )
            }
        }
    }

    private fun addDependent(
        displayName: String,
        category: AttendeeCategory,
        guardianUid: String,
    ) = intent {
        val id = dinnerId ?: return@intent
        // Dependent errors use their own field, separate from the menu error.
        reduce { state.copy(dependentError = null) }
        try {
            addDependentUseCase(id, displayName, category, guardianUid)
            // Success is reported only as a one-shot side effect; state is left unchanged.
            postSideEffect(PlanningSideEffect.DependentSaveSucceeded)
        } catch (e: Exception) {
            reduce {
                state.copy(
                    dependentError = e.appErrorMessageOrUnknown(),
                )
            }
        }
    }
}
