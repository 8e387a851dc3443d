/*
 * Holds BleConnectionsViewModel's qualified name, the string key for KeyModule's map entry.
 */
package network.columba.app.viewmodel;

public final class BleConnectionsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "network.columba.app.viewmodel.BleConnectionsViewModel";

  static BleConnectionsViewModel keepFieldType = null;
}
