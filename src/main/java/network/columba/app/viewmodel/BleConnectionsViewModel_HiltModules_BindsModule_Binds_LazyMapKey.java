/*
 * Holds BleConnectionsViewModel's qualified name, the string key for the BindsModule map entry.
 */
package network.columba.app.viewmodel;

public final class BleConnectionsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "network.columba.app.viewmodel.BleConnectionsViewModel";

  static BleConnectionsViewModel keepFieldType = null;
}
