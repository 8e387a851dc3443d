/*
 * Holds FlasherViewModel's full class name as the string form of KeyModule's lazy class key.
 */
package network.columba.app.viewmodel;

public final class FlasherViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static FlasherViewModel keepFieldType = null;

  public static String lazyClassKeyName = "network.columba.app.viewmodel.FlasherViewModel";
}
