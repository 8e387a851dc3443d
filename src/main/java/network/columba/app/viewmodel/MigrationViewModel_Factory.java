/*
 * Creates MigrationViewModel instances from an exporter, an importer and an
 * InterfaceConfigManager. create() stores the three providers. Each get() queries them in that
 * order and hands the results to newInstance(), which calls the constructor, so every get() yields
 * a fresh view model.
 */
package network.columba.app.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Provider;

import network.columba.app.migration.MigrationExporter;
import network.columba.app.migration.MigrationImporter;
import network.columba.app.service.InterfaceConfigManager;

public final class MigrationViewModel_Factory implements Factory<MigrationViewModel> {
  private final Provider<MigrationExporter> migrationExporterProvider;

  private final Provider<MigrationImporter> migrationImporterProvider;

  private final Provider<InterfaceConfigManager> interfaceConfigManagerProvider;

  /**
   * Private, so instances come only from create(). Providers are stored without null checks, so a
   * null one fails only when get() runs.
   */
  private MigrationViewModel_Factory(Provider<MigrationExporter> migrationExporterProvider,
      Provider<MigrationImporter> migrationImporterProvider,
      Provider<InterfaceConfigManager> interfaceConfigManagerProvider) {
    this.migrationExporterProvider = migrationExporterProvider;
    this.migrationImporterProvider = migrationImporterProvider;
    this.interfaceConfigManagerProvider = interfaceConfigManagerProvider;
  }

  @Override
  public MigrationViewModel get() {
    // Arguments are evaluated left to right, so the exporter is resolved before the importer and
    // the interface manager. If one throws, no view model is built.
    return newInstance(migrationExporterProvider.get(), migrationImporterProvider.get(), interfaceConfigManagerProvider.get());
  }

  public static MigrationViewModel_Factory create(
      Provider<MigrationExporter> migrationExporterProvider,
      Provider<MigrationImporter> migrationImporterProvider,
      Provider<InterfaceConfigManager> interfaceConfigManagerProvider) {
    return new MigrationViewModel_Factory(migrationExporterProvider, migrationImporterProvider, interfaceConfigManagerProvider);
  }

  public static MigrationViewModel newInstance(MigrationExporter migrationExporter,
      MigrationImporter migrationImporter, InterfaceConfigManager interfaceConfigManager) {
    return new MigrationViewModel(migrationExporter, migrationImporter, interfaceConfigManager);
  }
}
