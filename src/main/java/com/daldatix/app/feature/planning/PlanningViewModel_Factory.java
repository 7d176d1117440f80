/*
 * Builds PlanningViewModel instances for Dagger through the Factory interface. It holds one
 * javax.inject Provider per constructor dependency: two repositories and forty-two use cases. The
 * constructor and the static create method only store those providers, so nothing is resolved when
 * the factory is made. Resolution happens each time get() runs: it pulls one instance from every
 * provider in a fixed order and hands them to newInstance. newInstance is the one place in this
 * file that calls the PlanningViewModel constructor, so the fields, both parameter lists and that
 * call must keep the same forty-four positions.
 */
package com.daldatix.app.feature.planning;

import com.daldatix.app.domain.repository.AuthRepository;
import com.daldatix.app.domain.repository.DinnerRepository;
import com.daldatix.app.domain.usecase.AddDependentUseCase;
import com.daldatix.app.domain.usecase.AddMenuItemUseCase;
import com.daldatix.app.domain.usecase.AddOrderItemUseCase;
import com.daldatix.app.domain.usecase.AdvanceToAtTableUseCase;
import com.daldatix.app.domain.usecase.ClearQuickReceiptTotalUseCase;
import com.daldatix.app.domain.usecase.CommitImportedMenuUseCase;
import com.daldatix.app.domain.usecase.CommitScannedMenuUseCase;
import com.daldatix.app.domain.usecase.DeleteMenuItemUseCase;
import com.daldatix.app.domain.usecase.DeleteOrderItemUseCase;
import com.daldatix.app.domain.usecase.DeleteSavedRestaurantUseCase;
import com.daldatix.app.domain.usecase.FinalizeDinnerUseCase;
import com.daldatix.app.domain.usecase.GetSavedRestaurantsUseCase;
import com.daldatix.app.domain.usecase.HideDinnerUseCase;
import com.daldatix.app.domain.usecase.LeaveDinnerUseCase;
import com.daldatix.app.domain.usecase.LockDecisionUseCase;
import com.daldatix.app.domain.usecase.ObserveOrderItemsUseCase;
import com.daldatix.app.domain.usecase.ObserveSettlementUseCase;
import com.daldatix.app.domain.usecase.ParseImportedMenuTextUseCase;
import com.daldatix.app.domain.usecase.PreviewSettlementUseCase;
import com.daldatix.app.domain.usecase.ProposePlaceUseCase;
import com.daldatix.app.domain.usecase.ProposeTimeSlotUseCase;
import com.daldatix.app.domain.usecase.RemoveDependentUseCase;
import com.daldatix.app.domain.usecase.RemovePlaceSuggestionUseCase;
import com.daldatix.app.domain.usecase.RemoveTimeSuggestionUseCase;
import com.daldatix.app.domain.usecase.ReopenDinnerUseCase;
import com.daldatix.app.domain.usecase.ScanMenuUseCase;
import com.daldatix.app.domain.usecase.ScanReceiptTotalUseCase;
import com.daldatix.app.domain.usecase.SearchRestaurantPlacesUseCase;
import com.daldatix.app.domain.usecase.SetAttendeeSettleFieldsUseCase;
import com.daldatix.app.domain.usecase.SetBillEntryModeUseCase;
import com.daldatix.app.domain.usecase.SetCategoryWeightsUseCase;
import com.daldatix.app.domain.usecase.SetMemberCategoryUseCase;
import com.daldatix.app.domain.usecase.SetQuickReceiptTotalUseCase;
import com.daldatix.app.domain.usecase.SetRSVPUseCase;
import com.daldatix.app.domain.usecase.SetSplitSetupUseCase;
import com.daldatix.app.domain.usecase.SetVoteUseCase;
import com.daldatix.app.domain.usecase.SetWeightOverrideUseCase;
import com.daldatix.app.domain.usecase.UpdateDependentUseCase;
import com.daldatix.app.domain.usecase.UpdateMenuItemUseCase;
import com.daldatix.app.domain.usecase.UpdateOrderItemUseCase;
import com.daldatix.app.domain.usecase.UpdateTransferStatusUseCase;
import com.daldatix.app.domain.usecase.UploadQuickReceiptProofUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Nothing is cached, so every get() returns a freshly constructed PlanningViewModel and two calls
 * give two distinct view models. The dependencies inside them are whatever the providers hand
 * back, shared or new depending on how those providers are scoped.
 */
