/*
 * Supplies the default CoroutineDispatcher from the InterfaceDatabaseModule singleton, through one
 * shared factory instance that create() returns from a holder class.
 */
package network.columba.app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlinx.coroutines.CoroutineDispatcher;

public final class InterfaceDatabaseModule_ProvideDefaultDispatcherFactory implements Factory<CoroutineDispatcher> {
  @Override
  public CoroutineDispatcher get() {
    return provideDefaultDispatcher();
  }

  public static InterfaceDatabaseModule_ProvideDefaultDispatcherFactory create() {
    return InterfaceDatabaseModule_ProvideDefaultDispatcherFactory.InstanceHolder.INSTANCE;
  }

  public static CoroutineDispatcher provideDefaultDispatcher() {
    // Each get() calls the module again, so any reuse of one dispatcher is up to the module; a
    // null result raises NullPointerException here.
    return Preconditions.checkNotNullFromProvides(InterfaceDatabaseModule.INSTANCE.provideDefaultDispatcher());
  }

  private static final class InstanceHolder {
    static final InterfaceDatabaseModule_ProvideDefaultDispatcherFactory INSTANCE = new InterfaceDatabaseModule_ProvideDefaultDispatcherFactory();
  }
}
