/*
 * Creates NewCallPickerViewModel from a CallHistoryRepository. create() wraps the repository's
 * provider in a new factory, and each get() resolves it and calls newInstance(), so every call
 * returns a separate view model.
 */
package network.columba.app.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Provider;

import network.columba.app.data.repository.CallHistoryRepository;

public final class NewCallPickerViewModel_Factory implements Factory<NewCallPickerViewModel> {
  private final Provider<CallHistoryRepository> callHistoryRepositoryProvider;

  /**
   * Private, reached only through create(). The provider is stored without a null check, so a null
   * one fails at the first get().
   */
  private NewCallPickerViewModel_Factory(
      Provider<CallHistoryRepository> callHistoryRepositoryProvider) {
    this.callHistoryRepositoryProvider = callHistoryRepositoryProvider;
  }

  @Override
  public NewCallPickerViewModel get() {
    return newInstance(callHistoryRepositoryProvider.get());
  }

  public static NewCallPickerViewModel_Factory create(
      Provider<CallHistoryRepository> callHistoryRepositoryProvider) {
    return new NewCallPickerViewModel_Factory(callHistoryRepositoryProvider);
  }

  public static NewCallPickerViewModel newInstance(CallHistoryRepository callHistoryRepository) {
    return new NewCallPickerViewModel(callHistoryRepository);
  }
}