public final class PlanningViewModel_Factory implements Factory<PlanningViewModel> {
  /**
   * Position 1 of get() and newInstance, and the first provider queried, so its get() runs before
   * any use case is obtained; all fields are final and set once in the constructor.
   */
  private final Provider<DinnerRepository> dinnerRepositoryProvider;

  /**
   * Positions 2 to 5 hold the order-item use cases in add, update, delete, observe order; keep
   * that order in the constructor, create, get and newInstance.
   */
  private final Provider<AddOrderItemUseCase> addOrderItemUseCaseProvider;

  private final Provider<UpdateOrderItemUseCase> updateOrderItemUseCaseProvider;

  private final Provider<DeleteOrderItemUseCase> deleteOrderItemUseCaseProvider;

  private final Provider<ObserveOrderItemsUseCase> observeOrderItemsUseCaseProvider;

  /**
   * Positions 6 to 8 are the menu-item add, update and delete use cases, followed at 9 and 10 by
   * scanMenuUseCaseProvider and commitScannedMenuUseCaseProvider.
   */
  private final Provider<AddMenuItemUseCase> addMenuItemUseCaseProvider;

  private final Provider<UpdateMenuItemUseCase> updateMenuItemUseCaseProvider;

  private final Provider<DeleteMenuItemUseCase> deleteMenuItemUseCaseProvider;

  private final Provider<ScanMenuUseCase> scanMenuUseCaseProvider;

  private final Provider<CommitScannedMenuUseCase> commitScannedMenuUseCaseProvider;

  /**
   * Positions 11 to 15: RSVP, place and time-slot proposal, voting and decision locking, queried
   * in that order by get().
   */
  private final Provider<SetRSVPUseCase> setRSVPUseCaseProvider;

  private final Provider<ProposePlaceUseCase> proposePlaceUseCaseProvider;

  private final Provider<ProposeTimeSlotUseCase> proposeTimeSlotUseCaseProvider;

  private final Provider<SetVoteUseCase> setVoteUseCaseProvider;

  private final Provider<LockDecisionUseCase> lockDecisionUseCaseProvider;

  /**
   * Positions 16 to 19 run from advanceToAtTable through setAttendeeSettleFields and
   * finalizeDinner to observeSettlement.
   */
  private final Provider<AdvanceToAtTableUseCase> advanceToAtTableUseCaseProvider;

  private final Provider<SetAttendeeSettleFieldsUseCase> setAttendeeSettleFieldsUseCaseProvider;

  private final Provider<FinalizeDinnerUseCase> finalizeDinnerUseCaseProvider;

  private final Provider<ObserveSettlementUseCase> observeSettlementUseCaseProvider;

  /**
   * Positions 20 and 21, the saved-restaurant get and delete use cases.
   */
  private final Provider<GetSavedRestaurantsUseCase> getSavedRestaurantsUseCaseProvider;

  private final Provider<DeleteSavedRestaurantUseCase> deleteSavedRestaurantUseCaseProvider;

  /**
   * Positions 22 to 24, the dependent add, update and remove use cases.
   */
  private final Provider<AddDependentUseCase> addDependentUseCaseProvider;

  private final Provider<UpdateDependentUseCase> updateDependentUseCaseProvider;

  private final Provider<RemoveDependentUseCase> removeDependentUseCaseProvider;

  /**
   * Positions 25 to 28 carry category weights, split setup, member category and weight override,
   * in that order.
   */
  private final Provider<SetCategoryWeightsUseCase> setCategoryWeightsUseCaseProvider;

  private final Provider<SetSplitSetupUseCase> setSplitSetupUseCaseProvider;

  private final Provider<SetMemberCategoryUseCase> setMemberCategoryUseCaseProvider;

  private final Provider<SetWeightOverrideUseCase> setWeightOverrideUseCaseProvider;

