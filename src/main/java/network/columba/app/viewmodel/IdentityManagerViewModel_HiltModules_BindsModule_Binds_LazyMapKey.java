/*
 * Holds the identity manager view model's class name as a string map key for Dagger.
 */
package network.columba.app.viewmodel;

public final class IdentityManagerViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
    static IdentityManagerViewModel keepFieldType;
    
    public static String lazyClassKeyName = "network.columba.app.viewmodel.IdentityManagerViewModel";
}
