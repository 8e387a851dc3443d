/*
 * Holds SettingsViewModel's fully qualified class name as the string form of the BindsModule map
 * key.
 */
package network.columba.app.viewmodel;

public final class SettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "network.columba.app.viewmodel.SettingsViewModel";

  static SettingsViewModel keepFieldType;
}
