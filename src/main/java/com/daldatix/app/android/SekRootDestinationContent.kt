/*
 * Renders the planning destination for one navigation entry. It reads the dinner id and
 * first-dinner guide flag from the entry's arguments, obtains a PlanningViewModel, builds the
 * navigation and onboarding callbacks, and passes them all to PlanningScreen. Normally Hilt
 * supplies the view model. When the auth fake is on, the view model is assembled by hand, with
 * each use case wrapping one of the injected repositories or a UI test graph member. The
 * constructor only stores dependencies, and invoke runs as the destination's composable content on
 * each recomposition.
 */
package com.daldatix.app.android

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.daldatix.app.domain.models.ScannedImage
import com.daldatix.app.domain.models.UserProfile
import com.daldatix.app.domain.repository.AuthRepository
import com.daldatix.app.domain.repository.DinnerRepository
import com.daldatix.app.domain.repository.FirstDinnerOnboardingRepository
import com.daldatix.app.domain.repository.UserProfileRepository
import com.daldatix.app.domain.usecase.AddDependentUseCase
import com.daldatix.app.domain.usecase.AddMenuItemUseCase
import com.daldatix.app.domain.usecase.AddOrderItemUseCase
import com.daldatix.app.domain.usecase.AdvanceToAtTableUseCase
import com.daldatix.app.domain.usecase.ClearQuickReceiptTotalUseCase
import com.daldatix.app.domain.usecase.CommitImportedMenuUseCase
import com.daldatix.app.domain.usecase.CommitScannedMenuUseCase
import com.daldatix.app.domain.usecase.DeleteMenuItemUseCase
import com.daldatix.app.domain.usecase.DeleteOrderItemUseCase
import com.daldatix.app.domain.usecase.DeleteSavedRestaurantUseCase
import com.daldatix.app.domain.usecase.FinalizeDinnerUseCase
import com.daldatix.app.domain.usecase.GetSavedRestaurantsUseCase
import com.daldatix.app.domain.usecase.HideDinnerUseCase
import com.daldatix.app.domain.usecase.ImportedMenuTextParser
import com.daldatix.app.domain.usecase.LeaveDinnerUseCase
import com.daldatix.app.domain.usecase.LockDecisionUseCase
import com.daldatix.app.domain.usecase.MenuTextRecognizer
import com.daldatix.app.domain.usecase.ObserveOrderItemsUseCase
import com.daldatix.app.domain.usecase.ObserveSettlementUseCase
import com.daldatix.app.domain.usecase.ParseImportedMenuTextUseCase
import com.daldatix.app.domain.usecase.PreviewSettlementUseCase
import com.daldatix.app.domain.usecase.ProposePlaceUseCase
import com.daldatix.app.domain.usecase.ProposeTimeSlotUseCase
import com.daldatix.app.domain.usecase.RemoveDependentUseCase
import com.daldatix.app.domain.usecase.RemovePlaceSuggestionUseCase
import com.daldatix.app.domain.usecase.RemoveTimeSuggestionUseCase
import com.daldatix.app.domain.usecase.ReopenDinnerUseCase
import com.daldatix.app.domain.usecase.ScanMenuUseCase
import com.daldatix.app.domain.usecase.ScanReceiptTotalUseCase
import com.daldatix.app.domain.usecase.SearchRestaurantPlacesUseCase
import com.daldatix.app.domain.usecase.SetAttendeeSettleFieldsUseCase
import com.daldatix.app.domain.usecase.SetBillEntryModeUseCase
import com.daldatix.app.domain.usecase.SetCategoryWeightsUseCase
import com.daldatix.app.domain.usecase.SetMemberCategoryUseCase
import com.daldatix.app.domain.usecase.SetQuickReceiptTotalUseCase
import com.daldatix.app.domain.usecase.SetRSVPUseCase
import com.daldatix.app.domain.usecase.SetSplitSetupUseCase
import com.daldatix.app.domain.usecase.SetVoteUseCase
import com.daldatix.app.domain.usecase.SetWeightOverrideUseCase
import com.daldatix.app.domain.usecase.UpdateDependentUseCase
import com.daldatix.app.domain.usecase.UpdateMenuItemUseCase
import com.daldatix.app.domain.usecase.UpdateOrderItemUseCase
import com.daldatix.app.domain.usecase.UpdateTransferStatusUseCase
import com.daldatix.app.domain.usecase.UploadQuickReceiptProofUseCase
import com.daldatix.app.feature.planning.MenuScanLauncher
import com.daldatix.app.feature.planning.PlanningScreen
import com.daldatix.app.feature.planning.PlanningViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Holds every dependency the destination needs. The nullable saved-restaurant repository and UI
 * test graph are dereferenced only in the auth-fake branch, which throws if either is null.
 */
