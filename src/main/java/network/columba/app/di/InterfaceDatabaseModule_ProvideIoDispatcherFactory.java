/*
 * Supplies the IO CoroutineDispatcher from the InterfaceDatabaseModule singleton, through a single
 * factory object that create() returns from a lazily loaded holder.
 */
package network.columba.app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlinx.coroutines.CoroutineDispatcher;

public final class InterfaceDatabaseModule_ProvideIoDispatcherFactory implements Factory<CoroutineDispatcher> {
  @Override
  public CoroutineDispatcher get() {
    return provideIoDispatcher();
  }

  public static InterfaceDatabaseModule_ProvideIoDispatcherFactory create() {
    return InterfaceDatabaseModule_ProvideIoDispatcherFactory.InstanceHolder.INSTANCE;
  }

  public static CoroutineDispatcher provideIoDispatcher() {
    // A null dispatcher from the module raises NullPointerException here; the factory keeps no
    // copy, so each get() calls the module again.
    return Preconditions.checkNotNullFromProvides(InterfaceDatabaseModule.INSTANCE.provideIoDispatcher());
  }

  private static final class InstanceHolder {
    static final InterfaceDatabaseModule_ProvideIoDispatcherFactory INSTANCE = new InterfaceDatabaseModule_ProvideIoDispatcherFactory();
  }
}
