/*
 * Builds ThemeManagementViewModel objects for Dagger from a single CustomThemeRepository provider.
 * create stores it, and get fetches one repository and passes it to newInstance, which calls the
 * constructor.
 */
package network.columba.app.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Provider;

import network.columba.app.data.repository.CustomThemeRepository;

public final class ThemeManagementViewModel_Factory implements Factory<ThemeManagementViewModel> {
  private final Provider<CustomThemeRepository> customThemeRepositoryProvider;

  private ThemeManagementViewModel_Factory(
      Provider<CustomThemeRepository> customThemeRepositoryProvider) {
    this.customThemeRepositoryProvider = customThemeRepositoryProvider;
  }

  @Override
  public ThemeManagementViewModel get() {
    // The provider is queried on every call, so which repository is passed in depends on that
    // provider's scope.
    return newInstance(customThemeRepositoryProvider.get());
  }

  public static ThemeManagementViewModel_Factory create(
      Provider<CustomThemeRepository> customThemeRepositoryProvider) {
    return new ThemeManagementViewModel_Factory(customThemeRepositoryProvider);
  }

  public static ThemeManagementViewModel newInstance(CustomThemeRepository customThemeRepository) {
    return new ThemeManagementViewModel(customThemeRepository);
  }
}
