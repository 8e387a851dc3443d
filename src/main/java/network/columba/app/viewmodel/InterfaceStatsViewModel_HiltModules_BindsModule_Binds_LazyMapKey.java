/*
 * Holds the interface stats view model's class name as a string map key.
 */
package network.columba.app.viewmodel;

public final class InterfaceStatsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static InterfaceStatsViewModel keepFieldType;

  public static String lazyClassKeyName = "network.columba.app.viewmodel.InterfaceStatsViewModel";
}