  /**
   * Positions 29 and 30 remove place and time suggestions respectively; their Provider types
   * differ, so swapping them in a call will not compile.
   */
  private final Provider<RemovePlaceSuggestionUseCase> removePlaceSuggestionUseCaseProvider;

  private final Provider<RemoveTimeSuggestionUseCase> removeTimeSuggestionUseCaseProvider;

  /**
   * Positions 31 and 32, previewSettlement then updateTransferStatus.
   */
  private final Provider<PreviewSettlementUseCase> previewSettlementUseCaseProvider;

  private final Provider<UpdateTransferStatusUseCase> updateTransferStatusUseCaseProvider;

  /**
   * Positions 33 to 35: leave, hide and reopen, in that order.
   */
  private final Provider<LeaveDinnerUseCase> leaveDinnerUseCaseProvider;

  private final Provider<HideDinnerUseCase> hideDinnerUseCaseProvider;

  private final Provider<ReopenDinnerUseCase> reopenDinnerUseCaseProvider;

  /**
   * Positions 36 to 39 cover bill entry mode and the quick receipt total: set mode, set total,
   * clear total, upload proof.
   */
  private final Provider<SetBillEntryModeUseCase> setBillEntryModeUseCaseProvider;

  private final Provider<SetQuickReceiptTotalUseCase> setQuickReceiptTotalUseCaseProvider;

  private final Provider<ClearQuickReceiptTotalUseCase> clearQuickReceiptTotalUseCaseProvider;

  private final Provider<UploadQuickReceiptProofUseCase> uploadQuickReceiptProofUseCaseProvider;

  /**
   * Position 40, scanReceiptTotal; then positions 41 to 43 are restaurant place search, imported
   * menu text parsing and imported menu commit.
   */
  private final Provider<ScanReceiptTotalUseCase> scanReceiptTotalUseCaseProvider;

  private final Provider<SearchRestaurantPlacesUseCase> searchRestaurantPlacesUseCaseProvider;

  private final Provider<ParseImportedMenuTextUseCase> parseImportedMenuTextUseCaseProvider;

  private final Provider<CommitImportedMenuUseCase> commitImportedMenuUseCaseProvider;

  /**
   * Position 44, the last argument everywhere and the last provider get() queries, so it is never
   * asked for an instance if an earlier provider throws.
   */
  private final Provider<AuthRepository> authRepositoryProvider;

