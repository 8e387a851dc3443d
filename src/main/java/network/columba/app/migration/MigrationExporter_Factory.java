/*
 * Builds MigrationExporter objects for Dagger from six dependencies: an Android Context, the
 * ColumbaDatabase, the InterfaceDatabase, the SettingsRepository, and the identity key encryptor
 * and key provider. create() only stores the Provider handles. get() resolves every Provider at
 * call time and passes the results to newInstance(), which calls the constructor directly. Each
 * get() call therefore builds a new MigrationExporter. Whether its dependencies are shared depends
 * on how their own Providers are bound.
 */
package network.columba.app.migration;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import network.columba.app.data.crypto.IdentityKeyEncryptor;
import network.columba.app.data.crypto.IdentityKeyProvider;
import network.columba.app.data.database.InterfaceDatabase;
import network.columba.app.data.db.ColumbaDatabase;
import network.columba.app.repository.SettingsRepository;

public final class MigrationExporter_Factory implements Factory<MigrationExporter> {
  private final Provider<Context> contextProvider;

  private final Provider<ColumbaDatabase> databaseProvider;

  private final Provider<InterfaceDatabase> interfaceDatabaseProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<IdentityKeyEncryptor> keyEncryptorProvider;

  private final Provider<IdentityKeyProvider> keyProvider;

  /**
   * Private, so instances come only from create(). The fields hold Providers rather than values,
   * so no dependency is built until get() runs.
   */
  private MigrationExporter_Factory(Provider<Context> contextProvider,
      Provider<ColumbaDatabase> databaseProvider,
      Provider<InterfaceDatabase> interfaceDatabaseProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<IdentityKeyEncryptor> keyEncryptorProvider,
      Provider<IdentityKeyProvider> keyProvider) {
    this.contextProvider = contextProvider;
    this.databaseProvider = databaseProvider;
    this.interfaceDatabaseProvider = interfaceDatabaseProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.keyEncryptorProvider = keyEncryptorProvider;
    this.keyProvider = keyProvider;
  }

  @Override
  public MigrationExporter get() {
    // Java evaluates arguments left to right, so the Providers resolve in constructor order, from
    // contextProvider to keyProvider. Every parameter has a distinct type, so reordering these
    // arguments fails to compile instead of wiring the wrong object.
    return newInstance(contextProvider.get(), databaseProvider.get(), interfaceDatabaseProvider.get(), settingsRepositoryProvider.get(), keyEncryptorProvider.get(), keyProvider.get());
  }

  public static MigrationExporter_Factory create(Provider<Context> contextProvider,
      Provider<ColumbaDatabase> databaseProvider,
      Provider<InterfaceDatabase> interfaceDatabaseProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<IdentityKeyEncryptor> keyEncryptorProvider,
      Provider<IdentityKeyProvider> keyProvider) {
    return new MigrationExporter_Factory(contextProvider, databaseProvider, interfaceDatabaseProvider, settingsRepositoryProvider, keyEncryptorProvider, keyProvider);
  }

  /**
   * Lets callers that already hold concrete dependencies build an exporter without any Providers.
   * The parameter order must match the MigrationExporter constructor.
   */
  public static MigrationExporter newInstance(Context context, ColumbaDatabase database,
      InterfaceDatabase interfaceDatabase, SettingsRepository settingsRepository,
      IdentityKeyEncryptor keyEncryptor, IdentityKeyProvider keyProvider) {
    return new MigrationExporter(context, database, interfaceDatabase, settingsRepository, keyEncryptor, keyProvider);
  }
}
