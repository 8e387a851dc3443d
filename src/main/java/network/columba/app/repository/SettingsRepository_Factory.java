/*
 * Builds a SettingsRepository from a Context and a CustomThemeRepository. create() stores both
 * Providers. get() resolves them and constructs a new repository on each call. The other factories
 * in this package graph, such as those for MigrationExporter and NotificationHelper, take a
 * SettingsRepository as input.
 */
package network.columba.app.repository;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import network.columba.app.data.repository.CustomThemeRepository;

public final class SettingsRepository_Factory implements Factory<SettingsRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<CustomThemeRepository> customThemeRepositoryProvider;

  private SettingsRepository_Factory(Provider<Context> contextProvider,
      Provider<CustomThemeRepository> customThemeRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.customThemeRepositoryProvider = customThemeRepositoryProvider;
  }

  @Override
  public SettingsRepository get() {
    // The Context resolves before the theme repository because Java evaluates arguments left to
    // right.
    return newInstance(contextProvider.get(), customThemeRepositoryProvider.get());
  }

  public static SettingsRepository_Factory create(Provider<Context> contextProvider,
      Provider<CustomThemeRepository> customThemeRepositoryProvider) {
    return new SettingsRepository_Factory(contextProvider, customThemeRepositoryProvider);
  }

  /**
   * The argument order matches the SettingsRepository constructor, Context first.
   */
  public static SettingsRepository newInstance(Context context,
      CustomThemeRepository customThemeRepository) {
    return new SettingsRepository(context, customThemeRepository);
  }
}