internal class SekRootDestinationContent(
    private val runtimeConfig: UiTestRuntimeConfig,
    private val activeDinnerRepository: DinnerRepository,
    private val activeSavedRestaurantRepository: UiTestSavedRestaurantRepository?,
    private val currentUser: UserProfile,
    private val navController: NavHostController,
    private val coroutineScope: CoroutineScope,
    private val activeFirstDinnerOnboardingRepository: FirstDinnerOnboardingRepository,
    private val activeMenuTextRecognizer: MenuTextRecognizer,
    private val activeUserProfileRepository: UserProfileRepository,
    private val uiTestGraph: UiTestRuntimeGraph?,
    private val activeAuthRepository: AuthRepository,
) {
    /**
     * Called by the navigation host as this destination's content. Only the back stack entry's
     * arguments feed the values read here.
     */
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // A missing arguments bundle or a missing dinnerId both give an empty string rather than
        // null, so PlanningScreen always gets a String.
        val dinnerId = backStackEntry.arguments?.getString("dinnerId").orEmpty()
        // Only the exact string "true" turns the guide on. A missing bundle, a missing argument,
        // or any other value such as "TRUE" or "1" gives false.
        val showFirstDinnerGuide = backStackEntry.arguments?.getString("firstDinnerGuide") == "true"
        // With the auth fake the view model is built by hand from the UI test graph instead of Hilt.
        val planningViewModel: PlanningViewModel = if (runtimeConfig.useAuthFake) {
            // Keyed on the dinner id and both repositories, so the hand-built view model survives
            // recomposition. A new one is built only when a key changes, for example when this
            // entry's dinnerId differs from the one remembered.
            remember(dinnerId, activeDinnerRepository, activeSavedRestaurantRepository) {
                // Throws IllegalStateException when the saved-restaurant repository is null. The
                // saved-restaurant use cases below need it.
                val savedRestaurantRepository = checkNotNull(activeSavedRestaurantRepository)
                // Arguments are positional, so their order must match the PlanningViewModel
                // constructor exactly. Most use cases wrap activeDinnerRepository. Hiding a dinner
                // uses the user profile repository, and receipt proof upload, receipt scan and
                // place search come from uiTestGraph, whose !! throws NullPointerException when
                // the graph is null.
                PlanningViewModel(
                    activeDinnerRepository,
                    AddOrderItemUseCase(activeDinnerRepository),
                    UpdateOrderItemUseCase(activeDinnerRepository),
                    DeleteOrderItemUseCase(activeDinnerRepository),
                    ObserveOrderItemsUseCase(activeDinnerRepository),
                    AddMenuItemUseCase(activeDinnerRepository),
                    UpdateMenuItemUseCase(activeDinnerRepository),
                    DeleteMenuItemUseCase(activeDinnerRepository),
                    ScanMenuUseCase(activeMenuTextRecognizer),
                    CommitScannedMenuUseCase(activeDinnerRepository),
                    SetRSVPUseCase(activeDinnerRepository),
                    ProposePlaceUseCase(activeDinnerRepository),
                    ProposeTimeSlotUseCase(activeDinnerRepository),
                    SetVoteUseCase(activeDinnerRepository),
                    LockDecisionUseCase(activeDinnerRepository),
                    AdvanceToAtTableUseCase(activeDinnerRepository),
                    SetAttendeeSettleFieldsUseCase(activeDinnerRepository),
                    FinalizeDinnerUseCase(activeDinnerRepository),
                    ObserveSettlementUseCase(activeDinnerRepository),
                    GetSavedRestaurantsUseCase(savedRestaurantRepository),
                    DeleteSavedRestaurantUseCase(savedRestaurantRepository),
                    AddDependentUseCase(activeDinnerRepository),
                    UpdateDependentUseCase(activeDinnerRepository),
                    RemoveDependentUseCase(activeDinnerRepository),
                    SetCategoryWeightsUseCase(activeDinnerRepository),
                    SetSplitSetupUseCase(activeDinnerRepository),
                    SetMemberCategoryUseCase(activeDinnerRepository),
                    SetWeightOverrideUseCase(activeDinnerRepository),
                    RemovePlaceSuggestionUseCase(activeDinnerRepository),
                    RemoveTimeSuggestionUseCase(activeDinnerRepository),
                    PreviewSettlementUseCase(activeDinnerRepository),
                    UpdateTransferStatusUseCase(activeDinnerRepository),
                    LeaveDinnerUseCase(activeDinnerRepository),
                    HideDinnerUseCase(activeUserProfileRepository),
                    ReopenDinnerUseCase(activeDinnerRepository),
                    SetBillEntryModeUseCase(activeDinnerRepository),
                    SetQuickReceiptTotalUseCase(activeDinnerRepository),
                    ClearQuickReceiptTotalUseCase(activeDinnerRepository),
                    UploadQuickReceiptProofUseCase(uiTestGraph!!.receiptProofUploader),
                    ScanReceiptTotalUseCase(uiTestGraph!!.receiptTextRecognizer),
                    SearchRestaurantPlacesUseCase(uiTestGraph!!.restaurantPlaceSearchRepository),
                    ParseImportedMenuTextUseCase(ImportedMenuTextParser()),
                    CommitImportedMenuUseCase(activeDinnerRepository),
                    activeAuthRepository
                )
            }
        } else {
            // Outside the auth fake, Hilt supplies the view model from the current
            // ViewModelStoreOwner, here the navigation back stack entry, so it lives as long as
            // that entry.
            hiltViewModel()
        }
        // The signed-in user's uid is handed to the screen as its actorUid.
        val actorUid = currentUser.uid
        // Pops one entry off the navigation stack. The Boolean that popBackStack returns is
        // discarded so the lambda fits the Unit callback type.
        val onBack: () -> Unit = { navController.popBackStack() }
        // Pushes the "profile" route on top of this destination, so popping from there returns
        // here.
        val onNavigateToProfile: () -> Unit = { navController.navigate("profile") }
        // The callback returns at once. setCompleted runs in the injected scope, not a composition
        // scope, so leaving the screen does not cancel it here.
        val launchFirstDinnerOnboarding: () -> Unit = {
            coroutineScope.launch {
                // Writes completion as true. The launched Job is not kept, so nothing in this
                // class waits for the write or sees whether it failed.
                activeFirstDinnerOnboardingRepository.setCompleted(true)
            }
        }
        // Under the auth fake a menu scan immediately yields a single placeholder image.
        val fakeMenuScanLauncher = if (runtimeConfig.useAuthFake) {
            // remember with no keys keeps one launcher instance for as long as this call stays in
            // the composition, so recompositions pass the same callback object.
            remember {
                // The second argument is ignored. onImages is called synchronously with a
                // one-element list, with no camera or picker involved.
                MenuScanLauncher { onImages, _ ->
                    onImages(listOf(ScannedImage(byteArrayOf(1), 0)))
                }
            }
        } else {
            null
        }
        // Arguments are positional and must stay in PlanningScreen's parameter order.
        // fakeMenuScanLauncher is null unless the auth fake is on.
        PlanningScreen(
            planningViewModel,
            dinnerId,
            actorUid,
            onBack,
            onNavigateToProfile,
            showFirstDinnerGuide,
            launchFirstDinnerOnboarding,
            fakeMenuScanLauncher,
        )
    }
}