  /**
   * Stores the forty-four providers without calling get() on any of them and without null checks.
   * A null provider is accepted here and only fails with a NullPointerException when get() later
   * dereferences it.
   */
  public PlanningViewModel_Factory(Provider<DinnerRepository> dinnerRepositoryProvider,
      Provider<AddOrderItemUseCase> addOrderItemUseCaseProvider,
      Provider<UpdateOrderItemUseCase> updateOrderItemUseCaseProvider,
      Provider<DeleteOrderItemUseCase> deleteOrderItemUseCaseProvider,
      Provider<ObserveOrderItemsUseCase> observeOrderItemsUseCaseProvider,
      Provider<AddMenuItemUseCase> addMenuItemUseCaseProvider,
      Provider<UpdateMenuItemUseCase> updateMenuItemUseCaseProvider,
      Provider<DeleteMenuItemUseCase> deleteMenuItemUseCaseProvider,
      Provider<ScanMenuUseCase> scanMenuUseCaseProvider,
      Provider<CommitScannedMenuUseCase> commitScannedMenuUseCaseProvider,
      Provider<SetRSVPUseCase> setRSVPUseCaseProvider,
      Provider<ProposePlaceUseCase> proposePlaceUseCaseProvider,
      Provider<ProposeTimeSlotUseCase> proposeTimeSlotUseCaseProvider,
      Provider<SetVoteUseCase> setVoteUseCaseProvider,
      Provider<LockDecisionUseCase> lockDecisionUseCaseProvider,
      Provider<AdvanceToAtTableUseCase> advanceToAtTableUseCaseProvider,
      Provider<SetAttendeeSettleFieldsUseCase> setAttendeeSettleFieldsUseCaseProvider,
      Provider<FinalizeDinnerUseCase> finalizeDinnerUseCaseProvider,
      Provider<ObserveSettlementUseCase> observeSettlementUseCaseProvider,
      Provider<GetSavedRestaurantsUseCase> getSavedRestaurantsUseCaseProvider,
      Provider<DeleteSavedRestaurantUseCase> deleteSavedRestaurantUseCaseProvider,
      Provider<AddDependentUseCase> addDependentUseCaseProvider,
      Provider<UpdateDependentUseCase> updateDependentUseCaseProvider,
      Provider<RemoveDependentUseCase> removeDependentUseCaseProvider,
      Provider<SetCategoryWeightsUseCase> setCategoryWeightsUseCaseProvider,
      Provider<SetSplitSetupUseCase> setSplitSetupUseCaseProvider,
      Provider<SetMemberCategoryUseCase> setMemberCategoryUseCaseProvider,
      Provider<SetWeightOverrideUseCase> setWeightOverrideUseCaseProvider,
      Provider<RemovePlaceSuggestionUseCase> removePlaceSuggestionUseCaseProvider,
      Provider<RemoveTimeSuggestionUseCase> removeTimeSuggestionUseCaseProvider,
      Provider<PreviewSettlementUseCase> previewSettlementUseCaseProvider,
      Provider<UpdateTransferStatusUseCase> updateTransferStatusUseCaseProvider,
      Provider<LeaveDinnerUseCase> leaveDinnerUseCaseProvider,
      Provider<HideDinnerUseCase> hideDinnerUseCaseProvider,
      Provider<ReopenDinnerUseCase> reopenDinnerUseCaseProvider,
      Provider<SetBillEntryModeUseCase> setBillEntryModeUseCaseProvider,
      Provider<SetQuickReceiptTotalUseCase> setQuickReceiptTotalUseCaseProvider,
      Provider<ClearQuickReceiptTotalUseCase> clearQuickReceiptTotalUseCaseProvider,
      Provider<UploadQuickReceiptProofUseCase> uploadQuickReceiptProofUseCaseProvider,
      Provider<ScanReceiptTotalUseCase> scanReceiptTotalUseCaseProvider,
      Provider<SearchRestaurantPlacesUseCase> searchRestaurantPlacesUseCaseProvider,
      Provider<ParseImportedMenuTextUseCase> parseImportedMenuTextUseCaseProvider,
      Provider<CommitImportedMenuUseCase> commitImportedMenuUseCaseProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    // Assignments follow the parameter order. Every parameter has a distinct Provider type, so a
    // caller that passes two arguments in swapped positions is rejected at compile time rather
    // than wiring the wrong dependency.
    this.dinnerRepositoryProvider = dinnerRepositoryProvider;
    this.addOrderItemUseCaseProvider = addOrderItemUseCaseProvider;
    this.updateOrderItemUseCaseProvider = updateOrderItemUseCaseProvider;
    this.deleteOrderItemUseCaseProvider = deleteOrderItemUseCaseProvider;
    this.observeOrderItemsUseCaseProvider = observeOrderItemsUseCaseProvider;
    this.addMenuItemUseCaseProvider = addMenuItemUseCaseProvider;
    this.updateMenuItemUseCaseProvider = updateMenuItemUseCaseProvider;
    this.deleteMenuItemUseCaseProvider = deleteMenuItemUseCaseProvider;
    this.scanMenuUseCaseProvider = scanMenuUseCaseProvider;
    this.commitScannedMenuUseCaseProvider = commitScannedMenuUseCaseProvider;
    this.setRSVPUseCaseProvider = setRSVPUseCaseProvider;
    this.proposePlaceUseCaseProvider = proposePlaceUseCaseProvider;
    this.proposeTimeSlotUseCaseProvider = proposeTimeSlotUseCaseProvider;
    this.setVoteUseCaseProvider = setVoteUseCaseProvider;
    this.lockDecisionUseCaseProvider = lockDecisionUseCaseProvider;
    this.advanceToAtTableUseCaseProvider = advanceToAtTableUseCaseProvider;
    this.setAttendeeSettleFieldsUseCaseProvider = setAttendeeSettleFieldsUseCaseProvider;
    this.finalizeDinnerUseCaseProvider = finalizeDinnerUseCaseProvider;
    this.observeSettlementUseCaseProvider = observeSettlementUseCaseProvider;
    this.getSavedRestaurantsUseCaseProvider = getSavedRestaurantsUseCaseProvider;
    this.deleteSavedRestaurantUseCaseProvider = deleteSavedRestaurantUseCaseProvider;
    this.addDependentUseCaseProvider = addDependentUseCaseProvider;
    this.updateDependentUseCaseProvider = updateDependentUseCaseProvider;
    this.removeDependentUseCaseProvider = removeDependentUseCaseProvider;
    this.setCategoryWeightsUseCaseProvider = setCategoryWeightsUseCaseProvider;
    this.setSplitSetupUseCaseProvider = setSplitSetupUseCaseProvider;
    this.setMemberCategoryUseCaseProvider = setMemberCategoryUseCaseProvider;
    this.setWeightOverrideUseCaseProvider = setWeightOverrideUseCaseProvider;
    this.removePlaceSuggestionUseCaseProvider = removePlaceSuggestionUseCaseProvider;
    this.removeTimeSuggestionUseCaseProvider = removeTimeSuggestionUseCaseProvider;
    this.previewSettlementUseCaseProvider = previewSettlementUseCaseProvider;
    this.updateTransferStatusUseCaseProvider = updateTransferStatusUseCaseProvider;
    this.leaveDinnerUseCaseProvider = leaveDinnerUseCaseProvider;
    this.hideDinnerUseCaseProvider = hideDinnerUseCaseProvider;
    this.reopenDinnerUseCaseProvider = reopenDinnerUseCaseProvider;
    this.setBillEntryModeUseCaseProvider = setBillEntryModeUseCaseProvider;
    this.setQuickReceiptTotalUseCaseProvider = setQuickReceiptTotalUseCaseProvider;
    this.clearQuickReceiptTotalUseCaseProvider = clearQuickReceiptTotalUseCaseProvider;
    this.uploadQuickReceiptProofUseCaseProvider = uploadQuickReceiptProofUseCaseProvider;
    this.scanReceiptTotalUseCaseProvider = scanReceiptTotalUseCaseProvider;
    this.searchRestaurantPlacesUseCaseProvider = searchRestaurantPlacesUseCaseProvider;
    this.parseImportedMenuTextUseCaseProvider = parseImportedMenuTextUseCaseProvider;
    this.commitImportedMenuUseCaseProvider = commitImportedMenuUseCaseProvider;
    // Last provider stored; it feeds position 44, the final argument of newInstance and of the
    // PlanningViewModel constructor.
    this.authRepositoryProvider = authRepositoryProvider;
  }

