/*
 * Exposes FlasherViewModel's KeyModule.provide as a Factory<Boolean>. create hands out one shared
 * instance kept in InstanceHolder, and get boxes the true that provide returns.
 */
package network.columba.app.viewmodel;

import dagger.internal.Factory;

public final class FlasherViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static FlasherViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return FlasherViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final FlasherViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new FlasherViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
