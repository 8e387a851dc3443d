/*
 * Pairs DiscoveredInterfacesViewModel's full class name with a null field of that type for
 * KeyModule's lazy class key.
 */
package network.columba.app.viewmodel;

public final class DiscoveredInterfacesViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static DiscoveredInterfacesViewModel keepFieldType = null;

  public static String lazyClassKeyName = "network.columba.app.viewmodel.DiscoveredInterfacesViewModel";
}
