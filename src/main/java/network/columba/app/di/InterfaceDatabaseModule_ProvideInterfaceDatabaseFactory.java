/*
 * Supplies the InterfaceDatabase from the InterfaceDatabaseModule singleton, given a Context, the
 * application CoroutineScope and a provider of the database itself. get() resolves the first two
 * and passes the third unresolved, so the module can reach the finished database later without
 * requesting it while it is still being built.
 */
package network.columba.app.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

import network.columba.app.data.database.InterfaceDatabase;

public final class InterfaceDatabaseModule_ProvideInterfaceDatabaseFactory implements Factory<InterfaceDatabase> {
  private final Provider<Context> contextProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  /**
   * This is a provider of the same InterfaceDatabase type that this factory produces; it is stored
   * and passed on, but never called in this class.
   */
  private final Provider<InterfaceDatabase> databaseProvider;

  private InterfaceDatabaseModule_ProvideInterfaceDatabaseFactory(Provider<Context> contextProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<InterfaceDatabase> databaseProvider) {
    this.contextProvider = contextProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public InterfaceDatabase get() {
    // databaseProvider is passed as is, not through get(); calling get() here would request an
    // InterfaceDatabase in the middle of creating one.
    return provideInterfaceDatabase(contextProvider.get(), applicationScopeProvider.get(), databaseProvider);
  }

  public static InterfaceDatabaseModule_ProvideInterfaceDatabaseFactory create(
      Provider<Context> contextProvider, Provider<CoroutineScope> applicationScopeProvider,
      Provider<InterfaceDatabase> databaseProvider) {
    return new InterfaceDatabaseModule_ProvideInterfaceDatabaseFactory(contextProvider, applicationScopeProvider, databaseProvider);
  }

  public static InterfaceDatabase provideInterfaceDatabase(Context context,
      CoroutineScope applicationScope, javax.inject.Provider<InterfaceDatabase> database) {
    return Preconditions.checkNotNullFromProvides(InterfaceDatabaseModule.INSTANCE.provideInterfaceDatabase(context, applicationScope, database));
  }
}
