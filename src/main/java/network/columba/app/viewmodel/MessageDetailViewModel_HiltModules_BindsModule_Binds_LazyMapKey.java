/*
 * Holds the message detail view model's class name as a string map key.
 */
package network.columba.app.viewmodel;

public final class MessageDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static MessageDetailViewModel keepFieldType;

  public static String lazyClassKeyName = "network.columba.app.viewmodel.MessageDetailViewModel";
}
