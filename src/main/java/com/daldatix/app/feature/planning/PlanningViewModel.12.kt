package com.daldatix.app.feature.planning

import androidx.lifecycle.ViewModel
import com.daldatix.app.domain.models.DinnerStatus
import com.daldatix.app.domain.models.ReceiptOcrStatus
import com.daldatix.app.domain.models.ScannedImage
import com.daldatix.app.domain.repository.DinnerRepository
import com.daldatix.app.domain.usecase.ScanReceiptTotalUseCase
import com.daldatix.app.domain.usecase.UploadQuickReceiptProofUseCase
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import org.orbitmvi.orbit.Container
import org.orbitmvi.orbit.ContainerHost
import org.orbitmvi.orbit.viewmodel.container

class PlanningViewModel(
    private val dinnerRepository: DinnerRepository,
    private val scanReceiptTotalUseCase: ScanReceiptTotalUseCase,
    private val uploadQuickReceiptProofUseCase: UploadQuickReceiptProofUseCase,
) : ContainerHost<PlanningState, PlanningSideEffect>, ViewModel() {
    private var dinnerId: String? = null
    private var quickReceiptProofUploadInFlight = false

    override val container: Container<PlanningState, PlanningSideEffect> =
        container(
            initialState = PlanningState(dinnerId = dinnerId),
        )

    private fun uploadQuickReceiptProof(jpegData: ByteArray): Job =
        intent {
            // Snapshot the id so every repository write targets the same dinner even if the field
            // changes while suspended.
            val currentDinnerId = dinnerId
            if (currentDinnerId == null ||
                state.dinner?.status != DinnerStatus.AT_TABLE ||
                state.isUploadingQuickReceiptProof
            ) {
                // The early return skips the try/finally below, so the guard is released here too.
                quickReceiptProofUploadInFlight = false
                return@intent
            }
            reduce {
                state.copy(
                    isUploadingQuickReceiptProof = true,
                )
            }
            try {
                val evidence = uploadQuickReceiptProofUseCase(currentDinnerId, jpegData)
                dinnerRepository.setQuickReceiptEvidence(currentDinnerId, evidence)
                // Drop the previous OCR result first so a stale total is never paired with the new
                // evidence.
                dinnerRepository.clearQuickReceiptOcr(currentDinnerId)

                // A failed scan does not fail the upload; it is only reported in the state.
                var ocrError: String? = null
                try {
                    val result = scanReceiptTotalUseCase(ScannedImage(jpegData, 0))
                    if (result == null) {
                        dinnerRepository.setQuickReceiptOcrCandidate(
                            dinnerId = currentDinnerId,
                            status = ReceiptOcrStatus.NOT_FOUND,
                            totalCents = null,
                            confidence = null,
                        )
                    } else {
                        dinnerRepository.setQuickReceiptOcrCandidate(
                            dinnerId = currentDinnerId,
                            status = ReceiptOcrStatus.FOUND,
                            totalCents = result.totalCents,
                            confidence = result.confidence,
                        )
                    }
                } catch (cancel: CancellationException) {
                    // Rethrow before the generic catch, since CancellationException is an
                    // Exception and would otherwise be recorded as a FAILED scan.
                    throw cancel
                } catch (err: Exception) {
                    ocrError = err.appErrorMessageOrUnknown()
                    dinnerRepository.setQuickReceiptOcrCandidate(
                        dinnerId = currentDinnerId,
                        status = ReceiptOcrStatus.FAILED,
                        totalCents = null,
                        confidence = null,
                    )
                }

                // A successful scan sets the error to null, clearing any earlier message.
                reduce {
                    state.copy(
                        isUploadingQuickReceiptProof = false,
                        quickReceiptProofError = ocrError,
                    )
                }
            } catch (cancel: CancellationException) {
                // Clear the uploading flag before rethrowing so a cancelled upload does not leave
                // the state stuck as uploading.
                reduce { state.copy(isUploadingQuickReceiptProof = false) }
                throw cancel
            } catch (err: Exception) {
                reduce {
                    state.copy(
                        isUploadingQuickReceiptProof = false,
                        quickReceiptProofError = err.appErrorMessageOrUnknown(),
                    )
                }
            } finally {
                // Every path through the try releases the in-flight guard, including cancellation
                // and failure.
                quickReceiptProofUploadInFlight = false
            }
        }
}
