/*
 * Wraps DiscoveredInterfacesViewModel's KeyModule.provide in a Factory<Boolean>, so the constant
 * true can be fetched like any other binding.
 */
package network.columba.app.viewmodel;

import dagger.internal.Factory;

public final class DiscoveredInterfacesViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static DiscoveredInterfacesViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return DiscoveredInterfacesViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Loaded on the first create call, so the single shared factory is built once, under the JVM's
   * class-initialization lock.
   */
  private static final class InstanceHolder {
    static final DiscoveredInterfacesViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DiscoveredInterfacesViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
