/*
 * Holds CallDetailsViewModel's qualified name, the string key for the BindsModule map entry.
 */
package network.columba.app.viewmodel;

public final class CallDetailsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "network.columba.app.viewmodel.CallDetailsViewModel";

  static CallDetailsViewModel keepFieldType = null;
}
