/*
 * Registers IdentityUnlockViewModel with Dagger under a lazy class key in two maps. BindsModule
 * maps the key to the view model, and KeyModule maps the same key to true.
 */
package network.columba.app.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class IdentityUnlockViewModel_HiltModules {
  /**
   * Private, because the outer class only groups the two modules.
   */
  private IdentityUnlockViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(IdentityUnlockViewModel.class)
    public abstract ViewModel binds(IdentityUnlockViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(IdentityUnlockViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