  /**
   * Each call asks every provider again, so a provider that returns new instances yields fresh
   * dependencies for each view model, while a provider that returns one shared instance gives
   * every view model the same object.
   */
  @Override
  public PlanningViewModel get() {
    // Java evaluates these arguments left to right, so providers are queried in field order from
    // dinnerRepositoryProvider to authRepositoryProvider. If any provider throws, the later ones
    // are never called and no view model is built.
    return newInstance(dinnerRepositoryProvider.get(), addOrderItemUseCaseProvider.get(), updateOrderItemUseCaseProvider.get(), deleteOrderItemUseCaseProvider.get(), observeOrderItemsUseCaseProvider.get(), addMenuItemUseCaseProvider.get(), updateMenuItemUseCaseProvider.get(), deleteMenuItemUseCaseProvider.get(), scanMenuUseCaseProvider.get(), commitScannedMenuUseCaseProvider.get(), setRSVPUseCaseProvider.get(), proposePlaceUseCaseProvider.get(), proposeTimeSlotUseCaseProvider.get(), setVoteUseCaseProvider.get(), lockDecisionUseCaseProvider.get(), advanceToAtTableUseCaseProvider.get(), setAttendeeSettleFieldsUseCaseProvider.get(), finalizeDinnerUseCaseProvider.get(), observeSettlementUseCaseProvider.get(), getSavedRestaurantsUseCaseProvider.get(), deleteSavedRestaurantUseCaseProvider.get(), addDependentUseCaseProvider.get(), updateDependentUseCaseProvider.get(), removeDependentUseCaseProvider.get(), setCategoryWeightsUseCaseProvider.get(), setSplitSetupUseCaseProvider.get(), setMemberCategoryUseCaseProvider.get(), setWeightOverrideUseCaseProvider.get(), removePlaceSuggestionUseCaseProvider.get(), removeTimeSuggestionUseCaseProvider.get(), previewSettlementUseCaseProvider.get(), updateTransferStatusUseCaseProvider.get(), leaveDinnerUseCaseProvider.get(), hideDinnerUseCaseProvider.get(), reopenDinnerUseCaseProvider.get(), setBillEntryModeUseCaseProvider.get(), setQuickReceiptTotalUseCaseProvider.get(), clearQuickReceiptTotalUseCaseProvider.get(), uploadQuickReceiptProofUseCaseProvider.get(), scanReceiptTotalUseCaseProvider.get(), searchRestaurantPlacesUseCaseProvider.get(), parseImportedMenuTextUseCaseProvider.get(), commitImportedMenuUseCaseProvider.get(), authRepositoryProvider.get());
  }

