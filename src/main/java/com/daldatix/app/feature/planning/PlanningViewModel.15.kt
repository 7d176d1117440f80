package com.daldatix.app.feature.planning

import androidx.lifecycle.ViewModel
import com.daldatix.app.domain.usecase.DeleteOrderItemUseCase
import com.daldatix.app.domain.usecase.UpdateOrderItemUseCase
import org.orbitmvi.orbit.ContainerHost

class PlanningViewModel(

    private val updateOrderItemUseCase: UpdateOrderItemUseCase,
    private val deleteOrderItemUseCase: DeleteOrderItemUseCase,

) : ViewModel(), ContainerHost<PlanningState, PlanningSideEffect> {

    private var dinnerId: String? = null

    private fun updateOrderItem(
        itemId: String,
        name: String,
        priceCents: Int,
        quantity: Int,
        sharerAttendeeIds: List<String>,
    ) = intent {
        // Until a dinner id is set, this intent does nothing and leaves state untouched.
        val savingDinnerId = dinnerId ?: return@intent
        reduce {
            state.copy(
                isSavingOrderItem = true,
                orderFormError = null,
            )
        }
        try {
            updateOrderItemUseCase(
                dinnerId = savingDinnerId,
                itemId = itemId,
                name = name,
                priceCents = priceCents,
                quantity = quantity,
                sharerAttendeeIds = sharerAttendeeIds,
            )
            // A successful save also drops any pending deletion; the failure branch keeps it.
            reduce {
                state.copy(
                    isSavingOrderItem = false,
                    orderFormError = null,
                    orderItemIdPendingDeletion = null,
                )
            }
            postSideEffect(PlanningSideEffect.OrderSaveSucceeded)
        } catch (e: Exception) {
            // No side effect on failure; the form error carries the message and the busy flag is
            // reset.
            reduce {
                state.copy(
                    isSavingOrderItem = false,
                    orderFormError = e.appErrorMessageOrUnknown(),
                )
            }
        }
    }

    /** Adds/removes an attendee as a sharer on an existing order item. */
    private fun toggleOrderSharer(itemId: String, attendeeId: String) =
        intent {
            val savingDinnerId = dinnerId ?: return@intent
            // The item is read from current state; if it is no longer listed, the toggle is
            // dropped silently.
            val item = state.orderItems.find { it.id == itemId } ?: return@intent
            val updatedSharers = item.sharerAttendeeIds.toggleOrderSharerAttendeeIds(attendeeId)
            // When the toggle leaves the sharer list equal to the stored one, the intent returns
            // before the busy flag is set, so nothing is saved and no success effect is posted.
            if (updatedSharers == item.sharerAttendeeIds) return@intent
            reduce {
                state.copy(
                    isSavingOrderItem = true,
                    orderFormError = null,
                )
            }
            try {
                // Name, price and quantity are resent as stored, so only the sharer list changes.
                updateOrderItemUseCase(
                    dinnerId = savingDinnerId,
                    itemId = item.id,
                    name = item.name,
                    priceCents = item.priceCents,
                    quantity = item.quantity,
                    sharerAttendeeIds = updatedSharers,
                )
                reduce {
                    state.copy(
                        isSavingOrderItem = false,
                        orderFormError = null,
                        orderItemIdPendingDeletion = null,
                    )
                }
                postSideEffect(PlanningSideEffect.OrderSaveSucceeded)
            } catch (e: Exception) {
                reduce {
                    state.copy(
                        isSavingOrderItem = false,
                        orderFormError = e.appErrorMessageOrUnknown(),
                    )
                }
            }
        }

    private fun clearOrderFormError() = intent {
        reduce { state.copy(orderFormError = null) }
    }

    private fun deleteOrderItem(itemId: String) = intent {
        val deletingDinnerId = dinnerId ?: return@intent
        reduce { state.copy(isSavingOrderItem = true) }
        try {
            deleteOrderItemUseCase(deletingDinnerId, itemId)
            // The pending deletion is cleared only after the delete succeeds.
            reduce { state.copy(isSavingOrderItem = false, orderItemIdPendingDeletion = null) }
        } catch (e: Exception) {
            // The failure is not surfaced; only the busy flag is reset.
            reduce {
                state.copy(isSavingOrderItem = false)
            }
        }
    }
}
