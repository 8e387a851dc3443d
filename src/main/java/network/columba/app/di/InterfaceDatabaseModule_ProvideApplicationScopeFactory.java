/*
 * Supplies the application CoroutineScope by delegating to the InterfaceDatabaseModule singleton,
 * through one shared factory object that create() returns.
 */
package network.columba.app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlinx.coroutines.CoroutineScope;

public final class InterfaceDatabaseModule_ProvideApplicationScopeFactory implements Factory<CoroutineScope> {
  @Override
  public CoroutineScope get() {
    return provideApplicationScope();
  }

  public static InterfaceDatabaseModule_ProvideApplicationScopeFactory create() {
    return InterfaceDatabaseModule_ProvideApplicationScopeFactory.InstanceHolder.INSTANCE;
  }

  public static CoroutineScope provideApplicationScope() {
    // checkNotNullFromProvides throws NullPointerException if the module returns null, so callers
    // of get() never receive a null scope; whether the same scope comes back each time depends on
    // the module.
    return Preconditions.checkNotNullFromProvides(InterfaceDatabaseModule.INSTANCE.provideApplicationScope());
  }

  private static final class InstanceHolder {
    /**
     * The holder class defers building the sole factory until create() first touches it, and the
     * JVM runs that class initialization only once.
     */
    static final InterfaceDatabaseModule_ProvideApplicationScopeFactory INSTANCE = new InterfaceDatabaseModule_ProvideApplicationScopeFactory();
  }
}
