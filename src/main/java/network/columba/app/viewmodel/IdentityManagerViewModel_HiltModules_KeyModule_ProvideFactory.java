/*
 * A shared Dagger factory that yields the Boolean returned by KeyModule.provide() for the identity
 * manager view model key.
 */
package network.columba.app.viewmodel;

import dagger.internal.Factory;

public final class IdentityManagerViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
    @Override
    public Boolean get() {
        return provide();
    }

    public static IdentityManagerViewModel_HiltModules_KeyModule_ProvideFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static boolean provide() {
        return IdentityManagerViewModel_HiltModules.KeyModule.provide();
    }

    /**
     * The JVM initialises this holder once, on the first create() call, so every caller shares one
     * factory without locking.
     */
    private static final class InstanceHolder {
        static final IdentityManagerViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new IdentityManagerViewModel_HiltModules_KeyModule_ProvideFactory();
    }
}
