/*
 * A Dagger factory for the coroutine dispatcher used for I/O. It needs no dependencies, so one
 * shared factory instance serves every create() call.
 */
package network.columba.app.data.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlinx.coroutines.CoroutineDispatcher;

public final class DatabaseModule_ProvideIODispatcherFactory implements Factory<CoroutineDispatcher> {
  @Override
  public CoroutineDispatcher get() {
    return provideIODispatcher();
  }

  public static DatabaseModule_ProvideIODispatcherFactory create() {
    return DatabaseModule_ProvideIODispatcherFactory.InstanceHolder.INSTANCE;
  }

  public static CoroutineDispatcher provideIODispatcher() {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideIODispatcher());
  }

  /**
   * Holder idiom: the JVM initialises INSTANCE on the first create() call, lazily and only once.
   */
  private static final class InstanceHolder {
    static final DatabaseModule_ProvideIODispatcherFactory INSTANCE = new DatabaseModule_ProvideIODispatcherFactory();
  }
}