  /**
   * Static equivalent of the constructor, taking the same forty-four providers in the same order.
   * It adds no checks or caching, so create(...) and new PlanningViewModel_Factory(...) give
   * identical factories.
   */
  public static PlanningViewModel_Factory create(
      Provider<DinnerRepository> dinnerRepositoryProvider,
      Provider<AddOrderItemUseCase> addOrderItemUseCaseProvider,
      Provider<UpdateOrderItemUseCase> updateOrderItemUseCaseProvider,
      Provider<DeleteOrderItemUseCase> deleteOrderItemUseCaseProvider,
      Provider<ObserveOrderItemsUseCase> observeOrderItemsUseCaseProvider,
      Provider<AddMenuItemUseCase> addMenuItemUseCaseProvider,
      Provider<UpdateMenuItemUseCase> updateMenuItemUseCaseProvider,
      Provider<DeleteMenuItemUseCase> deleteMenuItemUseCaseProvider,
      Provider<ScanMenuUseCase> scanMenuUseCaseProvider,
      Provider<CommitScannedMenuUseCase> commitScannedMenuUseCaseProvider,
      Provider<SetRSVPUseCase> setRSVPUseCaseProvider,
      Provider<ProposePlaceUseCase> proposePlaceUseCaseProvider,
      Provider<ProposeTimeSlotUseCase> proposeTimeSlotUseCaseProvider,
      Provider<SetVoteUseCase> setVoteUseCaseProvider,
      Provider<LockDecisionUseCase> lockDecisionUseCaseProvider,
      Provider<AdvanceToAtTableUseCase> advanceToAtTableUseCaseProvider,
      Provider<SetAttendeeSettleFieldsUseCase> setAttendeeSettleFieldsUseCaseProvider,
      Provider<FinalizeDinnerUseCase> finalizeDinnerUseCaseProvider,
      Provider<ObserveSettlementUseCase> observeSettlementUseCaseProvider,
      Provider<GetSavedRestaurantsUseCase> getSavedRestaurantsUseCaseProvider,
      Provider<DeleteSavedRestaurantUseCase> deleteSavedRestaurantUseCaseProvider,
      Provider<AddDependentUseCase> addDependentUseCaseProvider,
      Provider<UpdateDependentUseCase> updateDependentUseCaseProvider,
      Provider<RemoveDependentUseCase> removeDependentUseCaseProvider,
      Provider<SetCategoryWeightsUseCase> setCategoryWeightsUseCaseProvider,
      Provider<SetSplitSetupUseCase> setSplitSetupUseCaseProvider,
      Provider<SetMemberCategoryUseCase> setMemberCategoryUseCaseProvider,
      Provider<SetWeightOverrideUseCase> setWeightOverrideUseCaseProvider,
      Provider<RemovePlaceSuggestionUseCase> removePlaceSuggestionUseCaseProvider,
      Provider<RemoveTimeSuggestionUseCase> removeTimeSuggestionUseCaseProvider,
      Provider<PreviewSettlementUseCase> previewSettlementUseCaseProvider,
      Provider<UpdateTransferStatusUseCase> updateTransferStatusUseCaseProvider,
      Provider<LeaveDinnerUseCase> leaveDinnerUseCaseProvider,
      Provider<HideDinnerUseCase> hideDinnerUseCaseProvider,
      Provider<ReopenDinnerUseCase> reopenDinnerUseCaseProvider,
      Provider<SetBillEntryModeUseCase> setBillEntryModeUseCaseProvider,
      Provider<SetQuickReceiptTotalUseCase> setQuickReceiptTotalUseCaseProvider,
      Provider<ClearQuickReceiptTotalUseCase> clearQuickReceiptTotalUseCaseProvider,
      Provider<UploadQuickReceiptProofUseCase> uploadQuickReceiptProofUseCaseProvider,
      Provider<ScanReceiptTotalUseCase> scanReceiptTotalUseCaseProvider,
      Provider<SearchRestaurantPlacesUseCase> searchRestaurantPlacesUseCaseProvider,
      Provider<ParseImportedMenuTextUseCase> parseImportedMenuTextUseCaseProvider,
      Provider<CommitImportedMenuUseCase> commitImportedMenuUseCaseProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    // Arguments are forwarded one-for-one in declaration order. For example, the 11th,
    // setRSVPUseCaseProvider, lands in the constructor's 11th parameter and then in the field of
    // the same name.
    return new PlanningViewModel_Factory(dinnerRepositoryProvider, addOrderItemUseCaseProvider, updateOrderItemUseCaseProvider, deleteOrderItemUseCaseProvider, observeOrderItemsUseCaseProvider, addMenuItemUseCaseProvider, updateMenuItemUseCaseProvider, deleteMenuItemUseCaseProvider, scanMenuUseCaseProvider, commitScannedMenuUseCaseProvider, setRSVPUseCaseProvider, proposePlaceUseCaseProvider, proposeTimeSlotUseCaseProvider, setVoteUseCaseProvider, lockDecisionUseCaseProvider, advanceToAtTableUseCaseProvider, setAttendeeSettleFieldsUseCaseProvider, finalizeDinnerUseCaseProvider, observeSettlementUseCaseProvider, getSavedRestaurantsUseCaseProvider, deleteSavedRestaurantUseCaseProvider, addDependentUseCaseProvider, updateDependentUseCaseProvider, removeDependentUseCaseProvider, setCategoryWeightsUseCaseProvider, setSplitSetupUseCaseProvider, setMemberCategoryUseCaseProvider, setWeightOverrideUseCaseProvider, removePlaceSuggestionUseCaseProvider, removeTimeSuggestionUseCaseProvider, previewSettlementUseCaseProvider, updateTransferStatusUseCaseProvider, leaveDinnerUseCaseProvider, hideDinnerUseCaseProvider, reopenDinnerUseCaseProvider, setBillEntryModeUseCaseProvider, setQuickReceiptTotalUseCaseProvider, clearQuickReceiptTotalUseCaseProvider, uploadQuickReceiptProofUseCaseProvider, scanReceiptTotalUseCaseProvider, searchRestaurantPlacesUseCaseProvider, parseImportedMenuTextUseCaseProvider, commitImportedMenuUseCaseProvider, authRepositoryProvider);
  }

