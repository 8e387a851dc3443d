/*
 * Builds ThemeEditorViewModel objects for Dagger from three stored providers. create captures
 * them. Each get call fetches a CustomThemeRepository, a SettingsRepository and a
 * SavedStateHandle, in that order, and passes them to newInstance, which calls the constructor.
 */
package network.columba.app.viewmodel;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

import network.columba.app.data.repository.CustomThemeRepository;
import network.columba.app.repository.SettingsRepository;

public final class ThemeEditorViewModel_Factory implements Factory<ThemeEditorViewModel> {
  private final Provider<CustomThemeRepository> customThemeRepositoryProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  /**
   * Source of the SavedStateHandle. It is asked on every get, so each view model receives whatever
   * handle this provider returns at that moment.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private ThemeEditorViewModel_Factory(
      Provider<CustomThemeRepository> customThemeRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.customThemeRepositoryProvider = customThemeRepositoryProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public ThemeEditorViewModel get() {
    // Arguments are evaluated from left to right. If one provider throws, the later ones are not
    // called and no view model is built.
    return newInstance(customThemeRepositoryProvider.get(), settingsRepositoryProvider.get(), savedStateHandleProvider.get());
  }

  public static ThemeEditorViewModel_Factory create(
      Provider<CustomThemeRepository> customThemeRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new ThemeEditorViewModel_Factory(customThemeRepositoryProvider, settingsRepositoryProvider, savedStateHandleProvider);
  }

  /**
   * Lets callers construct the view model with their own SavedStateHandle and repositories,
   * without going through the providers.
   */
  public static ThemeEditorViewModel newInstance(CustomThemeRepository customThemeRepository,
      SettingsRepository settingsRepository, SavedStateHandle savedStateHandle) {
    return new ThemeEditorViewModel(customThemeRepository, settingsRepository, savedStateHandle);
  }
}
