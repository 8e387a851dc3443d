/*
 * Stores MessagingViewModel's fully qualified name as the string form of its binds-map key.
 */
package network.columba.app.viewmodel;

public final class MessagingViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static MessagingViewModel keepFieldType;

  public static String lazyClassKeyName = "network.columba.app.viewmodel.MessagingViewModel";
}
