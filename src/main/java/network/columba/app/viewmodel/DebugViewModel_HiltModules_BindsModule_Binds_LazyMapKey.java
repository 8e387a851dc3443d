/*
 * Holds DebugViewModel's full class name as the string form of BindsModule's lazy class key.
 */
package network.columba.app.viewmodel;

public final class DebugViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static DebugViewModel keepFieldType = null;

  public static String lazyClassKeyName = "network.columba.app.viewmodel.DebugViewModel";
}
