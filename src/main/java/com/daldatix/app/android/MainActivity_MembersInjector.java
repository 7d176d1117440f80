/*
 * Fills in MainActivity's injected fields after the activity already exists, because the Android
 * framework, not Dagger, constructs activities. The constructor, or the static create, stores
 * eight providers. injectMembers then asks each provider for a value and hands it to the matching
 * static inject method, which writes that one field. Component code can also call those static
 * methods on their own to set a single field without building this injector. The fields are
 * assigned directly, so each target field in MainActivity must be visible within this package.
 */
package com.daldatix.app.android;

import com.google.firebase.auth.FirebaseAuth;
import com.daldatix.app.domain.repository.AccountRepository;
import com.daldatix.app.domain.repository.AuthRepository;
import com.daldatix.app.domain.repository.DinnerRepository;
import com.daldatix.app.domain.repository.FirstDinnerOnboardingRepository;
import com.daldatix.app.domain.repository.UserProfileRepository;
import com.daldatix.app.domain.usecase.MenuTextRecognizer;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  /**
   * Providers are stored instead of values so that each injectMembers call gets objects according
   * to each binding's scope. The field order matches the order of the constructor and create
   * parameters.
   */
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<AccountRepository> accountRepositoryProvider;

  private final Provider<DinnerRepository> dinnerRepositoryProvider;

  private final Provider<FirstDinnerOnboardingRepository> firstDinnerOnboardingRepositoryProvider;

  private final Provider<UserProfileRepository> userProfileRepositoryProvider;

  private final Provider<MenuTextRecognizer> menuTextRecognizerProvider;

  private final Provider<FcmTokenRegistrar> fcmTokenRegistrarProvider;

  private final Provider<FirebaseAuth> firebaseAuthProvider;

  /**
   * Only keeps the providers and calls none of them, so nothing in the graph is resolved until
   * injectMembers runs.
   */
  public MainActivity_MembersInjector(Provider<AuthRepository> authRepositoryProvider,
      Provider<AccountRepository> accountRepositoryProvider,
      Provider<DinnerRepository> dinnerRepositoryProvider,
      Provider<FirstDinnerOnboardingRepository> firstDinnerOnboardingRepositoryProvider,
      Provider<UserProfileRepository> userProfileRepositoryProvider,
      Provider<MenuTextRecognizer> menuTextRecognizerProvider,
      Provider<FcmTokenRegistrar> fcmTokenRegistrarProvider,
      Provider<FirebaseAuth> firebaseAuthProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.accountRepositoryProvider = accountRepositoryProvider;
    this.dinnerRepositoryProvider = dinnerRepositoryProvider;
    this.firstDinnerOnboardingRepositoryProvider = firstDinnerOnboardingRepositoryProvider;
    this.userProfileRepositoryProvider = userProfileRepositoryProvider;
    this.menuTextRecognizerProvider = menuTextRecognizerProvider;
    this.fcmTokenRegistrarProvider = fcmTokenRegistrarProvider;
    this.firebaseAuthProvider = firebaseAuthProvider;
  }

  /**
   * Static entry point that returns the injector as the MembersInjector interface and passes its
   * arguments to the constructor in the same order.
   */
  public static MembersInjector<MainActivity> create(
      Provider<AuthRepository> authRepositoryProvider,
      Provider<AccountRepository> accountRepositoryProvider,
      Provider<DinnerRepository> dinnerRepositoryProvider,
      Provider<FirstDinnerOnboardingRepository> firstDinnerOnboardingRepositoryProvider,
      Provider<UserProfileRepository> userProfileRepositoryProvider,
      Provider<MenuTextRecognizer> menuTextRecognizerProvider,
      Provider<FcmTokenRegistrar> fcmTokenRegistrarProvider,
      Provider<FirebaseAuth> firebaseAuthProvider) {
    return new MainActivity_MembersInjector(authRepositoryProvider, accountRepositoryProvider, dinnerRepositoryProvider, firstDinnerOnboardingRepositoryProvider, userProfileRepositoryProvider, menuTextRecognizerProvider, fcmTokenRegistrarProvider, firebaseAuthProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // The get() calls run in the order listed, and each field is written before the next provider
    // is asked. For example, if the DinnerRepository provider throws, authRepository and
    // accountRepository are already set, but the remaining five fields keep their defaults. A
    // later successful call overwrites all eight fields.
    injectAuthRepository(instance, authRepositoryProvider.get());
    injectAccountRepository(instance, accountRepositoryProvider.get());
    injectDinnerRepository(instance, dinnerRepositoryProvider.get());
    injectFirstDinnerOnboardingRepository(instance, firstDinnerOnboardingRepositoryProvider.get());
    injectUserProfileRepository(instance, userProfileRepositoryProvider.get());
    injectMenuTextRecognizer(instance, menuTextRecognizerProvider.get());
    injectFcmTokenRegistrar(instance, fcmTokenRegistrarProvider.get());
    injectFirebaseAuth(instance, firebaseAuthProvider.get());
  }

  /**
   * A plain field write with no null check, so passing null leaves the activity's field null.
   */
  public static void injectAuthRepository(MainActivity instance, AuthRepository authRepository) {
    instance.authRepository = authRepository;
  }

  public static void injectAccountRepository(MainActivity instance,
      AccountRepository accountRepository) {
    instance.accountRepository = accountRepository;
  }

  public static void injectDinnerRepository(MainActivity instance,
      DinnerRepository dinnerRepository) {
    instance.dinnerRepository = dinnerRepository;
  }

  public static void injectFirstDinnerOnboardingRepository(MainActivity instance,
      FirstDinnerOnboardingRepository firstDinnerOnboardingRepository) {
    instance.firstDinnerOnboardingRepository = firstDinnerOnboardingRepository;
  }

  public static void injectUserProfileRepository(MainActivity instance,
      UserProfileRepository userProfileRepository) {
    instance.userProfileRepository = userProfileRepository;
  }

  public static void injectMenuTextRecognizer(MainActivity instance,
      MenuTextRecognizer menuTextRecognizer) {
    instance.menuTextRecognizer = menuTextRecognizer;
  }

  /**
   * The same FcmTokenRegistrar type is also injected into SekFirebaseMessagingService, through
   * that service's own members injector.
   */
  public static void injectFcmTokenRegistrar(MainActivity instance,
      FcmTokenRegistrar fcmTokenRegistrar) {
    instance.fcmTokenRegistrar = fcmTokenRegistrar;
  }

  /**
   * This is last in the injectMembers order, so it is set only if every earlier provider
   * succeeded.
   */
  public static void injectFirebaseAuth(MainActivity instance, FirebaseAuth firebaseAuth) {
    instance.firebaseAuth = firebaseAuth;
  }
}
