/*
 * Class-name string key for the interface stats view model, matching the Binds key.
 */
package network.columba.app.viewmodel;

public final class InterfaceStatsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static InterfaceStatsViewModel keepFieldType;

  public static String lazyClassKeyName = "network.columba.app.viewmodel.InterfaceStatsViewModel";
}