  /**
   * Builds a view model directly from already-resolved dependencies, skipping the providers. get()
   * routes through here, so a caller holding concrete instances gets the same construction path.
   * The forty-four parameters are positional and mirror the PlanningViewModel constructor
   * one-for-one.
   */
  public static PlanningViewModel newInstance(DinnerRepository dinnerRepository,
      AddOrderItemUseCase addOrderItemUseCase, UpdateOrderItemUseCase updateOrderItemUseCase,
      DeleteOrderItemUseCase deleteOrderItemUseCase,
      ObserveOrderItemsUseCase observeOrderItemsUseCase, AddMenuItemUseCase addMenuItemUseCase,
      UpdateMenuItemUseCase updateMenuItemUseCase, DeleteMenuItemUseCase deleteMenuItemUseCase,
      ScanMenuUseCase scanMenuUseCase, CommitScannedMenuUseCase commitScannedMenuUseCase,
      SetRSVPUseCase setRSVPUseCase, ProposePlaceUseCase proposePlaceUseCase,
      ProposeTimeSlotUseCase proposeTimeSlotUseCase, SetVoteUseCase setVoteUseCase,
      LockDecisionUseCase lockDecisionUseCase, AdvanceToAtTableUseCase advanceToAtTableUseCase,
      SetAttendeeSettleFieldsUseCase setAttendeeSettleFieldsUseCase,
      FinalizeDinnerUseCase finalizeDinnerUseCase,
      ObserveSettlementUseCase observeSettlementUseCase,
      GetSavedRestaurantsUseCase getSavedRestaurantsUseCase,
      DeleteSavedRestaurantUseCase deleteSavedRestaurantUseCase, AddDependentUseCase addDependentUseCase,
      UpdateDependentUseCase updateDependentUseCase, RemoveDependentUseCase removeDependentUseCase,
      SetCategoryWeightsUseCase setCategoryWeightsUseCase,
      SetSplitSetupUseCase setSplitSetupUseCase, SetMemberCategoryUseCase setMemberCategoryUseCase,
      SetWeightOverrideUseCase setWeightOverrideUseCase,
      RemovePlaceSuggestionUseCase removePlaceSuggestionUseCase,
      RemoveTimeSuggestionUseCase removeTimeSuggestionUseCase,
      PreviewSettlementUseCase previewSettlementUseCase,
      UpdateTransferStatusUseCase updateTransferStatusUseCase,
      LeaveDinnerUseCase leaveDinnerUseCase, HideDinnerUseCase hideDinnerUseCase,
      ReopenDinnerUseCase reopenDinnerUseCase, SetBillEntryModeUseCase setBillEntryModeUseCase,
      SetQuickReceiptTotalUseCase setQuickReceiptTotalUseCase,
      ClearQuickReceiptTotalUseCase clearQuickReceiptTotalUseCase,
      UploadQuickReceiptProofUseCase uploadQuickReceiptProofUseCase,
      ScanReceiptTotalUseCase scanReceiptTotalUseCase,
      SearchRestaurantPlacesUseCase searchRestaurantPlacesUseCase,
      ParseImportedMenuTextUseCase parseImportedMenuTextUseCase,
      CommitImportedMenuUseCase commitImportedMenuUseCase, AuthRepository authRepository) {
    // The only call to the PlanningViewModel constructor in this file. If that constructor gains,
    // loses or reorders a parameter, this call, the parameter list above, get(), create(), the
    // factory constructor and the field list all need the same change in the same order. Otherwise
    // the file stops compiling, because no two parameter types coincide.
    return new PlanningViewModel(dinnerRepository, addOrderItemUseCase, updateOrderItemUseCase, deleteOrderItemUseCase, observeOrderItemsUseCase, addMenuItemUseCase, updateMenuItemUseCase, deleteMenuItemUseCase, scanMenuUseCase, commitScannedMenuUseCase, setRSVPUseCase, proposePlaceUseCase, proposeTimeSlotUseCase, setVoteUseCase, lockDecisionUseCase, advanceToAtTableUseCase, setAttendeeSettleFieldsUseCase, finalizeDinnerUseCase, observeSettlementUseCase, getSavedRestaurantsUseCase, deleteSavedRestaurantUseCase, addDependentUseCase, updateDependentUseCase, removeDependentUseCase, setCategoryWeightsUseCase, setSplitSetupUseCase, setMemberCategoryUseCase, setWeightOverrideUseCase, removePlaceSuggestionUseCase, removeTimeSuggestionUseCase, previewSettlementUseCase, updateTransferStatusUseCase, leaveDinnerUseCase, hideDinnerUseCase, reopenDinnerUseCase, setBillEntryModeUseCase, setQuickReceiptTotalUseCase, clearQuickReceiptTotalUseCase, uploadQuickReceiptProofUseCase, scanReceiptTotalUseCase, searchRestaurantPlacesUseCase, parseImportedMenuTextUseCase, commitImportedMenuUseCase, authRepository);
  }
}
