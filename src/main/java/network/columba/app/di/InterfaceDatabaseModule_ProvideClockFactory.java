/*
 * Supplies a java.time.Clock from the InterfaceDatabaseModule singleton; create() hands back one
 * shared factory held in a lazily initialized holder class.
 */
package network.columba.app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.time.Clock;

public final class InterfaceDatabaseModule_ProvideClockFactory implements Factory<Clock> {
  @Override
  public Clock get() {
    return provideClock();
  }

  public static InterfaceDatabaseModule_ProvideClockFactory create() {
    return InterfaceDatabaseModule_ProvideClockFactory.InstanceHolder.INSTANCE;
  }

  public static Clock provideClock() {
    // A null Clock from the module fails here with NullPointerException instead of reaching
    // injected code.
    return Preconditions.checkNotNullFromProvides(InterfaceDatabaseModule.INSTANCE.provideClock());
  }

  private static final class InstanceHolder {
    static final InterfaceDatabaseModule_ProvideClockFactory INSTANCE = new InterfaceDatabaseModule_ProvideClockFactory();
  }
}
