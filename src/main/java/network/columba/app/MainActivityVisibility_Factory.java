/*
 * Supplies MainActivityVisibility objects to Dagger; the factory is one shared object, but each
 * get() builds a new instance.
 */
package network.columba.app;

import dagger.internal.Factory;

public final class MainActivityVisibility_Factory implements Factory<MainActivityVisibility> {
  @Override
  public MainActivityVisibility get() {
    return newInstance();
  }

  public static MainActivityVisibility_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MainActivityVisibility newInstance() {
    return new MainActivityVisibility();
  }

  /**
   * Class initialization creates INSTANCE once, on the first create() call.
   */
  private static final class InstanceHolder {
    static final MainActivityVisibility_Factory INSTANCE = new MainActivityVisibility_Factory();
  }
}
