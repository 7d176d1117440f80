/*
 * Dagger module that wires the data layer: each abstract @Binds method maps a domain or data
 * interface to its Firebase, Firestore, ML Kit, Cloud Functions or SharedPreferences
 * implementation, and the companion supplies the Firebase SDK clients that those implementations
 * depend on. Every binding here except ScanMenuUseCase is @Singleton-scoped, so within the
 * component all injectors share one instance of each implementation.
 */
package com.daldatix.app.data.di

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.storage.FirebaseStorage
import com.daldatix.app.data.repository.FirebaseAccountRepository
import com.daldatix.app.data.repository.FirebaseAuthRepository
import com.daldatix.app.data.repository.FirebaseReceiptProofStorageWriter
import com.daldatix.app.data.repository.FirebaseReceiptProofUploader
import com.daldatix.app.data.repository.FirestoreDinnerRepository
import com.daldatix.app.data.repository.FirestoreSavedRestaurantRepository
import com.daldatix.app.data.repository.FirestoreUserProfileRepository
import com.daldatix.app.data.repository.FunctionsRestaurantPlaceSearchRepository
import com.daldatix.app.data.repository.MlKitMenuTextRecognizer
import com.daldatix.app.data.repository.MlKitReceiptTextRecognizer
import com.daldatix.app.data.repository.ReceiptProofStorageWriter
import com.daldatix.app.data.repository.SharedPreferencesFirstDinnerOnboardingRepository
import com.daldatix.app.domain.repository.AccountRepository
import com.daldatix.app.domain.repository.AuthRepository
import com.daldatix.app.domain.repository.DinnerRepository
import com.daldatix.app.domain.repository.FirstDinnerOnboardingRepository
import com.daldatix.app.domain.repository.RestaurantPlaceSearchRepository
import com.daldatix.app.domain.repository.SavedRestaurantRepository
import com.daldatix.app.domain.repository.UserProfileRepository
import com.daldatix.app.domain.usecase.MenuTextRecognizer
import com.daldatix.app.domain.usecase.ReceiptProofUploader
import com.daldatix.app.domain.usecase.ReceiptTextRecognizer
import com.daldatix.app.domain.usecase.ScanMenuUseCase

import dagger.Binds
import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
abstract class DataModule {
    @Binds
    @Singleton
    abstract fun bindAuthRepository(impl: FirebaseAuthRepository): AuthRepository

    @Binds
    @Singleton
    abstract fun bindDinnerRepository(impl: FirestoreDinnerRepository): DinnerRepository

    @Binds
    @Singleton
    abstract fun bindFirstDinnerOnboardingRepository(
        impl: SharedPreferencesFirstDinnerOnboardingRepository,
    ): FirstDinnerOnboardingRepository

    @Binds
    @Singleton
    abstract fun bindReceiptTextRecognizer(impl: MlKitReceiptTextRecognizer): ReceiptTextRecognizer

    @Binds
    @Singleton
    abstract fun bindMenuTextRecognizer(impl: MlKitMenuTextRecognizer): MenuTextRecognizer

    @Binds
    @Singleton
    abstract fun bindReceiptProofUploader(impl: FirebaseReceiptProofUploader): ReceiptProofUploader

    @Binds
    @Singleton
    abstract fun bindReceiptProofStorageWriter(
        impl: FirebaseReceiptProofStorageWriter,
    ): ReceiptProofStorageWriter

    @Binds
    @Singleton
    abstract fun bindUserProfileRepository(impl: FirestoreUserProfileRepository): UserProfileRepository

    @Binds
    @Singleton
    abstract fun bindSavedRestaurantRepository(
        impl: FirestoreSavedRestaurantRepository,
    ): SavedRestaurantRepository

    @Binds
    @Singleton
    abstract fun bindRestaurantPlaceSearchRepository(
        impl: FunctionsRestaurantPlaceSearchRepository,
    ): RestaurantPlaceSearchRepository

    @Binds
    @Singleton
    abstract fun bindAccountRepository(impl: FirebaseAccountRepository): AccountRepository

    companion object {
        @Provides
        @Singleton
        fun provideFirebaseFirestore(): FirebaseFirestore = FirebaseFirestore.getInstance()

        @Provides
        @Singleton
        fun provideFirebaseAuth(): FirebaseAuth = FirebaseAuth.getInstance()

        /**
         * Callable functions are resolved against the australia-southeast1 region, so any function
         * reached through this injected client must be deployed in that region.
         */
        @Provides
        @Singleton
        fun provideFirebaseFunctions(): FirebaseFunctions =
            FirebaseFunctions.getInstance("australia-southeast1")

        @Provides
        @Singleton
        fun provideFirebaseStorage(): FirebaseStorage = FirebaseStorage.getInstance()

        /**
         * Unscoped, so each injection point gets a new ScanMenuUseCase, while the
         * MenuTextRecognizer it wraps is the shared singleton bound above.
         */
        @Provides
        fun provideScanMenuUseCase(recognizer: MenuTextRecognizer): ScanMenuUseCase {
            return ScanMenuUseCase(recognizer)
        }
    }
}
