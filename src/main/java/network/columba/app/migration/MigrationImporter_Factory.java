/*
 * Builds MigrationImporter objects for Dagger from six dependencies. The import side takes a
 * PropagationNodeManager and the key encryptor but no IdentityKeyProvider, unlike the exporter's
 * factory. create() only stores the Provider handles. get() resolves each of them, then
 * newInstance() calls the MigrationImporter constructor. Each get() call therefore yields a new
 * importer.
 */
package network.columba.app.migration;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import network.columba.app.data.crypto.IdentityKeyEncryptor;
import network.columba.app.data.database.InterfaceDatabase;
import network.columba.app.data.db.ColumbaDatabase;
import network.columba.app.repository.SettingsRepository;
import network.columba.app.service.PropagationNodeManager;

public final class MigrationImporter_Factory implements Factory<MigrationImporter> {
  private final Provider<Context> contextProvider;

  private final Provider<ColumbaDatabase> databaseProvider;

  private final Provider<InterfaceDatabase> interfaceDatabaseProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<PropagationNodeManager> propagationNodeManagerProvider;

  private final Provider<IdentityKeyEncryptor> keyEncryptorProvider;

  /**
   * Reachable only through create(). Storing Providers defers building the database, settings and
   * propagation-node objects until an importer is actually requested.
   */
  private MigrationImporter_Factory(Provider<Context> contextProvider,
      Provider<ColumbaDatabase> databaseProvider,
      Provider<InterfaceDatabase> interfaceDatabaseProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<PropagationNodeManager> propagationNodeManagerProvider,
      Provider<IdentityKeyEncryptor> keyEncryptorProvider) {
    this.contextProvider = contextProvider;
    this.databaseProvider = databaseProvider;
    this.interfaceDatabaseProvider = interfaceDatabaseProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.propagationNodeManagerProvider = propagationNodeManagerProvider;
    this.keyEncryptorProvider = keyEncryptorProvider;
  }

  @Override
  public MigrationImporter get() {
    // The arguments resolve left to right, so the Context is obtained first and the key encryptor
    // last. Any exception thrown by one Provider stops the later ones from being resolved, and no
    // importer is built.
    return newInstance(contextProvider.get(), databaseProvider.get(), interfaceDatabaseProvider.get(), settingsRepositoryProvider.get(), propagationNodeManagerProvider.get(), keyEncryptorProvider.get());
  }

  public static MigrationImporter_Factory create(Provider<Context> contextProvider,
      Provider<ColumbaDatabase> databaseProvider,
      Provider<InterfaceDatabase> interfaceDatabaseProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<PropagationNodeManager> propagationNodeManagerProvider,
      Provider<IdentityKeyEncryptor> keyEncryptorProvider) {
    return new MigrationImporter_Factory(contextProvider, databaseProvider, interfaceDatabaseProvider, settingsRepositoryProvider, propagationNodeManagerProvider, keyEncryptorProvider);
  }

  /**
   * Static constructor bridge for callers outside the Provider graph. The arguments go to the
   * constructor in the same order they are declared here.
   */
  public static MigrationImporter newInstance(Context context, ColumbaDatabase database,
      InterfaceDatabase interfaceDatabase, SettingsRepository settingsRepository,
      PropagationNodeManager propagationNodeManager, IdentityKeyEncryptor keyEncryptor) {
    return new MigrationImporter(context, database, interfaceDatabase, settingsRepository, propagationNodeManager, keyEncryptor);
  }
}
