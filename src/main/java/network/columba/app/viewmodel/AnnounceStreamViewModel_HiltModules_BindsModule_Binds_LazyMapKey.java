/*
 * Gives the lazy map key as a full class name and keeps a typed null field.
 */
package network.columba.app.viewmodel;

public final class AnnounceStreamViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "network.columba.app.viewmodel.AnnounceStreamViewModel";

  static AnnounceStreamViewModel keepFieldType = null;
}
