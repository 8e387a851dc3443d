/*
 * Gives the lazy map key as a full class name, with a typed null field.
 */
package network.columba.app.viewmodel;

public final class ApkSharingViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "network.columba.app.viewmodel.ApkSharingViewModel";

  static ApkSharingViewModel keepFieldType = null;
}
