/*
 * Builds InterfaceImportViewModel instances for Dagger from an InterfaceRepository provider and an
 * InterfaceImportManager provider. create() captures the providers, and get() reads each once,
 * repository first, and hands both to newInstance().
 */
package network.columba.app.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Provider;

import network.columba.app.repository.InterfaceRepository;
import network.columba.app.service.InterfaceImportManager;

public final class InterfaceImportViewModel_Factory implements Factory<InterfaceImportViewModel> {
  private final Provider<InterfaceRepository> interfaceRepositoryProvider;

  private final Provider<InterfaceImportManager> importManagerProvider;

  private InterfaceImportViewModel_Factory(Provider<InterfaceRepository> interfaceRepositoryProvider,
      Provider<InterfaceImportManager> importManagerProvider) {
    this.interfaceRepositoryProvider = interfaceRepositoryProvider;
    this.importManagerProvider = importManagerProvider;
  }

  @Override
  public InterfaceImportViewModel get() {
    // Returns a fresh view model on every call. The dependencies are only as fresh or as shared as
    // their providers make them.
    return newInstance(interfaceRepositoryProvider.get(), importManagerProvider.get());
  }

  public static InterfaceImportViewModel_Factory create(
      Provider<InterfaceRepository> interfaceRepositoryProvider,
      Provider<InterfaceImportManager> importManagerProvider) {
    return new InterfaceImportViewModel_Factory(interfaceRepositoryProvider, importManagerProvider);
  }

  /**
   * Skips the providers when the caller already holds both objects.
   */
  public static InterfaceImportViewModel newInstance(InterfaceRepository interfaceRepository,
      InterfaceImportManager importManager) {
    return new InterfaceImportViewModel(interfaceRepository, importManager);
  }
}
