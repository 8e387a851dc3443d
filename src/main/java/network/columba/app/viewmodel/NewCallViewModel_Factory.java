/*
 * Creates NewCallViewModel from an AnnounceRepository and an RnsCore. create() captures both
 * providers. get() resolves them, the repository first, and passes them to newInstance(), which
 * builds a new view model on every call.
 */
package network.columba.app.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Provider;

import network.columba.app.data.repository.AnnounceRepository;
import network.columba.app.rns.api.RnsCore;

public final class NewCallViewModel_Factory implements Factory<NewCallViewModel> {
  private final Provider<AnnounceRepository> announceRepositoryProvider;

  private final Provider<RnsCore> rnsCoreProvider;

  private NewCallViewModel_Factory(Provider<AnnounceRepository> announceRepositoryProvider,
      Provider<RnsCore> rnsCoreProvider) {
    this.announceRepositoryProvider = announceRepositoryProvider;
    this.rnsCoreProvider = rnsCoreProvider;
  }

  @Override
  public NewCallViewModel get() {
    // Providers are queried on every call, so the view model receives whatever instance each
    // provider yields at that moment. If the repository provider throws, RnsCore is never
    // resolved.
    return newInstance(announceRepositoryProvider.get(), rnsCoreProvider.get());
  }

  public static NewCallViewModel_Factory create(
      Provider<AnnounceRepository> announceRepositoryProvider,
      Provider<RnsCore> rnsCoreProvider) {
    return new NewCallViewModel_Factory(announceRepositoryProvider, rnsCoreProvider);
  }

  public static NewCallViewModel newInstance(AnnounceRepository announceRepository,
      RnsCore rnsCore) {
    return new NewCallViewModel(announceRepository, rnsCore);
  }
}
