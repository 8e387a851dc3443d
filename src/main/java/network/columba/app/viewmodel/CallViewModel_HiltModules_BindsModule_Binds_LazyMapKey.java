/*
 * Holds CallViewModel's qualified name, the string key for the BindsModule map entry.
 */
package network.columba.app.viewmodel;

public final class CallViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "network.columba.app.viewmodel.CallViewModel";

  static CallViewModel keepFieldType = null;
}
